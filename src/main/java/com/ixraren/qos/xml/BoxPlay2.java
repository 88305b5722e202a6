/*
 * Serializable data model for a play response, whose fields mirror XML nodes according to their
 * comments: a Channel with file, stream and point sections, lists of Dt, Drag, program and
 * language entries, logo and image data, and the raw XML text. The fields are public and are set
 * directly by callers; this class does no parsing. The lookup methods read those fields: getItem
 * sends ft lookups to the file list when channel.playType is "3" and to the stream list when it is
 * "4", the same codes that isPPVod and isZalneRa2 test. getStartTime and getEndTime scan the point
 * items by type.
 */
package com.ixraren.qos.xml;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BoxPlay2 implements Serializable {
    /**
     * Changing this id makes objects serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 3932606927980147718L;
    public static final String TYPE_VIP = ".vip";
    public static final String TYPE_CLOUD = ".cloudplay";
    public static final String TYPE_DEVICE_PHONE = "phone.android";
    public static final String TYPE_DEVICE_PAD = "pad.android";
    public static final String TYPE_DEVICE_TV = "tv.android";
    public static final String TYPE_DLNA = "dlnapptv";

    /**
     * Definition codes that are compared with the ft fields of Channel.Item, Dt and Drag.
     */
    public static final int FT_UNKNOWN = -1;
    public static final int FT_LOW = 0;
    public static final int FT_DVD = 1;
    public static final int FT_HD = 2;
    public static final int FT_BD = 3;
    public static final int FT_BASELINE = 5;

    /**
     * The codes are strings, like the error field, so compare them with equals, not ==.
     */
    public static final String ERROR_LACK = "100";
    public static final String ERROR_UNKNOWN_HOST = "101";
    public static final String ERROR_CONNECT = "102";
    public static final String ERROR_CONNECT_VIRTUAL = "103";
    public static final String ERROR_OTHER = "105";
    public static final String ERROR_PARSE = "106";
    public static final String ERROR_PLAYLINK = "107";
    public static final String ERROR_DETAIL = "108";

    public Context mContext;
    public String type; // 类型标识
    public String error; // 错误码
    public long boxplayRequestTime; // 请求时间
    // <error>110</error> <!--错误码(0为正常)-->
    public String pay; // <pay>0</pay>
    public Channel channel; // <channel> 节点
    public String startTime; // <starttime>节点在服务器上的时间</starttime>
    public String endTime; // <endtime>节点在服务器上的时间</endtime>
    public Logo logo; // <logo></logo>
    public Image image; // <image></image>
    /**
     * Plain integer definition codes; getItem and getDt do not read this list.
     */
    public ArrayList<Integer> fts = new ArrayList<Integer>(); // <ft>可拖拽视频码流</ft>
    public ArrayList<Dt> dtList = new ArrayList<Dt>(); // <dts>以及子节点
    public ArrayList<Drag> dragList = new ArrayList<Drag>(); // <drag>节点
    public String default_display;
    public String uh;
    public String sv;
    public String vvid;
    public String boxPlayType;
    public List<Programs> programList = new ArrayList<Programs>(); //对应回看时，<programlist>至<programlist>之间的<section>数据
    public List<LangItem> langList = new ArrayList<LangItem>(); //多语言相关offer的列表，对应boxplay2中的<langlist></langlist>节点

    public void setRawXML(String rawXml) {
        this.rawXml = rawXml;
    }

    public String getRawXML() {
        return this.rawXml;
    }

    private String rawXml;

    public boolean isPPVod() {
        // Only playType "3" counts; getItem uses the same test to choose the file list.
        return channel != null && "3".equals(channel.playType);
    }

    public boolean isZalneRa2() {
        return channel != null && "4".equals(channel.playType);
    }

    /**
     * Returns the time of the first point item whose type is START_TYPE, or 0 when channel,
     * pointInfo or such an item is missing.
     */
    public int getStartTime() {
        if (channel != null && channel.pointInfo != null) {
            for (Channel.Point.Item item : channel.pointInfo.itemList) {
                if (Channel.Point.Item.START_TYPE.equals(item.type)) {
                    return item.time;
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors getStartTime for END_TYPE; 0 means no end point was found.
     */
    public int getEndTime() {
        if (channel != null && channel.pointInfo != null) {
            for (Channel.Point.Item item : channel.pointInfo.itemList) {
                if (Channel.Point.Item.END_TYPE.equals(item.type)) {
                    return item.time;
                }
            }
        }
        return 0;
    }

    /**
     * Linear scan that returns the first file item with a matching ft; null when there is no
     * channel, no fileInfo or no match.
     */
    public Channel.Item getFileItem(int ft) {
        if (channel == null || channel.fileInfo == null) {
            return null;
        }
        for (Channel.Item item : channel.fileInfo.itemList) {
            if (ft == item.ft) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search as getFileItem but over streamInfo; it is reached only through getItem.
     */
    private Channel.Item findStreamItem(int ft) {
        if (channel == null || channel.streamInfo == null) {
            return null;
        }
        for (Channel.Item item : channel.streamInfo.itemList) {
            if (ft == item.ft) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unlike the item lookups, this falls back to the first entry when no ft matches: with entries
     * of ft 1 and 2, getDt(3) returns the ft 1 entry. It returns null only when the list is empty.
     */
    public Dt getDt(int ft) {
        if (dtList.isEmpty()) {
            return null;
        }
        Dt n = null;
        Iterator<Dt> iterator = this.dtList.iterator();
        while (iterator.hasNext()) {
            n = iterator.next();
            if (ft == n.ft) {
                return n;
            }
        }
        // no exact match: fall back to the first entry
        return this.dtList.get(0);
    }

    /**
     * Any playType other than "3" or "4", including null, gives null.
     */
    public Channel.Item getItem(int ft) {
        if (channel == null) {
            return null;
        }
        if ("3".equals(channel.playType)) {
            return getFileItem(ft);
        } else {
            if ("4".equals(channel.playType)) {
                return findStreamItem(ft);
            }
        }
        return null;
    }

    /**
     * 关于live2的
     */
    public static class Channel implements Serializable {
        /**
         * String code that chooses the lookup path: "3" uses fileInfo and "4" uses streamInfo.
         */
        public String playType;
        public File fileInfo;
        public Stream streamInfo;
        public Point pointInfo;

        public static class File implements Serializable {
            private static final long serialVersionUID = -2772810467001303072L;
            /**
             * <cur>1</cur> TODO 作用不明确
             */
            public int cur;
            /**
             * getFileItem searches this list, so the first entry with a given ft wins.
             */
            public ArrayList<Channel.Item> itemList = new ArrayList<Channel.Item>();
        }

        public static class Stream implements Serializable {
            private static final long serialVersionUID = 4529624840585079521L;
            /**
             * <cft>0</cft> TODO 默认清晰度,作用不明确，从bh节点的ft属性获取
             */
            public int cft;
            /**
             * <delay>5000</delay> TODO 精确模式，作用不明确
             */
            public String delay;
            /**
             * <interval>3000</interval> TODO 精确模式，作用不明确
             */
            public String interval;
            /**
             * <jump>1</jump> TODO 精确模式，作用不明确
             */
            public String jump;
            /**
             * findStreamItem searches this list; cft is not used when matching.
             */
            public ArrayList<Channel.Item> itemList = new ArrayList<Channel.Item>();
        }


        /**
         * Shared entry type for file, stream and Dt lists; ft is the key for every lookup.
         */
        public static class Item implements Serializable {
            private static final long serialVersionUID = 650303036124233260L;
            /**
             * 清晰度，从ft属性获取
             * Android中高清类型都为海报图片的取值
             */
            public int ft;
            public int width;
            public int height;
            public int vip;
            public String bitrate; // Android不使用
            public String rid; // Android不使用
        }

        public static class Point implements Serializable {
            private static final long serialVersionUID = -3250391857943511876L;
            /**
             * This nested Item hides Channel.Item inside Point, which is why the list declaration
             * names it in full.
             */
            public static class Item implements Serializable {
                private static final long serialVersionUID = -2331832431070549217L;
                /**
                 * Compared with type by equals, so the type values must be exactly "1" and "2".
                 */
                public static final String START_TYPE = "1";
                public static final String END_TYPE = "2";
                /**
                 * <type>1</type> TODO 作用不明确，为1表示起始时间，为2表示结束时间
                 */
                public String type;
                /**
                 * <time>11111</time> 时间的秒，从1970年开始
                 */
                public int time;
                /**
                 * <title><![CDATA[24小时直播中文说明 ]]></title>
                 */
                public String title;
            }
            /**
             * Kept in parse order; getStartTime and getEndTime take the first match.
             */
            public ArrayList<Channel.Point.Item> itemList = new ArrayList<Channel.Point.Item>();
        }
    }

    public static class Dt implements Serializable {
        private static final long serialVersionUID = -4786090718311781014L;
        /**
         * <sh>_</sh>
         */
        public String sh;
        /**
         * <k></k>
         */
        public String k;
        /**
         * <bwt>2379581</bwt>
         */
        public String bwt;
        /**
         * Matched by getDt; an unmatched value falls back to the first Dt.
         */
        public int ft;
        /**
         * Android 未使用以下更多信息 ↓
         */
        public String port;
        /**
         * <st></st>TID
         */
        public String st;
        /**
         * <bh></bh>TIP
         */
        public String bh;
        public ArrayList<Channel.Item> itemList = new ArrayList<Channel.Item>();
    }

    public static class Drag implements Serializable {
        private static final long serialVersionUID = -538628760893825656L;
        /**
         * Every field is a string, so callers convert numbers such as dur themselves.
         */
        public static class Sgm implements Serializable {
            private static final long serialVersionUID = -6622951968111042800L;
            public String no;
            public String hl;
            public String fs;
            public String dur;
        }
        public int ft;
        /**
         * <sgm>
         */
        public ArrayList<Sgm> sgmList = new ArrayList<Sgm>();
    }

    public static class Logo implements Serializable {
        private static final long serialVersionUID = -1388270783031925232L;
        /**
         * Keys of the same form are expected in urlMap, which holds one URL per key.
         */
        public static final String URL_EXT_PNG = "png";
        public static final String ALIGN_LEFTTOP = "lefttop";
        public static final String ALIGN_RIGHTTOP = "righttop";
        public static final String ALIGN_LEFTBOTTOM = "left_bottom";
        public static final String ALIGN_RIGHTBOTTOM = "rightbottom";
        /**
         * <align>lefttop</align>
         */
        public String align;
        /**
         * <height>36</height>TODO 未使用
         */
        public double width;
        /**
         * <ax>0</ax>TODO 未使用
         */
        public double ax;
        /**
         * <ay>0</ay>TODO 未使用
         */
        public double ay;
        /**
         * 四种尺寸的logo图片URL<url ext="png"></url>
         */
        public HashMap<String, String> urlMap = new HashMap<String, String>();
    }

    public static class Image implements Serializable {
        private static final long serialVersionUID = 932802237016356966L;
        /**
         * One string followed by four integers fill the placeholders through String.format; giving
         * fewer arguments throws MissingFormatArgumentException.
         */
        public static final String IMAGE_URL = "http://images.example/0/%s_%d_%dx%d_0_%d.jpg";//%s=cid,%d=width,%d=height,%d=ft,
        /**
         * <c></c>
         */
        public int c;
        /**
         * <i></i>
         */
        public int i;
        /**
         * <h></h>
         */
        public int h;
        /**
         * <r></r>
         */
        public int r;
    }
    
    /**
     * Both fields are kept as raw strings, with no conversion to numbers.
     */
    public static class Programs implements Serializable{

        private static final long serialVersionUID = 9095706344068432633L;

        /**
         * 对应<point><time></time></point>
         */
        public String sectionId;

        /**
         * 对应<section><starttime></starttime></section>
         */
        public String liveEndTime;
    }

    /**
     * Pairs a display title with its id; both are strings taken from one lang node.
     */
    public static class LangItem implements Serializable{

        private static final long serialVersionUID = 6242079179040480464L;

        /**
         * 对应<lang><langtitle>内容</langtitle><langcid>ID</langcid></lang>
         */
        public String langtitle;
        /**
         * 对应<lang><langtitle>内容</langtitle><langcid>ID</langcid></lang>
         */
        public String langcid;
    }
}
