package com.mivaro.mmds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.mmds.tracking.ViewList;
import com.mivaro.mmds.tracking.reflect.FieldUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 登录、注册时的风控参数：开始跟踪界面上的用户操作，按场景把最近的操作打包为报告
 */
public class Collector {

    public enum SCENE {
        LOGIN, REGISTER
    }

    private static final Collector INSTANCE = new Collector();

    /**
     * 已开始跟踪的应用
     */
    private Application trackedApplication;

    public static Collector getInstance() {
        return INSTANCE;
    }

    /**
     * 首次调用时开始跟踪应用的界面，再生成报告
     */
    public String buildReport(Application application, SCENE scene) {
        // Starting is repeated on every call. It returns early for the Application already
        // tracked.
        start(application);
        return buildReport(scene);
    }

    /**
     * 报告：场景与最近的操作（JSON）
     */
    public String buildReport(SCENE scene) {
        try {
            JSONObject report = new JSONObject();
            // A null scene throws NullPointerException here.
            report.put("scene", scene.name());
            // Milliseconds since the epoch.
            report.put("ts", System.currentTimeMillis());
            JSONArray events = new JSONArray();
            // Reads a copy, so operations recorded while the report is built cannot break the
            // loop.
            List<MetricRecord> records = EventBuffer.getInstance().getRecords();
            for (MetricRecord record : records) {
                events.put(record.toJson());
            }
            report.put("events", events);
            return report.toString();
        } catch (JSONException e) {
            // An empty report when a value cannot be put into JSON.
            return "";
        }
    }

    private synchronized void start(Application application) {
        // Compares by reference. A different Application is tracked as well and gets its own
        // callbacks.
        if (trackedApplication == application) {
            return;
        }
        trackedApplication = application;
        // Windows are hooked before the callbacks are registered.
        trackWindows();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume. trackView skips listeners it already wrapped, so repeated
                // calls do not stack proxies.
                ViewUtils2.trackView(activity.getWindow().getDecorView());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 窗口（对话框、弹出框）的根控件加入时即跟踪：替换 WindowManagerGlobal 的控件列表
     */
    @SuppressWarnings("unchecked")
    private void trackWindows() {
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            // Private platform field read by reflection. Any failure leaves the original list in
            // place.
            Field views = FieldUtils.getField(globalClass, "mViews", true);
            List<Object> current = (List<Object>) views.get(global);
            ViewList viewList = new ViewList();
            // Root views already added are copied over before the list is swapped in.
            viewList.addAll(current);
            views.set(global, viewList);
        } catch (Exception e) {
            // 系统版本不同时只跟踪 Activity 的界面
        }
    }
}
