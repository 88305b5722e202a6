/*
 * Declares a read and write pair for an application's started-up flag.
 */
package com.tencent.ai;

public interface ITencentApplication {
    public boolean isStartUp();

    public void setStartUp(boolean start);
}
