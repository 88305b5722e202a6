/*
 * Groups the push library's fixed values into nested static classes: device type codes,
 * environment names, endpoint URLs in a plain and a v2 form, storage names, switch flags, message
 * field keys, callback types and encryption settings. Every String and int here is a compile-time
 * constant, so it is inlined into each class that reads it, and those classes must be rebuilt to
 * see a change. The only values computed at run time are the two RSA public keys, decoded from
 * Base64 when Encrypt is first initialized. Each name in Env corresponds to the URL constants
 * ending in the same upper-cased suffix.
 */
package com.galvedor.lib.constants;

import android.util.Base64;

/**
 * 云信Push 常量类
 */

public class YxConstants {
    public static final String VERSION = "2.3.2";

    public static final int DEVICE_MEIZU_PUSH_VRESION = 6;

    /**设备类型码
     */
    public static class DeviceType {
        /**
         * 友盟设备
         */
        public static final int DEVICE_TYPE_UMENG = 0;
        /**
         * 小米设备
         */
        public static final int DEVICE_TYPE_MI = 2;
        /**
         *
         * 华为设备
         */
        public static final int DEVICE_TYPE_HUAWEI = 3;
        /**
         * 魅族设备
         */
        public static final int DEVICE_TYPE_MEIZU = 4;
        /**
         * OPPO设备
         */
        public static final int DEVICE_TYPE_OPPO = 6;
        /**
         * vivo设备
         */
        public static final int DEVICE_TYPE_VIVO = 7;
        /**
         * 安卓手机
         */
        public static final String DEVICE_TYPE_ANDROID = "1";
        /**
         * 三星设备
         */
        public static final int DEVICE_TYPE_SAMSUNG = 5;

        /**
         * 安卓平板
         */
        public static final String DEVICE_TYPE_ANDROID_PAD = "4";
    }

    /**
     * 环境常量
     */
    public static class Env {
        /**
         * Environment names that match the URL suffixes below by name: pre to the _PRE constants,
         * sit to _SIT, prd to _PRD and xgpre to _XGPRE. Adding an environment means adding a name
         * here plus one URL in each of the eight URL families.
         */
        public static final String ENV_PRE = "pre";
        public static final String ENV_SIT = "sit";
        public static final String ENV_PRD = "prd";
        public static final String ENV_XGPRE = "xgpre";
    }

    /**
     * URL 常量
     */
    public static class UrlConstants {
        /**
         * Plain endpoint set with four endpoint families, one URL per environment in each. Only
         * three of these URLs use https: the production startup, switch and collect URLs. The
         * production user-info URL and all non-production URLs use plain http.
         */
        public final static String YX_STARTUP_URL_PRD = "https://gather-prd.example/gather/device/startup.do";
        public final static String YX_STARTUP_URL_PRE = "http://gather-pre.example/gather/device/startup.do";
        public final static String YX_STARTUP_URL_SIT = "http://gather-sit.example/yxgather-web/gather/device/startup.do";
        public final static String YX_STARTUP_URL_XGPRE = "http://gather-xgpre.example/gather/device/startup.do";
        /**
         * Switch URLs drop the gather path segment that the startup URLs carry. For example, the
         * production startup URL ends in /gather/device/startup.do, while the production switch
         * URL ends in /device/pushSwitch.do.
         */
        public final static String YX_SWITCH_URL_PRD = "https://gather-prd.example/device/pushSwitch.do";
        public final static String YX_SWITCH_URL_PRE = "http://gather-pre.example/device/pushSwitch.do";
        public final static String YX_SWITCH_URL_SIT = "http://gather-sit.example/yxgather-web/device/pushSwitch.do";
        public final static String YX_SWITCH_URL_XGPRE = "http://gather-xgpre.example/device/pushSwitch.do";

        /**
         * Collect and user-info endpoints live on the upns hosts rather than the gather hosts,
         * under the yunxin-upns path.
         */
        public final static String YX_COLLECT_URL_PRD = "https://upns-prd.example/yunxin-upns/vendor/notice.do";
        public final static String YX_COLLECT_URL_PRE = "http://upns-pre.example/yunxin-upns/vendor/notice.do";
        public final static String YX_COLLECT_URL_SIT = "http://upns-sit.example/yunxin-upns/vendor/notice.do";
        public final static String YX_COLLECT_URL_XGPRE = "http://upns-xgpre.example/yunxin-upns/vendor/notice.do";

        public final static String YX_GET_USER_INFO_URL_PRD = "http://upns-prd.example/yunxin-upns/client/startup.do";
        public final static String YX_GET_USER_INFO_URL_PRE = "http://upns-pre.example/yunxin-upns/client/startup.do";
        public final static String YX_GET_USER_INFO_URL_SIT = "http://upns-sit.example/yunxin-upns/client/startup.do";
        public final static String YX_GET_USER_INFO_URL_XGPRE = "http://upns-xgpre.example/yunxin-upns/client/startup.do";
        /**
         * 访问超时设置
         */
        public static final int TIMEOUT_IN_MILLIONS = 5000;
    }

    /**
     * 文件常量
     */
    public static class FileConstants {
        /**
         * Plain string names. If values are saved under these names, changing one would leave data
         * already stored under the old name unreachable.
         */
        public static final String YUNXIN_PUSH_INFO = "yunxin_push_info";
        public static final String DEFAULT_HUAWEI_TOKEN = "huawei_token";
        public static final String DEFAULT_USER_ID = "user_id";
        public static final String DEFAULT_OPPO_TOKEN = "oppo_token";
        public static final String DEFAULT_SUNING_TOKEN = "suning_token";
    }

    /**
     * 消息屏蔽标识
     */
    public static class PushSwitch {
        /**
         * Flags are the strings "1" and "0", not booleans or ints, so they must be compared with
         * equals.
         */
        public static final String OPEN = "1";
        public static final String CLOSE = "0";
    }

    /**
     * 消息字段键名
     */
    public static class MessageConstants {
        /**
         * Key strings are matched exactly. upns-id and msg-id use hyphens, the rest are camelCase,
         * and YXInfo starts with capitals.
         */
        public static final String KEY_UPNS_ID = "upns-id";
        public static final String KEY_ACTION_PARAM = "actionParam";
        public static final String KEY_ACTION = "action";
        public static final String KEY_ACTION_TYPE = "actionType";
        public static final String KEY_MESSAGE = "message";
        public static final String KEY_MSG_ID = "msg-id";
        public static final String KEY_AD_ID = "adId";
        public static final String KEY_ALERT = "alert";
        public static final String KEY_CUSTOMIZED = "customized";
        public static final String KEY_SYS_FROM = "sysFrom";
        public static final String KEY_TITLE = "title";
        public static final String KEY_BADGE = "badge";

        public static final String KEY_AD_TYPE_CODE = "adTypeCode";
        public static final String KEY_USER_DATA = "userData";

        public static final String KEY_SOUND = "sound";
        public static final String KEY_IMAGE = "image";
        public static final String KEY_YX_INFO = "YXInfo";
        public static final String KEY_MAP_EXT = "mapExt";
    }

    /**
     * 回调类型
     */
    public static class CBType {
        /**
         * Callback types are the strings "0" for arrival and "1" for click, so compare them with
         * equals.
         */
        public static final String ARRIVE = "0";
        public static final String CLICK = "1";
    }

    /**
     * The same four endpoint families as UrlConstants, with v2 inserted before the final path
     * part. The field names are identical to those in UrlConstants, so the enclosing class name
     * chosen decides which set is used.
     */
    public static class EncryptUrlConstants {
        public final static String YX_STARTUP_URL_PRD = "https://gather-prd.example/gather/device/v2/startup.do";
        public final static String YX_STARTUP_URL_PRE = "https://gather-pre.example/gather/device/v2/startup.do";
        public final static String YX_STARTUP_URL_SIT = "https://gather-sit.example/yxgather-web/gather/device/v2/startup.do";
        public final static String YX_STARTUP_URL_XGPRE = "https://gather-xgpre.example/gather/device/v2/startup.do";
        /**
         * Unlike the plain switch URLs, these keep the gather/device path, e.g.
         * gather/device/v2/pushSwitch.do.
         */
        public final static String YX_SWITCH_URL_PRD = "https://gather-prd.example/gather/device/v2/pushSwitch.do";
        public final static String YX_SWITCH_URL_PRE = "https://gather-pre.example/gather/device/v2/pushSwitch.do";
        public final static String YX_SWITCH_URL_SIT = "https://gather-sit.example/yxgather-web/gather/device/v2/pushSwitch.do";
        public final static String YX_SWITCH_URL_XGPRE = "https://gather-xgpre.example/gather/device/v2/pushSwitch.do";

        /**
         * In this set every gather URL uses https, while every collect and user-info URL uses
         * plain http.
         */
        public final static String YX_COLLECT_URL_PRD = "http://upns-prd.example/yunxin-upns/vendor/v2/notice.do";
        public final static String YX_COLLECT_URL_PRE = "http://upns-pre.example/yunxin-upns/vendor/v2/notice.do";
        public final static String YX_COLLECT_URL_SIT = "http://upns-sit.example/yunxin-upns/vendor/v2/notice.do";
        public final static String YX_COLLECT_URL_XGPRE = "http://upns-xgpre.example/yunxin-upns/vendor/v2/notice.do";

        public final static String YX_GET_USER_INFO_URL_PRD = "http://upns-prd.example/yunxin-upns/client/v2/startup.do";
        public final static String YX_GET_USER_INFO_URL_PRE = "http://upns-pre.example/yunxin-upns/client/v2/startup.do";
        public final static String YX_GET_USER_INFO_URL_SIT = "http://upns-sit.example/yunxin-upns/client/v2/startup.do";
        public final static String YX_GET_USER_INFO_URL_XGPRE = "http://upns-xgpre.example/yunxin-upns/client/v2/startup.do";

    }

    /**
     * Encryption names and the RSA public keys for the environments. Both keys are decoded from
     * Base64 with NO_WRAP when this class is initialized. The production key applies to prd, and
     * the second key is marked in its comment for offline environments.
     */
    public static class Encrypt{
        public static final String RSA = "RSA";
        public static final String AES = "AES";
        /**
         * Full cipher transformation string of the form algorithm/mode/padding, as passed to
         * Cipher.getInstance. RSA and AES above are bare algorithm names.
         */
        public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
        // 生产环境公钥
        public static final byte[] RSA_PUBLIC_KEY_PRD = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpfBz8UE2ZkpDXIQnYCOMAQxgTmq7F6kVbomCBUnsf39QTvvAxo8H4woet+icHRi94HFY6w3j2uDVENE7hgij7R+c8O+cVYdf65oXzzMw/FbBIZ/dO2dS/1Q9g2xxCi+9crSHpJMDJNc3j16keDOJL1fI55+8t1MgSfkh5uVHouQIDAQAB", Base64.NO_WRAP);
        /**
         * 线下环境使用的公钥
         */
        public static final byte[] RAS_PUBLIC_KEY_PRE_XGPRE = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCUxmZCFf98OBLpgo4ceFc+vvXefAtzvpEH/LGvvNTeF9j5DIPgKwah53kbrEg/Kb4jnCvABCYSvfrZ2T0g3SnQHv0l5HN2sf9BUsiH1LjGW4SGXmcrbM/s0tEo9B8+qPw+Bw0PrWl0g+9kbShk1nzc4zDSxpUzbay0rNvAMjvYGQIDAQAB", Base64.NO_WRAP);
    }
}
