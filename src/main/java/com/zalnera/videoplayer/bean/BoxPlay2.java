/*
 * Holds one parsed play response as plain serializable data: a channel with file and stream item
 * lists, a list of Dt entries, drag segments, language and program lists, a logo, and start/end
 * points. The lookup methods pick an entry by its ft quality code, which matches the FT_
 * constants, and return the first match in list order. getDt falls back to the first Dt entry.
 * getItem and getFileItem return null when nothing matches, and the point lookups return 0. The
 * lists start empty and all fields are filled from outside.
 */
package com.zalnera.videoplayer.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxPlay2 implements Serializable {
    private static final long serialVersionUID = 3932606927980147718L;

    public Context            mContext         = null;

    public static final String TYPE_DEVICE_TV   = "tv.android";
    public static final String TYPE_DEVICE_PHONE = "phone.android";
    public static final String TYPE_DEVICE_PAD   = "pad.android";

    public static final String TYPE_CLOUD = ".cloudplay";
    public static final String TYPE_VIP = ".vip";
    public static final String TYPE_DLNA = "dlnapptv";

    /**
     * The ERROR_ codes are strings, so compare them with equals; no constant has "104".
     */
    public static final String ERROR_LACK = "100";
    public static final String ERROR_UNKNOWN_HOST = "101";
    public static final String ERROR_CONNECT = "102";
    public static final String ERROR_CONNECT_VIRTUAL = "103";
    public static final String ERROR_PARSE = "106";
    public static final String ERROR_PLAYLINK = "107";
    public static final String ERROR_DETAIL = "108";
    public static final String ERROR_OTHER = "105";

    /**
     * These are the quality codes compared against the ft fields of Dt, Channel.Item and Drag;
     * there is no code 4, and FT_UNKNOWN is -1.
     */
    public static final int FT_UNKNOWN = -1;
    public static final int FT_LOW      = 0;         // 普清
    public static final int FT_DVD      = 1;         // 高清
    public static final int FT_HD       = 2;         // 超清
    public static final int FT_BD       = 3;
    public static final int FT_BASELINE = 5;

    public String type;
    public Image image;
    public String sv; // server ip address
    public ArrayList<Dt> dtList = new ArrayList<Dt>();

    public ArrayList<Integer> fts = new ArrayList<Integer>();
    public Channel channel;
    public ArrayList<Drag> dragList = new ArrayList<Drag>();
    public List<Programs> programList = new ArrayList<Programs>();

    public String startTime;
    public String endTime;
    public String uh;
    public String vvid;     // 服务端生成的唯一 id
    public String pay;
    public String error;

    public Logo logo;

    public long boxplayRequestTime;

    public String default_display;

    // box type (dlnapptv/phone.android/tv.android/pad.android)
    public String boxPlayType;

    public List<LangItem> langList = new ArrayList<LangItem>();

    /**
     * Raw response text kept beside the parsed fields, reachable only through getRawXML and
     * setRawXML.
     */
    private String rawXML;

    /**
     * True only when a channel exists and its vt equals "3"; a null vt gives false because equals
     * is called on the constant.
     */
    public boolean isPPVod() {
        return channel != null && Channel.VT_PPVOD.equals(channel.vt);
    }

    public boolean isZalneRa2() {
        return channel != null && Channel.VT_ZALNERA2.equals(channel.vt);
    }

    /**
     * Returns the Dt whose ft equals format, else the first Dt as a fallback, and null only for an
     * empty list. Example: with entries of ft 0 and 2, format 1 gives the ft 0 entry.
     */
    public Dt getDt(int format) {
        if (!dtList.isEmpty()) {
            for (Dt dt : dtList) {
                if (format == dt.ft) {
                    return dt;
                }
            }
            return dtList.get(0);
        }
        return null;
    }

    /**
     * Runs the same first-match search over the stream list that getItem runs inline for
     * VT_ZALNERA2; returns null when channel, stream or a match is missing.
     */
    private Channel.Item findStreamItem(int format) {
        if (channel != null && channel.stream != null) {
            for (Channel.Item item : channel.stream.itemList) {
                if (format == item.ft) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the file list, with no fallback; returns null when channel, file or a matching
     * ft is missing.
     */
    public Channel.Item getFileItem(int format) {
        if (channel != null && channel.file != null) {
            for (Channel.Item item : channel.file.itemList) {
                if (format == item.ft) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * VT_PPVOD reads the file list and VT_ZALNERA2 reads the stream list. Any other vt, null
     * included, gives null. Unlike getDt, nothing falls back to a first entry.
     */
    public Channel.Item getItem(int format) {
        Channel.Item item = null;
        if (channel == null) {
            return item;
        }

        // A VT_ZALNERA2 channel with no stream also gives null.
        if (Channel.VT_PPVOD.equals(channel.vt)) {
            return getFileItem(format);
        } else if (Channel.VT_ZALNERA2.equals(channel.vt)) {
            if (channel != null && channel.stream != null) {
                for (Channel.Item streamItem : channel.stream.itemList) {
                    if (format == streamItem.ft) {
                        return streamItem;
                    }
                }
            }
        }

        return item;
    }

    /**
     * Returns the time of the first point whose type is "2". With no channel, no point list or no
     * such entry it returns 0, which a caller cannot tell apart from a real point at time 0.
     */
    public int getEndTime() {
        if (channel != null && channel.point != null) {
            for (Channel.Point.Item item : channel.point.itemList) {
                if (Channel.Point.Item.END_TYPE.equals(item.type)) {
                    return item.time;
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of getEndTime for the first point of type "1", with the same 0 result when none is
     * found.
     */
    public int getStartTime() {
        if (channel != null && channel.point != null) {
            for (Channel.Point.Item item : channel.point.itemList) {
                if (Channel.Point.Item.START_TYPE.equals(item.type)) {
                    return item.time;
                }
            }
        }
        return 0;
    }

    public String getRawXML() {
        return rawXML;
    }

    public void setRawXML(String rawXML) {
        this.rawXML = rawXML;
    }

    /**
     * Per-quality entry matched by ft in getDt; it carries its own Channel.Item list.
     */
    public static class Dt implements Serializable {
        private static final long serialVersionUID = -4786090718311781014L;
        public int ft;
        public String bwt;
        public String st;
        public String port;
        public String k;
        public String bh;
        public String sh;

        public ArrayList<Channel.Item> itemList = new ArrayList<Channel.Item>();
    }

    public static class Logo implements Serializable {
        public static final String ALIGN_LEFTTOP       = "lefttop";
        public static final String ALIGN_RIGHTTOP      = "righttop";
        public static final String ALIGN_LEFTBOTTOM    = "left_bottom";
        public static final String ALIGN_RIGHTBOTTOM   = "rightbottom";
        public static final String URL_EXT_PNG         = "png";
        private static final long serialVersionUID  = -1388270783031925232L;
        public HashMap<String, String> urlMap = new HashMap<String, String>();
        public String logoUrl;
        public String align;
        public double ax; //offset X
        public double ay; //offset Y
        public double width;
    }

    public static class LangItem implements Serializable {
        private static final long serialVersionUID = 6242079179040480464L;

        public String langcid;
        public String langtitle;
    }

    /**
     * Per-channel play data: file and stream each keep an Item list searched by ft, and point
     * keeps the start and end markers read by getStartTime and getEndTime.
     */
    public static class Channel implements Serializable {

        /**
         * vt is a String, so these codes are compared with equals, never as numbers.
         */
        public static final String VT_PPVOD   = "3";
        public static final String VT_ZALNERA2 = "4";

        public String share_slogan;
        public String pno;
        public String id;
        public File file;
        public Stream stream;
        public String vt;
        public String nm;
        public String sectionId; // 分集id
        public Point point;
        public String mv;
        public long serverTime = 0; // 服务器时间戳
        public int fd;
        public int fdn;
        public int pt;
        public int dur;

        public static class File implements Serializable {
            private static final long serialVersionUID = -2772810467001303072L;
            public ArrayList<Item> itemList = new ArrayList<Item>();
            public int cur;
        }

        public static class Stream implements Serializable {
            private static final long serialVersionUID = 4529624840585079521L;

            public ArrayList<Item> itemList = new ArrayList<Item>();
            public String jump;
            public String interval;
            public String delay;
            public int cft;
        }

        public static class Item implements Serializable {
            private static final long serialVersionUID = 650303036124233260L;

            public int ft;
            public String bitrate;
            public String rid;
            public int width;
            public int height;
            public int vip;
        }

        public static class Point implements Serializable {
            private static final long serialVersionUID = -3250391857943511876L;

            public ArrayList<Item> itemList = new ArrayList<Item>();

            public static class Item implements Serializable {
                private static final long serialVersionUID = -2331832431070549217L;

                /**
                 * These are the type values matched by getStartTime ("1") and getEndTime ("2");
                 * both ignore any other type.
                 */
                public static final String START_TYPE = "1";
                public static final String END_TYPE = "2";

                public String type;// 1-片头 2-片尾
                public int time;
                public String title;
            }
        }
    }

    public static class Programs implements Serializable {
        private static final long serialVersionUID = 9095706344068432633L;

        public String sectionId;
        public String liveEndTime;
    }


    /**
     * A Drag entry tagged with an ft quality code and holding its list of Sgm segments.
     */
    public static class Drag implements Serializable {
        private static final long serialVersionUID = -538628760893825656L;
        public int ft;
        public ArrayList<Sgm> sgmList = new ArrayList<Sgm>();

        public static class Sgm implements Serializable {
            private static final long serialVersionUID = -6622951968111042800L;
            public String dur;
            public String no;
            public String hl;
            public String fs;
        }
    }

    /**
     * IMAGE_URL is a String.format pattern taking one string and then four integers, in that
     * order.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = 932802237016356966L;

        public static final String IMAGE_URL = "http://panoimage.ixraren.com/0/%s_%d_%dx%d_0_%d.jpg";
        public int r;
        public int c;
        public int h;
        public int i;
    }
}
