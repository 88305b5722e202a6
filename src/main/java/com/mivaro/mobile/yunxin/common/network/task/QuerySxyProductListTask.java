/*
 * Queries one page of products for a chat session and wraps the server reply for the robot-service
 * message flow. setParams stores the query condition, page, chat id and template code that
 * getRequestBody sends, turning a null or empty condition or chat id into "". onNetResponse parses
 * the reply in two stages: the outer object into RobotServiceMsgTemplate, then its template string
 * into RobotMsgTemplate. It returns a successful RobotServiceResult only when the outer object
 * reports success; every other outcome is null.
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
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品列表查询请求任务
 */
public class QuerySxyProductListTask extends SuningJsonTask {
    private static final String TAG = QuerySxyProductListTask.class.getSimpleName();
    private Context context;

    private String chatId = "";//会话id
    private String queryCondition = ""; //商品筛选条件
    private String queryPage = "";  //查询的页码
    private String queryTempCode = "";  //查询模板编码

    /**
     * 构造方法
     *
     * @param context
     */
    public QuerySxyProductListTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Looks up the config with the application context rather than with the context passed in.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinSxyProductListQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The fields start as "", so a request sent before setParams carries four empty values.
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("chatId", chatId));
        param.add(new BasicNameValuePair("queryCondition", queryCondition));
        param.add(new BasicNameValuePair("queryPage", queryPage));
        param.add(new BasicNameValuePair("queryTempCode", queryTempCode));
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);

        RobotServiceMsgTemplate response = null;
        try {
            Gson gson = new Gson();
            // If this first parse fails, response stays null and the method returns null below.
            response = gson.fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            String template = response.getTemplate();
            Gson gsonTemplate = new Gson();
            // template holds a JSON string inside the reply. If this second parse throws, response
            // is still set from the first parse, so a successful result can come back with no
            // templateObj attached.
            RobotMsgTemplate robotMsgTemplate = gsonTemplate.fromJson(template, RobotMsgTemplate.class);
            response.setTemplateObj(robotMsgTemplate);
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        // A reply that parses but reports failure returns null, not a failed result object as some
        // other tasks in this package do.
        if (response != null && response.isSuccess()) {
            // 结果返回是成功
            RobotServiceResult result = new RobotServiceResult(true);
            result.setRobotServiceMsg(response);
            return result;
        } else {
            // 返回值是 空， 失败
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");

        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 设置参数
     *
     * @param queryCondition
     */
    public void setParams(String queryCondition, String queryPage, String chatId, String queryTempCode) {
        this.queryCondition = TextUtils.isEmpty(queryCondition) ? "" : queryCondition;
        // queryPage and queryTempCode are stored as given, so a null here is sent as null, unlike
        // the condition and chat id.
        this.queryPage = queryPage;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.queryTempCode = queryTempCode;
    }
}
