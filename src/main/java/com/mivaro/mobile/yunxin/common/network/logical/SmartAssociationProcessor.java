/*
 * Fetches keyword suggestions for typed text through a SmartAssociationTask and hands them to a
 * listener as a list of strings. The callback reads the response data as a JSONArray and keeps its
 * non-empty string entries in order. On any failure, including a cast or JSON error, it reports
 * null instead of a list. setListener can replace the receiver after construction, which affects
 * callbacks that arrive afterwards.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.SmartAssociationTask;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 智能联想
 */
public class SmartAssociationProcessor {
    private Context context;
    private OnSmartAssosiationQueryListener listener;
    private static final String TAG = "SmartAssociationProcessor";

    public interface OnSmartAssosiationQueryListener {
        void onResult(ArrayList<String> list);
    }

    public SmartAssociationProcessor(Context context, OnSmartAssosiationQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 智能联想接口
     *
     * @param keyWord 关键词
     */
    public void post(String keyWord) {
        SmartAssociationTask task = new SmartAssociationTask(context);
        task.setParams(keyWord);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Any exception while reading the array is caught and reported as a null list, for
            // example a non-string element or data that is not a JSONArray.
            try {
                if (result == null || !result.isSuccess()) {
                    listener.onResult(null);
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    return;
                }

                ArrayList<String> keysList = new ArrayList<>();
                JSONArray data = (JSONArray) result.getData();
                for (int i = 0; i < data.length(); i++) {
                    String item = (String) data.get(i);
                    // Null and empty entries are dropped, so an array of "tv", "" and "tv box"
                    // yields a list of two items.
                    if (!TextUtils.isEmpty(item)) {
                        keysList.add(item);
                    }
                }
                listener.onResult(keysList);
            } catch (Exception e) {
                listener.onResult(null);
            }
        }
    };

    /**
     * Replaces the receiver the shared callback uses for results that arrive after this call.
     */
    public void setListener(OnSmartAssosiationQueryListener listener) {
        this.listener = listener;
    }
}
