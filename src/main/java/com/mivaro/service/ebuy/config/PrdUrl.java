/*
 * Sets the production base addresses by writing string literals into the static fields of the
 * shared URL holder class. Only one assignment reads a field back: an alias that copies another
 * field's value, so it depends on running after its source. Until initPrdUrl runs, readers of
 * these fields see whatever was stored there before, and any later write to a field replaces the
 * value set here. Most values are a scheme, a host and a trailing slash, so they work as prefixes
 * rather than complete addresses.
 */
package com.mivaro.service.ebuy.config;

/**
 * 描述：环境的全局url<br>
 */
class PrdUrl {

    /**
     *初始化生产环境的域名
     */
    public static void initPrdUrl() {
        // Each line is an independent write to a mutable static field, so the lines can be
        // reordered freely except for the alias assignment further down. The scheme is fixed
        // inside each literal, which is why some hosts appear with http and others with https.
        SuningUrl.HX_SUNING_COM=  "http://hx.shop.example/";
        SuningUrl.SERVE_M_SUNING_COM=  "http://serve.m.shop.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM=  "http://paypassport.shop.example/";
        SuningUrl.PASSPORT_SUNING_COM=  "https://passport.shop.example/";
        SuningUrl.AQ_SUNING_COM=  "https://aq.shop.example/";
        SuningUrl.API_M_SUNING_COM=  "http://api.m.shop.example/";
        SuningUrl.VCS_SUNING_COM=  "http://vcs.shop.example/";
        SuningUrl.PRODUCT_M_SUNING_COM=  "http://product.m.shop.example/";
        // Holds the same mobile product host as the preceding field, so both names resolve to
        // identical addresses, but changing one literal doesn't change the other.
        SuningUrl.PRODUCT_SUNING_COM_RXG=  "http://product.m.shop.example/";
        SuningUrl.YUSHOU_SUNING_COM=  "http://yushou.shop.example/";
        SuningUrl.TUIJIAN_SUNING_COM=  "http://tuijian.shop.example/";
        SuningUrl.WWW_SUNING_COM=  "http://www.shop.example/";
        SuningUrl.SNCFC_SUNING_COM=  "http://sncfc.shop.example/";
        SuningUrl.CDOSS_SUNING_COM=  "http://cdoss.shop.example/";
        SuningUrl.REVIEW_SUNING_COM=  "http://review.shop.example/";
        SuningUrl.M_SUNING_COM=  "http://m.shop.example/";
        SuningUrl.MOIS_SUNING_COM=  "http://mois.shop.example/";
        SuningUrl.SHOP_M_SUNING_COM=  "http://shop.m.shop.example/app/";
        SuningUrl.FAVORITE_SUNING_COM=  "http://favorite.shop.example/";
        SuningUrl.SMA_SUNING_COM=  "http://sma.shop.example/";
        SuningUrl.SEARCH_SUNING_COM=  "http://search.shop.example/";
        SuningUrl.DS_SUNING_CN=  "http://ds.shop.example/";
        SuningUrl.TH_SUNING_COM=  "http://th.shop.example/";
        SuningUrl.SALE_M_SUNING_COM=  "http://sale.m.shop.example/";
        // This field and the next hold the same lib host, set from separate literals.
        SuningUrl.CMS_API_SUNING_COM=  "http://lib.shop.example/";
        SuningUrl.LIB_SUNING_COM=  "http://lib.shop.example/";
        SuningUrl.SHOPPING_SUNING_COM=  "http://shopping.shop.example/";
        SuningUrl.RES_M_SUNING_COM=  "http://res.m.shop.example/";
        SuningUrl.ASSSS_SUNING_COM=  "http://assss.shop.example/";
        SuningUrl.M_PAI_SUNING_COM=  "http://m.pai.shop.example/";
        SuningUrl.SHP_SUNING_COM=  "http://2.shop.example/";
        SuningUrl.SHOW_M_SUNING_COM=  "http://show.m.shop.example/";
        SuningUrl.ICPS_SUNING_COM=  "http://icps.shop.example/";
        SuningUrl.JU_M_SUNING_COM=  "http://ju.m.shop.example/";
        // Plain-http payment host; the two https payment fields below carry the same host with the
        // secure scheme.
        SuningUrl.MPAY_SUNING_COM=  "http://mpay.shop.example/";
        SuningUrl.VIP_SUNING_COM=  "http://vip.shop.example/";
        SuningUrl.IMAGE_SUNING_CN=  "http://image.shopcdn.example/";
        SuningUrl.TRACE_SUNING_COM=  "http://trace.shop.example/";
        SuningUrl.SNBOOK_SUNING_COM=  "http://snbook.shop.example/";
        // Same image host literal as the earlier image field, so the two stay equal only while
        // both lines are edited together.
        SuningUrl.IMAGE_SUNING_CN_EVA=  "http://image.shopcdn.example/";
        SuningUrl.REG_SUNING_COM=  "https://reg.shop.example/";
        SuningUrl.T_SUNING_CN=  "http://t.shopcdn.example/";
        SuningUrl.QUAN_SUNING_COM=  "http://quan.shop.example/";
        SuningUrl.REVIEW_LOADIMAGE_SUNING_COM=  "http://reviewimage.shop.example/";
        // This field and the next hold an identical https payment address.
        SuningUrl.MPAY_SUNING_COM_HTTPS=  "https://mpay.shop.example/";
        SuningUrl.MPAY_SUNING_COM_PRD_HTTPS=  "https://mpay.shop.example/";
        SuningUrl.S_SUNING_COM=  "http://s.shop.example/";
        SuningUrl.MFS_SUNING_COM=  "http://mfs.shop.example/";
        SuningUrl.RXF_SUNING_COM=  "https://rxf.shop.example/";
        SuningUrl.REC_SUNING_COM=  "http://rec.shop.example/";
        SuningUrl.CPSS_SUNING_COM=  "http://cpss.shop.example/";
        SuningUrl.MY_SUNING_COM=  "http://my.shop.example/";
        SuningUrl.MY_API_SUNING_COM=  "http://myapi.shop.example/";
        // Unlike the slash-terminated base hosts around it, this value is a complete endpoint
        // ending in a .json file, so appending a path to it would not give a valid address.
        SuningUrl.mDetectUrl=  "http://dt.shop.example/detect/dt/mobileToken.json";
        SuningUrl.MESSAGE_SUNING_COM=  "http://message.shop.example/";
        SuningUrl.F_M_SUNING_COM=  "http://f.m.shop.example/";
        SuningUrl.PAS_SUNING_COM=  "http://pas.shop.example/";
        SuningUrl.IPSERVICE_SUNING_COM=  "http://ipservice.shop.example/";
        // The secure and plain variants of the same host are stored in two fields, so the scheme
        // is chosen by which field is read.
        SuningUrl.VFAST_SUNING_COM=  "https://vfast.shop.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM=  "http://vfast.shop.example/";
        SuningUrl.ORDER_SUNING_COM=  "http://order.shop.example/";
        SuningUrl.PCSS_LABELSUNING_CN=  "http://pcsslabel.shopcdn.example/";
        SuningUrl.LUCKY_SUNING_COM=  "http://lucky.shop.example/";
        SuningUrl.C_M_SUNING_COM=  "http://c.m.shop.example/";
        SuningUrl.PRODUCT_SUNING_COM=  "http://product.shop.example/";
        SuningUrl.FCT_SUNING_COM=  "http://fct.shop.example/";
        SuningUrl.ACT_SUNING_COM=  "http://act.shop.example/";
        SuningUrl.M_ZC_SUNING_COM=  "http://m.zc.shop.example/";
        SuningUrl.SHOPSEARCH_SUNING_COM=  "http://shopsearch.shop.example/";
        SuningUrl.MPCS_SUNING_COM=  "http://mpcs.shop.example/";
        SuningUrl.NMQS_SUNING_COM=  "http://nmqs.shop.example/";
        SuningUrl.JUA_SUNING_COM=  "http://jua.shop.example/";
        SuningUrl.ZC_M_SUNING_COM=  "https://zc.m.shop.example/";
        SuningUrl.CONTACTS_SUNING_COM=  "https://contacts.shop.example/";
        SuningUrl.HBH5_SUNING_COM=  "https://hbh5.shop.example/";
        SuningUrl.FIAPP_SUNING_COM=  "http://fiapp.shop.example/";
        // Same pin.m host as a later field; both are set from separate literals.
        SuningUrl.PIN_BUY_URL=  "http://pin.m.shop.example/";
        SuningUrl.AIS_SUNING_COM=  "http://ais.shop.example/";
        SuningUrl.SIGN_SUNING_COM=  "https://sign.shop.example/";
        SuningUrl.PAI_SUNING_COM=  "http://pai.shop.example/";
        SuningUrl.HQ_SUNING_COM=  "https://hq.shop.example/";
        SuningUrl.APPAPI_SUNING_COM=  "https://appapi.shop.example/";
        SuningUrl.MRS_SUNING_COM=  "http://mrs.shop.example/";
        SuningUrl.SALE_SUNING_COM=  "http://sale.shop.example/";
        SuningUrl.RES_SUNING_CN=  "http://res.shopcdn.example/";
        SuningUrl.PIC_SUNING_COM=  "http://pic.shop.example/";
        SuningUrl.JU_SUNING_COM=  "http://ju.shop.example/";
        SuningUrl.PIN_M_SUNING_COM=  "http://pin.m.shop.example/";
        SuningUrl.TEMAI_M_SUNING_COM=  "http://temai.m.shop.example/";
        SuningUrl.YZDH_SUNING_COM=  "http://yzdh.shop.example/";
        SuningUrl.FAST_SUNING_COM=  "https://fast.shop.example/";
        SuningUrl.SOLP_SUNING_COM=  "http://solp.shop.example/";
        SuningUrl.TSS_SUNING_COM=  "http://tss.shop.example/";
        SuningUrl.SLV_SUNING_COM=  "http://slv.shop.example/";
        SuningUrl.EBUY_SUNING_COM=  "http://ebuy.shop.example/";
        SuningUrl.GWSMEM_SUNING_COM=  "http://gwsmem.shop.example/";
        SuningUrl.KA_M_SUNING_COM=  "https://ka.m.shop.example/";
        SuningUrl.CUXIAO_SUNING_COM=  "http://cuxiao.shop.example/";
        SuningUrl.GUANG_SUNING_COM=  "http://guang.shop.example/";
        SuningUrl.SLDES_SUNING_COM=  "http://sldes.shop.example/";
        SuningUrl.SNTM_SUNING_COM=  "http://sntm.shop.example/";
        SuningUrl.SNTM_M_SUNING_COM=  "http://sntm.m.shop.example/";
        SuningUrl.YXGATHER_SUNING_COM=  "https://yxgather.shop.example/device/";
        SuningUrl.UNION_SUNING_COM=  "http://union.shop.example/";
        SuningUrl.MZFS_SUNING_COM=  "http://mzfs.shop.example/";
        SuningUrl.SNXD_SUNING_COM=  "https://snxd.shop.example/";
        SuningUrl.ISSM_SUNING_COM=  "http://issm.shop.example/";
        SuningUrl.VR_SUNING_COM=  "http://vr.shop.example/";
        SuningUrl.LSSNXD_SUNING_COM=  "https://ls-snxd.shop.example/";
        SuningUrl.TRY_M_SUNING_COM=  "http://try.m.shop.example/";
        SuningUrl.NEWMEM_SUNING_COM=  "http://newmem.shop.example/";
        SuningUrl.AUTO_SUNING_COM=  "http://auto.shop.example/";
        SuningUrl.PGUA_SUNING_COM=  "http://pgua.shop.example/";
        SuningUrl.SUGS_SUNING_COM=  "https://sugs.shop.example/";
        SuningUrl.PRESSLRES_SUNING_COM=  "http://presslres.shop.example/";
        SuningUrl.LVC_SUNING_COM=  "http://lvc.shop.example/";
        SuningUrl.VIDEO_SUNING_COM=  "http://video.shop.example/";
        SuningUrl.CCFSSIT_CNSUNING_COM=  "http://ccfs.shop.example/";
        SuningUrl.SHOPPING_SNXD_SUNING_COM=  "http://shopping-snxd.shop.example/";
        SuningUrl.CMSPRE_API_CNSUNING_COM=  "http://cms.api.shop.example/";
        SuningUrl.LSMMAPI_SUNING_COM=  "http://lsmmapi.shop.example/";
        SuningUrl.SUMFS_SUNING_COM=  "http://sumfs.shop.example/";
        SuningUrl.LV_SUNING_COM=  "http://lv.shop.example/";
        SuningUrl.M1_SUNING_COM=  "https://1.m.shop.example/";
        SuningUrl.SNMP_SUNING_COM=  "http://snmp.shop.example/";
        SuningUrl.PTH_SUNING_COM=  "https://pth.shop.example/";
        SuningUrl.NHWG_SUNING_COM=  "http://nhwg.shop.example/";
        SuningUrl.SUPERVIP_SUNING_COM=  "https://supervip.shop.example/";
        SuningUrl.FCIISS_SUNING_COM=  "http://fciiss.shop.example/";
        SuningUrl.SNTK_SUNING_COM=  "https://sntk.shop.example/";
        SuningUrl.MSINODE_SUNING_COM=  "http://msinode.shop.example/";
        SuningUrl.MVS_CNSUNING_COM=  "http://mvs.shop.example/";
        SuningUrl.MPQS_SUNING_COM=  "https://mpqs.shop.example/";
        SuningUrl.MADS_SUNING_COM=  "http://mads.shop.example/";
        SuningUrl.PLPORTAL_SUNING_COM=  "https://plportal.shop.example/";
        SuningUrl.ARFRP_SUNING_COM=  "http://arfrp.shop.example/";
        SuningUrl.SNTMLUA_SUNING_COM=  "http://sntmlua.shop.example/";
        SuningUrl.SNAUTO_SUNING_COM=  "http://snauto.shop.example/";
        SuningUrl.PLMSLABEL_SUNING_CN=  "https://plmslabel.shopcdn.example/";
        SuningUrl.RESPAY_SUNING_COM=  "https://respay.shop.example/";
        SuningUrl.SUPERVIP_SUNING_COM=  "https://supervip.shop.example/";
        SuningUrl.NMPS_SUNING_COM=  "https://nmps.shop.example/";
        // Copies the current value of the field set from the t.shopcdn literal above, so it must
        // stay after that assignment. Strings are immutable and this is a plain field read, so a
        // later change to the source field does not update this one. If this line were moved above
        // the source line, it would copy whatever the source held before this method ran.
        SuningUrl.T_SUNING_CN2 = SuningUrl.T_SUNING_CN;

        SuningUrl.SNHOUSE_SUNING_COM =  "https://snhouse.shop.example/";

        SuningUrl.TRIP_M_SUNING_COM = "http://trip.m.shop.example/";
        SuningUrl.QUAAPI_SUNING_COM = "http://quaapi.shop.example/";


        SuningUrl.SNVIP_M_SUNING_COM =  "https://snvip.m.shop.example/";

        // Like the other shopcdn entries, this base is on a separate CDN domain rather than the
        // shop.example domain.
        SuningUrl.PM_SUNING_CN =  "http://pm.shopcdn.example/";

        SuningUrl.DTS_SUNING_COM =  "http://dts.shop.example/";

        SuningUrl.PAI_M_SUNING_COM =  "http://pai.m.shop.example/";
        SuningUrl.PLAY_SUNING_COM =  "http://play.shop.example/";

        SuningUrl.HC_SUNING_COM =  "http://hc.shop.example/";

        // The https scheme is hard-coded here; switching it means editing the literal, because
        // nothing in this method rewrites schemes.
        SuningUrl.HOTELS_M_SUNING_COM = "https://hotels.m.shop.example/";
		
		// Last write in the method. After it returns, every field assigned above holds its
		// production value until some other code overwrites it.
		SuningUrl.MVO_SUNING_COM = "https://mvo.shop.example/";
    }
}
