/*
 * Fetches an HTML template for a token and hands it to a callback only when the server marks it
 * usable. post builds a QueryTemplateTask with the token and executes it. The result listener
 * reads a JSONObject from the CommonNetResult data and calls success with its "template" field
 * only when "flag" equals "1". No other path notifies the callback, so callers get no signal on
 * failure, null data or another flag.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryTemplateTask;

import org.json.JSONObject;

/**
 * 查询模板
 */

public class QueryTemplateProcessor {
    private static final String TAG = "QueryTemplateProcessor";
    private Context context;
    private QueryTemplateCallback callback;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                CommonNetResult commonNetResult = (CommonNetResult) result;
                SuningLog.i(TAG, "_fun#onResult:result success , QueryTemplateProcessor "
                        + commonNetResult.getData());
                JSONObject object = (JSONObject) commonNetResult.getData();
                if (object == null) {
                    return;
                }
                // optString returns an empty string for a missing key. A missing flag therefore
                // fails the check below, and flag "1" with no template calls success with an empty
                // string.
                String flag = object.optString("flag");
                String html = object.optString("template");
                if ("1".equals(flag)) {
                    if (callback != null) {
                        callback.success(html);
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
            }
        }
    };

    public QueryTemplateProcessor(Context context, QueryTemplateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void post(String token) {
        QueryTemplateTask task = new QueryTemplateTask(context);
        task.setParams(token);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    public interface QueryTemplateCallback {
        void success(String html);
    }
}
