/*
 * Fails send listeners whose messages are not acknowledged in time. track stores a
 * MessageOutListener by message id and schedules a one-shot task on a single-thread scheduler.
 * Every 10 seconds checkTrackMessage fails each listener whose age since getCreateTime exceeds
 * getTimeOut, and the task reschedules itself while any tracker remains. cancelTrack removes a
 * listener and returns it, so the caller decides what to do with it. bizType, context and
 * hasReport are single fields shared by all tracked messages, so each track call overwrites them.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupSendMessageMonitor {

    /**
     * Check interval in milliseconds; a listener is failed up to one interval after its timeout
     * passes.
     */
    private static final int DEFAULT_TRACK_STEP_TIME = 1000 * 10;
    private static final String TAG = "GroupSendMessageMonitor";
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private static final GroupSendMessageMonitor INSTANCE = new GroupSendMessageMonitor();


    private Context mContext;
    /**
     * Prevents a second check task from being scheduled; volatile because the scheduler thread
     * clears it.
     */
    private volatile boolean isTracking = false;
    private Map<String, MessageOutListener> trackers = new ConcurrentHashMap<String, MessageOutListener>();
    private boolean hasReport = false;
    private String bizType = "";

    protected GroupSendMessageMonitor() {
    }

    public static GroupSendMessageMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String messageId, MessageOutListener listener, String bizType, Context context) {
        SuningLog.d(TAG, "_fun#track:msgId = " + messageId);
        if (TextUtils.isEmpty(messageId) || listener == null) {
            return;
        }
        this.bizType = bizType;
        hasReport = false;
        this.mContext = context;
        // Drops any earlier listener for the same id without failing it, so tracking an id again
        // replaces its listener instead of adding a second one.
        cancelTrack(messageId);
        trackers.put(messageId, listener);
        startTracking();
    }

    /**
     * 取消追踪
     *
     * @param messageId
     * @return The listener that is canceled or null if not exist
     */
    public synchronized MessageOutListener cancelTrack(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        if (trackers.containsKey(messageId)) {
            return trackers.remove(messageId);
        }
        return null;
    }

    private synchronized boolean canStopTrack() {
        if (trackers.size() == 0) {
            return true;
        }
        return false;
    }

    private synchronized void startTracking() {
        if (canStopTrack()) {
            SuningLog.d(TAG, "_fun#startTracking:no track msg,stop tracking");
            return;
        }
        // Only one pending task at a time; the running task clears this flag before calling back
        // in here.
        if (isTracking) {
            return;
        }
        SuningLog.d(TAG, "_fun#startTracking:start tracking");
        isTracking = true;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                SuningLog.d(TAG, "Tracking message time out start");
                checkTrackMessage();
                // Cleared before rescheduling, otherwise startTracking would return early and
                // checks would stop.
                isTracking = false;
                startTracking();
                SuningLog.d(TAG, "Tracking message time out end");
            }
        }, DEFAULT_TRACK_STEP_TIME, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopTracking() {
        // Clears the map only; an already scheduled task still runs once, finds nothing and does
        // not reschedule.
        trackers.clear();
    }

    /*
     * It will be call as task when need
     */
    private synchronized void checkTrackMessage() {
        long currentTime = DataUtils.getStepMessageTime();
        String messageId;
        // Removing entries while iterating is allowed, because a ConcurrentHashMap iterator does
        // not throw ConcurrentModificationException.
        for (Map.Entry<String, MessageOutListener> entry : trackers.entrySet()) {
            messageId = entry.getKey();
            MessageOutListener listener = entry.getValue();
            long timeSpace = currentTime - listener.getCreateTime();
            boolean timedOut = timeSpace > listener.getTimeOut();
            if (timedOut) {
                listener = cancelTrack(messageId);
                if (listener != null) {
                    listener.onFailed(messageId, 36865);
                }
            }
            // For bizType 0400, one log is written per track call, for the first entry checked
            // that timed out.
            if (!hasReport && timedOut) {
                if ("0400".equals(bizType)) {
                    SuningLog.d(TAG, "_fun#checkTrackMessage:timeSpace = " + timeSpace);
                    LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信会话页面", "",
                            LogStatisticsUtils.getLogCode("appsocketsend", "2100010"), "消息回执收取失败-30秒,消息ID为" + messageId);
                    hasReport = true;
                    bizType = "";
                }
            }
        }
    }
}
