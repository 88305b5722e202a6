package com.mivaro.aiheadset.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A utils contains pinyin related functions.
 */
public class PinyinUtils {

    /**
     * return its value in a orderly List.
     *
     * @param l the text to convert
     * @return and return pinyin without tone.
     */
	public static ArrayList<List<String>> toPinyinList(String l) {
		// Lowercase readings without tone marks, e.g. 中 gives "zhong".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		return buildPinyinList(l, format);
	}

    /**
     * The same functionality as toPinyinList(), return its value in a orderly List.
     *
     * @param l the text to convert
     * @return and return pinyin includes tone numbers.
     */
    public static ArrayList<List<String>> toPinyinWithToneNumbers(String l) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // Same as toPinyinList but with a trailing tone digit, e.g. 中 gives "zhong1".
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);

        return buildPinyinList(l, format);
    }

    public static String getInitial(String l) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String pinyin = null;
        try {
            // Uses only the first reading of the first character. An empty string makes charAt
            // throw.
            String[] ps = PinyinHelper.toHanyuPinyinStringArray(l.charAt(0), format);
            pinyin = ps != null && ps.length > 0 ? ps[0] : String.valueOf(l.charAt(0));
        } catch (BadHanyuPinyinOutputFormatCombination badPinyin) {
            badPinyin.printStackTrace();
        }
        return pinyin.substring(0, 1);
    }


    /**
     * Returns one list per character of l, in the same order, and no list is ever empty. Duplicate
     * readings are dropped, so toneless readings that differ only in tone collapse into one.
     */
    private static ArrayList<List<String>> buildPinyinList(String l, HanyuPinyinOutputFormat format) {
        ArrayList<List<String>> pinyinList = new ArrayList<>();
        for (int i = 0; i < l.length(); i++) {
            List<String> list = new LinkedList<>();
            pinyinList.add(list);

            char c = l.charAt(i);
            // ASCII characters skip the lookup. They, and characters with no reading, are kept as
            // themselves, e.g. "a1中" gives [[a], [1], [zhong]].
            if (c < 128) {
                // to make code simple, list never be null; so put char directly
            } else {
                try {
                    String[] ps = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (ps != null) {
                        for (String p : ps) {
                            if (TextUtils.isEmpty(p)) {
                                continue;
                            }
                            if (!list.contains(p)) {
                                list.add(p);
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination combination) {
                    combination.printStackTrace();
                }
            }

            if (list.size() == 0) {
                list.add(String.valueOf(c));
            }
        }
        return pinyinList;
    }
}
