package com.mivaro.cloud.audio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The classifications of a "more" list: their names, and each name with its sort order.
 */
public class AudioMoreClassificationInfo implements Serializable {

    /**
     * Names only; itemSortList pairs each name with its order.
     */
    private List<String> itemTitleList;
    private List<ItemClassificationInfo> itemSortList;

    public List<String> getItemTitleList() {
        return itemTitleList;
    }

    public void setItemTitleList(List<String> itemTitleList) {
        this.itemTitleList = itemTitleList;
    }

    public List<ItemClassificationInfo> getItemSortList() {
        return itemSortList;
    }

    public void setItemSortList(List<ItemClassificationInfo> itemSortList) {
        this.itemSortList = itemSortList;
    }

    /**
     * item_order is a String, so sorting on it directly compares text: "10" comes before "9"
     * unless it is parsed first.
     */
    public static class ItemClassificationInfo implements Serializable {
        private String item_name;
        private String item_order;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_order() {
            return item_order;
        }

        public void setItem_order(String item_order) {
            this.item_order = item_order;
        }
    }
}
