package com.mivaro.aiheadset.collection.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of favourites, with the size of the whole table.
 */
public class CollectionList<T extends AbstractMediaCollection> extends ArrayList<T> {

    private final int totalSize;

    /**
     * Copies the page. totalSize counts the whole table, so it may be larger than size(), for
     * example 20 items out of 135.
     */
    public CollectionList(List<T> page, int totalSize) {
        super(page);
        this.totalSize = totalSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
