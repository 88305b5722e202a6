/*
 * Ties custom log collection to the app: a single instance switches collection on and off,
 * subscribes to user and exit events, passes finished HTTP tasks to CustomLogger for saving, and
 * uploads log directories. As a listener it receives sampling rules, builds a CustomHttpLog.Filter
 * from each new HTTP rule, and installs that filter on the logger with itself as uploader; collect
 * does nothing while no filter is set. Bytes uploaded per day are kept in shared preferences under
 * a day string, reset when the day changes, and passed back to the filter's over-size flag after
 * each successful upload. setEnable(true) must come first, because collect and rule updates return
 * early while disabled.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志管理控制器
 */
public class CustomLogManager implements EventBusSubscriber, CustomUploader, CloudytraceListener {

    /**
     * The tag uses CustomLogger's name, so log lines from this class appear under the logger's
     * tag.
     */
    private static final String TAG = CustomLogger.class.getSimpleName();

    /**
     * The stored day string and the bytes uploaded on that day; the size is only read while the
     * stored day equals today.
     */
    private static final String KEY_CURRENT_DAY = "CustomLogger_current_day";

    private static final String KEY_CURRENT_SIZE = "CustomLogger_current_size";

    /**
     * volatile makes the double-checked locking in get work, so another thread never sees a partly
     * built instance.
     */
    private static volatile CustomLogManager customLogManager = null;

    /**
     * The last rule text that was applied, used to skip parsing an identical rule again; empty
     * means no rule is applied.
     */
    private String mCustomSampling = "";

    /**
     * Stays null when the application context is not a ServiceFacade, and then every method that
     * needs it returns early.
     */
    private ServiceFacade mApplication = null;

    private boolean isEnable;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static CustomLogManager get(Context context) {
        if (customLogManager == null) {
            synchronized (CustomLogManager.class) {
                if (customLogManager == null) {
                    customLogManager = new CustomLogManager(context);
                }
            }
        }

        return customLogManager;
    }

    private CustomLogManager(Context context) {
        if (context != null) {
            // The application context is kept so the singleton does not hold on to a shorter-lived
            // context.
            context = context.getApplicationContext();
            if (context != null && context instanceof ServiceFacade) {
                mApplication = (ServiceFacade) context;
            }
        }
    }

    /**
     * 自定义日志是否打开
     * 
     * @param enable
     */
    public void setEnable(boolean enable) {
        SuningLog.i(TAG, "setEnable : " + enable);
        isEnable = enable;
        // Event registration follows the flag, so user and exit events only arrive while
        // collection is enabled.
        if (isEnable) {
            // 只有打开才接收下列事件，入口已经有 isEnable 判断。
            EventBusProvider.register(this);
        } else {
            EventBusProvider.unregister(this);
            // 停止日志收集
            stop();
        }
    }

    /**
     * 记录一次HTTP异常日志
     * 
     * @param netTask
     * @param sendCookie
     * @param protocol
     */
    public void collect(SuningNetTask netTask, String sendCookie, String protocol) {
        // Checks run in order: enabled, application present, filter installed; without a filter no
        // log is built.
        if (!isEnable) {
            SuningLog.w(TAG, "Not enable No collection.");
            return;
        }
        if (mApplication == null) {
            return;
        }
        if (CustomLogger.get(mApplication.getApplication()).getLogFilter() == null) {
            return;
        }
        // Only a filter is required here; its version, member and size fields are not checked in
        // this method.
        CustomHttpLog httpLog = CustomLogger.make(netTask, mApplication, sendCookie, protocol);
        CustomLogger.get(mApplication.getApplication()).saveLog(httpLog);
    }

    /**
     * 上传文件
     */
    @Override
    public void upload(final File dir, final CustomLog.Filter filter) {
        // A null filter is uploaded as not urgent; the path and the urgency are the only arguments
        // that vary.
        CloudytraceStatisticsProcessor.uploadLogFile(dir.getAbsolutePath(), null, true,
                filter == null ? false : filter.isUrgent(), false, new CloudytraceLogFileUploadListener() {

                    @Override
                    public void getUploadLogFileResult(int result) {
                        SuningLog.d(TAG, "upload result: " + result);
                        // Only result 1 counts as success; on any other result the files stay on
                        // disk and the size count is unchanged.
                        if (result != 1) {
                            // 不是成功，直接返回
                            return;
                        }
                        // The sum and the deletes happen under CustomLogger.UPLOAD_LOCK.
                        synchronized (CustomLogger.UPLOAD_LOCK) {
                            long uploadByte = 0;
                            // 先遍历得到文件大小，再删除
                            File[] files = dir.listFiles();
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    // Each length is read before the delete, because a deleted
                                    // file reports length 0.
                                    uploadByte += file.length();
                                    file.delete();
                                    SuningLog.d(TAG, "delete: " + file.getAbsolutePath());
                                }
                            }
                            // Runs even when the directory is empty, adding 0 but still refreshing
                            // the filter's over-size flag.
                            onUploadSuccess(uploadByte);
                        }
                    }
                });
    }

    /**
     * 上传成功，增加当日上传的长度
     * 
     * @param lengthByte
     */
    private void onUploadSuccess(long lengthByte) {
        if (mApplication == null) {
            return;
        }
        // 按天统计文件大小
        CustomLogger logger = CustomLogger.get(mApplication.getApplication());
        if (logger.getLogFilter() == null) {
            return;
        }
        // 按天记录上传量
        // 超过指定大小，过滤器，将该标志为 true，不进行收集
        long currentSize = getCurrentDaySize() + lengthByte;
        SuningSP.getInstance().putPreferencesVal(KEY_CURRENT_SIZE, currentSize);
        SuningLog.d(TAG, "Update day current upload size : " + currentSize);
        logger.getLogFilter().setDayUploadedSize(currentSize);
    }

    /**
     * 获取当日上传长度
     * 
     * @return
     */
    private long getCurrentDaySize() {
        SuningSP suningSP = SuningSP.getInstance();
        String currentDay = suningSP.getPreferencesVal(KEY_CURRENT_DAY, "");
        // Days are compared as strings built by getCurrentDay.
        String today = getCurrentDay();
        long currentSize = 0;
        if (today.equals(currentDay)) {
            // 是同1天,读取当日大小
            currentSize = suningSP.getPreferencesVal(KEY_CURRENT_SIZE, 0L);
        } else {
            // 记录为当天，大小设置为 0
            suningSP.putPreferencesVal(KEY_CURRENT_DAY, today);
            suningSP.putPreferencesVal(KEY_CURRENT_SIZE, 0L);
        }
        return currentSize;
    }

    private String getCurrentDay() {
        Calendar currentDate = new GregorianCalendar();
        // 年自1900年算
        int year = currentDate.get(Calendar.YEAR) - 1900;
        // 天从0开始算
        int day = currentDate.get(Calendar.DAY_OF_YEAR) - 1;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year).append("_").append(day);
        return stringBuffer.toString();
    }

    /*
     * 用户事件后同步会员ID
     */
    public void onSuningEvent(UserEvent event) {
        // A user event can change the logged-in member, so the member hit is worked out again.
        updateMemberId();
    }

    private void updateMemberId() {
        if (mApplication == null) {
            return;
        }
        CustomLog.Filter filter = CustomLogger.get(mApplication.getApplication()).getLogFilter();
        if (filter != null) {
            // custNum may be null when no user is logged in; it then hits only if the rule lists
            // no members.
            String custNum = mApplication.getUserService().getCustNum();
            filter.updateMemberId(custNum);
        }
    }

    /**
     * Leaving the app stops collection but leaves the enabled flag and the event registration as
     * they are.
     */
    public void onSuningEvent(ExitAppEvent event) {
        // 退出应用，停止日志收集
        stop();
    }

    private void stop() {
        if (mApplication == null) {
            return;
        }
        CustomLogger.get(mApplication.getApplication()).stop();
    }

    @Override
    public void getCustomSamplineRule(int resultCode, String responseMessage, boolean isEncryption,
            boolean isChange) {
        // Rules are ignored while disabled; mCustomSampling is not updated, so the same rule is
        // applied if it arrives again after enabling.
        if (!isEnable) {
            SuningLog.w(TAG, "Not enable No rule update.");
            return;
        }
        SuningLog.d(TAG, "[Custom Sampling Update] resultCode : " + resultCode);
        // Only resultCode 0 applies a rule; any other code keeps the current filter.
        if (mApplication != null && resultCode == 0) {
            updateCustomSamplingRule(mApplication, responseMessage);
        }
    }

    /**
     * 运行时更新抽样规则
     *
     * @param application
     * @param responseMessage
     */
    private void updateCustomSamplingRule(ServiceFacade application, String responseMessage) {
        // The uploader is set before any rule check, so it is installed even for an empty or
        // unchanged rule.
        if (CustomLogger.get(application.getApplication()).getLogUploader() != this) {
            // 先设置上传逻辑
            SuningLog.d(TAG, "Log Uploader update to this.");
            CustomLogger.get(application.getApplication()).setLogUploader(this);
        }
        if (responseMessage == null) {
            responseMessage = "";
        }
        // 判断是否改变
        if (this.mCustomSampling.equals(responseMessage)) {
            // 没有改变，不更新
            SuningLog.w(TAG, "[Custom Sampling Update] no change no update.");
            return;
        }
        if (TextUtils.isEmpty(responseMessage)) {
            mCustomSampling = "";
            // 规则空
            SuningLog.w(TAG, "[Custom Sampling Update] Sampling is empty.");
            // An empty rule removes the filter, which stops collect from saving logs.
            CustomLogger.get(application.getApplication()).setLogFilter(null);
            return;
        }

        SuningLog.d(TAG, "[Custom Sampling Update] " + responseMessage);

        String appVersion = application.getDeviceInfoService().versionName;
        String custNum = application.getUserService().getCustNum();

        JSONObject json;
        try {
            json = new JSONObject(responseMessage);
            // Rules of any other type are skipped without storing the text, so the previous filter
            // stays and the same rule is parsed again when it arrives.
            int logType = json.optInt("logType", CustomLog.TYPE_UNKNOWN);
            // 暂时只支持HTTP类型
            if (logType == CustomHttpLog.TYPE_HTTP) {
                // 从本地获取当日上传量
                CustomHttpLog.Filter filter = new CustomHttpLog.Filter(json, appVersion);
                filter.updateMemberId(custNum);
                // Reading today's size also resets the stored day record if the day has changed.
                filter.setDayUploadedSize(getCurrentDaySize());
                CustomLogger.get(application.getApplication()).setLogFilter(filter);
                // The text is stored only after the filter is installed, so a rule that fails is
                // tried again on the next update.
                mCustomSampling = responseMessage;
            }
        } catch (JSONException e) {
            // Malformed JSON clears both the filter and the stored rule text.
            SuningLog.e(TAG, e);
            // 规则错误，将过滤器置空。收集将不会进行。
            CustomLogger.get(application.getApplication()).setLogFilter(null);
            mCustomSampling = "";
        }
    }

}
