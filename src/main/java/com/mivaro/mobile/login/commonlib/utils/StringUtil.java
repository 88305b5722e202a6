/*
 * Static helpers for checking and formatting user-facing strings: password character rules, blank
 * and numeric checks, 11-digit mobile number patterns, nickname truncation by display width,
 * thousands-separated prices and masked phone numbers. There is no shared state. getNotNullStr,
 * isTel, hideTel and equals all build on the String overload of isBlank. formatToPrice delegates
 * to priceStringFormat with groups of three digits, two decimals and a comma.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {


    /**
     * 验证密码规范 只能包含数字、字母和允许的特殊字符，且数字、特殊字符、字母三者至少两种
     */
    public static boolean checkInput(String input) {
        //是否包含数字
        boolean isDigit = false;
        //是否包含字母
        boolean isLetter = false;
        //是否包含特殊字符
        boolean isSpecialChar = false;
        //是否全为允许的字符
        boolean isAllSpecialChar = true;
        //计数
        int filter = 0;

        boolean flag = false;

        // filter counts how many of the three character classes occur; digits and letters are
        // counted here first.
        if (Pattern.compile("\\d").matcher(input).find()) {
            isDigit = true;
            filter++;
        }
        if (Pattern.compile("[a-zA-Z]").matcher(input).find()) {
            isLetter = true;
            filter++;
        }
        // Each character is tested alone against the allowed digits, ASCII letters and listed
        // symbols. A single character outside that set, such as a space or a non-ASCII letter,
        // makes the whole input fail.
        for (char textChar : input.toCharArray()) {
            boolean result = !Pattern.compile(
                    "[-\\da-zA-Z`=\"\\[\\],./~!@#$%^&*()_+|:]+").matcher(String.valueOf(textChar)).find();
            if (result) {
                isAllSpecialChar = false;
                break;
            }
        }

        if (isAllSpecialChar) {
            if (Pattern.compile("[-`=\"\\[\\],./~!@#$%^&*()_+|:]+").matcher(input).find()) {
                isSpecialChar = true;
                filter++;
            }

            // At least two classes are needed. For example, "abc123" passes with 2, while "abcdef"
            // has 1 and fails. An empty string reaches here with 0 and fails.
            flag = filter >= 2 ? true : false;
        }
        return flag;
    }

    /**
     * @param str 需要判断的字符串
     * @return 是否为空字符串判断
     */
    public static boolean isBlank(String str) {
        // null、空串或只含空格、制表符、回车、换行时视为空
        if (str == null || "".equals(str))
        {
            return true;
        }

        int strLen = str.length();

        for (int i = 0; i < strLen; i++) {
            char tempStr = str.charAt(i);
            // Only space, tab, CR and LF count as blank here, whereas the CharSequence overload
            // below accepts any Character.isWhitespace character.
            if ((tempStr != ' ') && (tempStr != '\t')
                    && (tempStr != '\r') && (tempStr != '\n')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 不为空返回true,为空返回false
     *
     * @Title: isNotBlank
     */
    public static boolean isNotBlank(CharSequence str) {
        // Because str is typed CharSequence, this call always binds to isBlank(CharSequence), even
        // when a String is passed in.
        return !isBlank(str);
    }

    /**
     * <判断是否为空>
     *
     * @return true：为空，false：不为空
     */
    public static boolean isBlank(CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumber(String str) {
        // The star allows zero digits, so "" counts as a number. Only ASCII 0-9 match.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();

    }

    /**
     * 正则判断手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 13, 14, 15, 17, 18 or 19. After 15 the third
        // digit may be any digit except 4, so "154..." fails.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 是否包含数字
     */
    public static boolean isContainNumber(String values) {

        char[] char_items = values.toCharArray();
        for (char item : char_items) {
            // Each character is checked through isNumber, so only ASCII 0-9 count, and an empty
            // string returns false.
            if (isNumber(String.valueOf(item))) {
                return true;
            }
        }
        return false;

    }

    public static String nickNameFormat(int lenth, String nickName) {
        // 已包含 **** 的昵称直接返回
        if (nickName.contains("****")) {
            return nickName;
        }

        int counterOfDoubleByte = 0;
        int b = 0;

        // ASCII characters cost 1 and all others cost 2, and the loop stops once the cost exceeds
        // lenth or the string ends. With lenth 4 and "abcdef", the loop stops after "e" with cost
        // 5 and b = 5.
        while (counterOfDoubleByte <= lenth && b < nickName.length()) {
            if (nickName.charAt(b++) < 128) {
                counterOfDoubleByte = counterOfDoubleByte + 1;
            } else {
                counterOfDoubleByte = counterOfDoubleByte + 2;
            }
        }
        // On overflow the last counted character is dropped and "..." is added. For example,
        // "abcdef" with lenth 4 gives "abcd...", and "中文字" with lenth 3 gives "中...".
        if (counterOfDoubleByte > lenth) {
            return nickName.subSequence(0, b - 1) + "...";
        } else {
            return nickName.subSequence(0, b).toString();
        }
    }

    // 逐字符切换大小写，但转换结果未被使用，返回原字符串
    public static String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            // 1.利用String的substring方法，把字符串分开为单个的字符
            String s = str.substring(i, i + 1);
            // 2.判断取出的字符是否等于其小写形式
            if (s.equals(s.toLowerCase())) {
                // 3.利用String的toUpperCase或者toLowerCase方法，转换为大小写
                sb.append(s.toUpperCase());
            } else {
                sb.append(s.toLowerCase());
            }
        }
        return str;
    }

    /**
     * 空串返回""，否则返回原字符串
     *
     * @param str 待处理字符串
     */
    public static String exChangeLowerCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            if (s.equals(s.toUpperCase())) {
                sb.append(s.toLowerCase());
            }
        }
        return str;
    }

    // 金额格式化
    public static String formatToPrice(String priceStr) {
        if (TextUtils.isEmpty(priceStr)) {
            return "0.00";
        } else {
            return priceStringFormat(priceStr, 3, 2, ',');
        }
    }

    /**
     * @param priceStr
     * @param splitWidth       //金额分隔长度。一般为3，4，或4的倍数。
     * @param decimalCount     //小数位保留 0位 或 1位 或 2位
     * @param separatorSymbols //金额分割符号
     * @return //1. 对于空字符串，序列，返回“0.00” 2. splitWidth 必须大于0
     * 3. decimalCount>=0
     */
    public static String priceStringFormat(String priceStr, int splitWidth, int decimalCount, char separatorSymbols) {
        // Empty input, a non-positive group width, a negative decimal count or a zero separator
        // character all yield "0.00".
        if (priceStr == null || priceStr.length() < 1 || splitWidth <= 0 || decimalCount < 0 || separatorSymbols <= 0) {
            return "0.00";
        }
        String head;
        String foot = "";
        StringBuffer strbuf = new StringBuffer();
        int begin = 0;
        int end = 0;
        boolean isContainsPonit = false;

        int separatorpos = priceStr.indexOf('.');
        if (separatorpos == -1) {
            separatorpos = priceStr.length();
        } else
            isContainsPonit = true;

        // head is the integer part: everything before the first dot, or the whole string when
        // there is no dot.
        head = priceStr.substring(0, separatorpos);

        // end is how many integer digits exceed one group, so zero or less means no separator is
        // needed.
        end = head.length() - splitWidth;
        if (end <= 0) {
            if (isContainsPonit) {
                // 获取第三位小数
                int n = separatorpos + decimalCount;
                int lengthN = priceStr.length() - 1;
                if (decimalCount == 0) {
                    strbuf.append(priceStr.substring(0, separatorpos));
                } else if (n < lengthN) {
                    // The digit tested for rounding is the one at separatorpos + 3. For example,
                    // "12.345" with two decimals becomes 12.34 + 0.01 = "12.35", while "12.344"
                    // stays "12.34".
                    int third_point = separatorpos + 3;
                    int number = Integer.parseInt(priceStr.substring(third_point, third_point + 1));
                    // 第三位小数四舍五入
                    if (number > 4) {
                        BigDecimal bd1 = new BigDecimal(priceStr.substring(0, n + 1));
                        BigDecimal bd2 = new BigDecimal("0.01");
                        BigDecimal bd3 = bd1.add(bd2);
                        strbuf.append(bd3.toString());
                    } else {
                        strbuf.append(priceStr.substring(0, n + 1));
                    }
                } else if (n >= lengthN) {
                    // Pads zeros up to decimalCount. For example, "12.3" gives n=4 and lengthN=3,
                    // so one zero is added: "12.30".
                    int len = n - lengthN;
                    strbuf.append(priceStr);
                    for (int i = 0; i < len; i++) {
                        strbuf.append('0');
                    }
                }
            } else {
                // With no dot, a '.' and decimalCount zeros are added, so "12" becomes "12.00".
                if (decimalCount > 0) {
                    strbuf.append(priceStr);
                    strbuf.append('.');
                    for (int i = 0; i < decimalCount; i++) {
                        strbuf.append('0');
                    }
                } else
                    strbuf.append(priceStr);
            }
        } else {
            // 计算begin
            while (end > 0)
                end -= splitWidth;

            // The loop above leaves end at or below zero, and adding splitWidth back gives the
            // length of the leading partial group. For "1234567" in groups of 3, end goes 4, 1, -2
            // and then back to 1.
            begin = 0;

            // Continuing that example, this loop appends "1," and "234,", and the lines below add
            // "567" to give "1,234,567".
            for (end += splitWidth; end < head.length(); end += splitWidth, begin = end - splitWidth) {
                strbuf.append(priceStr.substring(begin, end));
                strbuf.append(separatorSymbols);
            }

            begin = end - splitWidth;
            strbuf.append(priceStr.substring(begin, head.length()));

            // 获得尾部的小数
            if (isContainsPonit) {
                int n = separatorpos + decimalCount;
                int lengthN = priceStr.length() - 1;

                // Decimals are cut to decimalCount without rounding, or padded with zeros. For
                // example, "1234.567" gives "1,234.56" and "1234.5" gives "1,234.50". A
                // decimalCount of 0 drops them entirely.
                if (decimalCount == 0) {
                    // 不保留小数
                } else if (n <= lengthN) {
                    foot = priceStr.substring(separatorpos, n + 1);
                    strbuf.append(foot);
                } else if (n > lengthN) {
                    foot = priceStr.substring(separatorpos, lengthN + 1);
                    strbuf.append(foot);
                    int len = n - lengthN;
                    for (int i = 0; i < len; i++) {
                        strbuf.append('0');
                    }
                }

            } else {
                // With no dot, '.' and decimalCount zeros are added, so "1234" becomes "1,234.00".
                if (decimalCount > 0) {
                    foot = ".";
                    strbuf.append(foot);
                    for (int i = 0; i < decimalCount; i++) {
                        strbuf.append('0');
                    }
                }

            }
        }

        return strbuf.toString();
    }

    /**
     * 如果字符串为空 ， 返回空串
     */
    public static String getNotNullStr(String s) {
        // Uses the String overload, so a string of only spaces, tabs or line breaks also becomes
        // "".
        return isBlank(s) ? "" : s;
    }

    public static boolean isTel(String tel) {
        if (isBlank(tel)) {
            return false;
        } else {
            // Only the trimmed length is checked, so any 11 characters pass, whether they are
            // digits or not.
            return tel.trim().length() == 11;
        }
    }

    public static String hideTel(String tel) {
        if (isTel(tel)) {
            // Keeps the first three and last four digits of each 11-digit run, so "13812345678"
            // becomes "138****5678". Input with no such run is returned unchanged.
            String partten = "(\\d{3})\\d{4}(\\d{4})";
            tel = tel.replaceAll(partten, "$1****$2");
            return tel;
        }

        return "";
    }

    public static boolean isMingZu(String minzu) {
        return isBlank(minzu);
    }

    public static boolean equals(String orginal, String target) {
        // Null and blank both map to "" before comparing, so equals(null, "  ") is true, while "a"
        // and "a " remain different.
        return getNotNullStr(orginal).equals(getNotNullStr(target));
    }
}
