/*
 * Holds only string constants for the push code: key names for fields of a decoded push payload,
 * advertising slot type codes for message list and detail screens, and push category codes.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

public class PushOutUtils {

    public static final String TAG = "MQTTPacketDecoder";

    public static final String DECODE_KEY_UPNSID = "upns-id";//数据解析key
    public static final String DECODE_KEY_MESSAGEID = "msg-id";
    public static final String DECODE_KEY_CATEGORY = "category";
    public static final String DECODE_KEY_SOUND = "sound";
    public static final String DECODE_KEY_BADGE = "badge";
    public static final String DECODE_KEY_USERDATA = "userData";
    public static final String DECODE_KEY_ALERT = "alert";
    public static final String DECODE_KEY_ACTION = "action";
    /**
     * PushUtils.getHrefFromPushMsg passes this as the key to look up inside a message's params
     * JSON.
     */
    public static final String DECODE_KEY_ADID = "adId";
    public static final String DECODE_KEY_ADTYPECODE = "adTypeCode";
    public static final String DECODE_KEY_SYSFROM = "sysFrom";

    public static final String AD_TYPE_CODE_NEWSLIST = "1098";// 消息列表页banner广告位
    public static final String AD_TYPE_CODE_NEWSLIST1 = "1086";// 消息列表页页头广告位
    public static final String AD_TYPE_CODE_PUSHMSGLIST = "1099";// 消息详情页Banner广告位

    public static final String PUSH_CATEGORY_ACCURATE = "1"; // 定向推送
    public static final String PUSH_CATEGORY_COMMON = "2";//非定向推送
}
