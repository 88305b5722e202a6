/*
 * Static helpers for push handling. They add and remove the channel id prefixes, judge time to
 * live and expiry against clock values from DataUtils, and find where a message should lead. They
 * also pack a PushMsgEntity into a JSON userData string and back, for messages that are not
 * displayed. getMsgAdidParmas and getPushSkipType parse JSON and fall back to a raw or empty
 * string instead of throwing. The methods keep no state.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.galvedor.lib.GalveDorManager;

import org.json.JSONObject;

public class PushUtils {

    private static final String TAG = "PushUtils";

    public static final String KEY_NEW_PUSH_SKIP_TYPE = "-1";

    public static final String KEY_PUSH_ACTION_INNER = "1";
    public static final String KEY_PUSH_ACTION_BROWSE = "2";
    public static final String KEY_PUSH_UNACTION = "0";

    // 渠道id前缀
    public static final String KEY_PUSH_CHANNELID_PREFIX = "yunxin_push_";
    public static final String KEY_SUBSCRIPTION_CHANNELID_PREFIX = "yunxin_sub_";

    public static final String KEY_PUSH_DISPLAY_YES = "1";
    public static final String KEY_PUSH_DISPLAY_NO = "2";

    public static final String KEY_PUSH_EXPRIED_ACTION_ENABLE = "0";
    public static final String KEY_PUSH_EXPRIED_ACTION_DISABLE = "1";

    // 默认跳转
    public static final String KEY_PUSH_SKIP_TYPE_DEFAULT = "1";
    //商品详情
    public static final String KEY_PUSH_SKIP_TYPE_DETAIL = "2";

    /**
     * 过滤有别于本系统的channelId
     */
    public static boolean isPushChannel(String pushChannelId) {
        // Only the push prefix counts; an id with the subscription prefix, or with no prefix,
        // returns false.
        if (TextUtils.isEmpty(pushChannelId)) {
            return false;
        }
        if (pushChannelId.startsWith(KEY_PUSH_CHANNELID_PREFIX)) {
            return true;
        }
        return false;
    }

    public static String prefixPushChannelId(String channelId) {
        if(TextUtils.isEmpty(channelId)){
            return "";
        }
        // Example: 42 becomes yunxin_push_42. Empty or null input gives an empty string rather
        // than the bare prefix.
        return new StringBuffer(KEY_PUSH_CHANNELID_PREFIX).append(channelId).toString();
    }
    public static String prefixSubscriptionChannelId(String channelId) {
        if(TextUtils.isEmpty(channelId)){
            return "";
        }
        return new StringBuffer(KEY_SUBSCRIPTION_CHANNELID_PREFIX).append(channelId).toString();
    }
    public static String unprefixPushChannelId(String channelId) {
        if(TextUtils.isEmpty(channelId)){
            return channelId;
        }
        // replaceFirst reads its first argument as a regex, but the prefix holds only letters and
        // underscores, so it matches literally. The startsWith test means only a leading prefix is
        // removed, e.g. yunxin_push_42 gives 42. Null and empty input come back as given.
        if (channelId.startsWith(KEY_PUSH_CHANNELID_PREFIX)) {
            channelId = channelId.replaceFirst(KEY_PUSH_CHANNELID_PREFIX,"");
        }
        return channelId;
    }
    public static String unprefixSubscriptionChannelId(String channelId) {
        if(TextUtils.isEmpty(channelId)){
            return channelId;
        }
        if (channelId.startsWith(KEY_SUBSCRIPTION_CHANNELID_PREFIX)) {
            channelId = channelId.replaceFirst(KEY_SUBSCRIPTION_CHANNELID_PREFIX,"");
        }
        return channelId;
    }
    /**
     * 判断消息是否失效
     */
    public static boolean isTimeToLive(String msgTimeToLive) {
        // Empty input counts as still alive. Otherwise this is true once
        // DataUtils.getStepMessageTime() reaches the value that getMsgTimeToLiveTime derives from
        // the string.
        if (TextUtils.isEmpty(msgTimeToLive)) {
            return false;
        }
        long timeToLive = DataUtils.getMsgTimeToLiveTime(msgTimeToLive);

        return DataUtils.getStepMessageTime() >= timeToLive;
    }

    /**
     * 消息是否过期
     */
    public static String getMsgIsExpired(String expiredTime) {
        // Returns the ENABLE value only for a nonzero expiry at or before the step time. Empty
        // input, a zero result or a later expiry give DISABLE. Example: expiry 1000 with step time
        // 1500 gives 0, while expiry 2000 gives 1.
        if (TextUtils.isEmpty(expiredTime)) {
            return KEY_PUSH_EXPRIED_ACTION_DISABLE;
        }
        long ttl = DataUtils.getMsgExpiredDate(expiredTime);
        if (0 == ttl) {
            return KEY_PUSH_EXPRIED_ACTION_DISABLE;
        }
        if (ttl > DataUtils.getStepMessageTime()) {
            return KEY_PUSH_EXPRIED_ACTION_DISABLE;
        }
        return KEY_PUSH_EXPRIED_ACTION_ENABLE;
    }

    /**
     * 获得推送消息中url链接，不同格式的消息配置的url有差异
     */
    public static String getHrefFromPushMsg(PushMsgEntity pushMsg) {
        if (pushMsg == null) {
            return "";
        }
        // Action 1 reads the adId entry of msgParams and action 2 returns msgPath as is. Any other
        // action, null included, gives an empty string.
        String action = pushMsg.getMsgAction();
        // 跳APP内页面(原生页面)
        if (KEY_PUSH_ACTION_INNER.equals(action)) {
            return getMsgAdidParmas(pushMsg, PushOutUtils.DECODE_KEY_ADID);
        } else if (KEY_PUSH_ACTION_BROWSE.equals(action)) {
            // 跳转浏览器
            return pushMsg.getMsgPath();
        }

        return "";

    }

    /**
     * msgEntity must not be null, since it is used at once. When msgParams is a JSON object
     * holding the key, that value is returned: an object with adId x gives x. When the key is
     * absent or the text is not JSON, the whole msgParams string is returned.
     */
    public static String getMsgAdidParmas(PushMsgEntity msgEntity, String key) {
        String adid = msgEntity.getMsgParams();
        if (TextUtils.isEmpty(adid)) {
            return "";
        }
        try {
            JSONObject adidJsonObj = new JSONObject(adid);
            if (adidJsonObj.has(key)) {
                return adidJsonObj.optString(key);
            } else {
                return adid;
            }
        } catch (Exception ex) {
            SuningLog.e(TAG, "_fun#getMsgAdidParmas:" + ex);
        }
        return adid;
    }

    /**
     * Only the value 2 means not displayed; null or any other value returns false.
     */
    public static boolean isNoDisplay(String isDisplay){
        return KEY_PUSH_DISPLAY_NO.equals(isDisplay);
    }

    public static String getNoDisplayPushMsgUserData(PushMsgEntity pushMsg){
        if(pushMsg == null){
            return "";
        }
        try{
            // Key names here must match those read in getNoDisplayPushMsgFromUserData, or a field
            // is lost on the round trip. A null value leaves its key out of the JSON, so it comes
            // back as an empty string.
            JSONObject json = new JSONObject();
            json.put("id",pushMsg.getId());
            json.put("msgId",pushMsg.getMsgId());
            json.put("channelId",pushMsg.getChannelId());
            json.put("msgTitle",pushMsg.getMsgTitle());
            json.put("msgContent",pushMsg.getMsgContent());
            json.put("msgContent1",pushMsg.getMsgContent1());
            json.put("msgImgs",pushMsg.getMsgImgs());
            json.put("msgAction",pushMsg.getMsgAction());
            json.put("msgPath",pushMsg.getMsgPath());
            json.put("msgParams",pushMsg.getMsgParams());
            json.put("msgDetailLabel",pushMsg.getMsgDetailLabel());
            json.put("msgExpiredLabel",pushMsg.getMsgExpiredLabel());
            json.put("msgExpiredDetailFlag",pushMsg.getMsgExpiredDetailFlag());
            json.put("msgTimeToLive",pushMsg.getMsgTimeToLive());
            json.put("msgExpiredMark",pushMsg.getMsgExpiredMark());
            json.put("msgTemplet",pushMsg.getMsgTemplet());
            json.put("expireTime",pushMsg.getExpireTime());
            json.put("isExpired",pushMsg.getIsExpired());
            json.put("readState",pushMsg.getReadState());
            json.put("msgTime",pushMsg.getMsgTime());
            json.put("isSilent",pushMsg.getIsSilent());
            json.put("msgExpand",pushMsg.getMsgExpand());
            json.put("isDisplay",pushMsg.getIsDisplay());
            json.put("pushContent",pushMsg.getPushContent());
            json.put("categoryType",pushMsg.getCategoryType());
            return json.toString();
        }catch (Exception e){
            return "";
        }
    }

    public static PushMsgEntity getNoDisplayPushMsgFromUserData(String userData){
        if(TextUtils.isEmpty(userData)){
            return null;
        }
        // Missing keys fall back to the opt defaults, empty strings and zeros, so a partial JSON
        // still gives an entity. Only empty input or text that is not a JSON object returns null.
        PushMsgEntity pushMsg = new PushMsgEntity();
        try{
            JSONObject json = new JSONObject(userData);
            pushMsg.setId( json.optInt("id"));
            pushMsg.setMsgId( json.optString("msgId"));
            pushMsg.setChannelId( json.optString("channelId"));
            pushMsg.setMsgTitle( json.optString("msgTitle"));
            pushMsg.setMsgContent( json.optString("msgContent"));
            pushMsg.setMsgContent1( json.optString( "msgContent1"));
            pushMsg.setMsgImgs( json.optString("msgImgs"));
            pushMsg.setMsgAction( json.optString("msgAction"));
            pushMsg.setMsgPath( json.optString("msgPath"));
            pushMsg.setMsgParams( json.optString("msgParams"));
            pushMsg.setMsgDetailLabel( json.optString("msgDetailLabel"));
            pushMsg.setMsgExpiredLabel( json.optString("msgExpiredLabel"));
            pushMsg.setMsgExpiredDetailFlag( json.optString("msgExpiredDetailFlag"));
            pushMsg.setMsgTimeToLive( json.optString("msgTimeToLive"));
            pushMsg.setMsgExpiredMark( json.optString("msgExpiredMark"));
            pushMsg.setMsgTemplet( json.optString("msgTemplet"));
            pushMsg.setExpireTime( json.optString("expireTime"));
            pushMsg.setIsExpired( json.optString("isExpired"));
            pushMsg.setReadState( json.optInt("readState"));
            pushMsg.setMsgTime( json.optLong("msgTime"));
            pushMsg.setIsSilent( json.optInt("isSilent"));
            pushMsg.setMsgExpand( json.optString("msgExpand"));
            pushMsg.setIsDisplay( json.optString("isDisplay"));
            pushMsg.setPushContent( json.optString("pushContent"));
            pushMsg.setCategoryType( json.optInt("categoryType") );
        }catch (Exception e){
            return null;
        }
        return pushMsg;
    }

    public static boolean hasExpiredControlPushMsg(PushMsgEntity pushMsg) {
        if(pushMsg==null){
            return false;
        }
        // Only templates 6, 7 and 8 count; a null templet returns false.
        return "6".equals(pushMsg.getMsgTemplet())
                || "7".equals(pushMsg.getMsgTemplet())
                || "8".equals(pushMsg.getMsgTemplet());
    }

    public static String getPushSkipType(PushMsgEntity pushMsg) {
        if(pushMsg==null){
            return "";
        }
        // Reads skipType from msgExpand. An empty msgExpand, one that does not parse, or a missing
        // key gives an empty string.
        String msgExpand = pushMsg.getMsgExpand();
        if(TextUtils.isEmpty(msgExpand)){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(msgExpand);
            return jsonObject.optString("skipType");
        }catch (Exception e){
            SuningLog.e(TAG,"fun#getPushSkipType :"+e);
        }
        return "";
    }

    /**
     * pushSDK接口
     */
    public static String getCurrentToken(Context context) {
        // The token comes straight from the manager class for the given context; nothing is cached
        // here.
        return GalveDorManager.getCurrentToken(context);
    }

    /******原生推送开始******/
    public static final int DEVICE_NEED_UMENG = 0;
    public static final int DEVICE_NEED_HUAWEI = 1;
    public static final int DEVICE_NEED_MI = 2;
    public static final int DEVICE_NEED_MEIZU = 3;
    public static final int DEVICE_NEED_OPPO = 4;
    public static final int DEVICE_MEIZU_PUSH_VRESION = 6;
    /******原生推送结束******/

}
