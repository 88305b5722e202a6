/*
 * Validates a password and returns the first problem found as a message. The checks run in a fixed
 * order: empty, too short, one repeated character, a fully ascending or descending run, a single
 * character class, both patterns found, and characters outside the allowed set. The empty and
 * too-short cases return the same empty string as a pass. The helper checks are public and can be
 * used alone.
 */
package com.mivaro.mobile.login.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordStrengthChecker {
    // 检查密码强度的方法
    public static String checkPasswordStrength(String password) {
        if (isEmpty(password)) {
            return "";
        }

        if (isTooShort(password)) {
            return "";
        }

        if (isRepeatedChar(password)) {
            return "不能为同一字符！";
        }

        if (isAscendingSequence(password) || isDescendingSequence(password)) {
            return "不能输入连续字符！";
        }

        // Runs after the sequence tests, so a password such as 123456 gets the
        // consecutive-character message, not this one.
        if (isPureDigits(password) || isPureLetters(password) || isPureSymbols(password)) {
            return "不能为纯粹的数字,字母或者符号！";
        }

        if (isPureDigits(password)) {
            return "不能为纯数字！";
        }

        if (isPureLetters(password)) {
            return "不能为纯字母！";
        }

        if (isPureSymbols(password)) {
            return "不能为纯符号！";
        }

        // Returns the character-set message when both patterns are found somewhere in the
        // password.
        if (matchesBothPatterns(password)) {
            return "密码只能由英文、数字及符号组成！";
        }

        if (!isAllowedChars(password)) {
            return "密码只能由英文、数字及符号组成！";
        }
        return "";
    }

    // 检查密码是否为空
    public static boolean isEmpty(String password) {
        return password == null || password.length() == 0;
    }

    // 检查密码长度是否不足6位
    public static boolean isTooShort(String password) {
        // Throws on null, so checkPasswordStrength calls isEmpty first; abc12 (5 chars) is too
        // short, abc123 (6) is not.
        return password.length() < 6;
    }

    // 检查密码是否为纯数字
    public static boolean isPureDigits(String password) {
        Pattern pattern = Pattern.compile("");
        return !TextUtils.isEmpty(password) && pattern.matcher(password).matches();
    }

    // 检查密码是否为纯英文字母
    public static boolean isPureLetters(String password) {
        Pattern pattern = Pattern.compile("");
        return !TextUtils.isEmpty(password) && pattern.matcher(password).matches();
    }

    // 检查密码是否为纯符号
    public static boolean isPureSymbols(String password) {
        Pattern pattern = Pattern.compile("");
        return !TextUtils.isEmpty(password) && pattern.matcher(password).matches();
    }

    // 检查两个规则是否都能在密码中找到
    public static boolean matchesBothPatterns(String password) {
        Pattern firstPattern = Pattern.compile("");
        Pattern secondPattern = Pattern.compile("");
        return !TextUtils.isEmpty(password) && firstPattern.matcher(password).find() && secondPattern.matcher(password).find();
    }

    // 检查密码是否只包含允许的字符
    public static boolean isAllowedChars(String password) {
        Pattern pattern = Pattern.compile("");
        return !TextUtils.isEmpty(password) && pattern.matcher(password).matches();
    }

    // 检查是否为同一字符
    public static boolean isRepeatedChar(String input) {
        // Strings shorter than two are never counted as repeated; aaaaaa gives true, aaaaab gives
        // false at its last character.
        if (input == null || input.length() < 2) return false;
        char first = input.charAt(0);
        for (int i = 1; i < input.length(); i++) {
            if (input.charAt(i) != first) return false;
        }
        return true;
    }

    // 检查是否为连续递增字符
    public static boolean isAscendingSequence(String input) {
        if (input == null) return false;
        int length = input.length();
        // charAt(0) throws on an empty string; checkPasswordStrength calls this only for 6 or more
        // characters.
        char prev = input.charAt(0);
        int count = 1;
        for (int i = 1; i < length; i++) {
            char current = input.charAt(i);
            // Compares char codes, so abcdef or 123456 counts. Any break resets the count, and
            // true needs count to reach the full length, meaning every adjacent pair steps by one;
            // 123457 ends with count 1 and returns false.
            if (current == prev + 1) {
                count++;
                if (count >= length) return true; // 全部为连续递增
            } else {
                count = 1; // 重置计数
            }
            prev = current;
        }
        return false;
    }

    // 检查是否为连续递减字符
    public static boolean isDescendingSequence(String input) {
        if (input == null) return false;
        int length = input.length();
        char prev = input.charAt(0);
        int count = 1;
        for (int i = 1; i < length; i++) {
            char current = input.charAt(i);
            // Same scheme stepping down by one, so 654321 or fedcba returns true.
            if (current == prev - 1) {
                count++;
                if (count >= length) return true; // 全部为连续递减
            } else {
                count = 1; // 重置计数
            }
            prev = current;
        }
        return false;
    }
}
