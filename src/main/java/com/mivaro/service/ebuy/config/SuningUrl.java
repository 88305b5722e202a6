/*
 * Holds the base URLs of many services, plus the name of the current environment, as public static
 * mutable strings that any code can read directly. Most URLs start empty, and only the image and
 * LV hosts have defaults. initEnvironment records an environment name and calls the init method of
 * the matching environment class: PreXGUrl, PreUrl, SitUrl or PrdUrl. Callers should run
 * initEnvironment before reading the URLs, because the values seen are whatever was last assigned.
 * The fields are not final and have no synchronization, so any class may reassign them at any
 * time.
 */
package com.mivaro.service.ebuy.config;

import android.text.TextUtils;

public class SuningUrl {

    /**
     * All fields below are declared in this single comma-separated statement, so each one shares
     * the public static String modifiers. Adding a field means inserting it before the final
     * semicolon.
     */
    public static String mDetectUrl = "",

    /**
     * 当前环境：prd、pre、sit、prexg，无法识别时使用prd
     */
    ENVIRONMENT = "prd",

    /**
     * 图片地址
     */
    IMAGE_SUNING_CN = "http://img-cdn.example/", IMAGE_SUNING_CN_EVA = "",

    MADS_SUNING_COM = "",

    /**
     * 视频服务
     */
    VIDEO_SUNING_COM = "",

    PCSS_LABELSUNING_CN = "",

    PLMSLABEL_SUNING_CN = "",

    PLPORTAL_SUNING_COM = "",

    PGUA_SUNING_COM = "",

    RES_SUNING_CN = "",

    RESPAY_SUNING_COM = "",

    MPQS_SUNING_COM = "",

    ISSM_SUNING_COM = "",

    HOTELS_M_SUNING_COM = "",

    HC_SUNING_COM = "",

    /**
     * 访问不带 https 的mpay时
     */
    MPAY_SUNING_COM = "",

    M_SUNING_COM = "",

    MY_API_SUNING_COM = "",

    C_M_SUNING_COM = "",

    YXGATHER_SUNING_COM = "",

    MZFS_SUNING_COM = "",

    VFAST_SUNING_COM = "",

    LIB_SUNING_COM = "",

    PAS_SUNING_COM = "",

    MFS_SUNING_COM = "",

    AQ_SUNING_COM = "",

    SALE_SUNING_COM = "", SALE_M_SUNING_COM = "",

    M_PAI_SUNING_COM = "",

    LV_SUNING_COM = "http://portal.example/",

    SUGS_SUNING_COM = "",

    PIC_SUNING_COM = "",

    APPAPI_SUNING_COM = "",

    MPCS_SUNING_COM = "",

    MY_SUNING_COM = "",

    TH_SUNING_COM = "",

    API_M_SUNING_COM = "",

    M_ZC_SUNING_COM = "", ZC_M_SUNING_COM = "",

    S_SUNING_COM = "",

    NMPS_SUNING_COM = "",

    WWW_SUNING_COM = "",

    HBH5_SUNING_COM = "",

    PASSPORT_SUNING_COM = "",

    PLAY_SUNING_COM = "",

    NHWG_SUNING_COM = "",

    MVO_SUNING_COM = "",

    MVS_CNSUNING_COM = "",

    MRS_SUNING_COM = "",

    PTH_SUNING_COM = "",

    CPSS_SUNING_COM = "",

    SUPERVIP_SUNING_COM = "",

    DTS_SUNING_COM = "",

    /**
     * 搜索服务
     */
    SEARCH_SUNING_COM = "",

    T_SUNING_CN = "", T_SUNING_CN2 = "",

    /**
     * 下单 请求 门机
     */
    ORDER_SUNING_COM = "",

    SNXD_SUNING_COM = "",

    RXF_SUNING_COM = "",

    AUTO_SUNING_COM = "",

    MOIS_SUNING_COM = "",

    MSINODE_SUNING_COM = "",

    GUANG_SUNING_COM = "",

    MPAY_SUNING_COM_HTTPS = "",

    PAYPASSPORT_SUNING_COM = "",

    MPAY_SUNING_COM_PRD_HTTPS = "",

    SNTMLUA_SUNING_COM = "",

    SLV_SUNING_COM = "",

    TRY_M_SUNING_COM = "",

    ICPS_SUNING_COM = "",

    IPSERVICE_SUNING_COM = "",

    SOLP_SUNING_COM = "",

    SNAUTO_SUNING_COM = "",

    SNMP_SUNING_COM = "",

    REG_SUNING_COM = "", REC_SUNING_COM = "",

    NEWMEM_SUNING_COM = "",

    SMA_SUNING_COM = "",

    LSMMAPI_SUNING_COM = "",

    CCFSSIT_CNSUNING_COM = "",

    SNVIP_M_SUNING_COM = "",

    VCS_SUNING_COM = "",

    QUAAPI_SUNING_COM = "",

    QUAN_SUNING_COM = "",

    YZDH_SUNING_COM = "",

    CUXIAO_SUNING_COM = "", YUSHOU_SUNING_COM = "",

    HQ_SUNING_COM = "",

    F_M_SUNING_COM = "",

    CMS_API_SUNING_COM = "",
    /**
     * 购物信息
     */
    SHOPPING_SUNING_COM = "",
    /**
     * 拼购
     */
    PIN_M_SUNING_COM = "",
    /**
     * 拼购T页面购物链接域名
     */
    PIN_BUY_URL = "",

    HX_SUNING_COM = "",

    PM_SUNING_CN = "",

    AIS_SUNING_COM = "",

    ACT_SUNING_COM = "",

    CONTACTS_SUNING_COM = "",

    NMQS_SUNING_COM = "",

    SNTK_SUNING_COM = "",

    UNION_SUNING_COM = "",

    M1_SUNING_COM = "",

    FCT_SUNING_COM = "",

    FIAPP_SUNING_COM = "",

    SLDES_SUNING_COM = "",

    LSSNXD_SUNING_COM = "",

    PAI_SUNING_COM = "",

    PAI_M_SUNING_COM = "",

    ASSSS_SUNING_COM = "",

    PRODUCT_SUNING_COM_RXG = "",

    PRODUCT_M_SUNING_COM = "",

    PRODUCT_SUNING_COM = "",

    TRIP_M_SUNING_COM = "",

    TUIJIAN_SUNING_COM = "",

    SNBOOK_SUNING_COM = "",

    SNCFC_SUNING_COM = "",

    SNHOUSE_SUNING_COM = "",

    SNTM_M_SUNING_COM = "",

    LUCKY_SUNING_COM = "",

    MESSAGE_SUNING_COM = "",

    TSS_SUNING_COM = "",

    SHP_SUNING_COM = "",

    FCIISS_SUNING_COM = "",

    TRACE_SUNING_COM = "",

    JUA_SUNING_COM = "",

    SHOPSEARCH_SUNING_COM = "",

    LVC_SUNING_COM = "",

    FAST_SUNING_COM = "",

    VR_SUNING_COM = "",

    FAVORITE_SUNING_COM = "", CDOSS_SUNING_COM = "",

    ARFRP_SUNING_COM = "",

    CMSPRE_API_CNSUNING_COM = "",

    DS_SUNING_CN = "",

    EBUY_SUNING_COM = "",

    GWSMEM_SUNING_COM = "",

    HTTP_VFAST_SUNING_COM = "",

    JU_M_SUNING_COM = "", JU_SUNING_COM = "",

    KA_M_SUNING_COM = "",

    PRESSLRES_SUNING_COM = "",

    RES_M_SUNING_COM = "",

    REVIEW_LOADIMAGE_SUNING_COM = "", REVIEW_SUNING_COM = "",

    SERVE_M_SUNING_COM = "",

    SHOPPING_SNXD_SUNING_COM = "",

    SHOP_M_SUNING_COM = "",

    SHOW_M_SUNING_COM = "",

    SIGN_SUNING_COM = "",

    SUMFS_SUNING_COM = "",

    SNTM_SUNING_COM = "",

    TEMAI_M_SUNING_COM = "",

    VIP_SUNING_COM = "";

    /**
     * 设置环境
     *
     * @param environment 环境名称，为空时不做处理
     */
    public static void initEnvironment(String environment) {
        // A null or empty name returns early, so ENVIRONMENT and every URL keep their current
        // values and no init method runs.
        if (TextUtils.isEmpty(environment)) {
            return;
        }
        // The name is stored before it is checked, and each equals check is case-sensitive. For
        // example, "PRE" matches none of the branches and falls through to prd.
        ENVIRONMENT = environment;
        if (ENVIRONMENT.equals("prexg")) {
            PreXGUrl.initPreUrl();
        } else if (ENVIRONMENT.equals("pre")) {
            PreUrl.initPreUrl();
        } else if (ENVIRONMENT.equals("sit")) {
            SitUrl.initSitUrl();
        } else {
            // Any other non-empty value, such as "uat", is overwritten with "prd". After a
            // non-empty call, ENVIRONMENT therefore holds only prexg, pre, sit or prd.
            ENVIRONMENT = "prd";
            PrdUrl.initPrdUrl();
        }
    }
}
