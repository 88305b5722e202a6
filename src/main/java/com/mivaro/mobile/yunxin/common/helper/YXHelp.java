/*
 * Holds one process-wide flag, isOut, in a lazily created single instance; callers set it with
 * setIsOut and read it with isOut.
 */
package com.mivaro.mobile.yunxin.common.helper;

public class YXHelp {

    private static YXHelp mInstance;
    private boolean isOut;

    private YXHelp() {
    }

    public static YXHelp getInstance() {
        if (mInstance == null) {
            mInstance = new YXHelp();
        }
        return mInstance;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setIsOut(boolean isOut) {
        this.isOut = isOut;
    }

}
