/*
 * Maps four reporting endpoints (message notice, device startup, client startup and push switch)
 * to full URLs chosen by two settings read from GalveDorManager on every call. supportEncrypt()
 * selects the v2 path when true and the v1 path otherwise, and getEnvConfig() selects the host.
 * Only the "sit" branches go through sit(), so a test or run can point them at the host in
 * sitServer while keeping the path. Nothing is cached, so a change to either setting or to
 * sitServer takes effect on the next call.
 */
package com.galvedor.lib.utils;

import com.galvedor.lib.GalveDorManager;

/**
 * @Desctiprion: 用于获取使用的url
 */

public class YxUrlUtils {

    private static final String TAG = "YxUrlUtils";

    /**
     * 替身服务器（如 "http://127.0.0.1:18083"）：测试或运行设了它，"sit" 环境的地址就改到它上面，路径不变；
     * 默认为空，用下面给定的地址
     */
    public static String sitServer;

    private static String sit(String url) {
        return sitServer == null ? url : sitServer + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * 消息通知上报地址
     */
    public static String getYXCollectUrl() {
        if (GalveDorManager.supportEncrypt()) {  // 2.0
            // The string switch needs a non-null environment name. Any name other than the four
            // listed falls to default, which returns the same address as "pre".
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://upns-pre.example/push-upns/app/v2/notice.do";
                case "sit":
                    return sit("http://upns-sit.example/push-upns/app/v2/notice.do");
                case "prd":
                    return "https://upns.example/push-upns/app/v2/notice.do";
                case "xgpre":
                    return "http://upns-xgpre.example/push-upns/app/v2/notice.do";
                default:
                    return "http://upns-pre.example/push-upns/app/v2/notice.do";
            }
        } else { // 1.0
            // Same environment keys as the branch above, but with the v1 path, which has no "/v2"
            // segment.
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://upns-pre.example/push-upns/app/notice.do";
                case "sit":
                    return sit("http://upns-sit.example/push-upns/app/notice.do");
                case "prd":
                    return "https://upns.example/push-upns/app/notice.do";
                case "xgpre":
                    return "http://upns-xgpre.example/push-upns/app/notice.do";
                default:
                    return "http://upns-pre.example/push-upns/app/notice.do";

            }
        }
    }

    /**
     * 设备启动数据上报地址
     */
    public static String getYXGatherUrl() {
        if (GalveDorManager.supportEncrypt()) { // 2.0
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "https://gather-pre.example/gather/device/v2/startup.do";
                case "sit":
                    // The sit gather host serves under an extra "/gather-web" prefix. sit() keeps
                    // that prefix, so a substitute sitServer must answer under it too.
                    return sit("https://gather-sit.example/gather-web/gather/device/v2/startup.do");
                case "prd":
                    return "https://gather.example/gather/device/v2/startup.do";
                case "xgpre":
                    return "https://gather-xgpre.example/gather/device/v2/startup.do";
                default:
                    return "https://gather-pre.example/gather/device/v2/startup.do";
            }
        } else { // 1.0
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://gather-pre.example/gather/device/startup.do";
                case "sit":
                    return sit("http://gather-sit.example/gather-web/gather/device/startup.do");
                case "prd":
                    return "https://gather.example/gather/device/startup.do";
                case "xgpre":
                    return "http://gather-xgpre.example/gather/device/startup.do";
                default:
                    return "http://gather-pre.example/gather/device/startup.do";
            }
        }
    }


    /**
     * 客户端启动信息上报地址
     */
    public static String getYXUserInfoGatherUrl() {
        // Client startup uses the same upns hosts as the notice endpoint and differs only in path.
        if (GalveDorManager.supportEncrypt()) { // 2.0
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://upns-pre.example/push-upns/client/v2/startup.do";
                case "sit":
                    return sit("http://upns-sit.example/push-upns/client/v2/startup.do");
                case "prd":
                    return "https://upns.example/push-upns/client/v2/startup.do";
                case "xgpre":
                    return "http://upns-xgpre.example/push-upns/client/v2/startup.do";
                default:
                    return "http://upns-pre.example/push-upns/client/v2/startup.do";
            }
        } else { // 1.0
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://upns-pre.example/push-upns/client/startup.do";
                case "sit":
                    return sit("http://upns-sit.example/push-upns/client/startup.do");
                case "prd":
                    return "https://upns.example/push-upns/client/startup.do";
                case "xgpre":
                    return "http://upns-xgpre.example/push-upns/client/startup.do";
                default:
                    return "http://upns-pre.example/push-upns/client/startup.do";
            }
        }
    }

    /**
     * 上送推送开关
     */

    public static String getYXSwitchUrl() {
        if (GalveDorManager.supportEncrypt()) { // 2.0
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "https://gather-pre.example/gather/device/v2/pushSwitch.do";
                case "sit":
                    return sit("https://gather-sit.example/gather-web/gather/device/v2/pushSwitch.do");
                case "prd":
                    return "https://gather.example/gather/device/v2/pushSwitch.do";
                case "xgpre":
                    return "https://gather-xgpre.example/gather/device/v2/pushSwitch.do";
                default:
                    return "https://gather-pre.example/gather/device/v2/pushSwitch.do";
            }
        } else { // 1.0
            // In v1 the push-switch path sits directly under the host, or under "/gather-web" on
            // sit, without the "/gather" segment that the other gather endpoints use.
            switch (GalveDorManager.getEnvConfig()) {
                case "pre":
                    return "http://gather-pre.example/device/pushSwitch.do";
                case "sit":
                    return sit("http://gather-sit.example/gather-web/device/pushSwitch.do");
                case "prd":
                    return "https://gather.example/device/pushSwitch.do";
                case "xgpre":
                    return "http://gather-xgpre.example/device/pushSwitch.do";
                default:
                    return "http://gather-pre.example/device/pushSwitch.do";
            }
        }
    }
}
