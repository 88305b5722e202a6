/*
 * Builds the full set of server addresses the app talks to for one deployment tier (SIT, PRE or
 * PRD) and keeps them in one shared instance. A static block creates that instance when the class
 * loads, and the constructor resolves the tier and calls applyFlags. applyFlags picks http or
 * https from the scheme flag and sets the per-tier base hosts, applyEnv builds the service URLs
 * from those bases, and buildPaths appends endpoint names to ccV3Url. Each step reads fields the
 * step before it wrote, so applyFlags is the only shown entry point that rebuilds everything
 * consistently.
 */
package com.mivaro.mobile.login.commonlib;

import android.text.TextUtils;

import com.mivaro.mobile.login.commonlib.utils.DebugLog;

public class EnvConfig {

    /**
     * Assigned as the first statement of the constructor. The static block is the only code shown
     * that constructs an instance, so this holds the single object that getInstance returns.
     */
    protected static EnvConfig instance;

    public String envName = "";

    /**
     * Static initializers run in textual order. These three are therefore set before the static
     * block further down constructs the instance, which matters because applyEnv copies mainDomain
     * or testDomain into cookieDomain.
     */
    private static String mainDomain = ".vendor.example";
    private static String testDomain = ".vendortest.example";
    private static String backupDomain = ".vendortest.example";

    /**
     * Resolved once in the constructor and used by applyFlags to choose the base hosts. Later
     * applyFlags calls do not re-resolve it.
     */
    private Env currentEnv;
    public String schemeFlag = "0";
    public String hostFlag = "0";
    public String httpPrefix = "http://";
    public String httpsPrefix = "http://";
    /**
     * Static, yet written by the instance method applyEnv: mainDomain for SIT and PRD, testDomain
     * for PRE.
     */
    public static String cookieDomain;

    public String saleUrl = "";
    public String forgetPswUrl = "";
    public String ipAddress;
    public String ottHost = "ottps.vendor.example";
    public String imageFileUrl;
    public static String smarthomeBaseUrl = "https://www.smarthome.com/";
    private String imageHost;
    public String questionUrl;

    /**
     * These statics are overwritten on each applyEnv run, so they always reflect the last tier
     * applied.
     */
    public static String aqBaseUrl;
    public static String regBaseUrl;
    public static String passportHost;
    public String shsysUrl = "";
    public String s2hPath;
    public String s2uPath;
    public String s2hAltPath;
    public String ottWebUrl;
    public String codeHost;
    private String ottUrl;
    public String shcssApiUrl2;
    public String myApiUrl;
    public String chunyuUrl;
    private String openshSitUrl;
    private String smartSitUrl;
    public String yingyanUrl;
    public String vfastUrl;
    public String shreportUrl;
    public String cookieDomainSuffix;
    public String httpToPassportfix;
    public String mSuningDomain;
    //重命名url
    public String renameUrl;
    // 首页智能商城地址 (config server's HOMEPAGE_SMART_MALL_URL)
    public String mHomeSmallUrl;

    /**
     * Fixed relative paths that no tier or scheme switch changes.
     */
    public String deviceListPath = "api/device/getDeviceList";
    public String uploadMovementDetailPath = "api/data/movement/uploadUserDataMovementDetail";
    public String movementDetailPath = "/api/data/movement/getUserDataMovementDetail";
    public String movementDayPath = "api/data/movement/getBiUserDataMovementDay";
    public String movementMonthPath = "api/data/movement/getBiUserDataMovementMonth";
    public String defaultFamilyPath = "api/family/getdefaultfamily";

    /**
     * Private, so only the static block calls it. Order: publish the instance, resolve the tier,
     * then applyFlags("0", "0"), which in turn runs applyEnv and buildPaths.
     */
    private EnvConfig() {
        EnvConfig.instance = this;
        currentEnv = EnvResolver.resolveEnv();
        applyFlags(schemeFlag, hostFlag);
    }

    /**
     * Requires applyFlags to have set the base hosts first, since every derived URL concatenates
     * them. SIT reads smartSitUrl and openshSitUrl, while the other branches read smartUrl and
     * openshUrl. env must be non-null because it is dereferenced by equals.
     */
    private void applyEnv(Env env) {
        if (env.equals(Env.SIT)) {
            envName = "SIT";
            yingyanUrl = "http://test.media.example/ott-shms-api-sit/";
            deviceApiUrl = smartSitUrl + "sh-web/api/device/";
            apiUrl = smartSitUrl + "sh-web/api/";
            api2Url = smartSitUrl + "sh-web/api2/";
            newshApiUrl = smartSitUrl + "sh-web/newsh/api/";
            shcssApiUrl = shcssUrl + "shcss-web/api/";
            passportUrl = "https://passport.vendor.example/ids/";
            vcsImageUrl = "https://vcs.vendor.example/vcs/imageCode.htm?";
            ipAddress = "203.0.113.10";
            shsysUrl = openshSitUrl + "shsys-web/";
            ccV3Url = openshSitUrl + "shsys-web/cc/api/v3/";
            ccV4Url = openshSitUrl + "shsys-web/cc/api/v4/";
            s2hPath = "/SHSIT/S2H/";
            s2uPath = "/SHSIT/S2U/";
            s2hAltPath = "/SHSIT/S2H/";
            ottHost = "ottpssit.vendortest.example";
            ottWebUrl = ottUrl + "ott-web/";
            codeHost = "code.vendorcdn.example";
            saleUrl = "https://sale.vendor.example/znjj2/sns/1/sns.html?source=smart";
            // SIT shares the production cookie domain while its cookieDomainSuffix is the test
            // suffix.
            cookieDomain = mainDomain;
            imageFileUrl = imageHost + "uimg/ott/file/";
            forgetPswUrl = "https://aqsit.vendortest.example/asc/wap/forgetpsw/show_1.do";
            shcssApiUrl2 = shcssUrl + "shcss-web/api/";
            aqBaseUrl = "https://aq.vendor.example/";
            regBaseUrl = "https://reg.vendor.example/";
            chunyuUrl = "https://test.chunyu.me/";
            vfastUrl = "https://vfastsit.vendortest.example/";
            passportHost = "passport.vendor.example";
            shreportUrl = "https://shreportsit.vendor.example/shreport-web/api/";
            cookieDomainSuffix = ".vendortest.example";
            questionUrl = "https://smarthome.vendor.example/w_question.html?env=sit";

            // Logging is only ever switched on in this method, never off.
            DebugLog.setEnabled(true);
        } else if (env.equals(Env.PRE)) {
            envName = "PRE";
            yingyanUrl = "http://test.media.example/ott-shms-api/";
            deviceApiUrl = smartUrl + "sh-web/api/device/";
            apiUrl = smartUrl + "sh-web/api/";
            api2Url = smartUrl + "sh-web/api2/";
            newshApiUrl = smartUrl + "sh-web/newsh/api/";
            shcssApiUrl = shcssUrl + "shcss-web/api/";
            passportUrl = "https://passportprexg.vendortest.example/ids/";
            vcsImageUrl = "https://vcspre.vendortest.example/vcs/imageCode.htm?";
            ipAddress = "203.0.113.10";
            shsysUrl = openshUrl + "shsys-web/";
            ccV3Url = openshUrl + "shsys-web/cc/api/v3/";
            ccV4Url = openshUrl + "shsys-web/cc/api/v4/";
            s2hPath = "/SH/S2H/";
            s2uPath = "/SH/S2U/";
            s2hAltPath = "/SHPRE/S2H/";
            ottHost = "ottpsxgpre.vendortest.example";
            ottWebUrl = ottUrl + "ott-web/";
            codeHost = "codexgpre.vendortest.example";
            saleUrl = "https://saleprexg.vendortest.example/znjj/sns/1/sns.html?env=PRE&source=smart";
            cookieDomain = testDomain;
            imageFileUrl = imageHost + "uimg/ott/file/";
            forgetPswUrl = "https://aqprexg.vendortest.example/asc/wap/forgetpsw/show_1.do";
            shcssApiUrl2 = shcssUrl + "shcss-web/api/";
            aqBaseUrl = "https://aqprexg.vendortest.example/";
            regBaseUrl = "https://regprexg.vendortest.example/";
            chunyuUrl = "https://test.chunyu.me/";
            vfastUrl = "https://vfastpre.vendortest.example/";
            passportHost = "passportprexg.vendortest.example";
            shreportUrl= "https://shreportpre2.vendortest.example/shreport-web/api/";
            questionUrl = "https://smarthome.vendor.example/w_question.html?env=pre";
            cookieDomainSuffix = ".vendortest.example";
            DebugLog.setEnabled(true);
        } else {
            envName = "PRD";
            deviceApiUrl = smartUrl + "sh-web/api/device/";
            apiUrl = smartUrl + "sh-web/api/";
            api2Url = smartUrl + "sh-web/api2/";
            newshApiUrl = smartUrl + "sh-web/newsh/api/";
            shcssApiUrl = shcssUrl + "shcss-web/api/";
            passportUrl = "https://passport.vendor.example/ids/";
            vcsImageUrl = "https://vcs.vendor.example/vcs/imageCode.htm?";
            ipAddress = "lysh.vendor.example";
            shsysUrl = openshUrl + "shsys-web/";
            ccV3Url = openshUrl + "shsys-web/cc/api/v3/";
            ccV4Url = openshUrl + "shsys-web/cc/api/v4/";
            s2hPath = "/SH/S2H/";
            s2uPath = "/SH/S2U/";
            s2hAltPath = "/SH/S2H/";
            ottHost = "ottps.vendor.example";
            ottWebUrl = ottUrl + "ott-web/";
            codeHost = "code.vendorcdn.example";
            saleUrl = "https://sale.vendor.example/znjj2/sns/1/sns.html?source=smart";
            cookieDomain = mainDomain;
            imageFileUrl = imageHost + "uimg/ott/file/";
            forgetPswUrl = "https://aq.vendor.example/asc/wap/forgetpsw/show_1.do";
            shcssApiUrl2 = shcssUrl + "shcss-web/api/";
            aqBaseUrl = "https://aq.vendor.example/";
            regBaseUrl = "https://reg.vendor.example/";
            chunyuUrl = "https://www.chunyuyisheng.com/";
            vfastUrl = "https://vfast.vendor.example/";
            passportHost = "passport.vendor.example";
            shreportUrl = "https://shreport.vendor.example/shreport-web/api/";
            questionUrl = "https://smarthome.vendor.example/w_question.html?env=prd";
            cookieDomainSuffix = ".vendor.example";
            // debug logging stays on for non-production builds
            if (EnvResolver.PRD_FLAG == 0) {
                DebugLog.setEnabled(true);
            }
        }

        // Must run last, because buildPaths reads ccV3Url, passportHost and cookieDomainSuffix.
        // Calling it before they are set would yield strings beginning with "null".
        buildPaths();
    }

    public void buildPaths() {
        // Hard-codes https regardless of the scheme flag.
        httpToPassportfix = "https://" + passportHost + "/";
        // Mirrors cookieDomainSuffix, so it changes whenever applyEnv switches tier.
        mSuningDomain = cookieDomainSuffix;
        getKeyUrl = ccV3Url + "getKey";
        shareUrl = ccV3Url + "share";
        unbindUrl = ccV3Url + "unbind";
        unshareUrl = ccV3Url + "unshare";
        groupUrl = ccV3Url + "group";
        listUrl = ccV3Url + "list";
        allUrl = ccV3Url + "all";
        statusUrl = ccV3Url + "status";
        operUrl = ccV3Url + "oper";
        bindUrl = ccV3Url + "bind";
        bind4UpgradeUrl = ccV3Url + "bind4Upgrade";
        getTokenUrl = ccV3Url + "getToken";
        recordDataUrl = ccV3Url + "recordData";
        wapShareUrl = ccV3Url + "wapShare";
        shareQrCodeUrl = ccV3Url + "shareQrCode";
        queryDataUrl = ccV3Url + "queryData";
        delDataUrl = ccV3Url + "delData";
        queryValidDateUrl = ccV3Url + "queryValidDate";
        deviceCustomConfigUrl = ccV3Url + "deivceCustomConfig";
        getDeviceCustomConfigUrl = ccV3Url + "getDeivceCustomConfig";
        findMcListUrl = ccV3Url + "findMcList";
        addOwnerUrl = ccV3Url + "addOwner";
        getOwnerUrl = ccV3Url + "getOwner";
        modifyOwnerUrl = ccV3Url + "modifyOwner";
        delOwnerUrl = ccV3Url + "delOwner";
        renameUrl = ccV3Url + "rename";
    }

    /**
     * Public way to switch scheme at runtime. It stores both flags, rebuilds the prefixes and base
     * hosts for currentEnv, then regenerates every derived URL through applyEnv. hostFlag is only
     * stored here.
     */
    public void applyFlags(String schemeFlag, String hostFlag) {
        this.schemeFlag = schemeFlag;
        this.hostFlag = hostFlag;
        httpPrefix = schemeOf(schemeFlag);
        httpsPrefix = "https://";

        // If currentEnv matches none of the three tiers, no base host is assigned and earlier
        // values stay in place.
        if (Env.SIT.equals(currentEnv)) {
            if ("1".equals(schemeFlag)) {
                openshSitUrl = httpPrefix + "openshsit.vendor.example/";
            } else {
                openshSitUrl = httpPrefix + "openshsit.vendor.example/";
            }

            if ("1".equals(schemeFlag)) {
                smartSitUrl = httpPrefix + "smartsit.vendor.example/";
            } else {
                smartSitUrl = httpPrefix + "smartsit.vendor.example/";
            }

            ottUrl = httpPrefix + "ottsit.vendortest.example/";

            if ("1".equals(schemeFlag)) {
                // In SIT with scheme "1", shcss points to a host on port 28443. Otherwise it uses
                // the SIT shcss host.
                shcssUrl = httpPrefix + "shcsstest.vendortest.example:28443/";
            } else {
                shcssUrl = httpPrefix + "shcsssit.vendor.example/";
            }

            if ("1".equals(schemeFlag)) {
                smartSitUrl2 = httpPrefix + "smartsit.vendor.example/";
            } else {
                smartSitUrl2 = httpPrefix + "smartsit.vendor.example/";
            }

            // imageHost, memberUrl and myApiUrl use httpsPrefix in every tier, so they stay https
            // even when the scheme flag is "0".
            imageHost = httpsPrefix + "10.19.95.100/";
            memberUrl = httpsPrefix + "member.vendor.example/";
            myApiUrl = httpsPrefix + "myapi.vendor.example/";
        } else if (Env.PRE.equals(currentEnv)) {
            openshUrl = httpPrefix + "openshxgpre.vendortest.example/";
            smartUrl = httpPrefix + "smartxgpre.vendortest.example/";
            ottUrl = httpPrefix + "ottpre2.vendortest.example/";
            shcssUrl = httpPrefix + "shcssxgpre.vendortest.example/";
            imageHost = httpsPrefix + "uimgxgpre.vendortest.example/";
            memberUrl = httpsPrefix + "memberpre.vendortest.example/";
            myApiUrl = httpsPrefix + "myprexg.vendortest.example/";
        } else if (Env.PRD.equals(currentEnv)) {
            openshUrl = httpPrefix + "opensh.vendor.example/";
            smartUrl = httpPrefix + "smart.vendor.example/";
            ottUrl = httpPrefix + "ott.vendor.example/";
            shcssUrl = httpPrefix + "shcss.vendor.example/";
            imageHost = httpsPrefix + "image.vendorcdn.example/";
            memberUrl = httpsPrefix + "member.vendor.example/";
            myApiUrl = httpsPrefix + "myapi.vendor.example/";
        }

        // Passes a freshly resolved tier to applyEnv rather than currentEnv, which was used for
        // the base hosts above.
        applyEnv(EnvResolver.resolveEnv());
    }

    private static String schemeOf(String flag) {
        if (!TextUtils.isEmpty(flag)) {
            if ("1".equals(flag)) {
                return "https://";
            } else if ("0".equals(flag)) {
                return "http://";
            }
        }
        return "http://";
    }

    /**
     * Each constant's toString returns the same text as its name.
     */
    public enum Env {

        SIT("SIT"),
        PRE("PRE"),
        PRD("PRD");

        private String env;

        Env(String env) {
            this.env = env;
        }

        @Override
        public String toString() {
            return env;
        }
    }

    static {
        // Has to stay after the static field initializers above. If moved earlier, mainDomain and
        // testDomain would still be null when applyEnv copies them into cookieDomain.
        new EnvConfig();
    }

    /**
     * Returns the tier fixed at construction. applyFlags never changes it.
     */
    public Env getConfig() {
        return currentEnv;
    }

    /**
     * Calling this triggers class initialization, which runs the static block. The result is
     * therefore set by the time this returns, unless construction threw.
     */
    public static EnvConfig getInstance() {
        return instance;
    }

    // base url
    private String openshUrl;
    /**
     * Base host written by applyFlags and read by applyEnv for shcssApiUrl and shcssApiUrl2 in
     * every tier.
     */
    private String shcssUrl;
    public String smartUrl;
    public String memberUrl;
    public String smartSitUrl2;

    // device api url
    public String deviceApiUrl;

    // api url
    public String apiUrl;
    public String api2Url;
    public String newshApiUrl;
    public String shcssApiUrl;
    public String passportUrl;
    public String vcsImageUrl;

    /**
     * ccV3Url is the prefix for every endpoint that buildPaths builds. ccV4Url is set alongside it
     * in applyEnv but is not read by buildPaths.
     */
    public String ccV3Url;
    public String ccV4Url;

    /**
     * These endpoint fields, together with renameUrl and the owner URLs below, are filled only by
     * buildPaths, which rebuilds them on each applyEnv run.
     */
    public String getKeyUrl;
    public String shareUrl;
    public String unbindUrl;
    public String unshareUrl;
    public String groupUrl;
    public String listUrl;
    public String allUrl;
    public String statusUrl;
    public String operUrl;
    public String bindUrl;
    public String bind4UpgradeUrl;
    public String getTokenUrl;
    public String recordDataUrl;
    public String wapShareUrl;
    public String shareQrCodeUrl;

    public String queryDataUrl;
    public String delDataUrl;
    public String queryValidDateUrl;
    public String deviceCustomConfigUrl;
    public String getDeviceCustomConfigUrl;
    public String findMcListUrl;

    /**群组主控管理**/
    //添加群组主控
    public String addOwnerUrl;
    //查询群组主控
    public String getOwnerUrl;
    //修改群组主控
    public String modifyOwnerUrl;

    //删除群组主控
    public String delOwnerUrl;

}
