/*
 * Collects app analytics events and page records into BizDao modules indexed by type code and
 * uploads them in batches. appVisible starts a visible period: it takes a start time, may fetch
 * remote config on backgroundExecutor, starts a new session after more than 30 seconds away,
 * starts a one-second upload loop and records a start event. Events pass through dispatchEvent,
 * which drops disallowed types, filters repeated exposures, adds ad fields parsed from comclick
 * target urls and stores the event, after which a delayed 257 message flushes it. appFinished
 * stops the loop, records the launch period, uploads everything still held and resets state, so
 * later start events carry launch mode "2". Most steps are posted to taskRunner, while config
 * fetches and uploads run on backgroundExecutor.
 */
package com.mivaro.sastatistics.tools;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.sastatistics.net.HttpTools;
import com.mivaro.sastatistics.net.SingleThreadExecutor;
import com.mivaro.sastatistics.net.VolleyService;
import com.mivaro.sastatistics.tools.upload.AppSetting;
import com.mivaro.sastatistics.tools.upload.BizDao;
import com.mivaro.sastatistics.tools.upload.IterableSparseArray;
import com.mivaro.sastatistics.tools.upload.SysData;
import com.mivaro.sastatistics.tools.upload.UploadBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatisticsManager implements DelayedHandler.MessageCallback {

    private static final Object LOCK = new Object();
    /**
     * Scheduler for the one-second upload check. startLoopSend creates it and stopLoopSend shuts
     * it down and nulls it, so it is non-null only between those calls.
     */
    private ScheduledThreadPoolExecutor loopExecutor;
    private Handler mainHandler;
    /**
     * Timestamp from dataManager taken when the app becomes visible. A config fetch may pass it
     * through correctLaunchTime, and resetState sets it to an empty string.
     */
    private String startTime;
    /**
     * Sent with every start event: "1" until the first appFinished, then "2" for each later
     * visible period of this instance.
     */
    private String launchMode;
    private String currentPage;
    private String referrerPage;
    private String newPageName;
    /**
     * Set when the app becomes visible and cleared by resetState. While it is true, appVisible
     * ignores repeated calls and the loop ticks do their work.
     */
    boolean visible;
    private VolleyService config;
    StatisticsParams tracker;
    /**
     * Millisecond time of the last appFinished. It starts at 0, so the first appVisible always
     * passes the 30 second check and starts a new session.
     */
    private long lastActiveTime;
    /**
     * Counter written into each event's "id" field. It is reset to 0 together with the session id.
     */
    private int eventSeq;
    /**
     * Connectivity receiver. It is registered and unregistered on the main thread, and it is null
     * whenever it is not registered.
     */
    NetBroadcastReceiver netReceiver;
    private SingleThreadExecutor backgroundExecutor;
    Context context;
    StatisticsConfig dataManager;
    DelayedHandler taskRunner;
    /**
     * Held page record that addH5Page hands to module type 1 when the app finishes, then clears.
     */
    private BizDao.OperationBizData pendingH5Page;
    /**
     * Both sparse arrays are emptied by resetState at the end of each visible period.
     */
    private IterableSparseArray<BizDao.OperationBizData> pendingPages;
    private IterableSparseArray<BizDao.OperationBizData> pageCache;
    /**
     * Latest adid and adtype, taken from comclick details or from ad redirect urls. Later events
     * overwrite these values.
     */
    private Map<String, String> adInfo;
    /**
     * Exposure keys already recorded, compared by map equality in addIfAbsent. resetState leaves
     * these lists alone, so duplicates stay filtered across visible periods.
     */
    private List<Map<String, String>> exposureRecords;
    private List<Map<String, String>> searchExposureRecords;
    /**
     * Holds only the detail of the most recent comclick, keyed by its view type.
     */
    private Map<String, Map<String, String>> lastEventData;
    /**
     * Guards readConfig so that it does not start a second fetch while one is queued or running.
     */
    private boolean configLoading;

    /**
     * Creates all collaborators and empty caches. taskRunner receives this object as its
     * DelayedHandler.MessageCallback, which is the interface handleMessage implements.
     */
    public StatisticsManager(Context context, StatisticsConfig dataManager) {
        this.context = context;
        this.dataManager = dataManager;
        com.mivaro.sastatistics.tools.db.DbOpenHelper.init(context);
        this.config = new VolleyService(context);
        this.tracker = new StatisticsParams(context, dataManager);
        this.backgroundExecutor = new SingleThreadExecutor();
        this.taskRunner = new DelayedHandler(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingPages = new IterableSparseArray<BizDao.OperationBizData>();
        this.pageCache = new IterableSparseArray<BizDao.OperationBizData>();
        this.adInfo = new HashMap<String, String>();
        this.exposureRecords = new ArrayList<Map<String, String>>();
        this.searchExposureRecords = new ArrayList<Map<String, String>>();
        this.lastEventData = new HashMap<String, Map<String, String>>();
        this.launchMode = "1";
    }

    public final StatisticsParams getTracker() {
        return tracker;
    }

    /**
     * Posts the session start to taskRunner, and a second call while visible does nothing.
     * readConfig runs in the background, so the start event below may copy startTime before a
     * fetch corrects it.
     */
    public final void appVisible() {
        taskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    return;
                }
                visible = true;
                startTime = dataManager.getCurrentTimestamp();
                Logger.info("StatisticsService", "app is visible and start time is " + startTime);
                readConfig();
                // Worked example: finishing at 100000 ms and becoming visible at 140000 ms gives a
                // gap of 40000, so eventSeq goes back to 0 and the session id changes. Returning
                // at 120000 ms keeps both.
                if (System.currentTimeMillis() - lastActiveTime > 30000L) {
                    eventSeq = 0;
                    tracker.updateSessionId();
                }
                // startLoopSend stops any existing loop and receiver before creating new ones.
                startLoopSend();
                launchStartEvent();
            }
        });
    }

    /**
     * Fetches remote settings on backgroundExecutor. The fetch is skipped when dataManager reports
     * it is enabled or no network is available.
     */
    private void readConfig() {
        // configLoading is cleared when the fetched setting lacks sdk config or the fetch throws.
        // After a completed fetch, later calls return here.
        if (configLoading || dataManager.isEnabled() ||
                !HttpTools.isNetworkAvailable(context)) {
            return;
        }
        // Set before the task is queued, so a call made before the task runs also returns early.
        configLoading = true;
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("StatisticsService", "read config start");

                    String configUrl = dataManager.getConfigUrl();
                    AppSetting newSetting = dataManager.parseConfig(config.fetchConfig(configUrl));
                    if (newSetting.hasSdkConfig()) {
                        tracker.setIp(newSetting.sdkConfig.ip);
                        if (dataManager.hasLaunchTime()) {
                            startTime = dataManager.correctLaunchTime(startTime);
                        }
                    } else {
                        Logger.warn("StatisticsService",
                                "read config error");
                        configLoading = false;
                        return;
                    }
                    Logger.info("StatisticsService", "read config end");
                } catch (Throwable e) {
                    Logger.errorWithThrowable("StatisticsService",
                            e.getMessage(), e);
                    configLoading = false;
                }
            }
        });
    }

    /**
     * Ends the visible period in a fixed order. The held H5 page and the launch record are
     * inserted first, then collectAndUpload drains all modules. resetState runs last because
     * launchEvent still reads startTime.
     */
    public final void appFinished() {
        taskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                addH5Page();
                stopLoopSend();
                launchEvent();
                collectAndUpload();
                resetState();
            }
        });
    }

    /**
     * Public entry for custom events. A null or empty detail is logged and dropped; otherwise the
     * event goes through dispatchEvent with view type "native" and exposure filtering on.
     */
    public final void recordCustomEvent(String event, Map<String, String> detail) {
        if (detail != null && !detail.isEmpty()) {
            dispatchEvent(event, detail, "native", true);
        } else {
            Logger.warn("StatisticsService", "custom event detail is empty");
        }
    }

    /**
     * Unregisters the receiver on the main thread, where startLoopSend registered it, and shuts
     * down the scheduler so no further periodic ticks start. It also resets each module's counter,
     * the same counter markRealtimeEvents sets to force a send.
     */
    private void stopLoopSend() {
        Logger.info("StatisticsService", "-stopLoopSend->" + Thread.currentThread().getName());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (netReceiver != null) {
                    context.unregisterReceiver(netReceiver);
                    netReceiver = null;
                }
            }
        });
        if (loopExecutor != null) {
            loopExecutor.shutdown();
            loopExecutor = null;
        }
        for (BizDao module : dataManager.getListeners()) {
            module.resetCount();
        }
    }

    /**
     * Runs the task inline on the main looper thread and posts it to mainHandler from any other
     * thread. In the posted case, the work can finish after the caller has returned.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Handles two message codes. 256 refreshes network type and bssid and retries readConfig while
     * dataManager has no launch time. 257, which saveEvent schedules, flushes the queued events of
     * every BizDaoImpl module and then applies the realtime switches.
     */
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 256:
                if (!dataManager.hasLaunchTime()) {
                    readConfig();
                }
                tracker.refreshNetworkType();
                tracker.refreshBssid();
                break;
            case 257: {
                SysData info = tracker.getInfo();
                for (BizDao module : dataManager.getListeners()) {
                    if (module instanceof BizDao.BizDaoImpl) {
                        BizDao.BizDaoImpl eventModule = (BizDao.BizDaoImpl) module;
                        eventModule.flushEvents(info);
                    }
                }
                // Module 13 is checked against the custom event list and module 2 against the
                // comclick list. Each module is skipped when it or its list is missing.
                AppSetting.RealtimeSwitch configInfo = dataManager.getSdkFeature();
                if (configInfo != null) {
                    IterableSparseArray<BizDao> modules = dataManager.getListeners();
                    markRealtimeEvents(modules.get(13), configInfo.customEvents);
                    markRealtimeEvents(modules.get(2),
                            configInfo.comClickEvents);
                }
                break;
            }
            default:
        }
        return false;
    }

    // Forces an immediate upload when a realtime event of a listed group is pending.
    private static void markRealtimeEvents(BizDao moduleList, List<String> groupIds) {
        if (moduleList == null || groupIds == null || groupIds.isEmpty()) {
            return;
        }
        // Items are read as EventBizData and null items are skipped. Only items whose detail has
        // sarealtime equal to "1" can trigger.
        for (BizDao.BizData data : moduleList.getItems()) {
            BizDao.EventBizData eventData = (BizDao.EventBizData) data;
            if (eventData == null) {
                continue;
            }
            String realtimeFlag = eventData.eventDetail.get("sarealtime");
            if (!"1".equals(realtimeFlag)) {
                continue;
            }
            int type = moduleList.getType();
            if (13 == type) {
                if (groupIds.contains(eventData.eventName)) {
                    // Setting the count to the module interval is how the send is forced, and one
                    // match is enough. Example: with groupIds ["login"], a type 13 item named
                    // "login" flagged sarealtime "1" triggers it.
                    moduleList.setCount(moduleList.getInterval());
                    return;
                }
            } else if (2 == type) {
                // Type 2 matches on the pageid field of the detail rather than on the event name.
                String pageGroup = eventData.eventDetail.get("pageid");
                if (groupIds.contains(pageGroup)) {
                    moduleList.setCount(moduleList.getInterval());
                    return;
                }
            }
        }
    }

    // Returns true when an identical exposure has already been recorded.
    private boolean filterExposure(String eventName, Map<String, String> detail) {
        boolean shouldFilter = false;
        // For "exposure", keys are tried in this order: expvalue, then exposureValue, each
        // recorded alone as a one-entry map, and finally pageid, which records the whole detail.
        String[] keys = new String[]{"expvalue", "exposureValue", "pageid"};
        switch (eventName) {
            case "exposure": {
                int count = 0;
                for (String field : keys) {
                    // count is 2 only at pageid. Example: detail {expvalue=a, exposureValue=b,
                    // pageid=p} records all three keys and returns false the first time. An
                    // identical second call finds {expvalue=a} and returns true at once.
                    if (count == 2) {
                        String pageId = detail.get(field);
                        // A missing pageid skips only this step, and the result stays as earlier
                        // keys left it.
                        if (pageId == null) {
                            continue;
                        }
                        // A pageid listed in getExcludedTypes ends the loop without recording the
                        // full detail. The result is still false here, because any earlier match
                        // would already have broken out.
                        if (Arrays.asList(dataManager.getExcludedTypes()).contains(pageId)) {
                            break;
                        } else {
                            Map<String, String> expInfo = new HashMap<>();
                            expInfo.putAll(detail);
                            shouldFilter = addIfAbsent(exposureRecords, expInfo);
                        }
                    } else {
                        String fieldValue = detail.get(field);
                        if (!TextUtils.isEmpty(fieldValue)) {
                            Map<String, String> expInfo = new HashMap<>();
                            expInfo.put(field, fieldValue);
                            shouldFilter = addIfAbsent(exposureRecords, expInfo);
                        }
                    }
                    if (shouldFilter) {
                        break;
                    }
                    count++;
                }
                break;
            }
            // "searchexposure" uses only expvalue and its own list, so an empty expvalue is never
            // filtered. Any other event name is never filtered.
            case "searchexposure": {
                String fieldValue = detail.get(keys[0]);
                if (!TextUtils.isEmpty(fieldValue)) {
                    Map<String, String> expInfo = new HashMap<>();
                    expInfo.put(keys[0], fieldValue);
                    shouldFilter = addIfAbsent(searchExposureRecords, expInfo);
                }
                break;
            }
            default:
                break;
        }
        Logger.info("StatisticsService", "filterExposure eventName: "
                + eventName + ",result:" + shouldFilter);
        return shouldFilter;
    }

    /**
     * The type code check runs on the caller's thread, so disallowed events are dropped before
     * anything is queued. The detail is copied into a new HashMap before being handed to the
     * queued task.
     */
    private void dispatchEvent(String eventName, Map<String, String> detail, String viewType, boolean needFilter) {
        final String finalType = viewType;
        final String finalEvent = eventName;
        final int type = BizDao.EventBizData.toTypeCode(finalEvent);
        if (!dataManager.isEventAllowed(type)) {
            return;
        }
        final Map<String, String> finalDetail = new HashMap<>(detail);
        taskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info("StatisticsService", "custom event start");
                // Filtering runs before createEventData adds the "id" field, so two identical
                // details compare equal.
                if (needFilter && filterExposure(eventName, finalDetail)) {
                    return;
                }
                // Page name and ad fields are written into the same detail map before saveEvent,
                // so the module receives the completed event.
                String resolvedType = resolveEventName(finalDetail, finalType);
                BizDao.EventBizData eventData = createEventData(eventName, finalDetail, resolvedType);
                fillNewPageName(eventData);
                parseTargetUrl(eventData);
                saveEvent(type, eventData);
                Logger.info("StatisticsService", "custom event end");
            }
        });
    }

    /**
     * Splits on "&" and then on "="; values are not url-decoded. Pairs that do not split into
     * exactly two parts are dropped. Example: "a=1&b&c=x=y&d=" gives {a=1}. A repeated key keeps
     * its last value.
     */
    private static Map<String, String> parseQueryString(String param) {
        Map<String, String> map = new HashMap<>();
        String[] params = param.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] keyAndValue = params[i].split("=");
            if (keyAndValue.length == 2) {
                map.put(keyAndValue[0], keyAndValue[1]);
            }
        }
        Logger.info("StatisticsService", "parseTargetKV map - " + map);
        return map;
    }

    /**
     * For a url on the ad redirect host, tid and adtype from the query are stored as adid and
     * adtype in both adInfo and the result, and clickUrl replaces the url. Example:
     * "...?tid=7&adtype=b&clickUrl=x" gives adid 7 and adtype b, and then x is matched against the
     * config.
     */
    private Map<String, String> extractAdParams(AppSetting.AdConfig adConfig, String url) {
        String urlparam = url;
        Map<String, String> adData = new HashMap<>();
        if (urlparam.contains("redirect.ads.example")) {
            int index = urlparam.indexOf("?");
            if (-1 != index) {
                Map<String, String> queryParams = parseQueryString(urlparam.substring(index + 1));
                String adId = queryParams.get("tid");
                if (!TextUtils.isEmpty(adId)) {
                    adInfo.put("adid", adId);
                    adData.put("adid", adId);
                }
                String adType = queryParams.get("adtype");
                if (!TextUtils.isEmpty(adType)) {
                    adInfo.put("adtype", adType);
                    adData.put("adtype", adType);
                }
                String realUrl = queryParams.get("clickUrl");
                // If clickUrl is absent, urlparam becomes null and the empty check below returns
                // only the ids.
                urlparam = realUrl;
            }
        }
        if (adConfig == null || TextUtils.isEmpty(urlparam)) {
            return adData;
        }
        adData.putAll(matchDataConfig(adConfig, urlparam));
        return adData;
    }

    // Extracts ad parameters from the target url of a comclick event.
    private void parseTargetUrl(BizDao.EventBizData event) {
        if (!event.isComClick()) {
            return;
        }
        Map<String, String> detail = event.eventDetail;
        Logger.info("StatisticsService", " comclick event detail = " + detail);

        // adid and adtype already present in the detail update adInfo before any url parsing.
        String adid = detail.get("adid");
        if (!TextUtils.isEmpty(adid)) {
            adInfo.put("adid", adid);
        }
        String adtype = detail.get("adtype");
        if (!TextUtils.isEmpty(adtype)) {
            adInfo.put("adtype", adtype);
        }
        try {
            String url = detail.get("targeturl");
            if (TextUtils.isEmpty(url)) {
                Logger.warn("StatisticsService", "parseTargetUrl url is empty");
            } else {
                boolean showResult = true;
                // Three paths. A detail without eletp whose url lacks "adTypeCode=" uses the first
                // config with code "0". Without eletp but with that parameter, the config whose
                // code equals the query value is used. A detail that already has eletp only gets
                // redirect ids, with no config.
                if (!detail.containsKey("eletp")) {
                    List<AppSetting.AdConfig> configs = dataManager.getSpecialEvents();
                    // With no configured special events, nothing is added and the result log is
                    // suppressed.
                    if (configs == null || configs.isEmpty()) {
                        showResult = false;
                    } else if (!url.contains("adTypeCode=")) {
                        for (AppSetting.AdConfig adConfig : configs) {
                            if (adConfig != null && "0".equals(adConfig.adTypeCode)) {
                                detail.putAll(extractAdParams(adConfig, url));
                                break;
                            }
                        }
                    } else {
                        // showResult becomes true again only after a non-empty adTypeCode is read
                        // from the query string.
                        showResult = false;
                        int index = url.indexOf("?");
                        Map<String, String> targetParams;
                        if (-1 != index) {
                            targetParams = parseQueryString(url.substring(index + 1));
                            String adTypeCode = targetParams.get("adTypeCode");
                            Logger.info("StatisticsService", "parseTargetUrl adTypeCode = " + adTypeCode);
                            if (!TextUtils.isEmpty(adTypeCode)) {
                                showResult = true;
                                String adId = targetParams.get("adId");
                                Logger.info("StatisticsService", "parseTargetUrl adId = " + adId);
                                AppSetting.AdConfig config = null;
                                for (AppSetting.AdConfig adConfig : configs) {
                                    if (adConfig != null && adTypeCode.equals(adConfig.adTypeCode)) {
                                        config = adConfig;
                                        break;
                                    }
                                }
                                Map<String, String> newdata;
                                AppSetting.ElementConfig dataConfig;
                                if (config != null) {
                                    newdata = new HashMap<>();
                                    Logger.info("StatisticsService", "parseAdIdInUrl adId = " + adId);
                                    // readWay "1" splits the adId query value according to the
                                    // first element config. "2" treats adId as a url and runs it
                                    // through extractAdParams. Any other value adds nothing.
                                    switch (config.readWay) {
                                        case "1":
                                            List<AppSetting.ElementConfig> dataConfigs = config.adData;
                                            if (dataConfigs != null && !dataConfigs.isEmpty()) {
                                                dataConfig = dataConfigs.get(0);
                                                if (dataConfig != null) {
                                                    if (!TextUtils.isEmpty(dataConfig.elementType)) {
                                                        newdata.put("eletp", dataConfig.elementType);
                                                    }
                                                    if (!TextUtils.isEmpty(adId)) {
                                                        // With no split string, the whole adId goes under
                                                        // the single origin name, and only when origin has
                                                        // exactly one entry.
                                                        if (TextUtils.isEmpty(dataConfig.formatSplit())) {
                                                            if (dataConfig.origin.length == 1) {
                                                                newdata.put(dataConfig.origin[0], adId);
                                                            }
                                                            Logger.info("StatisticsService", "parseAdIdInUrl result =" + newdata);
                                                        } else {
                                                            // Each origin entry is "position+name", with a
                                                            // 1-based position into the split adId. Example:
                                                            // adId "a_b_c" split on "_" with origin ["2+slot"]
                                                            // gives slot=b, while positions 0 or 4 are ignored.
                                                            // A non-numeric position throws, and the catch below
                                                            // logs it before newdata is merged.
                                                            String[] adDatas = adId.split(dataConfig.formatSplit());
                                                            int len = adDatas.length;
                                                            for (String part : dataConfig.origin) {
                                                                String[] kv = part.split("\\+");
                                                                if (kv.length == 2) {
                                                                    int npos = Integer.valueOf(kv[0]);
                                                                    if (npos <= len && npos > 0) {
                                                                        newdata.put(kv[1], adDatas[npos - 1]);
                                                                    }
                                                                }
                                                            }
                                                            Logger.info("StatisticsService", "parseAdIdInUrl result =" + newdata);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case "2":
                                            if (!TextUtils.isEmpty(adId)) {
                                                newdata.putAll(extractAdParams(config, adId));
                                            }
                                            Logger.info("StatisticsService", "parseAdIdInUrl result =" + newdata);
                                            break;
                                        default:
                                            Logger.info("StatisticsService", "parseAdIdInUrl result =" + newdata);
                                            break;
                                    }
                                    detail.putAll(newdata);
                                }
                            }
                        }
                    }
                } else {
                    detail.putAll(extractAdParams(null, url));
                }
                if (showResult) {
                    Logger.info("StatisticsService", "parseTargetUrl result = " + detail);
                }
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable("StatisticsService", e.getMessage(), e);
        }
        // This runs even after a parse failure. The detail is copied as the only entry of
        // lastEventData, and for h5 events sa_data is then removed from the stored detail but not
        // from that copy.
        String type = event.viewType;
        lastEventData.clear();
        lastEventData.put(type, new HashMap<>(detail));
        if ("h5".equals(type)) {
            detail.remove("sa_data");
        }
    }

    /**
     * Tries element configs in order and returns the fields of the first one whose regex matches
     * the whole url, wrapped as "(.*)regex(.*)". Fields come from query parameters named in
     * params, from regex groups named in origin, and from eletp. The map is empty when nothing
     * matches.
     */
    private static Map<String, String> matchDataConfig(AppSetting.AdConfig adConfig,
                                                       String origin) {
        AppSetting.ElementConfig dataConfig;
        Map<String, String> newData = new HashMap<>();
        List<AppSetting.ElementConfig> dataConfigs = adConfig.adData;
        if (dataConfigs == null || dataConfigs.isEmpty()) {
            return newData;
        }
        String orginurl = "";
        Iterator<AppSetting.ElementConfig> iterator = dataConfigs.iterator();
        while (iterator.hasNext()) {
            dataConfig = iterator.next();
            // orginurl is set only by a config with decode true and keeps that value for the
            // configs after it. Until one sets it, the empty check below skips each config.
            if (dataConfig.decode) {
                orginurl = HttpTools.urlDecode(origin);
            }
            if (!TextUtils.isEmpty(dataConfig.regex) &&
                    !TextUtils.isEmpty(orginurl)) {
                // The regex is url-decoded before it is compiled.
                String reg = HttpTools.urlDecode(dataConfig.regex);
                Logger.warn("StatisticsService", "dataConfigs.reg = " + reg);
                Pattern pattern = Pattern.compile("(.*)" + reg + "(.*)");
                Matcher matcher = pattern.matcher(orginurl);
                if (matcher.matches()) {
                    if (dataConfig.params != null &&
                            dataConfig.params.length > 0) {
                        // The query starts after the first "?", or is the whole url when there is
                        // none. Each params entry "source+target" copies a non-empty query value
                        // under the target name; for example "tid+adid" turns tid=5 into adid=5.
                        int queryPos = orginurl.indexOf("?");
                        String param;
                        if (orginurl.contains("?")) {
                            param = orginurl.substring(queryPos + 1);
                        } else {
                            param = orginurl;
                        }
                        Map<String, String> urlMap = parseQueryString(param);
                        if (!urlMap.isEmpty()) {
                            String[] paramGroup = dataConfig.params;
                            for (String paramItem : paramGroup) {
                                String[] paramKV = paramItem.split("\\+");
                                if (paramKV.length == 2 &&
                                        !TextUtils.isEmpty(urlMap.get(paramKV[0]))) {
                                    newData.put(paramKV[1], urlMap.get(paramKV[0]));
                                }
                            }
                        }
                    }
                    // With one inner group, for example "id=(\\d+)", groupCount is 3. Only
                    // position 1 passes the check below, and it reads group 2, the digits.
                    int groupCount = matcher.groupCount();
                    String[] originInfo = dataConfig.origin;
                    int originSize = originInfo.length;
                    for (int stepsize = 0; stepsize < originSize; stepsize++) {
                        String originField = originInfo[stepsize];
                        String[] orignKV = originField.split("\\+");
                        if (orignKV.length == 2) {
                            int pos = Integer.valueOf(orignKV[0]);
                            // The first and the last group wrap the configured expression.
                            if (pos < groupCount - 1 && pos > 0) {
                                newData.put(orignKV[1], matcher.group(pos + 1));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(dataConfig.elementType)) {
                        newData.put("eletp", dataConfig.elementType);
                    }
                    // The first matching config decides the result, and later configs are not
                    // tried.
                    return newData;
                }
            }
        }
        return newData;
    }

    /**
     * Stamps the detail with the next sequence number, so ids run 0, 1, 2 within a session.
     * contentType holds the creation timestamp.
     */
    private BizDao.EventBizData createEventData(String event, Map<String, String> detail, String viewType) {
        BizDao.EventBizData eventData = new BizDao.EventBizData();
        eventData.eventName = event;
        detail.put("id", String.valueOf(eventSeq++));
        eventData.eventDetail = detail;
        eventData.contentType = dataManager.getCurrentTimestamp();
        eventData.viewType = viewType;
        return eventData;
    }

    /**
     * Writes the url-encoded newPageName. Exposure events take it as pageName; other events, ext
     * data and page data get it under "new_pg_nm".
     */
    private void fillNewPageName(BizDao.BizData data) {
        String encode = HttpTools.urlEncode(newPageName);
        if (data instanceof BizDao.EventBizData) {
            BizDao.EventBizData eventData = (BizDao.EventBizData) data;
            if (eventData.isExposure()) {
                eventData.pageName = encode;
            } else {
                eventData.eventDetail.put("new_pg_nm", encode);
            }
        } else if (data instanceof BizDao.ExtBizData) {
            ((BizDao.ExtBizData) data).extras.put("new_pg_nm", encode);
        } else if (data instanceof BizDao.PageBizData) {
            ((BizDao.PageBizData) data).eventExtras.put("new_pg_nm", encode);
        }
    }

    /**
     * Returns "snmp-" plus snmpid when that key is present, otherwise the given type; for example
     * snmpid 12 gives "snmp-12". The result becomes the event's viewType.
     */
    private static String resolveEventName(Map<String, String> detail, String type) {
        if (detail == null || detail.isEmpty()) {
            return type;
        }
        String snmpId = detail.get("snmpid");
        if (snmpId != null) {
            return "snmp-" + snmpId;
        } else {
            return type;
        }
    }

    /**
     * Inserts the data, together with the current SysData, into the module registered for bizType.
     * An unregistered type drops the data.
     */
    private void dispatchToModule(int bizType, BizDao.BizData bizData) {
        BizDao bizModule = dataManager.getListeners().get(bizType);
        if (bizModule != null) {
            bizModule.insert(tracker.getInfo(), bizData);
        }
    }

    /**
     * Passes the held H5 page time through correctLaunchTime, copies it to operationType, inserts
     * the page into module 1 and clears it, so it is added only once.
     */
    private void addH5Page() {
        if (pendingH5Page == null) {
            return;
        }
        Logger.info("StatisticsService", "pageinfo--h5--addPage--start--");

        pendingH5Page.contentType = dataManager.correctLaunchTime(pendingH5Page.contentType);
        pendingH5Page.operationType = pendingH5Page.contentType;
        dispatchToModule(1, pendingH5Page);
        pendingH5Page = null;
        Logger.info("StatisticsService", "pageinfo--h5--addPage--end--");
    }

    /**
     * Only BizDaoImpl modules take events here. When taskRunner has no pending message, a 257 is
     * scheduled 1500 ms later, so events arriving in that window share one flush.
     */
    private void saveEvent(int type, BizDao.EventBizData eventData) {
        BizDao bizModule = dataManager.getListeners().get(type);
        if (!(bizModule instanceof BizDao.BizDaoImpl)) {
            return;
        }
        BizDao.BizDaoImpl eventModule = (BizDao.BizDaoImpl) bizModule;
        eventModule.addEvent(eventData);
        if (!taskRunner.hasPendingMessages()) {
            taskRunner.sendDelayed(257, 1500L);
        }
    }

    /**
     * Sends one batch, and with no network the send is skipped and counted as a failure. Success
     * deletes the items from the batch's module; failure marks them through markUploadFailed.
     */
    private boolean uploadBatch(UploadBatch bizData) {
        boolean isSuccess = HttpTools.isNetworkAvailable(context) &&
                config.sendStatistics(dataManager.getLogUrl(), bizData,
                        dataManager.getEncryptor());
        BizDao bizModule = dataManager.getListeners().get(bizData.getBizType());
        if (bizModule != null) {
            if (isSuccess) {
                bizModule.deleteBatch(bizData.getItems());
            } else {
                bizModule.markUploadFailed(bizData.getItems());
            }
        }
        return isSuccess;
    }

    /**
     * Records the start of the visible period in module 17, using startTime and the current launch
     * mode.
     */
    private void launchStartEvent() {
        Logger.info("StatisticsService", "launch start event start");
        BizDao.StartPageBizData startData = new BizDao.StartPageBizData();
        startData.startPage = startTime;
        startData.startPageParam = launchMode;
        dispatchToModule(17, startData);
        Logger.info("StatisticsService", "launch start event end");
    }

    /**
     * Records the visible period in module 18. The current timestamp serves as both end time and
     * content time, and startTime still holds the value from appVisible.
     */
    private void launchEvent() {
        Logger.info("StatisticsService", "launch event start");
        BizDao.TimedBizData launchData = new BizDao.TimedBizData();
        launchData.contentType = launchData.endTime = dataManager.getCurrentTimestamp();
        launchData.startTime = startTime;
        dispatchToModule(18, launchData);
        Logger.info("StatisticsService", "launch event end");
    }

    /**
     * Final drain on finish: flushes each BizDaoImpl, then takes every module's held items
     * regardless of shouldUpload, plus a failed batch sized by getMaxSize. Everything is queued as
     * one background upload.
     */
    private void collectAndUpload() {
        List<UploadBatch> list = new ArrayList<UploadBatch>();
        SysData info = tracker.getInfo();
        for (BizDao module : dataManager.getListeners()) {
            if (module instanceof BizDao.BizDaoImpl) {
                BizDao.BizDaoImpl eventModule = (BizDao.BizDaoImpl) module;
                eventModule.flushEvents(info);
            }
            UploadBatch batch = buildBizData(info, module);
            if (batch != null) {
                list.add(batch);
            }
            batch = module.selectFailedBatch(module.getMaxSize());
            if (batch != null) {
                list.add(batch);
            }
        }
        uploadBizData(list);
    }

    /**
     * Returns null for an empty item list. Otherwise it builds a batch of the module's type and
     * then clears that list.
     */
    private static UploadBatch buildBizData(SysData info, BizDao module) {
        List<BizDao.BizData> items = module.getItems();
        if (items.isEmpty()) {
            return null;
        }
        UploadBatch bizData = new UploadBatch(module.getType(), info, items);
        items.clear();
        return bizData;
    }

    /**
     * After this call, every later start event carries launch mode "2", and lastActiveTime feeds
     * the 30 second session check in appVisible. Exposure caches and lastEventData are kept.
     */
    private void resetState() {
        launchMode = "2";
        visible = false;
        startTime = "";
        lastActiveTime = System.currentTimeMillis();
        pendingPages.clear();
        pageCache.clear();
        referrerPage = "";
        currentPage = "";
    }

    /**
     * Registers the connectivity receiver on the main thread and starts a two-thread scheduler
     * that ticks every second after a one-second delay. Each tick posts work to taskRunner only
     * while visible is true.
     */
    private void startLoopSend() {
        stopLoopSend();
        Logger.info("StatisticsService", "-startLoopSend->" + Thread.currentThread().getName());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (netReceiver == null) {
                    netReceiver = new NetBroadcastReceiver(taskRunner);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    context.registerReceiver(netReceiver, filter);
                }
            }
        });
        loopExecutor = new ScheduledThreadPoolExecutor(2);
        loopExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    taskRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // SysData is fetched only when the first batch of a tick is built, and
                            // it is set on that batch.
                            SysData info = null;
                            List<UploadBatch> list = new ArrayList<UploadBatch>();
                            for (BizDao module : dataManager.getListeners()) {
                                // Modules for which shouldUpload is false are skipped entirely,
                                // including their failed items, until a later tick.
                                if (!module.shouldUpload()) {
                                    continue;
                                }
                                UploadBatch batch = buildBizData(info, module);
                                if (batch == null) {
                                    continue;
                                }
                                if (info == null) {
                                    info = tracker.getInfo();
                                    batch.setSysData(info);
                                }
                                list.add(batch);
                                batch = module.selectFailedBatch(module.getMaxSize());
                                if (batch != null) {
                                    list.add(batch);
                                }
                            }
                            uploadBizData(list);
                        }
                    });
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * An empty list returns without queueing anything. Otherwise every batch uploads in turn
     * inside one task on backgroundExecutor, and a failed batch does not stop the others.
     */
    private void uploadBizData(final List<UploadBatch> dataList) {
        if (dataList.isEmpty()) {
            return;
        }
        Logger.info("StatisticsService", "upload biz data size:" + dataList.size());
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (UploadBatch bizData : dataList) {
                    uploadBatch(bizData);
                }
            }
        });
    }

    /**
     * Linear search by map equality. It returns true for a duplicate; otherwise it appends the map
     * and returns false, so the list grows by one entry for each new key.
     */
    private static boolean addIfAbsent(List<Map<String, String>> cache, Map<String, String> expInfo) {
        if (cache.contains(expInfo)) {
            return true;
        } else {
            cache.add(expInfo);
            return false;
        }
    }
}
