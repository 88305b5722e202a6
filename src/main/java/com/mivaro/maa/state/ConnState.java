package com.mivaro.maa.state;

/** Whether a check may start its failure window again while the device is offline. */
public class ConnState {
    /**
     * Starts true and is shared by the whole process.
     */
    public static boolean allowReset = true;
}
