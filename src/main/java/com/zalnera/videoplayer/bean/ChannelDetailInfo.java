/*
 * Extends ChannelInfo with detail data: a map of server items keyed by numeric id, a series list,
 * a paged video list with its counts, and text limits. Flags are read from the item map on demand.
 * The share checks look up ids 129 and 130, and the QSP list parses item 219 once and caches it.
 */
package com.zalnera.videoplayer.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDetailInfo extends ChannelInfo {
    private static final long serialVersionUID = 1L;

    public static final int ITEM_QSP_FLAG = 219;
    public static final int QSP_360 = 1;
    public static final int QSP_YUNFAN = 2;
    public static final int QSP_UC = 3;

    public static final int ITEM_SHARE_APH = 129;
    public static final int ITEM_SHARE_APAD = 130;

    public int defaultSite;
    public int denyDownload;
    public static class Item implements Serializable {
        private static final long serialVersionUID = -863452191938487979L;
        public int id;
        public int intValue;
        public String data;
    }

    public static class Series implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String vid;
        public String vsTitle;
        public String vsValue;
        public String imgurl;
        public String ftAll;
    }

    public String programNO;
    public String infoid;

    private ArrayList<Video> videoList = new ArrayList<Video>();
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Item> itemMap = new HashMap<Integer, Item>();

    public List<Series> series = new ArrayList<Series>();

    // parsed lazily from the ITEM_QSP_FLAG item
    private List<Integer> qspList;
    private int maxBytes, maxChars, videoListCount, videoListPageCount;
    private boolean videoTitleNumber;

    public ChannelDetailInfo() {
        super();
    }

    /**
     * The int vid widens to the long ChannelInfo constructor.
     */
    public ChannelDetailInfo(int vid) {
        super(vid);
    }

    /**
     * Sharing is allowed unless the item exists with a non-zero intValue; a missing key and a key
     * mapped to null both give true.
     */
    public boolean canPadShared() {
        if (itemMap.containsKey(ITEM_SHARE_APAD)) {
            Item info = itemMap.get(ITEM_SHARE_APAD);
            return info == null || info.intValue == 0;
        } else {
            return true;
        }
    }

    /**
     * Same rule as canPadShared, applied to id 129.
     */
    public boolean canPhoneShared() {
        if (itemMap.containsKey(ITEM_SHARE_APH)) {
            Item info = itemMap.get(ITEM_SHARE_APH);
            return info == null || info.intValue == 0;
        } else {
            return true;
        }
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public int getMaxChars() {
        return maxChars;
    }

    /**
     * Synchronized so the lazy parse runs once. After that the result is cached, so later changes
     * to itemMap are not seen. A missing item or empty data returns null without caching, so a
     * later call tries again.
     */
    public synchronized List<Integer> getQSPList() {
        if (qspList == null) {
            Item info = itemMap.get(ITEM_QSP_FLAG);
            if (info == null || TextUtils.isEmpty(info.data)) {
                return null;
            }
            String[] flags = info.data.split(",");
            List<Integer> qspFlagList = new ArrayList<Integer>();
            // Keeps only codes 1, 2 and 3, each once, in first-seen order: data "2,5,2,1" gives
            // [2, 1].
            for (String flag : flags) {
                int qspFlag = ParseUtil.parseInt(flag);
                if (qspFlag == QSP_360 || qspFlag == QSP_YUNFAN || qspFlag == QSP_UC) {
                    if (!qspFlagList.contains(qspFlag))
                        qspFlagList.add(qspFlag);
                }
            }
            qspList = qspFlagList;
        }
        return qspList;
    }

    /**
     * Linear search by vid; returns the first match, or null if none.
     */
    public Video getVideo(long vid) {
        for (Video video : videoList) {
            if (video.getVid() == vid) {
                return video;
            }
        }
        return null;
    }

    /**
     * Returns the live internal list, so edits by callers change this object.
     */
    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public int getVideo_list_count() {
        return videoListCount;
    }

    public int getVideo_list_page_count() {
        return videoListPageCount;
    }

    public boolean isVideoTitleNumber() {
        return videoTitleNumber;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }

    /**
     * A null argument clears the current list in place, so videoList is never null and a list
     * handed out earlier by getVideoList is emptied too. Otherwise the caller's list itself is
     * stored, not a copy.
     */
    public void setVideoList(ArrayList<Video> videolist) {
        if (videolist == null) {
            videoList.clear();
        } else {
            videoList = videolist;
        }
    }

    public void setVideoTitleNumber(boolean videoTitleNumber) {
        this.videoTitleNumber = videoTitleNumber;
    }

    public void setVideo_list_count(int videoListCount) {
        this.videoListCount = videoListCount;
    }

    public void setVideo_list_page_count(int videoListPageCount) {
        this.videoListPageCount = videoListPageCount;
    }
}
