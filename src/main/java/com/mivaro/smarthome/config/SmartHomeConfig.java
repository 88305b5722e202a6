package com.mivaro.smarthome.config;

/**
 * 智能家居云端地址。默认指向本机(127.0.0.1:8089)，setServer可改到其它服务器
 */
public class SmartHomeConfig {

    public enum Env {
        SIT, PRE, PRD
    }

    private static final SmartHomeConfig INSTANCE = new SmartHomeConfig();

    public static String domain_url = "127.0.0.1";

    private Env env = Env.PRD;

    public String SHSYS;
    public String cloudSmartDomain;
    public String httpBaseNewSh;
    public String httpBaseShCssWeb;
    public String httpToCloudfix;
    public String mReportDomainUrl;
    public String mOpenSdkBaseUrlV4;
    public String mOpenSdkGetKeyUrl;
    public String mOpenSdkBindUrl;
    public String mOpenSdkUnbindUrl;
    public String mOpenSdkUnshareUrl;
    public String mHttpsInnerFlag = "0";

    private SmartHomeConfig() {
        setServer("http://127.0.0.1:8089/");
    }

    public static SmartHomeConfig getInstance() {
        return INSTANCE;
    }

    public Env getConfig() {
        return env;
    }

    /**
     * 所有地址都以base开头(base以/结尾)
     */
    public void setServer(String base) {
        SHSYS = base + "shsys/";
        cloudSmartDomain = base + "cloudsmart/";
        httpBaseNewSh = base + "newsh/";
        httpBaseShCssWeb = base + "shcss-web/";
        httpToCloudfix = base + "cloudfix/";
        mReportDomainUrl = base + "report/";
        mOpenSdkBaseUrlV4 = base + "open/api/v4/";
        mOpenSdkGetKeyUrl = mOpenSdkBaseUrlV4 + "getKey";
        mOpenSdkBindUrl = mOpenSdkBaseUrlV4 + "bind";
        mOpenSdkUnbindUrl = mOpenSdkBaseUrlV4 + "unbind";
        mOpenSdkUnshareUrl = mOpenSdkBaseUrlV4 + "unshare";
    }
}
