/*
 * Throttles taps by comparing the current time with one shared static timestamp of the last
 * accepted tap.
 */
package com.mivaro.mobile.login.util;

/**
 * Func: 防止双击功能的工具类
 */

public class ClickThrottle {

    /**
     * Shared by both checks, so a tap accepted by one also sets the window for the other.
     */
    private static long lastClickTime;

    /**
     * 连续点击--时间间隔800ms
     *
     * @return
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();   // 获取当前时间
        long timeD = time - lastClickTime;    // 当前时间-上次点击时间<800ms，判定为快速点击
        // A gap of zero or less is not treated as a quick tap; taps at 1000 ms and 1500 ms give
        // 500, under 800, so this returns true and lastClickTime stays at 1000.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        // Updated only when a tap is accepted, so rapid taps keep measuring from the first
        // accepted one.
        lastClickTime = time;
        return false;
    }

    /**
     * 属于重复点击--时间间隔500
     *
     * @return
     */
    public static boolean isRepeatClick(){

        long time = System.currentTimeMillis();   // 获取当前时间
        long timeD = time - lastClickTime;    // 当前时间-上次点击时间<500ms，判定为快速点击
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

}
