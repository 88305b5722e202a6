/*
 * Suppresses repeated clicks using one global record of the last accepted click's id and time,
 * shared by all callers.
 */
package com.mivaro.aiheadset.utils;

/**
 * 防止短时间内重复点击， 通过记录上次点击时间解决这个问题
 */

public class DoubleClickGuard {

    // 两次点击间隔不能少于1000ms
    private static long intervalMillis = 1000;
    private static int lastClickId = -1;

    // 上次点击的时间
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于1000，则认为是多次无效点击
     */
    public static boolean isDoubleClick() {
        return isDoubleClick(-1, intervalMillis);
    }

    public static boolean isDoubleClick(int eventId) {
        return isDoubleClick(eventId, intervalMillis);
    }

    /**
     * A click is a repeat only when its id equals the last accepted id and it arrives within
     * millis of that click. A repeat does not refresh the stored time. With the default 1000 ms:
     * id 5 at t=0 is accepted, 5 at 600 is a repeat, and 5 at 1200 is accepted. A different id is
     * always accepted and takes over the record.
     */
    public static boolean isDoubleClick(int eventId, long millis) {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (lastClickId == eventId && lastClickTime > 0 && timeD < millis) {
            LogUtils.debug("doubleClicktime is too short");
            flag = true;
        } else {
            lastClickTime = currentTime;
            lastClickId = eventId;
            flag = false;
        }
        return flag;
    }
}
