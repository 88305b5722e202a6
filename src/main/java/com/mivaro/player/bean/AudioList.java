/*
 * Holds an ordered playlist of AudioItem entries together with its own id, a parent id, a set flag
 * and a maximum count, and passes them between components as a Parcelable. The no-argument
 * constructor starts an empty list under a random UUID. The Parcel constructor restores every
 * field, id included, through readFromParcel. Most other methods delegate straight to the backing
 * ArrayList.
 */
package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.aiheadset.tostring.ToStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioList implements Parcelable {
    private ArrayList<AudioItem> list;
    /* 列表id */
    private String id;
    /* 合集父类id */
    private String parentId;

    /* 是否是一组Audio */
    private boolean isAudioSet = false;

    /* 最多支持的数据量 */
    private int totalSize = 0;

    public AudioList() {
        list = new ArrayList<>();
        id = UUID.randomUUID().toString();
    }

    /**
     * No new id is generated here, so sender and receiver keep the same id for the list.
     */
    protected AudioList(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A Parcel is read by position, so this order (list, id, parentId, flag as one byte,
     * totalSize) must match readFromParcel exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeByte(isAudioSet ? (byte) 1 : (byte) 0);
        dest.writeInt(totalSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel dest) {
        // A fresh list replaces any earlier contents, so reading into a reused instance does not
        // append to it.
        list = new ArrayList<>();
        dest.readList(list, getClass().getClassLoader());
        id = dest.readString();
        parentId = dest.readString();
        isAudioSet = dest.readByte() != 0;
        totalSize = dest.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the live backing list, so edits made through it change this playlist.
     */
    public ArrayList<AudioItem> getList() {
        return list;
    }

    public void add(AudioItem item) {
        list.add(item);
    }

    public void addAll(List<AudioItem> list) {
        this.list.addAll(list);
    }

    public void remove(AudioItem item) {
        list.remove(item);
    }

    /**
     * Removes by index, unlike remove(AudioItem), which removes the first equal element; an index
     * out of range throws.
     */
    public void remove(int index) {
        list.remove(index);
    }

    public int size() {
        return list.size();
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public void clear() {
        list.clear();
    }

    public AudioItem get(int index) {
        return list.get(index);
    }

    public boolean isAudioSet() {
        return isAudioSet;
    }

    public void setAudioSet(boolean audioSet) {
        isAudioSet = audioSet;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int indexOf(AudioItem item) {
        return list.indexOf(item);
    }

    public boolean contains(AudioItem audio) {
        return list.contains(audio);
    }

    public static final Creator<AudioList> CREATOR = new Creator<AudioList>() {
        @Override
        public AudioList createFromParcel(Parcel in) {
            return new AudioList(in);
        }

        @Override
        public AudioList[] newArray(int size) {
            return new AudioList[size];
        }
    };

    @Override
    public String toString() {
        return "[" + list.size() + " items]" + ToStringUtils.listToString(list);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the item lists are compared; id, parentId, the set flag and totalSize are ignored,
        // so two lists with different ids but the same items are equal.
        if (super.equals(obj)) {
            return true;
        }
        if (obj instanceof AudioList) {
            AudioList other = (AudioList) obj;
            return list.equals(other.list);
        }
        return false;
    }
}
