/*
 * Checks whether input text passes at least one of four character-set patterns, either as a whole
 * or piece by piece. isValidInput rejects null or blank text, tests the trimmed text directly when
 * no marks or blanks are found, and otherwise strips marks and spaces, splits the text and
 * requires every piece to pass. Each pattern helper repeats the null and blank check before
 * calling matchesRegex.
 */
package com.mivaro.mobile.login.util;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    private static boolean matchesSecondCharset(String inputSource) {
        return inputSource != null && !inputSource.trim().equals("") && matchesRegex("", inputSource);
    }

    private static boolean matchesThirdCharset(String inputSource) {
        return inputSource != null && !inputSource.trim().equals("") && matchesRegex("", inputSource);
    }

    private static boolean matchesFourthCharsetOrdered(String inputSource) {
        return inputSource != null && !inputSource.trim().equals("") && matchesRegex("", inputSource);
    }

    private static boolean matchesFirstCharset(String inputSource) {
        return inputSource != null && !inputSource.trim().equals("") && matchesRegex("", inputSource);
    }

    public static boolean isValidInput(String inputSource) {
        if (null == inputSource || inputSource.trim().equals("")) {
            return false;
        }

        boolean bool = true;

        int firstMarkIndex = inputSource.indexOf("");
        int secondMarkIndex = inputSource.indexOf("");
        // Measured on the trimmed text, so leading or trailing spaces alone do not send the input
        // down the split path.
        int blankIndex = inputSource.trim().indexOf(" ");

        // With no marks and no blank, the trimmed input is tested whole, and any one pattern
        // passing is enough.
        if (firstMarkIndex == -1 && secondMarkIndex == -1 && blankIndex == -1) {
            String str = inputSource.trim();
            return matchesFirstCharset(str) || matchesSecondCharset(str) || matchesThirdCharset(str) || matchesFourthCharsetOrdered(str);
        } else {
            // Only the second mark is stripped here; the first mark stays in the text.
            if (secondMarkIndex != -1) {
                inputSource = inputSource.replaceAll("", "");
            }
            if (blankIndex != -1) {
                inputSource = inputSource.replaceAll(" ", "");
            }
            String regEx = "";// 正则表达式
            String[] strs = inputSource.split(regEx);
            // Every piece must pass some pattern; the loop stops at the first piece that fails,
            // and a piece that trims to blank always fails because each helper rejects blank text.
            for (String str : strs) {
                str = str.trim();
                if (!(matchesFirstCharset(str) || matchesSecondCharset(str) || matchesThirdCharset(str) || matchesFourthCharsetOrdered(str))) {
                    bool = false;
                    break;
                } else {
                    SuningLog.i("");
                }
            }
        }
        return bool;
    }

    private static boolean matchesRegex(String regex, String inputSource) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputSource);
        // find accepts a match anywhere in the text, so a pattern needs its own anchors to test
        // the whole string.
        return matcher.find();
    }
}
