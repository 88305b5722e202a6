/*
 * Base data for one template entry: an integer id, a title, a resource id and an online flag, on
 * top of the sort key from SortableItem. Two elements count as equal when their ids match,
 * whatever their other fields.
 */
package com.mivaro.cloud.templete;

public abstract class BaseElement extends SortableItem {
    private int id;
    private String title;
    private int resId;
    private boolean online = true;

    public BaseElement() {
        super();
    }

    /**
     * Copies every field, including the sort key through the superclass constructor, so a copy is
     * equal to its source.
     */
    public BaseElement(BaseElement item) {
        super(item);
        id = item.id;
        title = item.title;
        resId = item.resId;
        online = item.online;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean equals(Object obj) {
        // Any BaseElement subclass is compared by id alone, so a GroupElement and a SingleElement
        // with the same id are equal; other objects fall back to the inherited equality.
        if (obj instanceof BaseElement) {
            return ((BaseElement) obj).id == this.id;
        }
        return super.equals(obj);
    }
}
