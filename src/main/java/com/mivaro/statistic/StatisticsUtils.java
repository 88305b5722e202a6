/*
 * Reports app analytics to two SDKs. init picks SIT or PRD settings from AppUtils.getEnvService
 * and starts StatisticsTools. It then lets setCommon push shared fields such as channel, phone,
 * location, login mode and notification state, and then starts CloudytraceStatisticsProcessor.
 * Each send method builds a string map of fields and passes it to StatisticsTools under a data
 * type such as ONRESUME, ONPAUSE, CLICK, CUSTOMEEVENT or PLAY. One shared instance holds the
 * context and channel, and only init sets them, so init must run before any send call. Each send
 * method returns without reporting while isDebug is true.
 */
package com.mivaro.statistic;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.ServerEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 统计工具类
 */
public class StatisticsUtils {

    /**
     * The holder class is loaded, and the single instance built, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static StatisticsUtils INSTANCE = new StatisticsUtils();
    }

    public static StatisticsUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private StatisticsUtils() {
    }

    /**
     * 正式环境下云迹appKey
     */
    private static final String YJ_PRD_APPKEY = "YOUR_YJ_PRD_APPKEY";

    /**
     * PRE环境下云迹appKey
     */
    private static final String YJ_SIT_APPKEY = "YOUR_YJ_SIT_APPKEY";

    /**
     * 国广appKey
     */
    private static final String APPKEY = "YOUR_APPKEY";

    /**
     * Sent as the terminal type by setCommon on every init.
     */
    private static final String DEVICE_TYPE = "androidphone";

    /**
     * 是否为调试模式
     */
    private boolean isDebug;

    /**
     * 是否为PRE情况
     */
    private boolean isSit;

    /**
     * 渠道号
     */
    private String channelId;

    /**
     * Application context stored by init and null until then. The send methods pass it to
     * StatisticsTools, and sendCustomLog uses it to get the PowerManager.
     */
    private Context context;

    /**
     * 初始化模块
     *
     * @param context
     */
    public void init(Context context) {
        // isDebug is written only here, so this assignment decides the early-return checks in
        // every other method.
        isDebug = false;
        if (isDebug) {
            return;
        }

        // The application context is kept rather than the caller's context, so the long-lived
        // instance never references a shorter-lived one.
        this.context = context.getApplicationContext();
        channelId = AppUtils.getChannelFromApk(context);
        // A null or empty channel read from the APK falls back to "other", which setCommon then
        // reports as the download channel.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "other";
        }
        String addressType = AppUtils.getEnvService();
        // Either "pre" or "sit" selects the SIT setup for both SDKs. Any other value, including
        // null, selects PRD, because equals is called on the literal. For StatisticsTools, SIT
        // maps to setUrlsitOrprd(0) and PRD to 1.
        isSit = "pre".equals(addressType)
                || "sit".equals(addressType);

        // 初始化国广统计
        StatisticsTools.init()
                .enableDebug(false)
                .setAppName(APPKEY)
                .setUrlsitOrprd(isSit ? 0 : 1)
                .setHttpsSwitch(0)
                .enableH5PV(false)
                .start((Application) context.getApplicationContext());

        // 设置公共参数
        setCommon();

        // 启动云迹
        initYunJi();
    }

    /**
     * 初始化云迹
     */
    private void initYunJi() {
        if (isDebug) {
            return;
        }

        // The app key and the ServerEnv are chosen from the same isSit flag, so the SIT key always
        // goes with ServerEnv.SIT and the PRD key with ServerEnv.PRD.
        CloudytraceStatisticsProcessor
                .setAppKey(isSit ? YJ_SIT_APPKEY : YJ_PRD_APPKEY)
                .enableDebug(true)
                .setIsUpdateRatio(true)
                .enableCrash(true)
                .enableNativeCrash(true)
                .enableLocation(true)
                .setEnv(isSit ? ServerEnv.SIT : ServerEnv.PRD)
                .start(context.getApplicationContext());
    }

    /**
     * 设置国广统计公共参数
     */
    private void setCommon() {
        if (isDebug) {
            return;
        }

        // 设置终端号
        StatisticsTools.setTerminalType(DEVICE_TYPE);
        // 设置下载渠道
        StatisticsTools.setDownloadChannel(this.channelId);
        // 设置来源渠道
        StatisticsTools.setSourceChannel("", "", "", "", "");

        // 设置手机号
        StatisticsTools.setPhoneCode(PreferenceUtils.getPhone(context));

        // 播放模式
        StatisticsTools.setPPTVMode("-1", "-1");
        // 会员类型
        StatisticsTools.setVipType("");

        // 位置
        StatisticsTools.setLocation(LocationManager.getInstance().getLastLocation().getLongitude(),
                LocationManager.getInstance().getLastLocation().getLatitude());

        // 设置登陆方式
        StatisticsTools.setLoginMode(PreferenceUtils.getLoginMethod(context));

        // 扩展字段
        Map<String, String> map = new HashMap<>();
        // reachable is "0" when notifications are enabled for the app and "1" when they are
        // disabled. It is read only during init, so a later change to the setting is reported only
        // after init runs again.
        map.put("reachable", isNotificationEnabled(context) ? "0" : "1");
        StatisticsTools.setExtraParams(map);
    }

    /**
     * Asks NotificationManagerCompat whether notifications are enabled for this app. setCommon
     * passes in the context stored by init.
     */
    private boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 应用启动类型
     *
     * @param type 启动类型
     */
    public void sendStartTypeLog(String type) {
        if (isDebug) {
            return;
        }
        // type goes to StatisticsTools unchanged. A NullPointerException thrown inside is caught
        // and logged, so the caller never sees it and nothing is reported.
        try {
            LogUtils.debug("sendStartTypeLog == " + type);
            StatisticsTools.setStartType(type);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 统计页面访问
     *
     * @param page 页面常量
     */
    public void sendVisitPageLog(Page page) {
        // UNKNOW pages are never reported. A null page is not equal to UNKNOW, so it reaches
        // getPageKey, throws NullPointerException, and ends in the catch below with nothing sent.
        if (page == Page.UNKNOW || isDebug) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // Visit and leave events key the page by getPageKey, while click events use
            // getPageName. pageurl is always sent empty.
            params.put("curl", page.getPageKey());
            params.put("pageurl", "");
            LogUtils.debug("sendVisitPageLog == " + params.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.ONRESUME, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 统计页面离开
     *
     * @param page 页面常量
     */
    public void sendLeavePageLog(Page page) {
        // Uses the same guard and the same curl key as sendVisitPageLog, so a leave pairs with its
        // visit under ONPAUSE instead of ONRESUME.
        if (page == Page.UNKNOW || isDebug) {
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("curl", page.getPageKey());
            params.put("pageurl", "");

            LogUtils.debug("sendLeavePageLog == " + params.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.ONPAUSE, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 统计登录状态
     *
     * @param cusNum  用户的唯一标识
     * @param isLogin 是否已登陆
     */
    public void sendLoginStatusLog(String cusNum, boolean isLogin) {
        if (isDebug) {
            return;
        }
        // The stored login account fills the third setSNId argument only when isLogin is true;
        // otherwise an empty string is sent. This method has no NullPointerException catch, so any
        // such exception from PreferenceUtils or StatisticsTools reaches the caller.
        String userId = isLogin ? PreferenceUtils.getLoginAccount(context) : "";
        LogUtils.debug("sendLoginStatusLog  cusNum == " + cusNum + " || loginAccount == " + userId);
        StatisticsTools.setSNId(cusNum, "", userId);
    }

    /**
     * 点击事件
     *
     * @param clickInfo 点击信息
     * @param clickFrom 从哪个页面点击
     */
    public void sendClickLog(Page.ClickInfo clickInfo, Page clickFrom) {
        if (isDebug) {
            return;
        }

        try {
            // vdid, upi and pageid are always sent empty. mdl carries the click target and curl
            // the name of the page it came from. A null clickInfo or clickFrom ends in the catch
            // below with nothing reported.
            Map<String, String> params = new HashMap<>();
            params.put("vdid", "");
            params.put("upi", "");
            params.put("pageid", "");
            // 点击的目标
            params.put("mdl", clickInfo.getClickWhat());
            // 从哪个页面点击
            params.put("curl", clickFrom.getPageName());

            LogUtils.debug("sendClickLog == " + params.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CLICK, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 耳机列表点击事件
     *
     * @param clickInfo 点击信息
     * @param clickFrom 从哪个页面点击
     */
    public void sendClickEarphoneListLog(Page.ClickInfo clickInfo, Page clickFrom, @NonNull String earphoneVersion) {
        if (isDebug) {
            return;
        }

        try {
            // 普通信息
            Map<String, String> params = new HashMap<>();
            params.put("vdid", "");
            params.put("upi", "");
            params.put("pageid", "");
            // 点击的目标
            params.put("mdl", clickInfo.getClickWhat());
            // 从哪个页面点击
            params.put("curl", clickFrom.getPageName());

            // 耳机协议版本号
            Map<String, String> map = new HashMap<>();
            map.put("earphone_version", earphoneVersion);
            // The version is wrapped in JSON twice. For example, "1.2" gives cmsitext
            // {"earphone_version":"1.2"}. Then cmsiJson becomes
            // {"cmsitext":"{\"earphone_version\":\"1.2\"}"}, with the inner quotes escaped by
            // Gson.
            String cmsitext = new Gson().toJson(map);

            Map<String, String> cmsi = new HashMap<>();
            cmsi.put("cmsitext", cmsitext);
            String cmsiJson = new Gson().toJson(cmsi);

            // 扩展字段
            Map<String, String> ext = new HashMap<>();
            // ext holds a single entry whose value is the nested JSON string. It is passed as the
            // extra fourth setTypeParams argument, separate from the ordinary params.
            ext.put("ext", cmsiJson);

            LogUtils.debug("sendClickEarphoneListLog == " + params.toString() + " || ext == " + ext.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CLICK, params, ext);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 语音控制开关开启<br>
     * 上报状态：打开
     */
    public void sendClickVoiceControlOpenLog() {
        // Each wrapper passes a fixed state label, which becomes voice_control_type in the nested
        // ext JSON.
        sendClickVoiceControlLog("打开");
    }

    /**
     * 语音控制开关关闭<br>
     * 上报状态：关闭
     */
    public void sendClickVoiceControlCloseLog() {
        sendClickVoiceControlLog("关闭");
    }

    /**
     * 语音控制开关<br>
     * 上报给定的开关状态
     */
    private void sendClickVoiceControlLog(String clickState) {
        if (isDebug) {
            return;
        }

        try {
            // 普通信息
            Map<String, String> params = new HashMap<>();
            params.put("vdid", "");
            params.put("upi", "");
            params.put("pageid", "");
            // 点击的目标
            params.put("mdl", Page.ClickInfo.CLICK_VOICE_CONTROL.getClickWhat());
            // 从哪个页面点击
            params.put("curl", Page.EARPHONE_SET.getPageName());

            // 语音控制开关状态
            Map<String, String> map = new HashMap<>();
            map.put("voice_control_type", clickState);
            String cmsitext = new Gson().toJson(map);

            Map<String, String> cmsi = new HashMap<>();
            cmsi.put("cmsitext", cmsitext);
            String cmsiJson = new Gson().toJson(cmsi);

            // 扩展字段
            Map<String, String> ext = new HashMap<>();
            ext.put("ext", cmsiJson);

            LogUtils.debug("sendClickVoiceControlLog == " + params.toString() + " || ext == " + ext.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CLICK, params, ext);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 唤醒语音助手后发送<br>
     * 自定义埋点，上报唤醒方式、屏幕状态和交互内容
     */
    public void sendCustomLog(Page page, Page.AwakeType awakeType, @NonNull String interactiveTopic) {
        if (isDebug) {
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();

            // 通过PowerManager判断屏幕是否处于可交互状态
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A null PowerManager is treated the same as a non-interactive screen, so
            // screen_status is reported as screen off.
            boolean isInteractive = powerManager != null && powerManager.isInteractive();

            Map<String, String> customParms = new HashMap<>();
            customParms.put("awake_type", awakeType.getType());
            customParms.put("screen_status", isInteractive ? "亮屏" : "熄屏");
            customParms.put("interactive_topic", interactiveTopic);
            // TextUtils.isEmpty treats null and "" alike. For example, a topic of "" gives
            // contact_result "0", and any non-empty topic gives "1".
            customParms.put("contact_result", TextUtils.isEmpty(interactiveTopic) ? "0" : "1");
            params.put("eid", "click_voice_assistant");
            // evi carries the custom fields as one flat JSON object string under the fixed event
            // id, unlike the doubly nested ext of the click events. A null awakeType or page
            // throws inside this try, so nothing is sent.
            params.put("evi", new Gson().toJson(customParms));
            // 加上弹出前所在的页面
            params.put("curl", page.getPageName());

            LogUtils.debug("sendCustomLog == " + params.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CUSTOMEEVENT, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 播放时长
     *
     * @param playType 播放类型：正常播放、快进、向左滑动、向右滑动、退出播放
     */
    public void sendPlayDurationLog(String playType) {
        if (isDebug) {
            return;
        }

        try {
            // Every field except pt is sent as an empty string. pt carries playType unchanged.
            Map<String, String> params = new HashMap<>();
            // 点播场景模式：14主会场、35二级分会场、45首页天天热剧
            params.put("psr", "");
            // 点播栏目id
            params.put("isps", "");
            // 推荐子分类ID:G您可能感兴趣的电影H你可能感兴趣的动漫I你可能感兴趣的电视剧J您可能感兴趣的综艺K热门电视剧
            params.put("psts", "");
            // 推荐标签id:41:好剧推荐42:电影推荐43:动漫推荐44:综艺推荐
            params.put("tknid", "");
            // 点播导航id: 247：电影 249:电视剧 250:电视剧  294：综艺  326：动漫
            params.put("pgnt", "");
            // 点播商品码：
            params.put("pbc", "");
            // 点播商品品牌编码
            params.put("pbt", "");
            // 点播内容码：
            params.put("br", "");
            // 点播广告分类id
            params.put("adls", "");
            // 点播推荐业务类型编码
            params.put("pdl", "");
            // 点播推荐业务类型描述编码
            params.put("pte", "");
            // 点播当前播放视频的视频ID
            params.put("vdid", "");
            // 切换格式（-1为没有播放）：P为普清，S为标清，C为超清
            params.put("chge", "");
            // 点播导航icon id：B推荐界面的栏目导航icon D搜索界面的热门搜索中的电视剧热门搜索条目C搜索界面的专辑热门推荐条目G搜索界面的其它搜索结果条目F自定义推涵引擎
            params.put("dgc", "");
            // 点播自定义栏目id（电视剧分集对应的电视剧ID、自定义专题id、自定义独播专题id、自定义热门视频id、视频id）
            params.put("dgbt", "");
            // 子提tab id: A推荐界面的电影标签B推荐界面的电视剧标签C推荐界面的综艺标签D热门电视剧S搜索界面子提tab id
            params.put("ctp", "");
            // 点播位置编码名称（电视剧分集内容id、默认内容id、热门化标签id、左上导航条目id、左下条目id、左上推荐内容id、左下推荐标签id、右边内容id）
            params.put("ptp", "");
            // 视频的唯一ID
            params.put("plid", "");

            // 播放时长：正常播放、快进、向左滑动、向右滑动、退出播放
            params.put("pt", playType);

            LogUtils.debug("sendPlayDurationLog == " + params.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.PLAY, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }
}
