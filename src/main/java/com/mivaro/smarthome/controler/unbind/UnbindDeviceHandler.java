/*
 * Unbinds a device for the current user through UnbindDeviceTask. On a success reply it notifies
 * the caller's Handler, records an unbind statistic and removes the local account-device relation.
 * startRequest fills the request bean with the stored user id, uses the mcId as device id and
 * copies model fields from the local database, then serializes the bean with Gson. The reply's
 * "code" picks the branch: "0" sends 1547 and shows a success toast. Any other code sends 1548 and
 * toasts the server's desc or a default text, and a transport failure sends 1548 with no toast.
 */
package com.mivaro.smarthome.controler.unbind;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.commonlib.model.UserBean;
import com.mivaro.smarthome.http.task.UnbindDeviceTask;
import com.mivaro.smarthome.request.DefaultJSONParser;
import com.mivaro.smarthome.sqlite.DbSingleton;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.JsonUtil;
import com.mivaro.smarthome.utils.StaticUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UnbindDeviceHandler {
    private static final String LOG_TAG = "UnbindDeviceHandler";

    public static final int ERROR = 0x9012;
    public static final int SUCCESS = 0x9011;


    private Handler handler;
    private Context mContext;
    private UnbindReqBean mUnbindReqBean;

    public UnbindDeviceHandler(Context context, Handler handler) {

        this.handler = handler;
        mContext = context;

    }

    public void startRequest(UnbindReqBean unbindReqBean) {
        // An absent preference gives an empty user id rather than null.
        String userId = ApplicationUtils.getInstance().readPreferencesString("usrId", "");
        PushManager.getDeviceID(ApplicationUtils.getInstance().getContext());
        unbindReqBean.setUserId(userId);
        // The device id sent to the server is the same value as mcId.
        unbindReqBean.setDeviceId(unbindReqBean.getMcId());

        // Fills the model fields from the local database when the device has a row there.
        SmartDeviceInfo deviceInfo = DbSingleton.getSingleton().getSmartDeviceInfoByDeviceId(unbindReqBean.getMcId());
        if (deviceInfo != null) {
            unbindReqBean.setModelId(deviceInfo.getDeviceCategory());
            unbindReqBean.setModelType(deviceInfo.getModelType());
        }

        Gson gson = new Gson();
        String json = gson.toJson(unbindReqBean);
        // The listener reads the bean from this field when the reply arrives.
        mUnbindReqBean = unbindReqBean;


        UnbindDeviceTask task = new UnbindDeviceTask();
        task.setHeadersTypeAndParamBody(1, json);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A null result ends the callback with no handler message and no toast.
                if (result == null) {
                    return;
                }

                if (result.isSuccess()) {
                    Map<String, DefaultJSONParser.JSONDataHolder> stringJSONDataHolderMap = new HashMap<>();
                    try {
                        // If the reply fails to parse, the empty map stays in place and the code
                        // lookup below runs against it.
                        stringJSONDataHolderMap = JsonUtil.buildJSONMap((String) result.getData());
                    } catch (JSONException e) {
                        //do nothing
                    }

                    if (JsonUtil.getJSONValue(stringJSONDataHolderMap, "code").equals("0")) {
                        if (handler != null) {
                            handler.sendEmptyMessage(1547);
                        }

                        if (mUnbindReqBean != null) {
                            UserBean userBean = ApplicationUtils.getInstance().getUserBean();
                            // The statistic's user id prefers userBean.userId and falls back to
                            // custNum when that is empty. With no user bean it stays empty.
                            String finalUserId = "";
                            if (userBean != null) {
                                finalUserId = userBean.userId;
                                if (TextUtils.isEmpty(finalUserId)) {
                                    finalUserId = userBean.custNum;
                                }
                            }
                            // The category is read from the database again after the server
                            // confirms the unbind. A device with no row there sends an empty
                            // category.
                            SmartDeviceInfo deviceInfo = DbSingleton.getSingleton().getSmartDeviceInfoByDeviceId(mUnbindReqBean.getMcId());
                            String deviceCategory = "";
                            if (deviceInfo != null) {
                                deviceCategory = deviceInfo.getDeviceCategory();
                            }
                            StaticUtils.unbindSetStatic(mContext, deviceCategory, finalUserId, mUnbindReqBean.getMcId());

                            try {
                                // The relation is deleted using the stored user id parsed as a
                                // long. If that throws, for example on a missing or non-numeric
                                // id, the delete is skipped and the success toast still shows.
                                DbSingleton.getSingleton().deleteAccDevRelationByUserIdAndDeviceId(Long.valueOf(ApplicationUtils.getInstance().readPreferencesString("usrId", null)), mUnbindReqBean.getMcId());
                            } catch (Exception e) {

                            }
                        }
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1548);
                        }
                        // The server's desc is shown when present, otherwise a default failure
                        // text.
                        if (TextUtils.isEmpty(JsonUtil.getJSONValue(stringJSONDataHolderMap, "desc"))) {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, JsonUtil.getJSONValue(stringJSONDataHolderMap, "desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A transport failure only sends 1548 and shows no toast.
                    if (handler != null) {
                        handler.sendEmptyMessage(1548);
                    }
                }
            }
        });
        task.execute();
    }
}
