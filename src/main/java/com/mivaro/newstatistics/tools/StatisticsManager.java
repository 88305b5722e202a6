package com.mivaro.newstatistics.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.newstatistics.network.Requester;
import com.mivaro.newstatistics.network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 统计数据收集与上报：公共参数（sys）与事件参数（biz）按数据类型（t）POST 到日志地址，
 * 上报失败的数据留待下次上报时重发
 */
public class StatisticsManager {

    private static volatile StatisticsManager instance;

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    private StatisticsManager() {
    }

    private Context context;
    private String appName = "";
    /** 0 sit, 1 prd, 2 pre */
    private int environment = 1;
    private int httpsCode = 0;
    /** 定时上报间隔（毫秒），0 为实时上报 */
    private long timelyInterval = 0;
    private long lastSendTime;
    private String sessionId;
    private JSONObject config;

    private final Map<String, String> sysParams = new LinkedHashMap<>();
    private final Map<String, String> extraParams = new LinkedHashMap<>();
    private final Map<String, String> startExtMap = new LinkedHashMap<>();
    private final List<Map<String, String>> pending = new ArrayList<>();

    /**
     * Later setters put into the same map, and a repeated key overwrites the earlier value.
     */
    public void init(Context context) {
        this.context = context;
        sysParams.put("os", "android");
        sysParams.put("osv", Build.VERSION.RELEASE);
        sysParams.put("model", Build.MODEL);
        sysParams.put("pkg", context.getPackageName());
    }

    public void setAppName(String appName) {
        this.appName = appName;
        sysParams.put("appkey", appName);
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public void setHttpsSwitch(int httpsCode) {
        this.httpsCode = httpsCode;
    }

    public void setTimelySendMode(long time) {
        this.timelyInterval = time;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setContentFlag(String contentFlag) {
        sysParams.put("cf", contentFlag);
    }

    public void setDownloadChannel(String downloadChannel) {
        sysParams.put("dc", downloadChannel);
    }

    public void setTerminalType(String terminalType) {
        sysParams.put("tt", terminalType);
    }

    public void setPPTVMode(String ppUid, String ppId) {
        sysParams.put("ppuid", ppUid);
        sysParams.put("ppid", ppId);
    }

    public void setSourceChannel(String loginSource, String advertizeSource, String cps, String sem,
                                 String community, String... others) {
        sysParams.put("ls", loginSource);
        sysParams.put("as", advertizeSource);
        sysParams.put("cps", cps);
        sysParams.put("sem", sem);
        sysParams.put("cmty", community);
        // A null array gives an empty string. Example: "a", "b" gives "a,b".
        sysParams.put("others", others == null ? "" : TextUtils.join(",", others));
    }

    public void setVipType(String vipType) {
        sysParams.put("vip", vipType);
    }

    public void setPhoneCode(String phoneCode) {
        sysParams.put("phc", phoneCode);
    }

    public void setLocation(String latitude, String longitude) {
        sysParams.put("lat", latitude);
        sysParams.put("lng", longitude);
    }

    public void setLoginMode(String loginType) {
        sysParams.put("lm", loginType);
    }

    public void setStartType(String startType) {
        sysParams.put("st", startType);
    }

    public void setSNId(String utdId, String snivid, String wvcode) {
        sysParams.put("utdid", utdId);
        sysParams.put("snivid", snivid);
        sysParams.put("wvcode", wvcode);
    }

    public void setPPuid(String puid) {
        sysParams.put("puid", puid);
    }

    /**
     * 退出登录：清除登录标识
     */
    public void setSignOut() {
        // Later records carry none of these keys until the setters are called again.
        sysParams.remove("utdid");
        sysParams.remove("snivid");
        sysParams.remove("wvcode");
        sysParams.remove("puid");
        sysParams.remove("lm");
    }

    public void setExtraParams(Map<String, String> params) {
        // Merges into the existing map. Keys are never removed here.
        extraParams.putAll(params);
    }

    public void setStartExtMap(Map<String, String> map) {
        if (map != null) {
            startExtMap.putAll(map);
        }
    }

    /**
     * 应用启动：开始新的会话，上报启动数据，取 SDK 配置
     */
    public void appStart() {
        // A new session id per start. Records made before the first start carry an empty sid.
        sessionId = UUID.randomUUID().toString();
        recordEvent(StatisticConstant.DataType.START, "", startExtMap, null);
        // The config is fetched off the calling thread. getConfig returns null until the first
        // fetch has stored a result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                config = Requester.getInstance().fetchJson(httpsCode == 1, environment, appName);
            }
        }, "newstatistics-config").start();
    }

    public void appLogout() {
        recordEvent(StatisticConstant.DataType.EXIT, "", null, null);
        // Cleared after the exit record, so the exit still carries the session and the next
        // onActivityStarted starts a new one.
        sessionId = null;
    }

    /**
     * 有界面启动时，如尚无会话即视为应用启动
     */
    public void onActivityStarted(Activity activity) {
        LogUtil.log("onActivityStarted " + activity.getClass().getName());
        if (sessionId == null) {
            appStart();
        }
    }

    public void onPageInfo(Map<String, String> pageInfo) {
        recordEvent(StatisticConstant.DataType.ONRESUME, "", pageInfo, null);
    }

    public void setClick(Map<String, String> clickInfo, Map<String, String> extMap) {
        recordEvent(StatisticConstant.DataType.CLICK, "", clickInfo, extMap);
    }

    public void setPlay(Map<String, String> params, Map<String, String> extMap) {
        recordEvent(StatisticConstant.DataType.PLAY, "", params, extMap);
    }

    public void setPlayOnline(Map<String, String> params, Map<String, String> extMap) {
        recordEvent(StatisticConstant.DataType.PLAYONLINE, "", params, extMap);
    }

    public void setCustomEvent(String pgtpd, String primary, Map<String, String> pairs) {
        Map<String, String> params = new HashMap<>();
        if (pairs != null) {
            params.putAll(pairs);
        }
        // Overwrites any "eid" passed in pairs.
        params.put("eid", primary);
        recordEvent(StatisticConstant.DataType.CUSTOMEEVENT, pgtpd, params, null);
    }

    /**
     * H5 页面经 prompt 传来的数据：type 为数据类型编码，params 为 JSON 对象
     *
     * @return 是否为统计数据
     */
    public boolean onJsPrompt(String type, String params) {
        StatisticConstant.DataType dataType = null;
        // No early exit, so with duplicate codes the last match would win. An unknown type returns
        // false and leaves the prompt to the WebView.
        for (StatisticConstant.DataType t : StatisticConstant.DataType.values()) {
            if (t.getCode().equals(type)) {
                dataType = t;
            }
        }
        if (dataType == null) {
            return false;
        }
        Map<String, String> map = new HashMap<>();
        try {
            // Invalid JSON records nothing and returns false.
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns nested values into their string form.
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            LogUtil.log("onJsPrompt " + e.getMessage());
            return false;
        }
        // Overrides any viewtp the page sent.
        map.put("viewtp", "h5");
        recordEvent(dataType, "", map, null);
        return true;
    }

    /**
     * 记录一条数据：t 为数据类型，biz 为事件参数（含扩展字段），sys 为公共参数
     */
    public void recordEvent(StatisticConstant.DataType dataType, String pgtp, Map<String, String> typeParams,
                            Map<String, String> extMap) {
        // Order sets precedence: extMap overrides typeParams, and sid and ts always override
        // caller values.
        Map<String, String> biz = new LinkedHashMap<>();
        if (typeParams != null) {
            biz.putAll(typeParams);
        }
        if (extMap != null) {
            biz.putAll(extMap);
        }
        if (!TextUtils.isEmpty(pgtp)) {
            biz.put("pgtp", pgtp);
        }
        if (!biz.containsKey("viewtp")) {
            biz.put("viewtp", "native");
        }
        biz.put("sid", sessionId == null ? "" : sessionId);
        biz.put("ts", String.valueOf(System.currentTimeMillis()));

        // A copy, so later setter calls do not change a record already queued.
        Map<String, String> sys = new LinkedHashMap<>(sysParams);
        // Overwrites any sys key named "ext".
        sys.put("ext", new JSONObject(extraParams).toString());

        Map<String, String> data = new HashMap<>();
        data.put("t", dataType.getCode());
        data.put("biz", new JSONObject(biz).toString());
        data.put("sys", new JSONObject(sys).toString());
        LogUtil.log("recordEvent " + data);

        synchronized (pending) {
            pending.add(data);
            long now = System.currentTimeMillis();
            // Example: with an interval of 60000, records within 60 s of the last send only queue.
            // Queued records go out only when a later call passes this check.
            if (timelyInterval > 0 && now - lastSendTime < timelyInterval) {
                return;
            }
            lastSendTime = now;
        }
        // Runs outside the lock, so posting does not block other callers from recording.
        send();
    }

    /**
     * 上报所有待发数据，失败的放回待发队列
     */
    private void send() {
        List<Map<String, String>> toSend;
        synchronized (pending) {
            // Taken and cleared under the lock, so records added meanwhile wait for the next send.
            toSend = new ArrayList<>(pending);
            pending.clear();
        }
        String url = Requester.getInstance().getLogUrl(httpsCode == 1, environment);
        for (Map<String, String> data : toSend) {
            Requester.getInstance().postAsync(data, url, new ResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Map params) {
                    synchronized (pending) {
                        // A failed record rejoins the queue and is retried with the next send,
                        // with no retry limit here.
                        pending.add(params);
                    }
                }
            });
        }
    }
}
