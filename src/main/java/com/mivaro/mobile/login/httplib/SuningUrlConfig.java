/*
 * Repoints the shared SuningUrl base addresses at the pre-release host set by overwriting its
 * static fields in one pass. This class holds no state of its own. The new values are seen by
 * every later reader of SuningUrl, so the call must come before request addresses are built from
 * them, and any string already built keeps the old host. Most fields get a literal, but a few copy
 * another field, and those lines depend on that field having been assigned earlier in the method.
 */
package com.mivaro.mobile.login.httplib;

import com.mivaro.service.ebuy.config.SuningUrl;

public class SuningUrlConfig {
    /**
     * Holds nothing; all the work is in the static method, so no instance is needed.
     */
    public SuningUrlConfig() {
    }

    /**
     * Each call writes the same values again, so repeating it changes nothing. The method saves no
     * earlier values, so the previous set cannot be restored from here.
     */
    public static void setPreReleaseUrls() {
        SuningUrl.HX_SUNING_COM = "http://ecsprexg.shop-pre.example/";
        SuningUrl.SERVE_M_SUNING_COM = "http://serveprexg.m.shop-pre.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "http://xgprepaypassport.shop-pre.example/";
        SuningUrl.PASSPORT_SUNING_COM = "https://passportprexg.shop-pre.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqprexg.shop-pre.example/";
        SuningUrl.API_M_SUNING_COM = "http://mxgpre.shop-pre.example/";
        SuningUrl.VCS_SUNING_COM = "http://vcsprexg.shop-pre.example/";
        SuningUrl.PRODUCT_M_SUNING_COM = "http://product.mxgpre.shop-pre.example/";
        // Copies the value set on the line above. Moved above that assignment, it would copy the
        // old value, and a later reassignment of PRODUCT_M_SUNING_COM does not carry over into
        // this field.
        SuningUrl.PRODUCT_SUNING_COM_RXG = SuningUrl.PRODUCT_M_SUNING_COM;
        SuningUrl.YUSHOU_SUNING_COM = "http://yushouprexg.shop-pre.example/";
        SuningUrl.TUIJIAN_SUNING_COM = "http://tuijianxgpre.shop-pre.example/";
        SuningUrl.WWW_SUNING_COM = "http://b2cprexg.shop-pre.example/";
        SuningUrl.SNCFC_SUNING_COM = "http://sncfcprexg.shop-pre.example/";
        SuningUrl.CDOSS_SUNING_COM = "http://cdossxgpre.shop-pre.example/";
        SuningUrl.REVIEW_SUNING_COM = "http://reviewxgpre.shop-pre.example/";
        // Takes the value API_M_SUNING_COM received earlier in this method, so this line must stay
        // after that one.
        SuningUrl.M_SUNING_COM = SuningUrl.API_M_SUNING_COM;
        SuningUrl.MOIS_SUNING_COM = "http://moisprexg.shop-pre.example/";
        // Unlike most bases here, this one carries a path segment after the host, so anything
        // appended lands under that path.
        SuningUrl.SHOP_M_SUNING_COM = "http://shopxgmpre.shop-pre.example/app/";
        SuningUrl.FAVORITE_SUNING_COM = "http://favoritexgpre.shop-pre.example/";
        SuningUrl.SMA_SUNING_COM = "http://smaprexg.shop-pre.example/";
        SuningUrl.SEARCH_SUNING_COM = "http://searchxg.shop-pre.example/";
        SuningUrl.DS_SUNING_CN = "http://dsxg.shop-pre.example/";
        SuningUrl.TH_SUNING_COM = "http://apscoreprexg.shop-pre.example/";
        SuningUrl.SALE_M_SUNING_COM = "http://sale.mpre.shop-pre.example/";
        SuningUrl.CMS_API_SUNING_COM = "http://libprexg.shop-pre.example/";
        // Same literal as CMS_API_SUNING_COM on the line above, but assigned separately, so
        // changing one leaves the other as it is.
        SuningUrl.LIB_SUNING_COM = "http://libprexg.shop-pre.example/";
        SuningUrl.SHOPPING_SUNING_COM = "http://shoppingprexg.shop-pre.example/";
        SuningUrl.RES_M_SUNING_COM = "http://res.mprexg.shop-pre.example/";
        SuningUrl.ASSSS_SUNING_COM = "http://assssprexg.shop-pre.example/";
        // PAI_SUNING_COM further down gets this same literal in its own assignment.
        SuningUrl.M_PAI_SUNING_COM = "http://paiprexg.m.shop-pre.example/";
        SuningUrl.SHP_SUNING_COM = "http://shpprexg.shop-pre.example/";
        SuningUrl.SHOW_M_SUNING_COM = "http://show.mprexg.shop-pre.example/";
        SuningUrl.ICPS_SUNING_COM = "http://icpsxgpre.shop-pre.example/";
        // JU_SUNING_COM further down repeats this literal separately.
        SuningUrl.JU_M_SUNING_COM = "http://juprexg.m.shop-pre.example/";
        SuningUrl.MPAY_SUNING_COM = "http://mpayprexg.shop-pre.example/";
        SuningUrl.VIP_SUNING_COM = "http://vipprexg.shop-pre.example/";
        SuningUrl.IMAGE_SUNING_CN = "http://uimgxgpre.shop-pre.example/";
        SuningUrl.SNBOOK_SUNING_COM = "http://mebookxgpre.shop-pre.example/";
        SuningUrl.TRACE_SUNING_COM = "http://traceprexg.shop-pre.example/";
        // Shares its literal with IMAGE_SUNING_CN and PIC_SUNING_COM; each is a separate
        // assignment.
        SuningUrl.IMAGE_SUNING_CN_EVA = "http://uimgxgpre.shop-pre.example/";
        SuningUrl.REG_SUNING_COM = "https://regprexg.shop-pre.example/";
        SuningUrl.T_SUNING_CN = "http://actprexg.shop-pre.example/";
        SuningUrl.QUAN_SUNING_COM = "http://quanprexg.shop-pre.example/";
        SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimgxgpre.shop-pre.example/";
        SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpayprexg.shop-pre.example/";
        // Go by the value: this field gets the plain http form of the host whose https form
        // MPAY_SUNING_COM_HTTPS holds.
        SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpayprexg.shop-pre.example/";
        SuningUrl.S_SUNING_COM = "http://sprexg.shop-pre.example/";
        SuningUrl.MFS_SUNING_COM = "http://mfsxgpre.shop-pre.example/";
        SuningUrl.RXF_SUNING_COM = "https://rxfprexg.shop-pre.example/";
        SuningUrl.REC_SUNING_COM = "http://recprexg.shop-pre.example/";
        SuningUrl.CPSS_SUNING_COM = "http://cpssxgpre.shop-pre.example/";
        SuningUrl.MY_SUNING_COM = "http://myprexg.shop-pre.example/";
        // Same literal as MY_SUNING_COM above, set independently.
        SuningUrl.MY_API_SUNING_COM = "http://myprexg.shop-pre.example/";
        // A complete endpoint ending in a JSON file path, rather than a base ending in a slash.
        SuningUrl.mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        SuningUrl.MESSAGE_SUNING_COM = "http://messagepre.shop-pre.example/";
        SuningUrl.F_M_SUNING_COM = "http://fprexg.m.shop-pre.example/";
        SuningUrl.PAS_SUNING_COM = "http://puaxgpre.shop-pre.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicexgpre.shop-pre.example/";
        SuningUrl.VFAST_SUNING_COM = "https://mxgpre.shop-pre.example/";
        // The http form of the host that VFAST_SUNING_COM holds as https; FAST_SUNING_COM later
        // copies the https one.
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://mxgpre.shop-pre.example/";
        SuningUrl.ORDER_SUNING_COM = "http://orderprexg.shop-pre.example/";
        SuningUrl.PCSS_LABELSUNING_CN = "http://plmslabelxgpre.shop-cdn.example/";
        SuningUrl.LUCKY_SUNING_COM = "http://luckyprexg.shop-pre.example/";
        SuningUrl.C_M_SUNING_COM = "http://cprexg.m.shop-pre.example/";
        SuningUrl.PRODUCT_SUNING_COM = "http://productxgpre.shop-pre.example/";
        SuningUrl.FCT_SUNING_COM = "http://fctprexg.shop-pre.example/";
        // Same literal as T_SUNING_CN, set independently.
        SuningUrl.ACT_SUNING_COM = "http://actprexg.shop-pre.example/";
        SuningUrl.M_ZC_SUNING_COM = "http://m.zcpre.shop-pre.example/";
        SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchxgpre.shop-pre.example/";
        SuningUrl.MPCS_SUNING_COM = "http://mpcsxgpre.shop-pre.example/";
        SuningUrl.NMQS_SUNING_COM = "http://nmqsprexg.shop-pre.example/";
        SuningUrl.JUA_SUNING_COM = "http://juaprexg.shop-pre.example/";
        SuningUrl.ZC_M_SUNING_COM = "https://mzcprexg.shop-pre.example";
        SuningUrl.CONTACTS_SUNING_COM = "https://contactspre.shop-pre.example/";
        SuningUrl.HBH5_SUNING_COM = "https://hbh5pre.shop-pre.example/";
        SuningUrl.FIAPP_SUNING_COM = "http://fiappprexg.shop-pre.example/";
        // PIN_M_SUNING_COM further down repeats this literal in a separate assignment.
        SuningUrl.PIN_BUY_URL = "http://pinxgpre.m.shop-pre.example/";
        SuningUrl.AIS_SUNING_COM = "http://aisprexg.shop-pre.example/";
        SuningUrl.SIGN_SUNING_COM = "https://signprexg.shop-pre.example/";
        SuningUrl.PAI_SUNING_COM = "http://paiprexg.m.shop-pre.example/";
        SuningUrl.HQ_SUNING_COM = "https://hqxgpre.shop-pre.example/";
        SuningUrl.APPAPI_SUNING_COM = "https://appapiprexg.shop-pre.example/";
        SuningUrl.MRS_SUNING_COM = "http://mrsprexg.shop-pre.example/";
        SuningUrl.SALE_SUNING_COM = "http://prexgmodules.shop-pre.example/";
        // Shares its literal with SALE_SUNING_COM on the line above.
        SuningUrl.RES_SUNING_CN = "http://prexgmodules.shop-pre.example/";
        SuningUrl.PIC_SUNING_COM = "http://uimgxgpre.shop-pre.example/";
        SuningUrl.JU_SUNING_COM = "http://juprexg.m.shop-pre.example/";
        SuningUrl.PIN_M_SUNING_COM = "http://pinxgpre.m.shop-pre.example/";
        SuningUrl.TEMAI_M_SUNING_COM = "http://temaiprexg.m.shop-pre.example/";
        SuningUrl.YZDH_SUNING_COM = "http://yzdhprexg.shop-pre.example/";
        // Copies VFAST_SUNING_COM, which was assigned earlier with https, so this line must stay
        // below that one.
        SuningUrl.FAST_SUNING_COM = SuningUrl.VFAST_SUNING_COM;
        SuningUrl.SOLP_SUNING_COM = "http://solpxgpre.shop-pre.example/";
        SuningUrl.TSS_SUNING_COM = "http://tssxg.shop-pre.example/";
        SuningUrl.SLV_SUNING_COM = "http://slvxgpre.shop-pre.example/";
        SuningUrl.EBUY_SUNING_COM = "http://ebuyxg.shop-pre.example/";
        SuningUrl.GWSMEM_SUNING_COM = "http://gwsxgpre.shop-pre.example/";
        SuningUrl.KA_M_SUNING_COM = "https://kamprexg.shop-pre.example/";
        SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaoprexg.shop-pre.example/";
        SuningUrl.GUANG_SUNING_COM = "http://guangprexg.shop-pre.example/";
        SuningUrl.SLDES_SUNING_COM = "http://sldesxgpre.shop-pre.example/";
        SuningUrl.SNTM_SUNING_COM = "http://sntmprexg.shop-pre.example/";
        SuningUrl.SNTM_M_SUNING_COM = "http://sntmprexg.m.shop-pre.example/";
        // Like SHOP_M_SUNING_COM, this base ends in a path segment after the host.
        SuningUrl.YXGATHER_SUNING_COM = "http://yxgatherprexg.shop-pre.example/device/";
        SuningUrl.UNION_SUNING_COM = "http://sumsprexg.shop-pre.example/";
        SuningUrl.MZFS_SUNING_COM = "http://mzfsprexg.shop-pre.example/";
        SuningUrl.SNXD_SUNING_COM = " https://snxdpre.shop-pre.example/";
        SuningUrl.ISSM_SUNING_COM = "http://issmprexg.shop-pre.example/";
        SuningUrl.VR_SUNING_COM = "http://vrpre.shop-pre.example/";
        // The https counterpart of SHOPPING_SNXD_SUNING_COM, assigned further down, which uses
        // http for the same host.
        SuningUrl.LSSNXD_SUNING_COM = "https://shoppingprexg-snxd.shop-pre.example/";
        SuningUrl.TRY_M_SUNING_COM = "http://tryxgpre.m.shop-pre.example/";
        SuningUrl.NEWMEM_SUNING_COM = " http://newmemprexg.shop-pre.example/";
        SuningUrl.AUTO_SUNING_COM = "http://autoxgpre.shop-pre.example/";
        SuningUrl.PGUA_SUNING_COM = "http://pguaxgpre.shop-pre.example/";
        SuningUrl.SUGS_SUNING_COM = "https://sugsprexg.shop-pre.example/";
        SuningUrl.PRESSLRES_SUNING_COM = "";
        SuningUrl.LVC_SUNING_COM = "http://lvcxgpre.shop-pre.example/";
        SuningUrl.VIDEO_SUNING_COM = "http://videoprexg.shop-pre.example/";
        SuningUrl.CCFSSIT_CNSUNING_COM = "http://ccfsxgpre.shop-pre.example/";
        SuningUrl.SHOPPING_SNXD_SUNING_COM = "http://shoppingprexg-snxd.shop-pre.example/";
        SuningUrl.CMSPRE_API_CNSUNING_COM = "http://cmsprexg.api.shop-pre.example/";
        SuningUrl.LSMMAPI_SUNING_COM = "http://lsmmapiprexg.shop-pre.example/";
        SuningUrl.SUMFS_SUNING_COM = "http://sumfsprexg.shop-pre.example/";
        // Its literal differs from the one SLV_SUNING_COM gets, so the two similarly named fields
        // point at different hosts.
        SuningUrl.LV_SUNING_COM = "http://slvpre.shop-pre.example/";
        // Last assignment; once the method returns, every field written here holds its pre-release
        // value.
        SuningUrl.M1_SUNING_COM = "https://m1pre.shop-pre.example/";
    }
}
