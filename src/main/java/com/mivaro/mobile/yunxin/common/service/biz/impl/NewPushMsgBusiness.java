/*
 * Turns an incoming push packet into a PushMsgEntity and adds push-specific rules to the inherited
 * push handling. buildPushMsgFromPacket first forwards the raw packet on the event bus when the
 * helper reports isOut. It then reads id and time from the header, and silence and the content map
 * from the body, and fills the entity from the optional policy, msgContent and pushContent maps.
 * It returns null when a required part is missing, when the destroy time drops the message, or
 * when any cast or parse throws. isNeedDoSelf lets an external handler claim the packet first,
 * while updatePushMsgWhenNotify and isExpiredMsg use the entity's push-side fields.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.helper.YXHelp;
import com.mivaro.mobile.yunxin.common.helper.YXPacketEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPushMsgBusiness extends PushMsgBusiness {

    private static final String TAG = "NewPushMsgBusiness";

    public NewPushMsgBusiness(Context context, YXUserService service) {
        super(context, service);
    }

    @Override
    public String getBizType() {
        return "0024";
    }

    @Override
    public boolean isExpiredMsg(PushMsgEntity msg) {
        // A non-empty pushExpireTime for which PushUtils reports "0" marks the message expired at
        // once; an empty one, or any other result, falls back to the inherited check.
        if(!TextUtils.isEmpty(msg.getPushExpireTime()) && "0".equals(PushUtils.getMsgIsExpired(msg.getPushExpireTime()))){
            return true;
        }
        return super.isExpiredMsg(msg);
    }

    @Override
    public void updatePushMsgWhenNotify(PushMsgEntity msgEntity) {
        // When pushContent supplied an action type, its action, path and params replace the ones
        // taken from msgContent; with no push action the msgContent values stay.
        if (!TextUtils.isEmpty(msgEntity.getPushMsgAction())) {
            msgEntity.setMsgAction(msgEntity.getPushMsgAction());
            msgEntity.setMsgPath(msgEntity.getPushMsgPath());
            msgEntity.setMsgParams(msgEntity.getPushMsgParams());
        }
    }

    @Override
    protected PushMsgEntity buildPushMsgFromPacket(Packet<Map<String, ?>> packet) {

        //推送透传接口
        if(YXHelp.getInstance().isOut()) {
            // Posted before any null check, so listeners receive the packet as it arrived,
            // including packets rejected below.
            EventBus.getDefault().post(new YXPacketEvent(packet));
        }

        if (packet == null) {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: packet is null");
            return null;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: header or body is null");
            return null;
        }

        // Every cast below is unchecked; a value of the wrong type or a missing required map
        // throws and ends in the catch, which returns null.
        try {
            PushMsgEntity msg = new PushMsgEntity();

            // msgId和msgTime
            String msgId = header.getId();
            String messageDate = header.getDate();
            // The message id and time come from the header, not from the body's own "msgId", which
            // is used only in the expand JSON further down.
            msg.setMsgTime(DataUtils.getMessageTime(messageDate));
            msg.setMsgId(msgId);

            // isSilent
            Double isSilentNum = (Double) body.get("silent");
            // The number arrives as a Double, e.g. 1.0 becomes 1; a missing "silent" key throws
            // NullPointerException here.
            int isSilent = isSilentNum.intValue();
            msg.setIsSilent(isSilent);

            //content
            Map<String, ?> content = (Map<String, ?>) body.get("content");
            if (content == null) {
                SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: content is null");
                return null;
            }

            //policy
            Map<String, ?> policy = (Map<String, ?>) content.get("policy");
            if (policy != null) {
                //pushType
                String pushType = (String) getValue(policy, "pushType");
                msg.setPushType(pushType);

                //display
                String isDisplay = (String) getValue(policy, "display");
                // Maps the display flag: "1" stays "1", "0" is stored as "2", and anything else,
                // including null, becomes "1".
                if ("1".equals(isDisplay)) {
                    msg.setIsDisplay(isDisplay);
                } else if ("0".equals(isDisplay)) {
                    msg.setIsDisplay("2");
                } else {
                    msg.setIsDisplay("1");
                }
                //destroyTime
                String msgTimeToLive = (String) getValue(policy, "destroyTime");
                msg.setMsgTimeToLive(msgTimeToLive);
                // When isTimeToLive is true for the destroy time, the message is dropped and null
                // is returned.
                if (PushUtils.isTimeToLive(msgTimeToLive)) {
                    SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: the push msg is time to live");
                    return null;
                }
                //expireTime
                String expireTime = (String) getValue(policy, "expireTime");
                msg.setExpireTime(expireTime);
                //pushExpireTime
                String pushExpireTime = (String) getValue(policy, "pushExpireTime");
                msg.setPushExpireTime(pushExpireTime);
            } else {
                // A missing policy is only logged; push type, display and the time fields are then
                // left unset.
                SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: policy is null");
            }

            //msgContent or pushContent
            Map<String, ?> msgContent = (Map<String, ?>) content.get("msgContent");
            Map<String, ?> pushContent = (Map<String, ?>) content.get("pushContent");
            // At least one of the two content maps must be present; either one alone is enough.
            if (msgContent == null && pushContent == null) {
                SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: msgContent and pushContent is null");
                return null;
            }

            if (msgContent != null) {
                //title
                String title = (String) getValue(msgContent, "title");
                msg.setMsgTitle(title);

                //message content
                msg.setMsgContent((String) getValue(msgContent, "content"));

                //messageType
                String msgType = (String) getValue(msgContent, "category");
                msg.setMsgType(msgType);

                //images
                Object images = getValue(msgContent, "imgs");
                if (images != null) {
                    String imgs = getImagesFromPushContent((List<?>) images);
                    msg.setMsgImgs(imgs);
                }

                //detail label
                String detailLabel = (String) getValue(msgContent, "detailLabel");
                // Labels longer than 20 bytes, as StringUtils counts them, are blanked rather than
                // cut; the same limit applies to expireMask and alt below.
                if (StringUtils.getContentByteLength(detailLabel) > 20) {
                    detailLabel = "";
                }
                msg.setMsgDetailLabel(detailLabel);

                //remark
                String remark = (String) getValue(msgContent, "remark");
                msg.setMsgRemark(remark);

                //templet
                String msgTemplet = (String) getValue(msgContent, "templet");
                msg.setMsgTemplet(msgTemplet);
                // Only templet values "1" to "9" and "11" are kept; null, "10" or any other value
                // is replaced with "1".
                if (!"1".equals(msg.getMsgTemplet()) && !"2".equals(msg.getMsgTemplet()) &&
                        !"3".equals(msg.getMsgTemplet()) && !"4".equals(msg.getMsgTemplet()) &&
                        !"5".equals(msg.getMsgTemplet()) && !"6".equals(msg.getMsgTemplet()) &&
                        !"7".equals(msg.getMsgTemplet()) && !"8".equals(msg.getMsgTemplet()) &&
                        !"9".equals(msg.getMsgTemplet()) && !"11".equals(msg.getMsgTemplet())) {
                    msg.setMsgTemplet("1");
                }
                // Templet "6" shows the title as the content, overwriting the body text set above,
                // and becomes "102" when the entity's category type is above zero.
                if ("6".equals(msg.getMsgTemplet())) {
                    if (msg.getCategoryType() > 0) {
                        msg.setMsgTemplet("102");
                    }
                    String msgCreanContent = msg.getMsgTitle();
                    msg.setMsgContent(msgCreanContent);
                }
                //expireMask
                String expiredLabel = (String) getValue(msgContent, "expireMask");
                if (StringUtils.getContentByteLength(expiredLabel) > 20) {
                    expiredLabel = "";
                }
                msg.setMsgExpiredMark(expiredLabel);

                //messageAction
                String msgAction = (String) getValue(msgContent, "actionType");
                msg.setMsgAction(msgAction);

                //messagePagePath
                String msgPath = (String) getValue(msgContent, "action");
                msg.setMsgPath(msgPath);

                //massageParams
                String msgParams = (String) msgContent.get("actionParam");
                msg.setMsgParams(msgParams);

                //alt
                String alt = (String) getValue(msgContent, "alt");
                if (StringUtils.getContentByteLength(alt) > 20) {
                    alt = "";
                }
                // alt is stored through setMsgExpiredLabel, while expireMask above went to
                // setMsgExpiredMark.
                msg.setMsgExpiredLabel(alt);

                JSONArray jsonArrayItems = null;
                // Only the presence of the key matters: a null or empty "items" list still yields
                // "[]", while a missing key leaves the items field unset.
                if (msgContent.containsKey("items")) {
                    List<?> items = (List<?>) msgContent.get("items");
                    jsonArrayItems = new JSONArray();
                    if (items != null && items.size() > 0) {
                        for (int index = 0; index < items.size(); index++) {
                            JSONObject jsonObject = new JSONObject();
                            // Each item is re-keyed for storage: actionType becomes action,
                            // actionParam adId, action href, images itemImgs (via
                            // getImagesFromPushContent) and title itemTitle; content keeps its
                            // name. A non-map item throws and drops the whole message.
                            Map<String, ?> itemFields = (Map<String, ?>) items.get(index);
                            jsonObject.put("action", itemFields.get("actionType"));
                            jsonObject.put("adId", itemFields.get("actionParam"));
                            jsonObject.put("href", itemFields.get("action"));
                            jsonObject.put("itemImgs", getImagesFromPushContent((List<?>) itemFields.get("images")));
                            jsonObject.put("itemTitle", itemFields.get("title"));
                            jsonObject.put("content", itemFields.get("content"));
                            jsonArrayItems.put(jsonObject);
                        }
                    }
                }
                if (jsonArrayItems != null) {
                    msg.setMsgItems(jsonArrayItems.toString());
                }
            }

            //pushContent
            if (pushContent != null) {
                // 标题
                String pushTitle = (String) getValue(pushContent, "title");
                msg.setPushTitle(pushTitle);

                // 推送消息内容
                String content_new = (String) getValue(pushContent, "content");
                msg.setPushContent(content_new);

                String sound = (String) getValue(pushContent, "sound");
                msg.setMsgSound(sound);

                String pushImage = (String) getValue(pushContent, "image");
                msg.setPushImage(pushImage);

                //messageAction
                String pushMsgAction = (String) getValue(pushContent, "actionType");
                msg.setPushMsgAction(pushMsgAction);

                //messagePagePath
                String pushMsgPath = (String) getValue(pushContent, "action");
                msg.setPushMsgPath(pushMsgPath);

                //massageParams
                String pushMsgParams = (String) pushContent.get("actionParam");
                msg.setPushMsgParams(pushMsgParams);

                String msgAction = null;
                // Derives the skip type from the push action: "0" or any unknown value gives "-1",
                // while "1" and "2" both give "2".
                if ("0".equals(msg.getPushMsgAction())) {
                    msgAction = "-1";
                } else if ("1".equals(msg.getPushMsgAction())) {
                    msgAction = "2";
                } else if ("2".equals(msg.getPushMsgAction())) {
                    msgAction = "2";
                } else {
                    msgAction = "-1";
                }

                // The expand JSON combines the msgContent action (null when msgContent was
                // absent), the push path, the header's sender and the body's own "msgId".
                String extString = getExpiredJsonString(msg.getMsgAction(), msg.getPushMsgPath(), msgAction, header.getFrom(), (String) body.get("msgId"));
                msg.setMsgExpand(extString);

            }

            // These three flags are set on every entity that gets this far, whichever content maps
            // were present.
            msg.setIsExpired("1");
            msg.setReadState(0);
            msg.setPushContactType(1);

            return msg;
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#buildPushMsgFromPacket: happend exception = " + e);
            return null;
        }
    }

    private String getExpiredJsonString(String action, String href, String skipType, String from, String bodyId) {
        try {
            JSONObject mObject = new JSONObject();
            // Null or empty values are written as "", so the JSON always carries all five keys;
            // e.g. action null and href "a" give expireAction "" and expireHref "a".
            mObject.put("expireAction", TextUtils.isEmpty(action)?"":action);
            mObject.put("expireHref", TextUtils.isEmpty(href)?"":href);
            mObject.put("skipType", TextUtils.isEmpty(skipType)?"":skipType);
            mObject.put("from", TextUtils.isEmpty(from)?"":from);
            mObject.put("bodyId", TextUtils.isEmpty(bodyId)?"":bodyId);
            return mObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getExpiredJsonString:" + e);
        }
        // Reached only when a put throws; buildPushMsgFromPacket then stores null as the expand
        // string.
        return null;
    }

    @Override
    public boolean isNeedDoSelf(Map<String, ?> bodys) {
        boolean doPush = false;

        try {
            // The external handler decides first; an exception or any other Throwable is logged
            // and treated as not handled.
            doPush = YunXinDepend.getInstance().yunxinNewPushMessage(bodys);
        } catch (Exception e) {
            SuningLog.e(TAG, "isNeedDoSelf exception" + e);
        } catch (Throwable e) {
            SuningLog.e(TAG, "isNeedDoSelf throwable" + e);
        }

        // Returns true, so this class handles the packet itself, whenever the external handler did
        // not claim it, including when it failed.
        if (!doPush) {
            return true;
        }
        return false;
    }
}
