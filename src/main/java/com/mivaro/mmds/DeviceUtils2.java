package com.mivaro.mmds;

/**
 * 上一次用户操作的时间，用于计算操作间隔
 */
public class DeviceUtils2 {
    /**
     * Volatile, so a time set on one thread is seen on others. It starts at class load, so the
     * first gap is measured from then.
     */
    private static volatile long lastEventTime = System.currentTimeMillis();

    public static long getLastEventTime() {
        return lastEventTime;
    }

    public static void setLastEventTime(long time) {
        lastEventTime = time;
    }
}
