/*
 * Serializable schedule for one channel on one date, holding vid, title, paradeDate and an ordered
 * list of Parade slots. Each Parade holds a begin time, end time, title, vodVid and noPlayBack
 * value, all strings and all null until set. Slots are appended one at a time with
 * addParadeToList, or the whole list is swapped with setParadeList.
 */
package com.zalnera.videoplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveParade implements Serializable {

    private static final long serialVersionUID = -1863055855363710562L;

    private String vid;
    private String title;
    private String paradeDate;

    /**
     * Starts as an empty list. setParadeList can replace it, even with null, and after a null
     * addParadeToList throws NullPointerException.
     */
    private ArrayList<Parade> paradeList = new ArrayList<Parade>();

    public static class Parade implements Serializable {
        private static final long serialVersionUID = -7179904182116823500L;

        private String beginTime;
        private String vodVid;
        private String title;
        private String endTime;
        private String noPlayBack;

        public Parade() {
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getNoPlayBack() {
            return noPlayBack;
        }

        public String getTitle() {
            return title;
        }

        public String getVodVid() {
            return vodVid;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setNoPlayBack(String noPlayBack) {
            this.noPlayBack = noPlayBack;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVodVid(String vodVid) {
            this.vodVid = vodVid;
        }

        @Override
        public String toString() {
            // String.format writes a null as the text "null", so a slot with only a title set
            // prints as parade(null, News).
            return String.format("parade(%s, %s)", getBeginTime(), getTitle());
        }
    }

    public LiveParade() {
    }

    public void addParadeToList(Parade paradeItem) {
        paradeList.add(paradeItem);
    }

    public String getParadeDate() {
        return paradeDate;
    }

    /**
     * Hands out the internal list, so callers can add or remove slots directly.
     */
    public ArrayList<Parade> getParadeList() {
        return paradeList;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public void setParadeDate(String paradeDate) {
        this.paradeDate = paradeDate;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes made on either side are
     * shared.
     */
    public void setParadeList(ArrayList<Parade> paradeList) {
        this.paradeList = paradeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // The slots are not part of this text.
        return "[(vid, " + getVid() + "), (title, " + getTitle() + "), (parade-date, " + getParadeDate() + ")]";
    }
}
