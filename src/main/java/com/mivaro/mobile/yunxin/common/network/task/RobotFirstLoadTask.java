/*
 * Loads the first screen of a chat session and turns the reply into a list of clickable label
 * entries. setParams fills the order, channel, customer, company and user-type fields, and
 * getRequestBody sends them with fixed terminal and version values. onNetResponse then takes one
 * of two paths. A reply marked non-robot that carries label fields becomes label entries with
 * attribute 2. Any other reply is parsed as a robot service message, and its dialog menu items
 * become entries with attribute 1. Empty replies and parse failures are logged and yield null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RobotFirstLoadTask extends SuningJsonTask {

    /**
     * Request fields; setParams replaces null or empty inputs with empty strings, and they remain
     * null until it is called.
     */
    private String orderId;
    private String channelId;
    private String customerCode;
    private String companyId;
    private String isSnUser;
    private Context context;
    private static final String TAG = "RobotFirstLoadTask";

    public RobotFirstLoadTask (Context context){
        this.context = context;
    }
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // Looks up the endpoint through the application context rather than the context passed to
        // the constructor.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChatLabelQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderId", orderId));
        pairs.add(new BasicNameValuePair("channelId", channelId));
        pairs.add(new BasicNameValuePair("customerCode", customerCode));
        pairs.add(new BasicNameValuePair("companyId", companyId));
        // terminalType is fixed and appVersionNo is read each time the body is built; the other
        // values come from setParams and the app config.
        pairs.add(new BasicNameValuePair("terminalType", "APP"));
        pairs.add(new BasicNameValuePair("appVersionNo", RuntimeUtils.getAppVersion()));
        pairs.add(new BasicNameValuePair("isSnUser", isSnUser));
        pairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        SuningLog.i(TAG, "_fun#onNetResponse" + pairs);
        return pairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        // A null response or one whose text is empty is reported to statistics together with the
        // channel id, and parsing is abandoned.
        if (response == null || TextUtils.isEmpty(response.toString())) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                    getUrl(), LogStatisticsUtils.getLogCode("apptag", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a,No Data channelId = " + channelId, getClass());
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + response);
        // One result object serves both branches, so whatever a branch attaches to it before
        // returning is what the caller receives.
        RobotFirstLoadResult result = new RobotFirstLoadResult(true);
        List<ChatLabelEntity> labelEntityList = new ArrayList();
        try {
            Gson gson = new Gson();
            String robotServiceMsg = response.toString();
            // The label branch is taken only when isRobotModel is the string 0 and the raw text
            // contains both labelName and labelCode anywhere. For example, a reply with
            // isRobotModel 0 but no label fields falls to the robot branch and is parsed as a
            // service message.
            if("0".equals(response.optString("isRobotModel"))
                    && robotServiceMsg.contains("labelName") && robotServiceMsg.contains("labelCode")){
                /*
                 非机器人模式下的label
                 */
                String responseLabelStr = response.optString("label");
                // The label field holds a JSON array encoded as a string. If the field is missing,
                // optString gives an empty string, the JSONArray constructor throws, and the catch
                // below returns null.
                JSONArray labelArr = new JSONArray(responseLabelStr);
                for (int i = 0; i < labelArr.length(); i++) {
                    // An element that is not a JSON object makes the cast throw, so one bad entry
                    // discards the whole response through the catch.
                    JSONObject jo = (JSONObject) labelArr.get(i);
                    if (jo != null) {
                        ChatLabelEntity labelEntity = new ChatLabelEntity();
                        labelEntity.setChannelId(channelId);
                        labelEntity.setUserId(customerCode);
                        labelEntity.setLabels(jo.optString("labelName"));
                        labelEntity.setActionType(jo.optString("labelType"));
                        labelEntity.setActionCode(jo.optString("labelCode"));
                        labelEntity.setActionParams(jo.optString("labelRouterParameter"));
                        // Entries built from this label array get attribute 2, whereas robot menu
                        // entries below get 1.
                        labelEntity.setLabelAttr(2);
                        String pageCode = jo.optString("pageCode");
                        String blockCode = jo.optString("blockCode");
                        String elementCode = jo.optString("elementCode");
                        // The tracking value is set only when all three codes are non-empty, and
                        // they are joined with $@$. For example, pageCode p1, blockCode b2 and
                        // elementCode e3 give p1$@$b2$@$e3.
                        if (!TextUtils.isEmpty(pageCode) && !TextUtils.isEmpty(blockCode) && !TextUtils.isEmpty(elementCode)) {
                            labelEntity.setBuryPointValue(pageCode + "$@$" +
                                    blockCode + "$@$" +
                                    elementCode);
                        }
                        labelEntityList.add(labelEntity);
                    }
                }
                result.setLabelEntityList(labelEntityList);
                return result;
            }else {
                // The service message is attached to the result before its template is parsed, so
                // the caller receives it even when no menu labels follow.
                RobotServiceMsgTemplate robotMsgTemplate = gson.fromJson(response.toString(), RobotServiceMsgTemplate.class);
                result.setRobotServiceMsg(robotMsgTemplate);
                /*
                 转换template的json数据
                 */
                String template = robotMsgTemplate.getTemplate();
                // A missing template string makes Gson return null here, which leaves templateObj
                // null and the label list unset.
                robotMsgTemplate.setTemplateObj(gson.fromJson(template, RobotMsgTemplate.class));

                /*
                 把推荐语转成LabelEntity.
                 */
                RobotMsgTemplate templateObj = robotMsgTemplate.getTemplateObj();
                if (templateObj != null) {
                    RobotMsgTemplate.Dialog dialog = templateObj.getDialog();
                    if (dialog != null) {
                        List<RobotMsgTemplate.SMenu> sMenuList = dialog.getsMenuList();
                        // The list is attached only when the menu list is non-empty; null menu
                        // entries are skipped instead of causing a failure.
                        if (sMenuList != null && sMenuList.size() > 0) {
                            for (RobotMsgTemplate.SMenu sMenu : sMenuList) {
                                if (sMenu == null) {
                                    continue;
                                }
                                ChatLabelEntity labelEntity = new ChatLabelEntity();
                                labelEntity.setChannelId(channelId);
                                labelEntity.setUserId(customerCode);
                                labelEntity.setLabels(sMenu.getText());
                                labelEntity.setLabelAttr(1);
                                RobotMsgTemplate.EventObj eventObj = sMenu.getEvent();
                                if(eventObj != null){
                                    /*
                                    设置robotevent
                                     */
                                    labelEntity.setRobotEvent(new Gson().toJson(eventObj));
                                    labelEntity.setActionType(eventObj.getType());
                                    labelEntity.setActionCode(eventObj.getAdTypeCode());
                                    // Action params take the event URL only when the type is url
                                    // in any letter case, such as URL or Url; other types leave
                                    // them unset.
                                    if("url".equalsIgnoreCase(eventObj.getType())){
                                        labelEntity.setActionParams(eventObj.getUrl());
                                    }
                                }
                                labelEntityList.add(labelEntity);
                            }
                            result.setLabelEntityList(labelEntityList);
                        }
                    }
                }
                return result;
            }
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Each argument is normalized separately, so a null or empty value is sent as an empty string
     * rather than omitted.
     */
    public void setParams(String orderNo, String channel, String customerNo, String companyNo, String isSnUser){
        this.orderId = TextUtils.isEmpty(orderNo) ? "" : orderNo;
        this.channelId = TextUtils.isEmpty(channel) ? "" : channel;
        this.customerCode = TextUtils.isEmpty(customerNo) ? "" : customerNo;
        this.companyId = TextUtils.isEmpty(companyNo) ? "" : companyNo;
        this.isSnUser = TextUtils.isEmpty(isSnUser) ? "" : isSnUser;
    }

    @Override
    public String toString() {
        return "RobotCommandTask{" +
                "channelId='" + channelId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", isSnUser='" + isSnUser + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", context=" + context +
                '}';
    }
}
