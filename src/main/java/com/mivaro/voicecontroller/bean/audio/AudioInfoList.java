package com.mivaro.voicecontroller.bean.audio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A play queue of audio items, with the id of the list and of the list it belongs to.
 */
public class AudioInfoList<T extends AudioInfo> extends AudioInfo implements Iterable<T> {
    private String parentId;
    private final List<T> items = new ArrayList<>();

    /**
     * Each new list gets a random UUID as its id, so lists made here differ unless setId later
     * overwrites it.
     */
    public AudioInfoList() {
        setId(UUID.randomUUID().toString());
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    public boolean addAll(Collection<? extends T> list) {
        return items.addAll(list);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it change this queue.
     */
    public List<T> getList() {
        return items;
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
