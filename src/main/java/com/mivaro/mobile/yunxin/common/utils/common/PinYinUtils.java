/*
 * Converts Chinese text to pinyin with pinyin4j in three forms: full lowercase pinyin, uppercase
 * initials, and pinyin with each syllable capitalized. Each public method walks the string one
 * char at a time through toPinyin and keeps any char with no reading unchanged; null or empty
 * input returns "".
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j)
 */
public class PinYinUtils {

    /**
     * Builds a new lowercase, toneless format on every call and returns only one reading, or null
     * when there is none or the format is rejected.
     */
    private static String toPinyin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                // Chars with several readings always take the first listed one.
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // not a han character in this format
        }
        return null;
    }

    /**
     * 全拼(小写), 非汉字原样保留
     */
    public static String getPingYin(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String pinyin = toPinyin(c);
            sb.append(pinyin == null ? String.valueOf(c) : pinyin);
        }
        return sb.toString();
    }

    /**
     * 每字首字母(大写)
     */
    public static String getFirstUpperCasePinYin(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String pinyin = toPinyin(c);
            // Only the first letter of each reading is kept, e.g. "张a" gives "za" here.
            sb.append(pinyin == null ? String.valueOf(c) : pinyin.substring(0, 1));
        }
        // The whole result is uppercased, including kept non-Chinese chars, so "za" becomes "ZA".
        return sb.toString().toUpperCase();
    }

    /**
     * 驼峰拼音: 每字拼音首字母大写
     */
    public static String getHumpPinyin(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String pinyin = toPinyin(c);
            if (pinyin == null) {
                sb.append(c);
            } else {
                // For example, "中国" gives "Zhong" then "Guo", which makes "ZhongGuo".
                sb.append(Character.toUpperCase(pinyin.charAt(0))).append(pinyin.substring(1));
            }
        }
        return sb.toString();
    }
}
