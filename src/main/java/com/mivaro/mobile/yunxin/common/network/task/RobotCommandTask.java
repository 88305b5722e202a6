/*
 * Sends a robot command to the chat service and turns the reply into a success result that carries
 * the parsed service message. The caller sets the command with setParams before the request runs.
 * getRequestBody then serializes the command to JSON with Gson and adds the configured app code.
 * onNetResponse parses the reply in two stages: first the outer message, then the JSON string held
 * in its template field. A response that is null, unparseable or not marked successful yields
 * null, and so does a transport error.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.support.annotation.NonNull;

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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RobotCommandTask extends SuningJsonTask{

    /**
     * The command written into the request body; it stays null until setParams is called, and Gson
     * then writes it as the JSON literal null.
     */
    private RobotMsgTemplate.Command mRobotCommand;
    private Context context;
    private static final String TAG = "RobotCommandTask";

    public RobotCommandTask (Context context){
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
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinRobotCommandQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        // If serialization throws, the failure is logged and the list built so far is returned,
        // which may be empty or lack the app code.
        try {
            Gson gson = new Gson();
            pairs.add(new BasicNameValuePair("command", gson.toJson(mRobotCommand)));
            pairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        }catch (Exception e){
            SuningLog.w(TAG, "_fun#onResult: MalformedJsonException");
        }
        return pairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        RobotServiceMsgTemplate robotMsgTemplate = null;
        try {
            Gson gson = new Gson();
            // If the outer parse succeeds but the template string fails, the exception skips
            // setTemplateObj while robotMsgTemplate stays assigned, so a reply marked successful
            // is still returned without its template object.
            robotMsgTemplate = gson.fromJson(response.toString(), RobotServiceMsgTemplate.class);
            /*
             转换template的json数据
             */
            String template = robotMsgTemplate.getTemplate();
            robotMsgTemplate.setTemplateObj(gson.fromJson(template, RobotMsgTemplate.class));
        }catch (Exception e){
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        // A non-null parse is not enough: the reply must also report success, otherwise the caller
        // gets null just as for a parse failure.
        if(robotMsgTemplate != null && robotMsgTemplate.isSuccess()){
            RobotServiceResult result = new RobotServiceResult(true);
            result.setRobotServiceMsg(robotMsgTemplate);
            return result;
        }else{
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Must be called before the request body is built; the command is stored by reference.
     */
    public void setParams(@NonNull RobotMsgTemplate.Command command){
        this.mRobotCommand = command;
    }

    @Override
    public String toString() {
        return "RobotCommandTask{" +
                "mRobotCommand=" + mRobotCommand +
                '}';
    }
}
