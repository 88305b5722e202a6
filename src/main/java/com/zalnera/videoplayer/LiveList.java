/*
 * Serializable holder for one page of live channel results: the paging numbers count, pageCount,
 * page and countInPage, plus the LiveVideo entries for that page. Callers fill it through the
 * setters and addVideoToList. No code here ties count or countInPage to the list's size, so each
 * holds only what was set. LiveVideo carries each channel's text fields, its now and next
 * programme, and its schedule as LiveParade objects, all serializable, so the whole page can be
 * written out in one piece.
 */
package com.zalnera.videoplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveList implements Serializable {
    /**
     * These are compile-time int constants, so other classes copy their values in when they are
     * built; changing one means recompiling those classes.
     */
    public static final int SPORTS_TV_TYPE = 5;
    public static final int CITY_TV_TYPE = 156;
    public static final int SATELLITE_TV_TYPE = 164;
    public static final int RADIO_STATION_TYPE = 210712;

    /**
     * Fixed at 1L, so saved objects still load after compatible field changes; renaming or
     * retyping a field breaks old data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter replaces this list, so it is never null. It keeps items in insertion order,
     * duplicates and nulls included.
     */
    private ArrayList<LiveVideo> videos = new ArrayList<LiveVideo>();
    private int count;
    private int pageCount;
    private int page;
    private int countInPage;

    /**
     * One channel entry. Most text fields start as empty strings, so their getters return ""
     * rather than null until a setter stores null. sectionId, startTime, endTime and dateTime
     * start as null.
     */
    public static class LiveVideo implements Serializable {

        private static final long serialVersionUID = -4184985575824579043L;
        private int vid;
        /**
         * A new LiveVideo counts as free until setFreeInfo(false) is called.
         */
        private boolean freeInfo = true; // default is true

        private String title = "";
        // img url
        private String imgUrl = "";
        // sloturl
        private String slotUrl = "";
        // tv icon url
        private String tvIconUrl = "";
        // note
        private String note = "";
        // resolution
        private String resolution = "";
        // flag
        private String flag = "";
        // content
        private String content = "";
        // onlineTime
        private String onlineTime = "";
        // 当前播, name
        private String nowPlayName = "";
        // 当前播, begintime
        private String nowPlayBeginTime = "";
        // 将要播, name
        private String willPlayName = "";
        // 将要播, begintime
        private String willPlayBeginTime = "";
        // 节目单
        public List<LiveParade> listParade;
        /**
         * The numeric fields default to zero, so a value of 0 can't be told apart from one that
         * was never set.
         */
        private long pv;
        private float mark;
        private String sectionId;
        private int bitrate;
        private int hot;
        private int type;

        /**
         * Public fields with no initialiser, read and written directly; of the three, only endTime
         * also has accessors.
         */
        public String startTime;
        public String endTime;
        public String dateTime;

        public LiveVideo() {
        }

        /**
         * Sets only vid; every other field keeps its default.
         */
        public LiveVideo(int vid) {
            this.vid = vid;
        }

        public int getBitrate() {
            return bitrate;
        }

        public String getContent() {
            return content;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFlag() {
            return flag;
        }

        public boolean getFreeInfo() {
            return freeInfo;
        }

        public int getHot() {
            return hot;
        }

        public String getImgURL() {
            return imgUrl;
        }

        public float getMark() {
            return mark;
        }

        public String getNote() {
            return note;
        }

        public String getNowPlayBeginTime() {
            return nowPlayBeginTime;
        }

        public String getNowPlayName() {
            return nowPlayName;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public long getPV() {
            return pv;
        }

        public String getResolution() {
            return resolution;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getSlotURL() {
            return slotUrl;
        }

        public String getTVIconURL() {
            return tvIconUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getVid() {
            return vid;
        }

        public String getWillPlayBeginTime() {
            return willPlayBeginTime;
        }

        public String getWillPlayName() {
            return willPlayName;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFreeInfo(boolean freeInfo) {
            this.freeInfo = freeInfo;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        /**
         * Stores into imgUrl, which is read back through getImgURL.
         */
        public void setImgUrl(String url) {
            imgUrl = url;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setNowPlayBeginTime(String nowPlayBeginTime) {
            this.nowPlayBeginTime = nowPlayBeginTime;
        }

        public void setNowPlayName(String nowPlayName) {
            this.nowPlayName = nowPlayName;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public void setPV(long pv) {
            this.pv = pv;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public void setSlotURL(String slot) {
            this.slotUrl = slot;
        }

        public void setTVIconURL(String url) {
            this.tvIconUrl = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public void setWillPlayBeginTime(String willPlayBeginTime) {
            this.willPlayBeginTime = willPlayBeginTime;
        }

        public void setWillPlayName(String willPlayName) {
            this.willPlayName = willPlayName;
        }

        @Override
        public String toString() {
            // Prints ten of the fields; type, pv, mark, note, flag and the schedule are left out,
            // so two entries can print the same and still differ.
            return "[(vid, " + getVid() + "), (title, " + getTitle() + "), (imgurl, " + getImgURL() + "), (sloturl, " + getSlotURL() + "), (content, "
                + getContent() + "), (onlinetime, " + getOnlineTime() + "), (nowplay, " + getNowPlayName() + "), (nowplay_begintime, "
                + getNowPlayBeginTime() + "), (willplay, " + getWillPlayName() + "), (willplay_begintime, " + getWillPlayBeginTime() + ")]";
        }
    }

    /**
     * Appends with no checks, so duplicates and null are kept.
     */
    public void addVideoToList(LiveVideo item) {
        videos.add(item);
    }

    public int getCount() {
        return count;
    }

    public int getCountInPage() {
        return countInPage;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in this object and in its
     * serialized form.
     */
    public ArrayList<LiveVideo> getVideosList() {
        return videos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountInPage(int countInPage) {
        this.countInPage = countInPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        // Prints only the paging numbers, not the videos.
        return "[(count, " + getCount() + "), (page_count, " + getPageCount() + "), (countInPage, " + getCountInPage() + "), (page, " + getPage() + ")]";
    }

}
