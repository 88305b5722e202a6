package com.mivaro.cloud.broadcast;

import java.util.ArrayList;

/**
 * One group of a radio module: its title and its items (handed to a tab as a Serializable).
 */
public class BroadcastInfoList extends ArrayList<BroadcastInfo> {
    /**
     * equals and hashCode come from ArrayList and compare the items only, not groupTitle.
     */
    private String groupTitle;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
