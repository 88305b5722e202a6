/*
 * Builds, parses and rewrites the JSON bodies of card-style template messages, using Gson to map
 * them onto TemplateMsgEntity. The product and appointment builders create a customer-side content
 * object and a server-side copy whose click event carries staff tracking values in place of
 * customer ones, then serialize both into one JSON string. createUpdateTemplateInfo finds the
 * first stored type "142" message matching an order id and template code, first in a given list
 * and then in the database, and returns its JSON with buttons removed and a state line added.
 * updateTemplateInDB copies the content of an incoming type "143" message onto every stored "142"
 * message with the same id and template code.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless utility: every member is static and each call builds fresh Gson and list objects, so
 * nothing is shared between calls apart from the constants.
 */
public class TemplateMsgHelper {
    /**
     * Template codes, compared against the entity's templateCode field; createMsgContent1 maps
     * each of the seven to its preview label.
     */
    public static final String TYPE_TEMPLATE_ONE = "1001";
    public static final String TYPE_TEMPLATE_TWO = "1002";
    private static final String TYPE_TEMPLATE_THR = "1003";
    private static final String TYPE_TEMPLATE_FOU = "1004";
    public static final String TYPE_TEMPLATE_FIV = "1005";
    public static final String TYPE_TEMPLATE_SIX = "1006";
    public static final String TYPE_TEMPLATE_SEVEN = "1007";

    /**
     * First segment of every bpValues string built here, paired with the "clickno" key.
     */
    private static final String CLICK_NO = "04220402";

    private static String TAG = "TemplateMsgHelper";

    /**
     * 从实体类中解析模板信息
     */
    public static TemplateMsgEntity decodeTemplateFromMsgEntity(MsgEntity msgEntity) {
        // Only non-empty content of type "142" or "143" is parsed; any other message, null or
        // empty content gives null rather than an exception.
        if (msgEntity != null && !TextUtils.isEmpty(msgEntity.getMsgContent())) {
            if ("142".equals(msgEntity.getMsgType()) || "143".equals(msgEntity.getMsgType())) {
                return decodeTemplateFromJsonStr(msgEntity.getMsgContent());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 解析消息中的模板类型
     */
    public static String decodeTemplateTypeFromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields "" when templateCode is absent, so callers get "" for missing keys,
            // empty input and malformed JSON alike.
            return jsonObject.optString("templateCode");
        } catch (Exception e) {
            // The log text names decodeTemplateFromJsonStr, not this method.
            SuningLog.e(TAG, "_fun#decodeTemplateFromJsonStr exception : " + e.toString());
        }
        return "";
    }

    /**
     * 解析json字符串
     */
    private static TemplateMsgEntity decodeTemplateFromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        TemplateMsgEntity result = null;
        try {
            Gson gson = new Gson();
            // Gson failures are logged and swallowed, so malformed JSON gives null.
            result = gson.fromJson(jsonStr, TemplateMsgEntity.class);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#decodeTemplateFromJsonStr exception : " + e.toString());
        }
        return result;
    }

    /**
     * 将实体类转换成json字符串
     */
    public static String convertTemplateToJsonStr(TemplateMsgEntity templateMsgEntity) {
        if (templateMsgEntity == null) {
            // Null input gives "" but a Gson failure below leaves result null, so callers must
            // handle both empty and null.
            return "";
        }
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(templateMsgEntity);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#convertTemplateToJsonStr exception : " + e.toString());
        }
        return result;
    }


    /**
     * 创建发送商品消息的json字符串
     * <p>
     * 模板说明:
     * title: 我对这件商品感兴趣
     * imageUrl: 图片
     * description:第一个textobj: goodsValue
     * *****************  第二个textobj: ￥price
     * evaluate: 商品rest
     */
    public static String createProductMsgContent(String activeId, String adId, String custNum, String staffId, String picUrl, String goodsValue, String price, String rest) {
        // activeId and goodsValue are required; all other arguments are defaulted below.
        if (TextUtils.isEmpty(activeId) || TextUtils.isEmpty(goodsValue)) {
            return null;
        }

        TemplateMsgEntity.ContentObj custContentObj = new TemplateMsgEntity.ContentObj();

        // The title text is a constant, so this null check can only trip if createSingleTextObj's
        // empty-text rule changes.
        TemplateMsgEntity.TextObj title = createSingleTextObj("我对这件商品感兴趣", "", "1");
        if (title == null) {
            return null;
        }
        custContentObj.setTitle(title);
        picUrl = TextUtils.isEmpty(picUrl) ? "" : picUrl;
        custContentObj.setImageUrl(picUrl);

        TemplateMsgEntity.TextObj textObj = createSingleTextObj(goodsValue, "", "2");

        // For example "9.9" becomes "¥9.9"; an empty price stays "" so createSingleTextObj returns
        // null and the red price line is left out of the description.
        price = TextUtils.isEmpty(price) ? "" : "¥" + price;
        TemplateMsgEntity.TextObj textObj2 = createSingleTextObj(price, "#DD0000", "1");
        List<TemplateMsgEntity.TextObj> description = new ArrayList<>();
        if (textObj != null) {
            description.add(textObj);
        }
        if (textObj2 != null) {
            description.add(textObj2);
        }
        custContentObj.setDescription(description);

        // A missing rest value is sent as "0" rather than omitted.
        rest = TextUtils.isEmpty(rest) ? "0" : rest;
        custContentObj.setEvaluate(rest);


        TemplateMsgEntity.EventObj event = new TemplateMsgEntity.EventObj();
        event.setAdCode("1013");
        event.setType("route");
        // adId "B" with activeId "A" gives "A_B"; an empty adId gives just "A".
        event.setAdId(TextUtils.isEmpty(adId) ? activeId : activeId + "_" + adId);
        // With custNum "C" and activeId "P" this is CLICK_NO + "$@$C$@$P$@$SNYG", one value for
        // each "$@$"-separated key set below, in the same order.
        String bpValuesUrl = CLICK_NO + "$@$" + custNum + "$@$" + activeId + "$@$" + "SNYG";

        event.setBpType("onclick");
        event.setBpKeys("clickno$@$custNum$@$commodityCode$@$appCode");
        event.setBpValues(bpValuesUrl);
        custContentObj.setEvent(event);

        TemplateMsgEntity.ButtonObj buttonObj = new TemplateMsgEntity.ButtonObj();
        buttonObj.setText("查看详情");
        // The same EventObj instance is shared by the content and its button, so later changes to
        // event would show up in both.
        buttonObj.setEvent(event);

        List<TemplateMsgEntity.ButtonObj> buttons = new ArrayList<>();
        buttons.add(buttonObj);
        custContentObj.setButtons(buttons);


        TemplateMsgEntity templateMsgEntity = new TemplateMsgEntity();
        templateMsgEntity.setTemplateCode(TYPE_TEMPLATE_TWO);//商品卡片
        templateMsgEntity.setId(activeId);
        templateMsgEntity.setCustomerContent(custContentObj);


        // 服务端展示内容
        TemplateMsgEntity.EventObj serEvent = event.copy();
        serEvent.setAdCode("snsp" + TYPE_TEMPLATE_FOU);
        // Unlike the customer event, the server adId joins activeId and custNum, for example
        // "P_C".
        serEvent.setAdId(activeId + "_" + custNum);

        String bpValues = CLICK_NO + "$@$" + staffId + "$@$" + activeId + "$@$" + "SNMD";
        serEvent.setBpKeys("clickno$@$staffId$@$commodityCode$@$appCode");
        serEvent.setBpValues(bpValues);

        TemplateMsgEntity.ContentObj serverContentObj = custContentObj.copy();
        List<TemplateMsgEntity.ButtonObj> buttons1 = serverContentObj.getButtons();
        // The usual path only swaps the first button's event; the fallback builds a new button and
        // also sets the content-level event when the copy has no usable first button.
        if (buttons1 != null && buttons1.size() > 0 && buttons1.get(0) != null) {
            buttons1.get(0).setEvent(serEvent);
        } else {
            TemplateMsgEntity.ButtonObj buttonObj1 = new TemplateMsgEntity.ButtonObj();
            buttonObj1.setText("查看详情");
            buttonObj1.setEvent(serEvent);
            List<TemplateMsgEntity.ButtonObj> buttons2 = new ArrayList<>();
            buttons2.add(buttonObj1);
            serverContentObj.setButtons(buttons2);
            serverContentObj.setEvent(serEvent);
        }

        templateMsgEntity.setServerContent(serverContentObj);

        // Repeats the id set above, so both paths serialize with id equal to activeId.
        templateMsgEntity.setId(activeId);
        return convertTemplateToJsonStr(templateMsgEntity);
    }

    public static TemplateMsgEntity.TextObj createSingleTextObj(String text, String color, String lineCount) {
        // Empty text gives null, which callers use to drop optional lines; an empty lineCount
        // becomes "0" and an empty color becomes "".
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TemplateMsgEntity.TextObj result = new TemplateMsgEntity.TextObj();
        lineCount = TextUtils.isEmpty(lineCount) ? "0" : lineCount;
        result.setMaxLines(lineCount);

        List<TemplateMsgEntity.StringObj> stringObjs = new ArrayList<>();

        TemplateMsgEntity.StringObj stringObj1 = new TemplateMsgEntity.StringObj();
        stringObj1.setText(text);

        color = TextUtils.isEmpty(color) ? "" : color;
        stringObj1.setColor(color);
        stringObjs.add(stringObj1);

        result.setText(stringObjs);
        return result;
    }

    /**
     * Parallel arrays: color must be non-null and the same length as text. A mismatch or empty
     * text array gives null; a null color with a non-empty text throws.
     */
    private static TemplateMsgEntity.TextObj createTextObj(String[] text, String[] color, String lineCount) {
        if (text == null || text.length == 0 || text.length != color.length) {
            return null;
        }
        TemplateMsgEntity.TextObj result = new TemplateMsgEntity.TextObj();
        lineCount = TextUtils.isEmpty(lineCount) ? "0" : lineCount;
        result.setMaxLines(lineCount);

        List<TemplateMsgEntity.StringObj> stringObjs = new ArrayList<>();
        for (int i = 0; i < text.length; i++) {
            String stt = text[i];
            // Empty entries are skipped with their color, so the result may hold fewer pieces than
            // the arrays, or none.
            if (!TextUtils.isEmpty(stt)) {
                TemplateMsgEntity.StringObj stringObj = new TemplateMsgEntity.StringObj();

                stringObj.setText(stt);
                String cl = color[i];
                stringObj.setColor(TextUtils.isEmpty(cl) ? "" : cl);

                stringObjs.add(stringObj);
            }

        }
        result.setText(stringObjs);
        return result;
    }

    /**
     * 根据模板消息内容返回用于显示的文本
     */
    public static String createMsgContent1(String content) {
        // Unparseable content falls through to the entity overload with null and so also yields
        // "".
        if (content != null && !TextUtils.isEmpty(content)) {
            TemplateMsgEntity templateMsgEntity = decodeTemplateFromJsonStr(content);
            return createMsgContent1(templateMsgEntity);
        } else {
            return "";
        }
    }

    /**
     * 根据模板类型返回用于显示的文本
     */
    private static String createMsgContent1(TemplateMsgEntity templateMsgEntity) {
        if (templateMsgEntity == null) {
            return "";
        }
        // Unknown or missing template codes yield "" rather than a generic label.
        String result = "";
        if (TYPE_TEMPLATE_ONE.equals(templateMsgEntity.getTemplateCode())) {
            result = "[员工卡片]";
        } else if (TYPE_TEMPLATE_TWO.equals(templateMsgEntity.getTemplateCode())) {
            result = "[商品卡片]";
        } else if (TYPE_TEMPLATE_THR.equals(templateMsgEntity.getTemplateCode())) {
            result = "[优惠券卡片]";
        } else if (TYPE_TEMPLATE_FOU.equals(templateMsgEntity.getTemplateCode())) {
            result = "[活动卡片]";
        } else if (TYPE_TEMPLATE_FIV.equals(templateMsgEntity.getTemplateCode())) {
            result = "[核对地址卡片]";
        } else if (TYPE_TEMPLATE_SIX.equals(templateMsgEntity.getTemplateCode())) {
            result = "[开单卡片]";
        } else if (TYPE_TEMPLATE_SEVEN.equals(templateMsgEntity.getTemplateCode())) {
            result = "[预约卡片]";
        }
        return result;
    }

    /**
     * Returns null for empty arguments or an empty list but an empty list when nothing matches;
     * callers treat the two the same.
     */
    private static List<MsgEntity> queryMsgByTemplateId(String orderId, String templateId, List<MsgEntity> messageList) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(templateId) || (messageList == null || messageList.size() == 0)) {
            return null;
        }
        List<MsgEntity> resultList = new ArrayList<>();
        for (MsgEntity message : messageList) {
            // Only type "142" messages are matched here, even though decodeTemplateFromMsgEntity
            // also accepts "143".
            if (message != null && "142".equals(message.getMsgType())) {
                String messageContent = message.getMsgContent();
                if (!TextUtils.isEmpty(messageContent)) {
                    TemplateMsgEntity entity = decodeTemplateFromJsonStr(messageContent);
                    // A message matches only when both its template id equals orderId and its
                    // templateCode equals templateId.
                    if (entity != null && orderId.equals(entity.getId()) && templateId.equals(entity.getTemplateCode())) {
                        resultList.add(message);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 设置更新核对地址和开单的消息
     */
    public static String createUpdateTemplateInfo(String contactNo, String orderId, String templateType, String userInfoIds, Context context, List<MsgEntity> messageList) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(templateType) || TextUtils.isEmpty(contactNo)) {
            return null;
        }

        String templateId = null;
        // templateType "0" selects the 1006 card and "1" the 1005 card; any other value returns
        // null.
        if ("0".equals(templateType)) {
            templateId = TYPE_TEMPLATE_SIX;
        } else if ("1".equals(templateType)) {
            templateId = TYPE_TEMPLATE_FIV;
        } else {
            return null;
        }
        // The caller's list is searched first; the database is queried by contactNo and orderId
        // only when that yields no match.
        List<MsgEntity> resultList = queryMsgByTemplateId(orderId, templateId, messageList);
        if (resultList == null || resultList.size() == 0) {
            resultList = queryMsgByTemplateId(orderId, templateId, DataBaseManager.queryTemplateMessage(context, contactNo, orderId));
        }
        if (resultList == null || resultList.size() == 0) {
            return null;
        }
        // Only the first match is updated, even if several messages share the order id.
        MsgEntity message = resultList.get(0);
        TemplateMsgEntity entity = decodeTemplateFromMsgEntity(message);
        if (entity == null) {
            return null;
        }

        // The customer content is edited in place and then also set as the server content, so
        // after these branches both fields refer to the same object.
        TemplateMsgEntity.ContentObj contentObj = entity.getCustomerContent();
        if (contentObj == null) {
            return null;
        }

        boolean isUpdate = false;
        if (TYPE_TEMPLATE_SIX.equals(templateId)) {
            isUpdate = true;
            // Removing the event and buttons leaves a card with no click action, with a state line
            // added in their place.
            contentObj.setEvent(null);
            contentObj.setButtons(null);

            TemplateMsgEntity.TextObj textObjState = createSingleTextObj("支付完成", "", "1");
            contentObj.setState(textObjState);
            entity.setServerContent(contentObj);
        } else if (TYPE_TEMPLATE_FIV.equals(templateId)) {
            isUpdate = true;
            contentObj.setEvent(null);
            contentObj.setButtons(null);
            TemplateMsgEntity.TextObj textObjState = createSingleTextObj("已确认", "", "1");
            contentObj.setState(textObjState);
            if (!TextUtils.isEmpty(userInfoIds)) {
                // The pipe must be escaped because split takes a regex. For example "A|B|C" gives
                // three lines labelled 姓名：, 电话： and 地址：, the first two limited to one line and the
                // address to "0".
                String[] userStrs = userInfoIds.split("\\|");
                if (userStrs != null && userStrs.length > 0) {
                    List<TemplateMsgEntity.TextObj> description2 = new ArrayList<>();
                    for (int i = 0; i < userStrs.length; i++) {
                        String s = "";
                        String maxLine = "";
                        String[] text = new String[2];
                        String[] colors = new String[2];
                        colors[0] = "#999999";
                        colors[1] = "";
                        // Entries beyond the third get an empty label, which createTextObj skips,
                        // and an empty maxLine, which becomes "0"; an empty value piece is skipped
                        // too, so a line may hold only its label.
                        if (i == 0) {
                            s = "姓名：";
                            maxLine = "1";
                        } else if (i == 1) {
                            s = "电话：";
                            maxLine = "1";
                        } else if (i == 2) {
                            s = "地址：";
                            maxLine = "0";
                        }
                        text[0] = s;
                        text[1] = userStrs[i];
                        TemplateMsgEntity.TextObj textObj = createTextObj(text, colors, maxLine);
                        // The label and the value get separate colors: grey for the label and ""
                        // for the value.
                        description2.add(textObj);
                    }
                    contentObj.setDescription(description2);
                }
            }
            entity.setServerContent(contentObj);
        }

        if (isUpdate) {
            return convertTemplateToJsonStr(entity);
        }
        return null;
    }

    /**
     * 更改数据库中模板类型消息
     */
    public static void updateTemplateInDB(Context context, MsgEntity message) {
        if (message != null && !TextUtils.isEmpty(message.getMsgContent())) {
            // Only "143" messages trigger the rewrite; their parsed id and template code pick
            // which stored messages are overwritten.
            if ("143".equals(message.getMsgType())) {
                TemplateMsgEntity entity = decodeTemplateFromMsgEntity(message);
                if (entity != null) {
                    String msgContent = message.getMsgContent();
                    String orderId = entity.getId();

                    String contactNo = message.getContactNo();
                    // A missing contact number is queried as "" rather than skipped.
                    contactNo = TextUtils.isEmpty(contactNo) ? "" : contactNo;

                    // If the entity has no id or template code, queryMsgByTemplateId returns null
                    // and nothing is written.
                    List<MsgEntity> resultList = queryMsgByTemplateId(orderId, entity.getTemplateCode(), DataBaseManager.queryTemplateMessage(context, contactNo, entity.getId()));
                    if (resultList != null) {
                        for (MsgEntity temp : resultList) {
                            if (temp != null) {
                                // Each matching stored message takes the incoming raw content
                                // unchanged and is written back one at a time through
                                // updatePointMessage.
                                temp.setMsgContent(msgContent);
                                DataBaseManager.updatePointMessage(context, temp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 服务到店提醒模板
     */
    public static String createAppointMsgContent(Context context, String bookDate, String bookMobile, String custNum, String staffId, String bookCode) {
        // Besides the booking fields, context is required because the detail URL base comes from
        // YunxinChatConfig; custNum and staffId may be empty and are then joined into the tracking
        // values as they are.
        if (TextUtils.isEmpty(bookDate) || TextUtils.isEmpty(bookMobile) || context == null || TextUtils.isEmpty(bookCode)) {
            return null;
        }

        TemplateMsgEntity.ContentObj custContentObj = new TemplateMsgEntity.ContentObj();

        TemplateMsgEntity.TextObj title = createSingleTextObj("到店预约信息", "#333333", "1");
        if (title == null) {
            return null;
        }
        custContentObj.setTitle(title);
        List<TemplateMsgEntity.TextObj> description = new ArrayList<>();
        // The label prefix keeps the text non-empty, so neither description line is dropped even
        // if a value is blank.
        TemplateMsgEntity.TextObj date = createSingleTextObj("到店时间：" + bookDate, "#999999", "0");
        if (date != null) {
            description.add(date);
        }
        TemplateMsgEntity.TextObj mobile = createSingleTextObj("预约电话：" + bookMobile, "#999999", "0");
        if (mobile != null) {
            description.add(mobile);
        }
        custContentObj.setDescription(description);

        TemplateMsgEntity.EventObj event = new TemplateMsgEntity.EventObj();
        event.setType("url");
        String bpValuesUrl = CLICK_NO + "$@$" + custNum + "$@$" + "SNYG";

        event.setBpType("click");
        event.setBpKeys("clickno$@$custNum$@$appCode");
        event.setBpValues(bpValuesUrl);
        // With bookCode "X" the URL is the configured base followed by
        // "?bookCode=X&isYunxin=1&channel=33"; bookCode is appended without URL encoding.
        String urlValue = new StringBuilder(YunxinChatConfig.getInstance(context).getSNMDAppointDetailUrl())
                .append("?").append("bookCode").append("=").append(bookCode).append("&").append("isYunxin").append("=").append("1").append("&")
                .append("channel").append("=").append("33").toString();
        event.setUrl(urlValue);
        custContentObj.setEvent(event);

        TemplateMsgEntity.ButtonObj buttonObj = new TemplateMsgEntity.ButtonObj();
        buttonObj.setText("查看预约");
        buttonObj.setEvent(event);

        List<TemplateMsgEntity.ButtonObj> buttons = new ArrayList<>();
        buttons.add(buttonObj);
        custContentObj.setButtons(buttons);

        // Unlike the product card, no id is set on this entity.
        TemplateMsgEntity templateMsgEntity = new TemplateMsgEntity();
        templateMsgEntity.setTemplateCode(TYPE_TEMPLATE_SEVEN);//预约卡片
        templateMsgEntity.setCustomerContent(custContentObj);


        // 服务端展示内容
        TemplateMsgEntity.EventObj serEvent = event.copy();
        // The server tracking string drops the commodity segment, so it has three values to match
        // the three keys below.
        String bpValues = CLICK_NO + "$@$" + staffId + "$@$" + "SNMD";
        serEvent.setBpKeys("clickno$@$staffId$@$appCode");
        serEvent.setBpValues(bpValues);
        // The server side gets type "route" and adCode "snsp1006", while the customer side keeps
        // type "url".
        serEvent.setType("route");
        serEvent.setAdCode("snsp" + TYPE_TEMPLATE_SIX);

        TemplateMsgEntity.ContentObj serverContentObj = custContentObj.copy();
        // Same fallback as in createProductMsgContent: normally only the first button's event is
        // swapped.
        List<TemplateMsgEntity.ButtonObj> buttons1 = serverContentObj.getButtons();
        if (buttons1 != null && buttons1.size() > 0 && buttons1.get(0) != null) {
            buttons1.get(0).setEvent(serEvent);
        } else {
            TemplateMsgEntity.ButtonObj buttonObj1 = new TemplateMsgEntity.ButtonObj();
            buttonObj1.setText("查看预约");
            buttonObj1.setEvent(serEvent);
            List<TemplateMsgEntity.ButtonObj> buttons2 = new ArrayList<>();
            buttons2.add(buttonObj1);
            serverContentObj.setButtons(buttons2);
            serverContentObj.setEvent(serEvent);
        }
        templateMsgEntity.setServerContent(serverContentObj);

        return convertTemplateToJsonStr(templateMsgEntity);
    }

    /**
     * 不接受模板消息
     *
     * @return true: 关闭 false : 打开
     */
    public static boolean isTemplateSwitchClosed(Context context) {
        // The switch value is inverted: true from the switch manager means templates are wanted,
        // so this method returns false.
        boolean temSwitch = YxSwitchManager.getInstance().getNeedTemplateSwitch(context);
        return !temSwitch;
    }

}
