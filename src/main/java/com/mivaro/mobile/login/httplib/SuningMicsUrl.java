/*
 * Holds the login module's service base URLs in mutable static fields and switches them between
 * environments. The fields start with production addresses. initEnvironment passes the name to the
 * parent SuningUrl, then runs one private init method that overwrites the URL fields it names.
 * "pre", "prexg" and "sit" select test hosts, and any other non-empty name is stored as "prd" and
 * restores production. Run initEnvironment before reading the fields, because they are read
 * directly and nothing recomputes them later.
 */
package com.mivaro.mobile.login.httplib;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.PreXGUrl;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 各环境接口地址，默认取正式环境地址
 *
 */
public class SuningMicsUrl extends SuningUrl {

    public static String SUMFS_SUNING_COM = "https://sumfs.shop.example/sumis-web/";
    public static String CMS_SUNING_COM = "https://lib.shop.example";
    public static String PIN_SUNING_COM = "https://pin.m.shop.example/";
    public static String SUCS_SUNING_COM = "https://sucs.shop.example";
    public static String PGUA_SUNING_COM = "https://pgua.shop.example/api/";
    public static String EBUY_SUNING_COM = "https://ebuy.shop.example/";
    public static String CUXIAO_SUNING_COM = "https://cuxiao.shop.example/";
    public static String P_SUNING_COM = "https://pin.shop.example/";
    public static String RES_SUNING_COM = "https://res.m.shop.example/";
    public static String T_SUNING_COM = "https://t.shopcdn.example/";
    public static String M_SUNING_COM = "https://m.shop.example/";

    /**
     * Only initEnvironment with a non-empty name changes this. Until then it reads "prexg" while
     * the URL fields keep the production values they were declared with.
     */
    public static String ENVIRONMENT = "prexg";

    /**
     * 初始化环境变量地址
     *
     * @param environment
     */
    public static void initEnvironment(String environment) {
        // The parent class is updated even for an empty name. The check below skips this class's
        // fields in that case, so an empty name leaves ENVIRONMENT and every URL here unchanged.
        SuningUrl.initEnvironment(environment);
        if (!TextUtils.isEmpty(environment)) {
            ENVIRONMENT = environment;
            if (ENVIRONMENT.equals("pre")) {
                initPreUrl();
            } else if (ENVIRONMENT.equals("prexg")) {
                PreXGUrl.initPreUrl();
                initPreXGUrl();
            } else if (ENVIRONMENT.equals("sit")) {
                initSitUrl();
            } else {
                ENVIRONMENT = "prd";
                initPrdUrl();
            }
        }
    }

    /**
     * Reassigns the same values the fields were declared with, so switching back from a test
     * environment restores production.
     */
    private static void initPrdUrl() {
        SUMFS_SUNING_COM = "https://sumfs.shop.example/sumis-web/";
        CMS_SUNING_COM = "https://lib.shop.example";
        SUCS_SUNING_COM = "https://sucs.shop.example";
        PIN_SUNING_COM = "https://pin.m.shop.example/";
        PGUA_SUNING_COM = "https://pgua.shop.example/api/";
        EBUY_SUNING_COM = "https://ebuy.shop.example/";
        CUXIAO_SUNING_COM = "https://cuxiao.shop.example/";
        P_SUNING_COM = "https://pin.shop.example/";
        RES_SUNING_COM = "https://res.m.shop.example/";
        T_SUNING_COM = "https://t.shopcdn.example/";
        M_SUNING_COM = "https://m.shop.example/";
    }

    private static void initPreUrl() {
        SUMFS_SUNING_COM = "http://sumfspre.shop-test.example/sumis-web/";
        CMS_SUNING_COM = "http://libpre.shop-test.example";
        SUCS_SUNING_COM = "http://sucspre.shop-test.example";
        PIN_SUNING_COM = "http://pinpre.m.shop-test.example/";
        PGUA_SUNING_COM = "http://pguapre.shop-test.example/api/";
        EBUY_SUNING_COM = "http://ebuypre.shop-test.example/";
        CUXIAO_SUNING_COM = "http://cuxiaopre.shop-test.example/";
        P_SUNING_COM = "http://pinpre.shop-test.example/";
        RES_SUNING_COM = "http://res.mpre.shop-test.example/";
        T_SUNING_COM = "http://tsit2.shop-test.example/";
        M_SUNING_COM = "http://mpre.shop-test.example/";
    }

    private static void initPreXGUrl() {
        SUMFS_SUNING_COM = "http://sumfsprexg.shop-test.example/sumis-web/";
        CMS_SUNING_COM = "http://libpre.shop-test.example";
        SUCS_SUNING_COM = "http://sucsprexg.shop-test.example";
        PIN_SUNING_COM = "http://pinxgpre.m.shop-test.example/";
        PGUA_SUNING_COM = "http://pguaxgpre.shop-test.example/api/";
        EBUY_SUNING_COM = "http://ebuyxgpre.shop-test.example/";
        CUXIAO_SUNING_COM = "http://cuxiaoprexg.shop-test.example/";
        P_SUNING_COM = "http://pinxgpre.shop-test.example/";
        RES_SUNING_COM = "http://res.mxgpre.shop-test.example/";
        T_SUNING_COM = "http://txgpre.shop-test.example/";
        M_SUNING_COM = "http://mxgpre.shop-test.example/";
    }

    /**
     * Assigns ten of the eleven URL fields. CMS_SUNING_COM is not set here, so it keeps the value
     * from the previous environment or from its declaration.
     */
    private static void initSitUrl() {
        SUMFS_SUNING_COM = "http://sumfssit.shop-test.example/sumis-web/";
        SUCS_SUNING_COM = "http://sucssit.shop-test.example";
        PIN_SUNING_COM = "http://pinsit.m.shop-test.example/";
        PGUA_SUNING_COM = "http://pguasit.shop-test.example/api/";
        EBUY_SUNING_COM = "http://ebuysit.shop-test.example/";
        CUXIAO_SUNING_COM = "http://cuxiaosit.shop-test.example/";
        P_SUNING_COM = "http://pinpresit.shop-test.example/";
        RES_SUNING_COM = "http://res.msit.shop-test.example/";
        T_SUNING_COM = "http://tsit.shop-test.example/";
        M_SUNING_COM = "http://msit.shop-test.example/";
    }
}
