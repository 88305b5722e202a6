/*
 * Exposes a static entry point for recording statistics: init() hands out one shared
 * SessionTracker, whose setters set the app key, region and server host before start(application)
 * builds the StatisticsManager and registers activity lifecycle callbacks. Until start succeeds,
 * the static manager and page logger stay null, so reportEvent, reportEventWithExtras and
 * setPushToken do nothing. After start, the callbacks count started activities, calling appVisible
 * on each start and appFinished when the last recorded activity stops. The expected order is init,
 * then the setters, then start.
 */
package com.mivaro.sastatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.sastatistics.tools.HashUtils;
import com.mivaro.sastatistics.tools.Logger;
import com.mivaro.sastatistics.tools.StatisticsConfig;
import com.mivaro.sastatistics.tools.StatisticsManager;
import com.mivaro.sastatistics.tools.StatisticsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaStatistics {

    private static StatisticsManager statisticsManager;
    private static StatisticsParams pageLogger;
    private static SessionTracker tracker;

    /**
     * Its only effect is storing a new tracker in the static field; init discards the SaStatistics
     * instance itself.
     */
    private SaStatistics() {
        tracker = new SessionTracker();
    }

    /**
     * 统计初始化：设置 appKey 等后调用 {@link SessionTracker#start}
     */
    public static SessionTracker init() {
        // The first call creates the tracker through the constructor; every later call returns
        // that same tracker, so settings made earlier persist.
        if (tracker == null) {
            new SaStatistics();
        }
        return tracker;
    }

    /**
     * 手动记录事件
     *
     * @param eid         事件ID
     * @param eventName   事件名
     * @param eventDetail 事件详情
     */
    public static void reportEvent(String eid, String eventName, String eventDetail) {
        reportEventWithExtras(eid, eventName, eventDetail, null);
    }

    /**
     * 手动记录事件
     *
     * @param eid         事件ID
     * @param eventName   事件名
     * @param eventDetail 事件详情
     * @param extendsMap  手动添加的参数 (可以为null)
     */
    public static void reportEventWithExtras(String eid, String eventName, String eventDetail, Map<String, String> extendsMap) {
        if (statisticsManager == null) {
            return;
        }
        // The event name and detail become the base map, and extras are merged over it, so an
        // extra with the same key replaces the parsed value.
        Map<String, String> paramsMap = HashUtils.parseKeyValueMap(eventName, eventDetail);
        if (extendsMap != null) {
            paramsMap.putAll(extendsMap);//补充参数
        }
        statisticsManager.recordCustomEvent(eid, paramsMap);
    }

    public static void setPushToken(String pushToken) {
        if (null == pageLogger) {
            return;
        }
        pageLogger.setYxTokenId(pushToken);
    }

    public static class SessionTracker {

        private boolean enabled = true;
        private int batchSize = 1;
        private int retryCount = 1;
        private String appKey = "";
        private boolean encrypted = true;
        private String[] supportedVersions = {"1"};
        /** 0 sit, 2 xgpre, 3 pre, 其他为正式环境 */
        private int region = 1;
        /** 不为空时所有区域都用这个服务器 */
        private String serverHost;

        public SessionTracker setServerHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        public SessionTracker setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SessionTracker setRegion(int region) {
            this.region = region;
            return this;
        }

        /**
         * 开始统计：appKey 为空时不启动；之后由界面的显示与退到后台驱动会话与上报
         */
        public void start(Application application) {
            // Start is refused when the app key is empty or a manager already exists, so repeated
            // start calls neither rebuild the manager nor register the callbacks twice.
            if (!enabled || TextUtils.isEmpty(appKey) || statisticsManager != null) {
                return;
            }
            StatisticsConfig config = new StatisticsConfig(appKey, region, 0);
            // A null or empty server host leaves the config's own host choice untouched.
            if (!TextUtils.isEmpty(serverHost)) {
                config.setServerHost(serverHost);
            }
            statisticsManager = new StatisticsManager(application, config);
            // The page logger is cached here so that setPushToken can reach it without the
            // manager.
            pageLogger = statisticsManager.getTracker();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        /**
         * Tracks foreground state by counting started activities; the count and the list of their
         * hash keys live in this single callback instance.
         */
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            int startedCount = 0;

            List<String> startedActivities = new ArrayList<String>();

            public final void onActivityCreated(Activity activity, Bundle bundle) {
                Logger.info("StatisticsProcessor",
                        "onActivityCreated ->");
            }

            public final void onActivityStarted(Activity activity) {
                Logger.info("StatisticsProcessor",
                        "onActivityStarted ->");
                // appVisible runs on every activity start, not only when the count leaves zero.
                startedActivities.add(String.valueOf(activity.hashCode()));
                statisticsManager.appVisible();
                startedCount++;
            }

            public final void onActivityResumed(Activity activity) {
                Logger.info("StatisticsProcessor",
                        "onActivityResumed ->");
            }

            public final void onActivityPaused(Activity activity) {
                Logger.info("StatisticsProcessor",
                        "onActivityPaused ->");
            }

            public final void onActivityStopped(Activity activity) {
                Logger.info("StatisticsProcessor",
                        "onActivityStopped ->");
                String s = String.valueOf(activity.hashCode());
                // Only activities recorded at start are counted down, so an activity started
                // before registration cannot push the count below zero. Example: A starts (1), B
                // starts (2), A stops (1), B stops (0), and only then does appFinished run.
                if (startedActivities.contains(s)) {
                    startedActivities.remove(s);
                    this.startedCount--;
                    if (startedCount == 0) {
                        Logger.error("StatisticsProcessor",
                                "---app 处于后台了---");
                        statisticsManager.appFinished();
                    }
                }
            }

            public final void onActivityDestroyed(Activity activity) {
                Logger.info("StatisticsProcessor",
                        "onActivityDestroyed ->");
            }

            public final void onActivitySaveInstanceState(Activity activity,
                                                          Bundle bundle) {
            }
        };

    }

}
