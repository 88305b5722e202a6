/*
 * Asks the server whether the socket connection should be downgraded and stores the resulting time
 * window in preferences. The request carries only the app code. onNetResponse records that a reply
 * arrived, then parses body.code and body.contime and either saves a start and end time in
 * milliseconds or resets both to 0. Every outcome returns null, so callers read the window from
 * YunxinPreferenceUtil and not from the result. Error responses only log and leave the stored
 * values as they are.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Socket降级任务
 */
public class SocketDowngradeTask extends SuningJsonTask {
    private Context context;
    private static final String TAG = "SocketDowngradeTask";

    //构造函数
    public SocketDowngradeTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinDowngradeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Read each time the body is built, not cached.
        String appCode = YunXinConfig.getInstance().getAppCode();
        params.add(new BasicNameValuePair("appCode", appCode));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse:jsonObject " + jsonObject);
        // Saved before the null checks, so any reply counts, even a null one. Network errors never
        // reach this line.
        YunxinPreferenceUtil.saveDowngradeLastTime(context);
        // A null reply or a missing body returns without clearing, so the window stored before
        // stays in force.
        if (jsonObject == null) {
            return null;
        }

        try {
            JSONObject body = jsonObject.optJSONObject("body");
            if (body == null) {
                return null;
            }

            String code = body.optString("code");
            if ("1".equals(code)) {
                String contime = body.optString("contime");
                if (TextUtils.isEmpty(contime)) {
                    clearDowngradeTime();
                    return null;
                }

                // contime is expected as start|end and is split at the first '|'. The check index
                // > 0 rejects a leading '|' as well as a missing one. Example: "A|B" gives start
                // "A" and end "B", each parsed with the pattern yyyy-MM-dd HH:mm:ss.
                int index = contime.indexOf("|");
                if (index > 0) {
                    String startTime = contime.substring(0, index);
                    String endTime = contime.substring(index + 1, contime.length());
                    SuningLog.w(TAG, "_fun#onNetResponse:startTime " + startTime + ",end time = " + endTime);
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        long startTimeM = DataUtils.getDate(startTime, "yyyy-MM-dd HH:mm:ss");
                        long endTimeM = DataUtils.getDate(endTime, "yyyy-MM-dd HH:mm:ss");
                        // The window is kept only if both times parse to positive values and the
                        // end is strictly later. Equal or reversed times fall through to the clear
                        // below.
                        if (startTimeM > 0 && endTimeM > 0 && endTimeM > startTimeM) {
                            YunxinPreferenceUtil.saveDowngradeStartTime(context, startTimeM);
                            YunxinPreferenceUtil.saveDowngradeEndTime(context, endTimeM);
                            return null;
                        }
                    }
                }

                clearDowngradeTime();
            } else {
                clearDowngradeTime();
            }
        } catch (Exception e) {
            clearDowngradeTime();
        }

        return null;
    }

    /**
     * Zero for both bounds is how "no window" is stored.
     */
    private void clearDowngradeTime() {
        YunxinPreferenceUtil.saveDowngradeStartTime(context, 0);
        YunxinPreferenceUtil.saveDowngradeEndTime(context, 0);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

}
