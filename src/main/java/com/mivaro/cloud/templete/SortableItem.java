/*
 * Root of the template types: it holds one integer sort key and orders items by it in ascending
 * order, which every Collections.sort call in the parser depends on.
 */
package com.mivaro.cloud.templete;

import com.mivaro.aiheadset.tostring.AutoToStringObject;

public class SortableItem extends AutoToStringObject implements Comparable {
    private int sort;

    public SortableItem() {
    }

    public SortableItem(SortableItem item) {
        sort = item.sort;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Returns the difference of the keys, so a negative result puts this item first; keys 3 and 7
     * give -4.
     */
    public int compareBySort(SortableItem another) {
        return this.sort - another.sort;
    }

    @Override
    public int compareTo(Object o) {
        // The argument must be a SortableItem, or the cast throws ClassCastException.
        return compareBySort((SortableItem) o);
    }
}
