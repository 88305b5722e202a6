/*
 * Static string helpers for null-tolerant comparison, blank checks, lenient number parsing with
 * fallback values, regex format checks, full-width to half-width conversion, byte and
 * display-width counting, truncation and price formatting. Most helpers take null or empty input
 * and return a fixed fallback instead of throwing, while convertToDBC and isNumber(String) need a
 * non-null argument. Price text goes through formatePrice, which fixes the group size and decimal
 * count, calls formatPriceString, then tidies a leading "-," and an empty result.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Group size that formatePrice passes, and also the offset after the point of the digit that
     * formatPriceString's rounding reads.
     */
    private static final int FORMATPRICEPARM1 = 3;
    /**
     * Decimal places that formatePrice passes, so "5" comes out as "5.00".
     */
    private static final int FORMATPRICEPARM2 = 2;
    private static final String TAG = "StringUtils";

    /**
     * True when both are null or when str1.equals(str2); a null and a non-null string never match.
     */
    public static boolean strEquals(String str1,String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Blank test via trim, which strips every char up to U+0020, so a string of control characters
     * such as U+000B counts as empty here but not in isBlank, which accepts only space, tab, CR
     * and LF.
     */
    public static boolean strIsEmpty(String str) {
        return str == null || "".equals(str) || "".equals(str.trim());
    }

    /**
     * True for any value outside 65 to 90, the ASCII capitals A to Z, so digits, lowercase letters
     * and symbols all return true and only 'A' to 'Z' return false.
     */
    public static boolean isNumber(int ch) {
        return ch < 65 || ch > 90;
    }


    /**
     * Counts bytes in GBK encoding, where ASCII takes one byte and a Chinese character two, so
     * "a中" gives 3; null gives 0, and an encoding failure is logged and also gives 0.
     */
    public static int getContentByteLength(String str) {
        if (str == null) {
            return 0;
        } else {
            int strlen;
            try {
                strlen = str.getBytes("GBK").length;
            } catch (Exception e) {
                SuningLog.e("StringUtils","\u83b7\u53d6\u5b57\u7b26\u4e32\u5b57\u8282\u51fa\u9519\uff1a" + e);
                strlen = 0;
            }

            return strlen;
        }
    }

    /**
     * Parses as double and casts to int, which drops the fraction toward zero: "12.9" gives "12"
     * and "-3.7" gives "-3". Null, empty, the literal "null" and unparsable text all give "0", and
     * values beyond int range are clamped to Integer.MAX_VALUE or MIN_VALUE by the cast.
     */
    public static String formateNum(String str) {
        if (str != null && str.length() >= 1 && !str.equals("null")) {
            try {
                double e = Double.parseDouble(str);
                return Integer.toString((int) e);
            } catch (Exception ex) {
                return "0";
            }
        } else {
            SuningLog.d("StringUtils","Format Price String Error!");
            return "0";
        }
    }

    /**
     * Returns -1 for null or unparsable text, the same value a parsed "-1" gives; decimal text
     * such as "1.5" also fails here.
     */
    public static int parseIntValue(String str) {
        int value = -1;
        try {
            value = Integer.parseInt(str);
        }catch(Exception e) {

        }
        return value;
    }


    /**
     * Same pattern as parseIntValue with -1.0 as the failure value, boxed into a Float;
     * Float.parseFloat ignores surrounding whitespace and accepts forms such as "1e3".
     */
    public static Float parseFloatValue(String str) {
        float value = -1.0f;
        try {
            value = Float.parseFloat(str);
        }catch(Exception e) {

        }
        return value;
    }

    /**
     * 判断是否为手机号码
     *
     * @param phoneNumber
     * @return true表示合法
     */
    public static boolean isMobileNO(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return false;
        // matches() tests the whole string: eleven digits with a leading 1, such as "13812345678";
        // spaces, a plus sign or a country code make it false.
        return phoneNumber.matches("[1][0-9]\\d{9}");
    }

    public static long parseLongValue(String string) {
        // Unlike parseIntValue, both empty input and a parse failure return 0 here, not -1.
        if (TextUtils.isEmpty(string)) return 0l;
        long value = 0l;
        try {
            value = Long.parseLong(string);
        }catch(Exception e) {

        }
        return value;
    }

    /**
     * 全角转半角
     * @param QJstr
     * @return
     */
    public static String convertToDBC(String QJstr) {
        // Converts char by char, so 'Ａ' (65313) becomes 'A' (65313 - 65248 = 65); null input
        // throws from toCharArray.
        char[] c = QJstr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {// 全角空格为12288，半角空格为32
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375){// 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String delBlank(String str){
        if(!TextUtils.isEmpty(str)){
            // \s* also matches empty runs, which replaceAll replaces with nothing, so every
            // whitespace char in [ \t\n\x0B\f\r] is deleted and "a b\tc" gives "abc"; null or
            // empty input is returned as is.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return str;
    }
    /**
     * 判断一个字符串是否是空字符串
     * @param str  str==null返回true
     * @return
     */
    public static boolean isBlank(String str) {
        if (str==null||"".equals(str)) {
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            char charAt = str.charAt(i);
            if (charAt != ' '&&charAt!='\t'&&charAt!='\r'&&charAt!='\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumber(String str){
        // [0-9]* also matches zero digits, so "" returns true, whereas isAllNumberic returns false
        // for empty input; only ASCII 0 to 9 pass.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 对价格进行千分位处理
     *
     * @param price
     * @return 参数formatPriceString(price, FORMATPRICEPARM1, FORMATPRICEPARM2,
     * ',')
     */
    public static String formatePrice(String price) {
        // Null, empty and the literal "null" skip formatting and give "0".
        if (price != null && price.length() >= 1 && !price.equals("null")) {
            String value = formatPriceString(price, FORMATPRICEPARM1, FORMATPRICEPARM2, ',');
            // When the integer part with its minus sign fills whole groups, the sign becomes a
            // group of its own: "-123456" comes back as "-,123,456.00" and is rewritten to
            // "-123,456.00".
            if(value.startsWith("-,"))
                value = value.replace("-,","-");
            if(TextUtils.isEmpty(value)) {
                value = "0";
            }
            return value;
        } else {
            SuningLog.d("StringUtils","Format Price String Error!");
            return "0";
        }
    }

    /**
     * Inserts splitter every groupSize integer digits and pads or cuts the fraction to decimalPlaces places.
     * With (3, 2, ','), "1234567.891" gives "1,234,567.89" and "1234.5" gives "1,234.50". Rounding
     * happens only when the integer part has groupSize digits or fewer. An empty str or an
     * out-of-range parameter returns "".
     */
    public static String formatPriceString(String str, int groupSize, int decimalPlaces, char splitter) {
        // splitter > 0 rejects only the char '\0'; str is not checked to be numeric, it is split
        // purely by position.
        if (str != null && str.length() >= 1 &&
                groupSize > 0 && decimalPlaces >= 0 && splitter > 0) {
            StringBuffer buffer = new StringBuffer();
            int begin = 0;
            boolean isDecimal = false;
            // end is the index of '.', or the length when there is none, so it also counts the
            // integer chars, a minus sign included.
            int end = str.indexOf('.');
            if (end == -1) {
                isDecimal = false;
                end = str.length();
            } else {
                isDecimal = true;
            }

            // times <= 0 means the integer part fits in one group, so no splitter is inserted, for
            // example "123" with groupSize 3.
            int times = end - groupSize;
            if (times <= 0) {
                if (isDecimal) {
                    // lastKept is the index of the last fraction digit to keep; for "12.5" with
                    // two places it is 4 while lastIndex is 3, so "12.5" plus one '0' gives
                    // "12.50".
                    int lastKept = end + decimalPlaces;
                    int lastIndex = str.length() - 1;
                    // Zero places drop the point and fraction without rounding: "12.9" gives "12".
                    if (decimalPlaces == 0) {
                        buffer.append(str.substring(0, end));
                    } else if (lastKept >= lastIndex) {
                        buffer.append(str);

                        for (int i = 0; i < lastKept - lastIndex; ++i) {
                            buffer.append('0');
                        }
                    } else {
                        // 按小数点后第三位四舍五入
                        int scale = Integer.parseInt(str.substring(end + FORMATPRICEPARM1, end + FORMATPRICEPARM1 + 1));
                        // This is always the third digit after the point, whatever decimalPlaces is, and a
                        // non-digit there throws NumberFormatException. For "12.345", 12.34 + 0.01
                        // gives "12.35".
                        if (scale > 4) {
                            BigDecimal bd = new BigDecimal(str.substring(0, lastKept + 1));
                            buffer.append(bd.add(new BigDecimal("0.01")).toString());
                        } else {
                            buffer.append(str.substring(0, lastKept + 1));
                        }
                    }
                } else if (decimalPlaces > 0) {
                    buffer.append(str);
                    buffer.append('.');

                    for (int i = 0; i < decimalPlaces; ++i) {
                        buffer.append('0');
                    }
                } else {
                    buffer.append(str);
                }

                return buffer.toString();
            } else {
                // Reduces times to the length of the short first group. With end 7 and groupSize 3,
                // times goes 4, 1, -2, and the loop below then cuts at 1 and 4.
                while (times > 0) {
                    times -= groupSize;
                }

                // Each pass moves the next cut one group to the right; begin holds the start of
                // the pending group, and once the cut reaches end the last group and the fraction
                // are appended.
                while (true) {
                    times += groupSize;

                    if (times >= end) {
                        buffer.append(str.substring(begin, end));
                        if (isDecimal) {
                            int lastKept = end + decimalPlaces;
                            int lastIndex = str.length() - 1;
                            // With zero places nothing follows the integer part, so "1234.56"
                            // gives "1,234".
                            if (decimalPlaces == 0) {

                            } else if (lastKept <= lastIndex) {
                                // This path cuts without rounding: "1234.567" with two places
                                // gives "1,234.56".
                                buffer.append(str.substring(end, lastKept + 1));
                            } else if (lastKept > lastIndex) {
                                buffer.append(str.substring(end, lastIndex + 1));

                                for (int i = 0; i < lastKept - lastIndex; ++i) {
                                    buffer.append('0');
                                }
                            }
                        } else if (decimalPlaces > 0) {
                            buffer.append('.');

                            for (int i = 0; i < decimalPlaces; ++i) {
                                buffer.append('0');
                            }
                        }

                        return buffer.toString();
                    }

                    buffer.append(str.substring(begin, times));
                    buffer.append(splitter);
                    begin = times;
                }
            }
        } else {
            return "";
        }
    }



    /**
     * 判断非空的字符串是否全部为数字
     *
     * @param str
     * @return true表示合法  false 表示不合法
     */
    public static boolean isAllNumberic(String str) {
        if(TextUtils.isEmpty(str))
            return false;
        try {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher isNum = pattern.matcher(str);
            // find() locates the first run of digits, and comparing it with str requires that run
            // to be the whole string, so "12a" and "a12" both give false.
            if (isNum.find()) {
                if (str.equals(isNum.group()))
                    return true;
            }
        } catch (Exception e) {
            SuningLog.e("isAllNumberic","exception = " + e);
        }
        return false;

    }

    /**
     * 判断非空的字符串是否全部为数字或英文或中文
     *
     * @param str
     * @return true表示合法  false 表示不合法
     */
    public static boolean isNumAndEnAndCh(String str) {
        if(TextUtils.isEmpty(str))
            return false;
        try {
            // Accepts ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5, using the
            // same find-and-compare test as isAllNumberic; a space or punctuation anywhere gives
            // false.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]+");
            Matcher isMatch = pattern.matcher(str);
            if (isMatch.find()) {
                if (str.equals(isMatch.group()))
                    return true;
            }
        }catch (Exception e){
            SuningLog.e("isNumAndEnAndCh","exception = " + e);
        }
        return false;
    }
    /**
     * 计算字符串字数 中文为两字符
     *
     * @param str
     * @return
     */
    public static int calStringCount(String str) {
        int length = 0;

        if(TextUtils.isEmpty(str))
            return length;
        try{
            for (int i = 0; i < str.length(); i++) {
                // Each UTF-16 char below 128 counts 1 and any other counts 2, so "ab中" gives 4,
                // and a character outside the BMP, stored as two chars, also gives 4.
                if (str.charAt(i) < 128) {
                    length++;
                } else {
                    length += 2;
                }
            }
        }catch (Exception e){

        }
        return length;
    }

    public static String maxLength(String mess,int length){
        if(TextUtils.isEmpty(mess)||length==0)
            return "";
        StringBuilder meg = new StringBuilder();
        // Over the limit it keeps length - 1 chars and appends "...", so ("abcdef", 4) gives
        // "abc..." of six chars; empty input or a length of 0 gives "".
        if(mess.length()>length){
            meg.append(mess.substring(0,length-1));
            meg.append("...");
        }else{
            meg.append(mess);
        }
        return meg.toString();
    }
}
