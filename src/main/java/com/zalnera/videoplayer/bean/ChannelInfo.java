/*
 * A serializable, cloneable bean of program metadata, with mostly private fields behind getters
 * and setters. The private string fields mostly start as "" and numbers as 0, while subtitle,
 * vtype, vip, flags, flagurl, recTypeInfo and playlink2 start null. fid, metaId and pid use fluent
 * accessors whose setters return this for chaining. Nested enums turn sort and filter choices into
 * one-letter request codes through toString.
 */
package com.zalnera.videoplayer.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The public fields are read and written directly; the rest go through accessors.
     */
    public int contype;
    public int ftAll;
    public String vt;
    public String cataId;
    public int pay;
    public int pv7;
    public String vsTitle;
    public String vsValue;
    public String recIcon;
    public String recid;
    public int upHot;
    public int upHotAbsolute;
    public int durationSecond;
    public int virtualStatus;
    /**
     * Null until set; nothing here creates the list.
     */
    public ArrayList<Property> properties;

    public static class Property implements Serializable {
        public int id;
        public int pid;
        public String title;
        public String pTitle;
    }

    // 渠道ID
    private String subChannel = "";
    // 媒资PID
    private long pid;
    // VID
    private long vid;
    private String playCode = "";
    // 标题
    private String title = "";
    private String type = "";
    // 信息类型
    private String catalog = "";
    // 导演
    private String director = "";
    private String act = "";
    // 上映年代
    private String year = "";
    private String area = "";
    private String imgurl = "";
    private String sloturl = "";
    private int state = 0;
    private int totalstate = 0;
    private String note = "";
    /**
     * mark and duration default to zero; setDuration takes a float, but getDuration exposes it
     * only as a truncated int.
     */
    private double mark = 0.0;
    private String hot = "";
    private String resolution = "";
    private float duration = 0.0f;
    private String content = "";
    private double width = 0.0;
    private double height = 0.0;
    private int bitrate;
    private String[] flags;
    private String flagurl;
    private int pv;
    private long metaId;
    private long fid;
    // 推荐类型
    private int recType;
    // 推荐说明
    private String recTypeInfo;

    public String onlineTime = "";

    // 副标题
    private String subtitle;

    private String vtype;

    private Playlink2 playlink2;

    public boolean mIsCloudPlay = false;  //用来标记是否是云播放

    private String vip;

    /**
     * 排序方式
     *
     */
    public enum CHANNEL_SORT {
        SORT_STADARD, // 排序:默认,h
        SORT_DATE, // 排序:按日期,n
        SORT_RANK_LONG, // 排序:人气高到低,h
        SORT_RANK_SHORT, // 排序:人气低到高,t
        SORT_NAME, // 排序:按名称正序,a
        SORT_RATE; // 排序:评分降序 ,g

        /**
         * toString gives the request letter. SORT_STADARD has no case and takes the default "h",
         * the same letter as SORT_RANK_LONG, so two constants share one code. Because toString is
         * overridden, valueOf on a letter does not give the constant back; name() still gives the
         * constant name.
         */
        @Override
        public final String toString() {
            switch (this) {
                case SORT_DATE:
                    return "n";
                case SORT_RANK_LONG:
                    return "h";
                case SORT_RANK_SHORT:
                    return "t";
                case SORT_NAME:
                    return "a";
                case SORT_RATE:
                    return "g";
                default:
                    return "h";
            }
        }
    }

    /**
     * 筛选标记
     *
     */
    public enum CHANNEL_FILTER_FLAG {
        FLAG_HD, // 高清 ,h
        FLAG_RATE, // r
        FLAG_NEWUPDATE, // 当季更新 n
        FLAG_BD, // 蓝光 b
        FLAG_3D, // 3D d
        FLAG_TRAILER, // 预告片宣传片花絮 p
        FLAG_BLOOPER, // 搞笑穿越花絮 f
        FLAG_CAM; // v

        /**
         * FLAG_HD has no case and falls to the default "h"; every other constant has its own
         * letter.
         */
        @Override
        public final String toString() {
            switch (this) {
                case FLAG_NEWUPDATE:
                    return "n";
                case FLAG_RATE:
                    return "r";
                case FLAG_3D:
                    return "d";
                case FLAG_BD:
                    return "b";
                case FLAG_TRAILER:
                    return "p";
                case FLAG_BLOOPER:
                    return "f";
                case FLAG_CAM:
                    return "v";
                default:
                    return "h";
            }
        }
    }

    /**
     * Advanced Search 搜索类型
     *
     */
    public enum SEARCH_TYPE {
        /**
         * No toString override here, so these print their constant names.
         */
        SEARCH_TYPE_NO, SEARCH_TYPE_STRING, SEARCH_TYPE_FIRSTCHRACTOR, SEARCH_TYPE_SMART
    }

    public ChannelInfo() {
    }

    /**
     * Sets only vid; every other field keeps its initial value.
     */
    public ChannelInfo(long videoid) {
        vid = videoid;
    }

    /**
     * Returns a shallow copy: the properties list, flags array and playlink2 are shared with the
     * original, so changing their contents shows in both.
     */
    @Override
    public Object clone() {
        ChannelInfo o = null;
        try {
            o = (ChannelInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // not reached: this class implements Cloneable
        }
        return o;
    }

    public long fid() {
        return fid;
    }

    public ChannelInfo fid(long fid) {
        this.fid = fid;
        return this;
    }

    public String getAct() {
        return act;
    }

    public String getArea() {
        return area;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Falls back to getType() only when cataId is null; an empty cataId is returned as is.
     */
    public String getCataId() {
        if (cataId != null) {
            return cataId;
        }
        return getType();
    }

    public String getCatalog() {
        return catalog;
    }

    public String getContent() {

        return content;
    }

    public String getDirector() {
        return director;
    }

    /**
     * The cast truncates toward zero: 12.9 gives 12 and -0.5 gives 0.
     */
    public int getDuration() {
        return (int) duration;
    }

    /**
     * May be null, because flags starts null and the String setter leaves it unchanged on empty
     * input.
     */
    public String[] getFlags() {
        return flags;
    }

    public String getFlagurl() {
        return flagurl;
    }

    public double getHeight() {
        return height;
    }

    public String getHot() {
        return hot;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getMark() {
        return mark;
    }

    public String getNote() {
        return note;
    }

    public String getPlayCode() {
        return playCode;
    }

    public Playlink2 getPlaylink2() {
        return playlink2;
    }

    public int getPv() {
        return pv;
    }

    public int getRecType() {
        return recType;
    }

    public String getRecTypeInfo() {
        return recTypeInfo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSloturl() {
        return sloturl;
    }

    public int getState() {
        return state;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalstate() {
        return totalstate;
    }

    public String getType() {
        return type;
    }

    public long getVid() {
        return vid;
    }

    public String getVip() {
        return vip;
    }

    public String getVtype() {
        return vtype;
    }

    public double getWidth() {
        return width;
    }

    public String getYear() {
        return year;
    }

    public long metaId() {
        return metaId;
    }

    /**
     * Returns this, so calls chain, for example info.metaId(1).pid(2).fid(3).
     */
    public ChannelInfo metaId(long metaId) {
        this.metaId = metaId;
        return this;
    }

    public long pid() {
        return pid;
    }

    public ChannelInfo pid(long pid) {
        this.pid = pid;
        return this;
    }

    /**
     * Setters store their argument as is, so a field that started as "" can become null after a
     * set.
     */
    public void setAct(String act) {
        this.act = act;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Splits on a literal '|', escaped because | is regex alternation: "a|b|c" gives three flags,
     * and split drops trailing empties, so "a|b|" gives two. Null or empty input keeps the
     * previous flags rather than clearing them.
     */
    public void setFlags(String value) {
        if (!TextUtils.isEmpty(value))
            flags = value.split("\\|");
    }

    /**
     * Stores the caller's array itself, so later changes to that array show here.
     */
    public void setFlags(String[] flags) {
        this.flags = flags;
    }

    public void setFlagurl(String flagurl) {
        this.flagurl = flagurl;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMark(double mark) {
        this.mark = mark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }

    public void setPlaylink2(Playlink2 playlink2) {
        this.playlink2 = playlink2;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public void setRecTypeInfo(String recTypeInfo) {
        this.recTypeInfo = recTypeInfo;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSloturl(String sloturl) {
        this.sloturl = sloturl;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalstate(int totalstate) {
        this.totalstate = totalstate;
    }

    /**
     * type is also the fallback in getCataId, so setting it changes that result whenever cataId is
     * null.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Only vid and type are printed; other fields are left out.
     */
    @Override
    public String toString() {
        return "{vid: " + vid + ", type: " + type + "}";
    }
}
