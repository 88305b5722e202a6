/*
 * Converts push payloads from several push channels into one YxMessage, built through
 * YxMessage.Builder. Each public entry point takes one input type: an SDK message object
 * (UMessage, MiPushMessage, UPSNotificationMessage), an Intent plus a lookup key, or a raw string.
 * It pulls out the JSON text stored under "YXInfo" or the given key, then reads either the newer
 * layout (a "message" object with a nested "customized" object) or the older layout (a "userData"
 * object). Callers get one of three results: null for some null or empty inputs, a YxMessage
 * carrying only an error text when a key or layout is missing or parsing throws, or a filled
 * YxMessage. Throwables caught while parsing are also passed to the static
 * GalveDorManager.exceptionCallback when one is set, and the Intent-based success paths report the
 * msg-id through GalveDorManager.collectPushInfo before returning.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.bean.GalveDorInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless holder of static parsers, one family per push channel; the only field is the log tag,
 * so calls from any thread share nothing but the static GalveDorManager members they read.
 */
public class YxMessageUtils {

    /**
     * Log tag passed to every YxLogUtils call below, so all output from these parsers can be
     * filtered under one name.
     */
    private static final String TAG = "YxMessageUtils";

    /**
     * Builds a YxMessage from a UMessage. The version test differs from the other parsers: a
     * non-empty extra map selects the newer layout read from extra["YXInfo"], while a null or
     * empty extra map selects the older layout parsed from uMessage.custom. In both layouts,
     * title, alert text and ticker come from the UMessage fields themselves, not from the JSON.
     */
    public static YxMessage initYxMessageFromUmeng(UMessage uMessage){

        YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 初始化友盟 Message 为 YxMessage ");

        // A null message yields null rather than an error YxMessage, so callers must handle both a
        // null result and a result carrying an error.
        if(uMessage == null){

            YxLogUtils.w(TAG,"[initYxMessageFromUmeng] 传入 uMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 友盟 message = " +
                "\nuMessage.message_id = " + uMessage.message_id +
                "\nuMessage.msg_id = " + uMessage.msg_id +
                "\nuMessage.task_id = " + uMessage.task_id +
                "\nuMessage.display_type = " + uMessage.display_type +
                "\nuMessage.after_open = " + uMessage.after_open +
                "\nuMessage.custom = " + uMessage.custom +
                "\nuMessage.extra = " + uMessage.extra);

        // Every field starts as an empty string, so any key the payload lacks reaches the builder
        // as "" rather than null.
        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String badge = "";          // 角标数
        String image = "";          // 大图
        String sound = "";
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        // The extra map decides the payload version: if it has any entry at all, the newer layout
        // is expected; if it is null or empty, the older layout is parsed from custom.
        Map<String,String> extra = uMessage.extra;

        // Checking for null before calling size() keeps a message without extras on the
        // older-layout path instead of throwing here, outside any try block.
        if(extra != null && extra.size() != 0){

            YxLogUtils.d(TAG, "[initYxMessageFromUmeng] 云信2.0报文解析");

            // Extras that exist but lack "YXInfo" end the parse with an error message; no
            // exception is raised, so exceptionCallback is not called on this path.
            if(!extra.containsKey("YXInfo")){

                YxLogUtils.w(TAG,"[initYxMessageFromUmeng] 友盟 Message 无 YXInfo 关键字");

                return new YxMessage.Builder()
                         .error("友盟 Message 无 YXInfo 关键字")
                         .build();
            }

            // The value under "YXInfo" is JSON text; it is parsed in the try block that follows.
            String uMengExtra = extra.get("YXInfo");
            // 获取到的 uMengExtra 为String类型的JSON字符串，根据对应格式解析
            YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 友盟 Message YXInfo = " + uMengExtra);

            try {
                // Text that is not a JSON object makes this constructor throw, which sends control
                // to the catch below and turns the result into an error message.
                JSONObject extraObject = new JSONObject(uMengExtra);
                // optJSONObject gives null when "message" is absent or not an object; in that case
                // none of the fields below are read, and the built message keeps "" for everything
                // except the UMessage title, text and ticker.
                JSONObject messageObject = extraObject.optJSONObject("message");
                if(messageObject != null){

                    // 2.0友盟的样式中，无alert字段，对应于uMessage.text

                    badge = messageObject.optString("badge","");
                    // optString with a default returns "" for a missing key, and the string form
                    // of the value for a non-string value such as a number.
                    image = messageObject.optString("image","");
                    sound = messageObject.optString("sound","");
                    // The routing fields (action, actionParam, actionType, the ids, sysFrom,
                    // mapExt) sit one level deeper, under message.customized; without that object
                    // they all stay "".
                    JSONObject customizedObject = messageObject.optJSONObject("customized");
                    if(customizedObject != null){

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        // In the newer layout, actionType is copied as sent; unlike the older
                        // layout, it is not derived from an ad type code.
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        // Keys "upns-id" and "msg-id" use hyphens in the payload, while the
                        // builder methods use camel case.
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }
                }



            } catch (Throwable throwable) {

                // Catching Throwable rather than JSONException also turns any runtime error raised
                // inside the try block into an error result instead of a crash in the push
                // receiver.
                YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信2.0报文解析失败：" + throwable);

                // The callback is a static, optional hook, and it is read at the moment of
                // failure; when it is null, the failure is only logged and returned.
                if(GalveDorManager.exceptionCallback != null){
                    GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromUmeng",throwable.toString()));
                }

                // The error text carries the throwable's toString, so the cause is visible to
                // whoever inspects the returned YxMessage.
                return new YxMessage.Builder()
                        .error("云信2.0报文解析失败：" + throwable.toString())
                        .build();
            }

            // The newer-layout result mixes sources: title, alert and ticker come from the
            // UMessage, while badge, image, sound and the routing fields come from YXInfo.
            return new YxMessage.Builder()
                    .title(uMessage.title)              // 取pos配置中标题，有：无不显示
                    .alert(uMessage.text)               // 取pos配置简介，有：无不显示
                    .ticker(uMessage.ticker)
                    .badge(badge)
                    .image(image)
                    .sound(sound)                       // 取pos配置中的播放语音，无则不显示
                    .action(action)
                    .actionParam(actionParam)
                    .actionType(actionType)
                    .upnsId(upns_id)
                    .msgId(msg_id)
                    .sysFrom(sysFrom)
                    .mapExt(mapExt)                     // 扩展字段
                    .build();

        }else{ // 旧版友盟1.0

            // 解析旧版友盟报文
            YxLogUtils.w(TAG, "[initYxMessageFromUmeng] 云信1.0报文解析");

            // Older layout: everything except title, text and ticker is read from the JSON text in
            // uMessage.custom.
            try {
                /*
                * 云信1.0友盟的样式中，不支持alert字段，仅支持通知栏标题，通知文字简介（下方）和图片，
                以及其他需要推送的内容，对应于uMessage.custom，解析为JSON格式。大图片添加在uMessage.custom.userData中
                * 解析对应key-value
                * */
                JSONObject customObject = new JSONObject(uMessage.custom);

                // title: 取pos配置中标题，有：无不显示
                String title = uMessage.title;
                // text: 消息的通知文案
                String text = uMessage.text;
                // ticker: 静态摘要，用作摘要展示，如 通知栏 文字，AI音箱等文字
                String ticker = uMessage.ticker;
                // badge: 红点。0: 没有红点；1: 有红点；2.若无此字段，则保持现有逻辑不变
                String pushBadge = customObject.optString("badge", "");
                // sound: 消息到达时播报
                sound = customObject.optString("sound", "");
                // userData：其他，含有key-value
                JSONObject userDataObject = customObject.optJSONObject("userData");
                // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                String adTypeCode = userDataObject.optString("adTypeCode","");

                // Older payloads carry no actionType, so it is derived here. The default is "1"
                // with an empty actionParam, and it is overwritten below when the ad type code is
                // "1002".
                actionType = "1";
                actionParam = "";
                // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                if("1002".equals(adTypeCode)){
                    // Example: adTypeCode "1002" and adId "A7" give actionType "2", action "A7"
                    // and actionParam "", because the ad id goes into action on this branch.
                    actionType = "2";
                    // On the "1002" branch the ad id is stored as the action itself, so
                    // actionParam keeps the "" set above.
                    action = userDataObject.optString("adId","");
                    image = userDataObject.optString("image","");
                }else{
                    // Example: adTypeCode "300" and adId "A7" give actionType "1", action "300"
                    // and actionParam "A7"; when adTypeCode is missing, action becomes "".
                    action = adTypeCode;
                    actionParam = userDataObject.optString("adId","");
                    // image is read from userData on both branches, so it does not depend on the
                    // ad type.
                    image = userDataObject.optString("image","");
                }
                // upns-id: 消息在友盟平台中的ID
                upns_id = userDataObject.optString("upns-id","");
                // msg-id: 消息在云信推送平台中的ID
                msg_id = userDataObject.optString("msg-id","");
                // sysFrom: 报文来源
                sysFrom = userDataObject.optString("sysFrom","");
                // mapExt: 扩展字段
                mapExt = userDataObject.optString("mapExt","");

                // Badge and sound come from the top level of custom, unlike the newer layout,
                // where they sit under message.
                return new YxMessage.Builder()
                        .title(title)
                        .alert(text)
                        .ticker(ticker)
                        .badge(pushBadge)
                        .image(image)
                        .sound(sound)
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)
                        .build();
            } catch (Throwable throwable) {

                // The raw custom text is logged before the cause, so a malformed payload can be
                // matched to its failure in the log.
                YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信1.0报文 uMessage.custom = " + uMessage.custom);
                YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信1.0报文解析失败：" + throwable);

                if(GalveDorManager.exceptionCallback != null){
                    GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromUmeng",throwable.toString()));
                }

                // Unlike the newer-layout failure, this error text omits the throwable, so the
                // cause is found only in the log or the exceptionCallback.
                return new YxMessage.Builder()
                        .error("云信1.0报文解析失败")
                        .build();
            }
        }

    }

    /**
     * Uses "YXInfo" as the key searched for in the Intent's data string.
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent){

        return initYxMessageFromHuaWei(context,intent,"YXInfo");
    }

    /**
     * Extracts the payload text that follows "msgKey=" in intent.getDataString() and hands it to
     * the private string parser. Missing data or an empty key return an error YxMessage rather
     * than null.
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent, String msgKey){

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 初始化华为 Message 为 YxMessage ");

        // This check precedes any use of the data string, so the indexOf and substring calls below
        // never run on null.
        if(intent == null || TextUtils.isEmpty(intent.getDataString())){

            return new YxMessage.Builder().error("华为推送内容为空").build();
        }

        // An empty key would make the search pattern just "=", which would match the first '=' in
        // the data string, so it is rejected up front.
        if(TextUtils.isEmpty(msgKey)){

            return new YxMessage.Builder().error("华为自定义 msgKey 为空").build();
        }

        String content = "";

        String intentDataString = intent.getDataString(); // 该字符串为对应key-value格式

        String mHmsData = intentDataString;

        YxLogUtils.i(TAG,"[initYxMessageFromHuaWei] 华为 msgKey = " + msgKey);

        YxLogUtils.i(TAG,"[initYxMessageFromHuaWei] 华为 intent.getDataString() = " + mHmsData);
        // keyLength2 is the key length plus one for the '=' that follows the key, which gives the
        // offset from the match to the start of the value.
        int keyLength = msgKey.length();
        int keyLength2 = keyLength + 1;

        // The search pattern is the key immediately followed by '=', so a key name appearing
        // elsewhere without '=' is not matched.
        String mData = msgKey + "=";
        // indexOf finds the first occurrence; if the pattern appears more than once, the earliest
        // one wins.
        int position = mHmsData.indexOf(mData);
        if(position >= 0){
            // Example: data "YXInfo={\"message\":{}}" with key "YXInfo" gives position 0 and
            // keyLength2 7, so the content starts at index 7 with "{".
            int nContentPos = position + keyLength2;
            // substring with one argument keeps everything from the value start to the end of the
            // data string, so any text after the value is included in content.
            content  = mHmsData.substring(nContentPos);
        }

        // content is still "" when the pattern was not found or nothing follows '=', and either
        // case is reported with the full data string in the error text.
        if(TextUtils.isEmpty(content)){

            return new YxMessage.Builder().error("华为提取自定义消息失败 key = " + msgKey + "; content = " + intentDataString).build();
        }

        // By this point content is non-empty, so the private overload parses it as the JSON
        // payload.
        return initYxMessageFromHuaWei(context,content);
    }

    /**
     * Parses the extracted JSON text. A top-level "message" key selects the newer layout,
     * otherwise a "userData" key selects the older one, and any other payload becomes an error
     * message. Successful results are reported through collectPushInfo.
     */
    private static YxMessage initYxMessageFromHuaWei(Context context, String content){

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 初始化华为 Message 为 YxMessage ");

        // An empty string yields null rather than an error YxMessage.
        if(TextUtils.isEmpty(content)){

            YxLogUtils.w(TAG,"[initYxMessageFromHuaWei] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 华为 message = " + content);

        // Routing fields start as "" so that keys missing from either layout reach the builder as
        // empty strings.
        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        try {

            // A content string that is not a JSON object throws here and is handled by the catch
            // at the end of the method.
            JSONObject messageObject = new JSONObject(content);
            // "message" is tested first, so a payload holding both "message" and "userData" is
            // read as the newer layout.
            if(messageObject.has("message")){

                // 云信2.0报文
                YxLogUtils.d(TAG, "[initYxMessageFromHuaWei] 云信2.0报文解析");

                /*
                 * 2.0友盟接入样式调整
                 * PositionConfig can.message.title 该字段为通知打消息标题
                 * PositionConfig can.message.alert 该字段为通知的消息简介
                 * */
                JSONObject messageObject1 = messageObject.optJSONObject("message");

                // 通知打消息标题
                String title = "";
                String content1 = "";
                String badge = "";
                String image = "";
                String sound = "";
                // If "message" is present but not an object, all fields stay "", yet a message is
                // still built and reported below.
                if(messageObject1 != null) {

                    // In this layout, title and alert come from the JSON itself, since the Intent
                    // carries no separate title or text here.
                    title = messageObject1.optString("title", ""); // PositionConfig can.message.title
                    content1 = messageObject1.optString("alert", ""); // PositionConfig can.message.alert
                    badge = messageObject1.optString("badge", "");
                    image = messageObject1.optString("image", "");
                    sound = messageObject1.optString("sound", "");

                    // The routing fields live under message.customized; without that object they
                    // all stay "".
                    JSONObject customizedObject = messageObject1.optJSONObject("customized");
                    if (customizedObject != null) {

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }
                }

                // 推送上报
                GalveDorInfo pushInfo = new GalveDorInfo(msg_id,"1");
                // The push is reported as a GalveDorInfo built from the msg-id and "1" before the
                // message is returned; this happens even when msg_id is "".
                GalveDorManager.collectPushInfo(context,pushInfo);

                // The newer-layout result takes every field from the JSON payload.
                return new YxMessage.Builder()
                        .title(title)               // 取pos配置中标题，有：无不显示
                        .alert(content1)            // 取pos配置简介，有：无不显示
                        .image(image)               // 大图
                        .sound(sound)               // 取pos配置中的播放语音，无则不显示
                        .badge(badge)
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)             // 扩展字段
                        .build();

            }else if (messageObject.has("userData")){

                YxLogUtils.d(TAG, "[initYxMessageFromHuaWei] 云信1.0报文解析");

                // optJSONObject gives null when "userData" is not an object; that case skips the
                // block and falls through to the error return after it.
                JSONObject customObject = messageObject.optJSONObject("userData");
                if(customObject != null){

                    // title: 取pos配置中标题，有：无不显示
                    String title = customObject.optString("title","");
                    // alert: 取pos配置简介，有：无不显示
                    String content1 = customObject.optString("alert","");
                    // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                    String adTypeCode = customObject.optString("adTypeCode","");

                    // actionType is derived as in the other older-layout paths: "1" by default,
                    // and "2" when adTypeCode is "1002".
                    actionType = "1";
                    actionParam = "";
                    // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                    if("1002".equals(adTypeCode)){
                        actionType = "2";
                        action = customObject.optString("adId","");
                    }else{
                        // For a non-"1002" type, the type code itself becomes the action and the
                        // ad id becomes actionParam.
                        action = adTypeCode;
                        actionParam = customObject.optString("adId","");
                    }

                    // image is read after the branch because it does not depend on the ad type.
                    String image = customObject.optString("image","");

                    // upns-id: 消息在友盟平台中的ID
                    upns_id = customObject.optString("upns-id","");
                    // msg-id: 消息在云信推送平台中的ID
                    msg_id = customObject.optString("msg-id","");
                    // sysFrom: 报文来源
                    sysFrom = customObject.optString("sysFrom","");
                    // mapExt: 扩展字段
                    mapExt = customObject.optString("mapExt","");

                    // 推送上报
                    GalveDorInfo pushInfo = new GalveDorInfo(msg_id,"1");
                    // The older layout reports the push in the same way as the newer one, with the
                    // msg-id read from userData.
                    GalveDorManager.collectPushInfo(context,pushInfo);

                    // The older layout has no sound or badge fields, so both are passed as "".
                    return new YxMessage.Builder()
                            .title(title)               // 取pos配置中标题，有：无不显示
                            .alert(content1)            // 取pos配置简介，有：无不显示
                            .image(image)               // 大图
                            .sound("")                  // 取pos配置中的播放语音，无则不显示
                            .badge("")
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)
                            .upnsId(upns_id)
                            .msgId(msg_id)
                            .sysFrom(sysFrom)
                            .mapExt(mapExt)             // 扩展字段
                            .build();
                }
            }

            // Reached when the JSON has neither key, or when "userData" exists but is not an
            // object; the whole content string is put into the error text.
            return new YxMessage.Builder().error("报文解析失败 报文内容：" + content).build();

        } catch (Throwable throwable) {

            // Any throwable raised by parsing or by collectPushInfo ends up here and is turned
            // into an error result.
            YxLogUtils.e(TAG, "[initYxMessageFromHuaWei] 云信报文解析失败：" + throwable);

            if(GalveDorManager.exceptionCallback != null){
                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromHuaWei",throwable.toString()));
            }

            // The error text includes both the cause and the raw content, which helps match a
            // failure to its payload.
            return new YxMessage.Builder().error("报文解析失败：" + throwable.toString() + "报文内容：" + content).build();
        }

    }

    /**
     * Uses "YXInfo" as the name of the Intent extra that holds the payload.
     */
    public static YxMessage initYxMessageFromOPPO(Context context, Intent intent){

        return initYxMessageFromOPPO(context,intent,"YXInfo");
    }

    /**
     * Finds the Intent extra whose name equals msgKey and parses its string value. A missing
     * Intent, missing extras or an empty key return an error YxMessage.
     */
    public static YxMessage initYxMessageFromOPPO(Context context, Intent intent, String msgKey){

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] 初始化 OPPO Message 为 YxMessage ");

        // getExtras() is called again later, so it must be non-null here for the loop over
        // keySet() below to run safely.
        if(intent == null || intent.getExtras() == null || intent.getExtras().keySet() == null){

            return new YxMessage.Builder().error("OPPO 推送内容为空").build();
        }

        // Unlike the data-string search, an empty key could never equal a real extra name, but it
        // is still rejected with its own error text.
        if(TextUtils.isEmpty(msgKey)){

            return new YxMessage.Builder().error("OPPO 自定义 msgKey 为空").build();
        }

        YxLogUtils.i(TAG,"[initYxMessageFromOPPO] OPPO msgKey = " + msgKey);

        YxLogUtils.i(TAG,"[initYxMessageFromOPPO] OPPO 推送内容 = " + intent.getExtras());

        // The loop walks the extras' keys looking for an exact, case-sensitive match with msgKey.
        for(String key : intent.getExtras().keySet()) {

            // getStringExtra gives null when the value stored under that key is not a String; in
            // that case the private parser receives null and returns null.
            String value = intent.getStringExtra(key);
            if(msgKey.equals(key)){
                // The first matching key returns at once; any later keys are not examined.
                return initYxMessageFromOPPO(context,value);
            }
        }

        // Reached when no extra is named msgKey; the error text includes the Bundle's string form
        // for diagnosis.
        return new YxMessage.Builder().error("OPPO 解析自定义消息失败 key = " + msgKey + "; content = " + intent.getExtras()).build();
    }

    /**
     * Parses the extra's JSON text with the same rules as the data-string parser: "message"
     * selects the newer layout, "userData" the older one, and successful results are reported
     * through collectPushInfo.
     */
    private static YxMessage initYxMessageFromOPPO(Context context, String content){

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] 初始化OPPO Message 为 YxMessage ");

        // A null or empty extra value yields null, so the public overload can return null even
        // though it otherwise returns error messages.
        if(TextUtils.isEmpty(content)){

            YxLogUtils.w(TAG,"[initYxMessageFromOPPO] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] OPPO message = " + content);

        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        try {

            // Text that is not a JSON object throws here and is handled by the catch at the end.
            JSONObject messageObject = new JSONObject(content);
            // "message" is checked before "userData", so a payload with both keys is read as the
            // newer layout.
            if(messageObject.has("message")){

                // 云信2.0报文
                YxLogUtils.d(TAG, "[initYxMessageFromOPPO] 云信2.0报文解析");

                /*
                 * 2.0友盟接入样式调整
                 * PositionConfig can.message.title 该字段为通知打消息标题
                 * PositionConfig can.message.alert 该字段为通知的消息简介
                 * */
                JSONObject messageObject1 = messageObject.optJSONObject("message");

                // 通知打消息标题
                String title = "";
                String content1 = "";
                String badge = "";
                String image = "";
                String sound = "";
                // When "message" is not an object, all fields stay "", but a message is still
                // built and reported.
                if(messageObject1 != null) {

                    title = messageObject1.optString("title", ""); // PositionConfig can.message.title
                    content1 = messageObject1.optString("alert", ""); // PositionConfig can.message.alert
                    badge = messageObject1.optString("badge", "");
                    image = messageObject1.optString("image", "");
                    sound = messageObject1.optString("sound", "");

                    JSONObject customizedObject = messageObject1.optJSONObject("customized");
                    if (customizedObject != null) {

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        // actionType is copied as sent in the newer layout; it is not derived.
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }
                }

                // 推送上报
                GalveDorInfo pushInfo = new GalveDorInfo(msg_id,"1");
                // The push is reported with the msg-id and "1" before returning, even when the
                // msg-id is empty.
                GalveDorManager.collectPushInfo(context,pushInfo);

                return new YxMessage.Builder()
                        .title(title)               // 取pos配置中标题，有：无不显示
                        .alert(content1)            // 取pos配置简介，有：无不显示
                        .image(image)               // 大图
                        .sound(sound)               // 取pos配置中的播放语音，无则不显示
                        .badge(badge)
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)             // 扩展字段
                        .build();

            }else if (messageObject.has("userData")){

                // Older layout: title, alert and routing data all come from userData.
                YxLogUtils.d(TAG, "[initYxMessageFromOPPO] 云信1.0报文解析");

                JSONObject customObject = messageObject.optJSONObject("userData");
                if(customObject != null){

                    // title: 取pos配置中标题，有：无不显示
                    String title = customObject.optString("title","");
                    // alert: 取pos配置简介，有：无不显示
                    String content1 = customObject.optString("alert","");
                    // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                    String adTypeCode = customObject.optString("adTypeCode","");

                    // Default routing is actionType "1" with an empty actionParam; it is changed
                    // only when adTypeCode equals "1002".
                    actionType = "1";
                    actionParam = "";
                    // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                    if("1002".equals(adTypeCode)){
                        actionType = "2";
                        action = customObject.optString("adId","");
                    }else{
                        // Example: adTypeCode "300" and adId "A7" give action "300", actionParam
                        // "A7" and actionType "1".
                        action = adTypeCode;
                        actionParam = customObject.optString("adId","");
                    }

                    String image = customObject.optString("image","");

                    // upns-id: 消息在友盟平台中的ID
                    upns_id = customObject.optString("upns-id","");
                    // msg-id: 消息在云信推送平台中的ID
                    msg_id = customObject.optString("msg-id","");
                    // sysFrom: 报文来源
                    sysFrom = customObject.optString("sysFrom","");
                    // mapExt: 扩展字段
                    mapExt = customObject.optString("mapExt","");

                    // 推送上报
                    GalveDorInfo pushInfo = new GalveDorInfo(msg_id,"1");
                    // Same reporting as the newer layout, keyed by the msg-id from userData.
                    GalveDorManager.collectPushInfo(context,pushInfo);

                    // The older layout carries no sound or badge, so both are passed as "".
                    return new YxMessage.Builder()
                            .title(title)               // 取pos配置中标题，有：无不显示
                            .alert(content1)            // 取pos配置简介，有：无不显示
                            .image(image)               // 大图
                            .sound("")                  // 取pos配置中的播放语音，无则不显示
                            .badge("")
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)
                            .upnsId(upns_id)
                            .msgId(msg_id)
                            .sysFrom(sysFrom)
                            .mapExt(mapExt)             // 扩展字段
                            .build();
                }
            }

            // Covers a payload with neither key, or with a "userData" value that is not an object.
            return new YxMessage.Builder().error("报文解析失败 报文内容：" + content).build();

        } catch (Throwable throwable) {

            // Failures from parsing or from collectPushInfo are logged, forwarded to the callback
            // when set, and returned as an error message.
            YxLogUtils.e(TAG, "[initYxMessageFromOPPO] 云信报文解析失败：" + throwable);

            if(GalveDorManager.exceptionCallback != null){
                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromOPPO",throwable.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + throwable.toString() + "报文内容：" + content).build();
        }

    }

    /**
     * Builds a YxMessage from a MiPushMessage. Title and alert always come from getTitle() and
     * getDescription(), while the remaining fields come from the JSON in extra["YXInfo"]. Unlike
     * the Intent-based parsers, this method does not call collectPushInfo.
     */
    public static YxMessage initYxMessageFromMi(MiPushMessage miMessage){

        YxLogUtils.i(TAG, "[initYxMessageFromMi] 初始化小米 Message 为 YxMessage ");

        // A null message yields null rather than an error YxMessage.
        if(miMessage == null){

            YxLogUtils.w(TAG,"[initYxMessageFromMi] 传入 miMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromMi] 小米 message = " +
                "\nmiMessage.getMessageId = " + miMessage.getMessageId() +
                "\nmiMessage.getMessageType = " + miMessage.getMessageType() +
                "\nmiMessage.getContent = " + miMessage.getContent() +
                "\nmiMessage.getAlias = " + miMessage.getAlias() +
                "\nmiMessage.getTopic = " + miMessage.getTopic() +
                "\nmiMessage.getUserAccount = " + miMessage.getUserAccount() +
                "\nmiMessage.getPassThrough = " + miMessage.getPassThrough() +
                "\nmiMessage.getNotifyType = " + miMessage.getNotifyType() +
                "\nmiMessage.getNotifyId = " + miMessage.getNotifyId() +
                "\nmiMessage.isNotified = " + miMessage.isNotified() +
                "\nmiMessage.getDescription = " + miMessage.getDescription() +
                "\nmiMessage.getTitle = " + miMessage.getTitle() +
                "\nmiMessage.getCategory = " + miMessage.getCategory() +
                "\nmiMessage.extra = " + miMessage.getExtra());

        // Title and alert are taken from the SDK message before any JSON is read, so both layouts
        // use them unchanged.
        String title = miMessage.getTitle();        // PositionConfig can.message.title
        String content0 = miMessage.getDescription(); // PositionConfig can.message.alert

        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String image = "";          // 大图
        String sound = "";
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        // The extra map is used without a null check, so it must exist for containsKey to run.
        Map<String,String> extra = miMessage.getExtra();

        // A missing "YXInfo" key returns an error carrying the message's toString; no exception is
        // raised, so the callback is not called.
        if(!extra.containsKey("YXInfo")){

            YxLogUtils.w(TAG,"[initYxMessageFromMi] 小米 MiPushMessage 无 YXInfo 关键字");

            return new YxMessage.Builder().error("MiPushMessage 无 YXInfo 关键字，报文内容：" + miMessage.toString()).build();
        }

        String miYxInfo = extra.get("YXInfo");
        // 获取到的 miYxInfo 为String类型的JSON字符串，根据对应格式解析
        YxLogUtils.i(TAG, "[initYxMessageFromMi] 小米 MiPushMessage YXInfo = " + miYxInfo);

        try {

            // YXInfo text that is not a JSON object throws here and reaches the catch.
            JSONObject miYxInfoObject = new JSONObject(miYxInfo);
            // "message" is checked first, so a payload with both keys is parsed as the newer
            // layout.
            if(miYxInfoObject.has("message")){

                // 云信2.0报文
                YxLogUtils.d(TAG, "[initYxMessageFromMi] 云信2.0报文解析");

                // If "message" is not an object, image, sound and routing all stay "", but the
                // title and alert from the SDK message are still returned.
                JSONObject messageObject = miYxInfoObject.optJSONObject("message");
                if(messageObject != null){

                    // title: 取pos配置中标题，有：无不显示。miMessage.getTitle
                    // content: 取pos配置简介，有：无不显示。miMessage.getDescription
                    // image: 大图
                    image = messageObject.optString("image","");
                    sound = messageObject.optString("sound","");

                    JSONObject customizedObject = messageObject.optJSONObject("customized");
                    if(customizedObject != null){

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }

                }

                // The newer layout here has no badge field, so badge is passed as "".
                return new YxMessage.Builder()
                        .title(title)               // 取pos配置中标题，有：无不显示
                        .alert(content0)            // 取pos配置简介，有：无不显示
                        .image(image)               // 大图
                        .sound(sound)               // 取pos配置中的播放语音，无则不显示
                        .badge("")
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)             // 扩展字段
                        .build();

            }else if (miYxInfoObject.has("userData")){

                // Older layout: routing comes from userData, while title and alert still come from
                // the SDK message.
                YxLogUtils.d(TAG, "[initYxMessageFromMi] 云信1.0报文解析");

                /*
                * 云信1.0小米接入样式，仅支持带标题的通知栏弹框，要注意的是，
                * 该接入样式下，弹框标题由miMessage.getTitle获取，文案简介由miMessage.getDescription获取，
                * 以及其他需要推送的内容从miMessage.getExtra中获取，扩展字段统一添加在miMessage.getExtra中，名称为"YXInfo"，
                * 对应值为JSON串等用于协商的格式，自行解析key-value，对应于miMessage.getExtra["YXInfo"]
                * */

                JSONObject customObject = miYxInfoObject.optJSONObject("userData");
                // When "userData" is not an object, control leaves the try block and reaches the
                // error return at the end of the method.
                if(customObject != null){

                    // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                    String adTypeCode = customObject.optString("adTypeCode","");

                    // Derives actionType as "1" by default and "2" for ad type "1002", with the ad
                    // id going into action or actionParam accordingly.
                    actionType = "1";
                    actionParam = "";
                    // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                    if("1002".equals(adTypeCode)){
                        actionType = "2";
                        action = customObject.optString("adId","");
                    }else{
                        action = adTypeCode;
                        actionParam = customObject.optString("adId","");
                    }

                    // These fields go into new locals rather than the outer variables, which is
                    // why the builder below is given the suffixed names.
                    String image1 = customObject.optString("image","");

                    // upns-id: 消息在友盟平台中的ID
                    String upns_id1 = customObject.optString("upns-id","");
                    // msg-id: 消息在云信推送平台中的ID
                    String msg_id1 = customObject.optString("msg-id","");
                    // sysFrom: 报文来源
                    String sysFrom1 = customObject.optString("sysFrom","");
                    // mapExt: 扩展字段
                    String mapExt1 = customObject.optString("mapExt","");

                    // Sound and badge are passed as "" because the older layout defines neither.
                    return new YxMessage.Builder()
                            .title(title)               // 取pos配置中标题，有：无不显示
                            .alert(content0)            // 取pos配置简介，有：无不显示
                            .image(image1)               // 大图
                            .sound("")                  // 取pos配置中的播放语音，无则不显示
                            .badge("")
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)
                            .upnsId(upns_id1)
                            .msgId(msg_id1)
                            .sysFrom(sysFrom1)
                            .mapExt(mapExt1)             // 扩展字段
                            .build();

                }

            }

        } catch (Throwable throwable) {

            // Parsing failures are logged, forwarded to the callback when set, and returned with
            // the YXInfo text.
            YxLogUtils.e(TAG, "[initYxMessageFromMi] 云信报文解析失败：" + throwable);

            if(GalveDorManager.exceptionCallback != null){
                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromMi",throwable.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + throwable.toString() + "报文内容：" + miYxInfo).build();
        }

        // Reached when YXInfo has neither key, or when "userData" is not an object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + miYxInfo).build();
    }

    /**
     * Parses a raw JSON string whose "YXInfo" field holds a second JSON text, then reads either
     * layout from that inner object. Here title and alert come from the JSON in both layouts.
     * Unlike the Intent-based parsers, this method does not call collectPushInfo.
     */
    public static YxMessage initYxMessageFromMeiZu(String mMessage){

        YxLogUtils.i(TAG, "[initYxMessageFromMeiZu] 初始化魅族 Message 为 YxMessage ");

        // A null or empty string yields null rather than an error YxMessage.
        if(TextUtils.isEmpty(mMessage)){

            YxLogUtils.w(TAG,"[initYxMessageFromMeiZu] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 魅族 message = " + mMessage);

        // Title and alert start as "" and are filled from whichever layout matches; if neither
        // matches, they are never used.
        String title = "";        // PositionConfig can.message.title
        String content0 = "";       // PositionConfig can.message.alert

        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String badge = "";          // 角标数
        String image = "";          // 大图
        String sound = "";          // 语音
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        try {

            // The outer text must itself be a JSON object; otherwise this line throws and the
            // catch returns an error.
            JSONObject messageObject = new JSONObject(mMessage);

            // YXInfo is stored as a string inside the outer JSON, not as a nested object, which is
            // why it is parsed a second time below.
            String YXInfo = messageObject.optString("YXInfo","");
            // When "YXInfo" is missing, optString gives "", and org.json throws when asked to
            // parse an empty string, so that case ends in the catch rather than in the final error
            // return.
            JSONObject YXInfoObject = new JSONObject(YXInfo);

            // "message" is tested before "userData", so the newer layout wins when both keys are
            // present.
            if(YXInfoObject.has("message")){

                // 云信2.0报文
                YxLogUtils.d(TAG, "[initYxMessageFromMeiZu] 云信2.0报文解析");

                JSONObject PositionObject = YXInfoObject.optJSONObject("message");
                if(PositionObject != null){

                    title = PositionObject.optString("title", "");  // PositionConfig can.message.title
                    content0 = PositionObject.optString("alert", ""); // PositionConfig can.message.alert
                    badge = PositionObject.optString("badge","");
                    image = PositionObject.optString("image","");
                    // Unlike the Mi and vivo newer-layout paths, this one also reads title, alert
                    // and badge from the JSON.
                    sound = PositionObject.optString("sound","");

                    JSONObject customizedObject = PositionObject.optJSONObject("customized");
                    if(customizedObject != null){

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }

                }

                // The newer-layout result takes every field from YXInfo.message and its customized
                // object.
                return new YxMessage.Builder()
                        .title(title)               // 取pos配置中标题，有：无不显示
                        .alert(content0)            // 取pos配置简介，有：无不显示
                        .image(image)               // 大图
                        .sound(sound)               // 取pos配置中的播放语音，无则不显示
                        .badge(badge)
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)             // 扩展字段
                        .build();

            }else if (YXInfoObject.has("userData")){

                YxLogUtils.d(TAG, "[initYxMessageFromMeiZu] 云信1.0报文解析");

                JSONObject customObject = YXInfoObject.optJSONObject("userData");
                // A "userData" value that is not an object skips this block and reaches the error
                // return at the end.
                if(customObject != null){

                    // title: 取pos配置中标题，有：无不显示
                    title = customObject.optString("title","");
                    // alert: 取pos配置简介，有：无不显示
                    content0 = customObject.optString("alert","");
                    // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                    String adTypeCode = customObject.optString("adTypeCode","");

                    // Derives actionType as "1" by default and "2" for ad type "1002"; example:
                    // type "1002" and adId "A7" give action "A7" and actionParam "".
                    actionType = "1";
                    actionParam = "";
                    // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                    if("1002".equals(adTypeCode)){
                        actionType = "2";
                        action = customObject.optString("adId","");
                    }else{
                        action = adTypeCode;
                        actionParam = customObject.optString("adId","");
                    }

                    // The suffixed locals keep the older-layout values separate from the outer
                    // variables, which stay "".
                    String image1 = customObject.optString("image","");

                    // upns-id: 消息在友盟平台中的ID
                    String upns_id1 = customObject.optString("upns-id","");
                    // msg-id: 消息在云信推送平台中的ID
                    String msg_id1 = customObject.optString("msg-id","");
                    // sysFrom: 报文来源
                    String sysFrom1 = customObject.optString("sysFrom","");
                    // mapExt: 扩展字段
                    String mapExt1 = customObject.optString("mapExt","");

                    // Sound and badge are passed as "" because the older layout has no such
                    // fields.
                    return new YxMessage.Builder()
                            .title(title)               // 取pos配置中标题，有：无不显示
                            .alert(content0)            // 取pos配置简介，有：无不显示
                            .image(image1)              // 大图
                            .sound("")                  // 取pos配置中的播放语音，无则不显示
                            .badge("")
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)
                            .upnsId(upns_id1)
                            .msgId(msg_id1)
                            .sysFrom(sysFrom1)
                            .mapExt(mapExt1)             // 扩展字段
                            .build();

                }

            }

        } catch (Throwable throwable) {

            // Failures of either JSON parse are logged, forwarded to the callback when set, and
            // returned with the raw outer string.
            YxLogUtils.e(TAG, "[initYxMessageFromMeiZu] 云信报文解析失败：" + throwable);

            if(GalveDorManager.exceptionCallback != null){
                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromMeiZu",throwable.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + throwable.toString() + "报文内容：" + mMessage).build();
        }

        // Reached when the inner YXInfo object has neither key, or when "userData" is not an
        // object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + mMessage).build();
    }

    /**
     * Builds a YxMessage from a UPSNotificationMessage, reading the JSON from params["YXInfo"]. In
     * the newer layout, title and alert come from the SDK message; in the older layout, they come
     * from userData. This method does not call collectPushInfo.
     */
    public static YxMessage initYxMessageFromVivo(UPSNotificationMessage vivoMessage){

        YxLogUtils.i(TAG, "[initYxMessageFromVivo] 初始化vivo Message 为 YxMessage ");

        // A null message yields null rather than an error YxMessage.
        if(vivoMessage == null){

            YxLogUtils.w(TAG,"[initYxMessageFromVivo] 传入 vivoMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromVivo] vivo message = " +
                "\nvivoMessage.getMsgId = " + vivoMessage.getMsgId() +
                "\nvivoMessage.getNotifyType = " + vivoMessage.getNotifyType() +
                "\nvivoMessage.getTitle = " + vivoMessage.getTitle() +
                "\nvivoMessage.getContent = " + vivoMessage.getContent() +
                "\nvivoMessage.getSkipType = " + vivoMessage.getSkipType() +
                "\nvivoMessage.getSkipContent = " + vivoMessage.getSkipContent() +
                "\nvivoMessage.getParams = " + vivoMessage.getParams());

        // These values are used only by the newer layout; the older-layout branch reads its own
        // title and alert from userData.
        String title = vivoMessage.getTitle();        // PositionConfig can.message.title
        String content0 = vivoMessage.getContent();       // PositionConfig can.message.alert

        String action = "";         // action
        String actionParam = "";    // 跳转参数
        String actionType = "";     // 跳转类型
        String image = "";          // 大图
        String sound = "";
        String upns_id = "";        // 推送消息ID
        String msg_id = "";         // 报文 msg-id
        String sysFrom = "";        // 报文来源
        String mapExt = "";

        // The params map is used without a null check, so it must exist for containsKey to run.
        Map<String,String> params = vivoMessage.getParams();

        // A missing "YXInfo" key returns an error carrying the message's toString, without calling
        // exceptionCallback.
        if(!params.containsKey("YXInfo")){

            YxLogUtils.w(TAG,"[initYxMessageFromVivo] vivoMessage 无 YXInfo 关键字");

            return new YxMessage.Builder().error("vivoMessage 无 YXInfo 关键字，报文内容：" + vivoMessage.toString()).build();
        }

        String vivoYxInfo = params.get("YXInfo");
        // 获取到的 vivoYxInfo 为String类型的JSON字符串，根据对应格式解析
        YxLogUtils.i(TAG, "[initYxMessageFromVivo] vivoMessage YXInfo = " + vivoYxInfo);

        try {

            // YXInfo text that is not a JSON object throws here and reaches the catch.
            JSONObject miYxInfoObject = new JSONObject(vivoYxInfo);
            // "message" is tested before "userData", so a payload carrying both is read as the
            // newer layout.
            if(miYxInfoObject.has("message")){

                // 云信2.0报文
                YxLogUtils.d(TAG, "[initYxMessageFromVivo] 云信2.0报文解析");

                JSONObject messageObject = miYxInfoObject.optJSONObject("message");
                if(messageObject != null){

                    // title: 取pos配置中标题，有：无不显示。vivoMessage.getTitle
                    // content: 取pos配置简介，有：无不显示。vivoMessage.getContent
                    // image: 大图
                    image = messageObject.optString("image","");
                    // Only image and sound are read from message here; the title and content of
                    // the vivo message stand in for title and alert.
                    sound = messageObject.optString("sound","");

                    JSONObject customizedObject = messageObject.optJSONObject("customized");
                    if(customizedObject != null){

                        action = customizedObject.optString("action", "");
                        // actionType = 1, 有广告id不为空
                        // actionType = 2, 有广告id且类型为分屏广告 1002

                        actionParam = customizedObject.optString("actionParam", "");
                        actionType = customizedObject.optString("actionType", "");

                        mapExt = customizedObject.optString("mapExt", "");
                        upns_id = customizedObject.optString("upns-id", "");
                        msg_id = customizedObject.optString("msg-id", "");
                        sysFrom = customizedObject.optString("sysFrom", "");
                    }

                }

                // The newer layout has no badge here, so badge is passed as "".
                return new YxMessage.Builder()
                        .title(title)               // 取pos配置中标题，有：无不显示
                        .alert(content0)            // 取pos配置简介，有：无不显示
                        .image(image)               // 大图
                        .sound(sound)               // 取pos配置中的播放语音，无则不显示
                        .badge("")
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)
                        .upnsId(upns_id)
                        .msgId(msg_id)
                        .sysFrom(sysFrom)
                        .mapExt(mapExt)             // 扩展字段
                        .build();

            }else if (miYxInfoObject.has("userData")){

                YxLogUtils.d(TAG, "[initYxMessageFromVivo] 云信1.0报文解析");

                // 云信1.0 vivo 报文的标题、简介等均从 YXInfo 的 userData 中解析
                JSONObject customObject = miYxInfoObject.optJSONObject("userData");
                // When "userData" is not an object, control reaches the error return after the try
                // block.
                if(customObject != null){

                    // title: 取pos配置中标题，有：无不显示
                    String title2 = customObject.optString("title","");
                    // alert: 取pos配置简介，有：无不显示
                    String vivoAlert = customObject.optString("alert","");

                    // userData.adTypeCode: pos的类型，1002是分屏广告，没有其他类型
                    String adTypeCode = customObject.optString("adTypeCode","");

                    // Derives actionType as "1" by default and "2" for ad type "1002"; example:
                    // type "300" with adId "A7" gives action "300" and actionParam "A7".
                    actionType = "1";
                    actionParam = "";
                    // 如果1002，为分屏广告，进入H5中对应地址，对应值为 userData.adId
                    if("1002".equals(adTypeCode)){
                        actionType = "2";
                        action = customObject.optString("adId","");
                    }else{
                        action = adTypeCode;
                        actionParam = customObject.optString("adId","");
                    }

                    // Suffixed locals hold the older-layout values; the outer variables declared
                    // at the top stay "".
                    String image1 = customObject.optString("image","");

                    // upns-id: 消息在友盟平台中的ID
                    String upns_id1 = customObject.optString("upns-id","");
                    // msg-id: 消息在云信推送平台中的ID
                    String msg_id1 = customObject.optString("msg-id","");
                    // sysFrom: 报文来源
                    String sysFrom1 = customObject.optString("sysFrom","");
                    // mapExt: 扩展字段
                    String mapExt1 = customObject.optString("mapExt","");

                    // Unlike the newer layout, title and alert here come from userData rather than
                    // from the vivo message fields.
                    return new YxMessage.Builder()
                            .title(title2)               // 取pos配置中标题，有：无不显示
                            .alert(vivoAlert)            // 取pos配置简介，有：无不显示
                            .image(image1)              // 大图
                            .sound("")                  // 取pos配置中的播放语音，无则不显示
                            .badge("")
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)
                            .upnsId(upns_id1)
                            .msgId(msg_id1)
                            .sysFrom(sysFrom1)
                            .mapExt(mapExt1)            // 扩展字段
                            .build();
                }

            }

        } catch (Throwable throwable) {

            // Parsing failures are logged, forwarded to the callback when set, and returned with
            // the YXInfo text.
            YxLogUtils.e(TAG, "[initYxMessageFromVivo] 云信报文解析失败：" + throwable);

            if(GalveDorManager.exceptionCallback != null){
                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromVivo",throwable.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + throwable.toString() + "报文内容：" + vivoYxInfo).build();
        }

        // Reached when YXInfo has neither key, or when "userData" is not an object; the YXInfo
        // text is put into the error message.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + vivoYxInfo).build();
    }
}
