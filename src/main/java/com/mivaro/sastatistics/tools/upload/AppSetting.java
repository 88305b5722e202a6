/*
 * Gson-mapped model of a settings document with three optional sections: app upload settings,
 * server information and encryption settings. AppConfig carries a per-type upload count and
 * interval, which BizDaoImpl reads through getUploadNumber and getUploadInterval.
 * findSpecialConfig picks a SpecialConfig by numeric type, and its intervals take precedence there
 * when they are valid. Any section or list may be null after parsing, so callers go through
 * hasAppConfig, hasSdkConfig or the null return of findSpecialConfig before reading.
 */
package com.mivaro.sastatistics.tools.upload;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSetting {
    @SerializedName("appConfig")
    public AppConfig appConfig;
    //服务器配置数据
    @SerializedName("sdkConfig")
    public ServerConfig sdkConfig;
    //加密相关
    @SerializedName("encryptConfig")
    public EncryptConfig encryptConfig;

    public boolean hasSdkConfig() {
        return sdkConfig != null;
    }

    public boolean hasAppConfig() {
        return appConfig != null;
    }

    @Nullable
    public SpecialConfig findSpecialConfig(int type) {
        // Types of 0 or less return null without looking at the list.
        if (type <= 0) {
            return null;
        }
        if (!hasAppConfig()) {
            return null;
        }
        List<SpecialConfig> specialConfigs = appConfig.specialConfigs;
        if (specialConfigs == null) {
            return null;
        }
        // Types in the JSON are strings, so the int is compared as its decimal text; e.g. 9
        // matches a config whose type is "9". If several configs share a type, the first one in
        // the list wins.
        String typeString = String.valueOf(type);
        for (SpecialConfig config : specialConfigs) {
            if (typeString.equals(config.type)) {
                return config;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppSetting{");
        sb.append("appConfig=").append(appConfig);
        sb.append(", sdkConfig=").append(sdkConfig);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Per-type upload settings; the number and interval fields feed BizDaoImpl's getUploadNumber
     * and getUploadInterval, and any missing int key parses as 0.
     */
    public static class AppConfig {
        @SerializedName("pageid")
        public String pageId;
        @SerializedName("upload.number.custom")
        public int customNumber;
        @SerializedName("upload.interval.custom")
        public int customInterval;
        @SerializedName("upload.number.comclick")
        public int comClickNumber;
        @SerializedName("upload.interval.comclick")
        public int comClickInterval;
        @SerializedName("upload.number.exposure")
        public int exposureNumber;
        @SerializedName("upload.interval.exposure")
        public int exposureInterval;
        @SerializedName("upload.number.stock")
        public int stockNumber;
        @SerializedName("upload.interval.stock")
        public int stockInterval;
        //配置的关闭日志
        @SerializedName("switch.off.logs")
        public String switchOffLogs;
        //广告配置
        @SerializedName("clickparam")
        public List<AdConfig> clickParams;
        //特殊配置
        @SerializedName("specialconfig")
        public List<SpecialConfig> specialConfigs;
        //实时开关
        @SerializedName("realtimeswitch")
        public RealtimeSwitch realtimeSwitch;
    }

    //实时判断开关
    public static class RealtimeSwitch {
        //自定义事件
        @SerializedName("custom")
        public List<String> customEvents;
        /**
         * Names of comclick events for the realtime switch; null when the key is absent from the
         * JSON.
         */
        @SerializedName("comclick")
        public List<String>comClickEvents;
    }

    /**
     * Upload intervals that override AppConfig for one type, chosen by findSpecialConfig; an
     * interval here is used only when it lies in 1 to 120.
     */
    public static class SpecialConfig {
        //上报事件类型
        // 2=comclick
        // 8=stock
        // 9=exposure
        @SerializedName("type")
        public String type;
        @SerializedName("upload.interval.stock")
        public int stockInterval;
        @SerializedName("upload.interval.exposure")
        public int exposureInterval;
        @SerializedName("upload.interval.comclick")
        public int comClickInterval;
        @SerializedName("upload.interval.custom")
        public int customInterval;
    }

    public static class AdConfig {
        //广告类型
        @SerializedName("adTypeCode")
        public String adTypeCode;
        //解析方式
        @SerializedName("readWay")
        public String readWay;
        //广告配置列表
        @SerializedName("sadata")
        public List<ElementConfig> adData;
    }

    public static class ElementConfig {
        //获取数据的方式
        @SerializedName("eletp")
        public String elementType;
        //是否需要解密
        @SerializedName("decode")
        public boolean decode;
        // 获取的参数
        @SerializedName("param")
        public String[] params;
        @SerializedName("origin")
        public String[] origin;
        // 解析需要的分割
        @SerializedName("split")
        public String[] split;
        // 正则表达式解析
        @SerializedName("reg")
        public String regex;

        /**
         * Joins the split strings inside brackets with no separator, e.g. {",", ";"} gives "[,;]";
         * a null or empty split gives an empty string.
         */
        public String formatSplit() {
            String[] partSplits = this.split;
            if (partSplits == null || partSplits.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder("[");
            for (String split : partSplits) {
                sb.append(split);
            }
            return sb.append("]").toString();
        }
    }

    public static class ServerConfig {
        //服务器ip
        @SerializedName("ip")
        public String ip;
        //服务器当前时间
        @SerializedName("serverTime")
        public String serverTime;
    }

    /**
     * enabled starts as true, so a document without "ena" leaves it on, because Gson runs the
     * field initializer through the default constructor.
     */
    public static class EncryptConfig {
        //版本
        @SerializedName("version")
        public String version;
        //公钥
        @SerializedName("pub")
        public String pub;
        //是否加密
        @SerializedName("ena")
        public boolean enabled=true;
    }
}
