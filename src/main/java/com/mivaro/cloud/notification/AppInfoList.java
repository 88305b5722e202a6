/*
 * An ArrayList of AppInfo2 that also carries a topAppNum count, which the list does not update as
 * items are added or removed.
 */
package com.mivaro.cloud.notification;

import java.util.ArrayList;

public class AppInfoList extends ArrayList<AppInfo2> {
    private int topAppNum;

    public int getTopAppNum() {
        return topAppNum;
    }

    public void setTopAppNum(int topAppNum) {
        this.topAppNum = topAppNum;
    }
}
