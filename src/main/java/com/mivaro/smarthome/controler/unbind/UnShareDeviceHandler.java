/*
 * Sends a request to revoke a shared device's control and reports the outcome to a caller's
 * Handler as a single Message. The request bean is serialized with Gson into the task body, and
 * the listener fills the Message's arg1 and obj from the reply before sending it. The Message is
 * obtained in the constructor, so its what code is fixed for each handler instance.
 */
package com.mivaro.smarthome.controler.unbind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.http.task.UnshareTask;

import org.json.JSONObject;

public class UnShareDeviceHandler {
    private static final String LOG_TAG = "UnShareDeviceHandler";
    private Message message;
    private UnShareReqBean unBindReqBean;

    public UnShareDeviceHandler(Context context, Handler handler, Integer code) {
        message = handler.obtainMessage();
        message.what = code;
    }

    public void startRequest(UnShareReqBean unBindReqBean) {
        this.unBindReqBean = unBindReqBean;
        Gson gson = new Gson();
        String json = gson.toJson(unBindReqBean);
        UnshareTask task = new UnshareTask();
        task.setHeadersTypeAndParamBody(1, json);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A null result sends nothing, so the caller's handler gets no message at all.
                if (result == null) {
                    return;
                }

                if (result.isSuccess()) {
                    // Defaults are set first, so any reply that is not code "0" keeps arg1 4354.
                    // Only code "0" switches arg1 to 4353, and code "-1" may replace the text with
                    // the server's desc.
                    message.arg1 = 4354;
                    message.obj = "收回控制权失败，请重试";

                    String data = (String) result.getData();
                    try {
                        // The reply text is HTML-unescaped before parsing, so JSON that arrives
                        // entity-escaped still parses.
                        String unescapeHtml = Html.fromHtml(data).toString();
                        JSONObject jsonObject = new JSONObject(unescapeHtml);
                        if (jsonObject.has("code") && "0".equals(jsonObject.getString("code"))) {
                            message.arg1 = 4353;
                            message.obj = "收回控制权成功";
                        } else if (jsonObject.has("code") && "-1".equals(jsonObject.getString("code"))) {
                            if (jsonObject.has("desc")) {
                                message.obj = jsonObject.getString("desc");
                            } else {
                                message.obj = "收回控制权失败";
                            }
                        } else {
                            message.obj = "收回控制权失败";
                        }

                    } catch (Exception e) {
                        // A parse failure changes only arg1, to 4355, and obj keeps the retry
                        // failure text set before parsing.
                        message.arg1 = 4355;
                    }
                    message.sendToTarget();
                } else {
                    message.arg1 = 4356;
                    message.obj = "收回控制权失败，请重试";
                    message.sendToTarget();
                }
            }
        });
        task.execute();
    }
}
