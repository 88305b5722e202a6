package com.mivaro.smarthome.config;

/**
 * 智能家居云端地址。默认指向云端(smarthome.vendor.example)，setServer可改到其它服务器(连同cookie的域名)
 */
public class SmartHomeConfig {

    public enum Env {
        SIT, PRE, PRD
    }

    private static final SmartHomeConfig INSTANCE = new SmartHomeConfig();

    /**
     * Static and rewritten by setServer, so a change affects every user of the class.
     */
    public static String domain_url = "smarthome.vendor.example";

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
        // Runs in the constructor, so every URL is set before getInstance returns.
        setServer("https://smarthome.vendor.example/");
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
        // Host only; scheme, port and path are stripped. A malformed base throws here, before any
        // URL is changed.
        domain_url = java.net.URI.create(base).getHost();
        // Plain concatenation: a base like ".../app" without a trailing / would give
        // ".../appshsys/".
        SHSYS = base + "shsys/";
        cloudSmartDomain = base + "cloudsmart/";
        httpBaseNewSh = base + "newsh/";
        httpBaseShCssWeb = base + "shcss-web/";
        httpToCloudfix = base + "cloudfix/";
        mReportDomainUrl = base + "report/";
        mOpenSdkBaseUrlV4 = base + "open/api/v4/";
        // Built from mOpenSdkBaseUrlV4, so that must be assigned first.
        mOpenSdkGetKeyUrl = mOpenSdkBaseUrlV4 + "getKey";
        mOpenSdkBindUrl = mOpenSdkBaseUrlV4 + "bind";
        mOpenSdkUnbindUrl = mOpenSdkBaseUrlV4 + "unbind";
        mOpenSdkUnshareUrl = mOpenSdkBaseUrlV4 + "unshare";
    }
}
