/*
 * Holds the two emoticon sets the panel offers: 40 codes that start with a backslash and 60
 * bracketed codes, each paired by index with drawable ids that YXResIdUtils supplies when the
 * class loads. The two paging methods split each set into pages of 20. GifExpressionViewMgr reads
 * the arrays through the getters to build its pager pages and code lookup maps. The three gif
 * arrays are empty, so every index check made against them falls to the no-gif case.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import com.mivaro.plugin.res.YXResIdUtils;

/**
 * @Title: Expressions.java
 * @Description: 表情 Expressions
 */
public class Expressions {
    /**
     * @Filed ROWS 行数 (默认3行)
     */
    public static final int ROWS = 3;
    /**
     * @Filed COLUMNS 列数
     */
    public static final int COLUMNS = 7;

    /**
     * Backslash codes, the set GifExpressionViewMgr shows when its flag is "lion". Entry i must
     * line up with entry i of photoRes, because both arrays are read with the same index.
     */
    private static final String[] photoContent = {
            "\\微笑",
            "\\撇嘴",
            "\\色",
            "\\发呆",
            "\\得意",
            "\\害羞",
            "\\流泪",
            "\\闭嘴",
            "\\睡觉",
            "\\大哭",
            "\\囧",
            "\\发怒",
            "\\调皮",
            "\\呲牙",
            "\\惊讶",
            "\\难过",
            "\\酷",
            "\\冷汗",
            "\\抓狂",
            "\\偷笑",
            "\\可爱",
            "\\惊恐",
            "\\流汗",
            "\\憨笑",
            "\\奋斗",
            "\\疑问",
            "\\嘘",
            "\\晕",
            "\\再见",
            "\\鼓掌",
            "\\坏笑",
            "\\左哼哼",
            "\\右哼哼",
            "\\委屈",
            "\\亲亲",
            "\\握手",
            "\\胜利",
            "\\抱拳",
            "\\强",
            "\\OK"
    };

    /**
     * Bracketed codes, shown when the flag is "smile". They are index-aligned with photoRes_smile
     * and photoRes_smile_gif, and both of those must hold at least these 60 entries, or building
     * page entries indexes out of range.
     */
    private static final String[] photoContent_smile = {
            "[大笑]",
            "[微笑]",
            "[飞吻]",
            "[口水]",
            "[大哭]",
            "[难过]",
            "[再见]",
            "[鼓掌]",
            "[愤怒]",
            "[爱心]",
            "[伤心]",
            "[徽章]",
            "[生病]",
            "[笑哭]",
            "[帅酷]",
            "[生气]",
            "[眩晕]",
            "[疑问]",
            "[鬼脸]",
            "[睡觉]",
            "[毁灭]",
            "[太阳]",
            "[礼物]",
            "[蜡烛]",
            "[奋斗]",
            "[失落]",
            "[专业]",
            "[冒汗]",
            "[迷茫]",
            "[害羞]",
            "[呕吐]",
            "[闭嘴]",
            "[恶魔]",
            "[红包]",
            "[蛋糕]",
            "[鲜花]",
            "[恐惧]",
            "[黑线]",
            "[捂嘴]",
            "[憨笑]",
            "[招财]",
            "[犯困]",
            "[美味]",
            "[打击]",
            "[石化]",
            "[购物车]",
            "[庆祝]",
            "[干杯]",
            "[挥手]",
            "[击掌]",
            "[握拳]",
            "[OK]",
            "[称赞]",
            "[鄙视]",
            "[握手]",
            "[指上]",
            "[指右]",
            "[耶]",
            "[勾手]",
            "[拜托]"
    };
    /**
     * @Filed photoRes
     */
    private static final int[] photoRes = YXResIdUtils.getPhotoRes();
    /**
     * @Filed photoRes_smile
     */
    private static final int[] photoRes_smile = YXResIdUtils.getPhotoResSmile();
    /**
     * @Filed photoRes_smile_gif
     */
    private static final int[] photoRes_smile_gif = YXResIdUtils.getPhotoResSmileGif();
    /**
     * @Filed gifRes
     */
    private static final int[] gifRes = new int[]{

    };
    /**
     * @Filed gifRes_smile
     */
    private static final int[] gifRes_smile = new int[]{

    };

    /**
     * @Filed gifRes_smile_gif
     */
    private static final int[] gifRes_smile_gif = new int[]{

    };
    /**
     * @return 共有多少页
     * @Title: getPagerCount
     * @Description: 页数（每页20个）
     */
    public static int getPagerCount() {
        // Rounds count / 20 up: the 40 backslash codes give exactly 2 pages, 41 would give 3, and
        // an empty set gives 0.
        int count = photoContent.length;
        return count % 20 == 0 ? count / 20
                : count / 20 + 1;
    }

    /**
     * @return 共有多少页
     * @Title: getPagerCount_smile
     * @Description: 页数（每页20个）
     */
    public static int getPagerCount_smile() {
        // The same rounding for the 60 bracketed codes: 60 % 20 == 0, so the result is 3 pages.
        int count = photoContent_smile.length;
        return count % 20 == 0 ? count / 20
                : count / 20 + 1;
    }

    /**
     * @return the photocontent
     */
    public static String[] getPhotoContent() {
        // Returns the array itself rather than a copy, so a caller writing into it changes the
        // codes that every later lookup sees.
        return photoContent;
    }

    /**
     * @return the photos
     */
    public static int[] getPhotoRes() {
        return photoRes;
    }

    /**
     * @return the gifRes
     */
    public static int[] getGifRes() {
        // This array is empty, so GifExpressionViewMgr gives every backslash entry a gif id of -1.
        return gifRes;
    }

    /**
     * @return the gifRes_smile
     */
    public static int[] getGifRes_smile() {
        // Its length of 0 is what GifExpressionViewMgr tests when it builds bracketed page
        // entries, so those entries get -1.
        return gifRes_smile;
    }

    /**
     * @return the gifRes_smile_gif
     */
    public static int[] getGifRes_smile_gif() {
        return gifRes_smile_gif;
    }

    /**
     * @return the photoContent_smile
     */
    public static String[] getPhotoContent_smile() {
        return photoContent_smile;
    }

    /**
     * @return the photoRes_smile
     */
    public static int[] getPhotoRes_smile() {
        return photoRes_smile;
    }

    /**
     * @return the photoRes_smile_gif
     */
    public static int[] getPhotoRes_smile_gif() {
        return photoRes_smile_gif;
    }
}
