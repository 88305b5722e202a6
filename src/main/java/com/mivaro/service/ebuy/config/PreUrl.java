/*
 * Points the app at the pre-release environment by overwriting the static base-URL fields of
 * SuningUrl, one assignment per service host. initPreUrl keeps no state of its own and writes
 * straight into those shared fields, so its effect is global and lasts until something assigns
 * them again. Any code that reads a field before this call sees the earlier value, so the call
 * must come before those reads. PreUrl is package-private, so only code in this config package can
 * reach the class.
 */
package com.mivaro.service.ebuy.config;

/**
 * Holder with no fields and one static method, so it is never instantiated to do its work.
 */
class PreUrl {

	/**
	 * Assigns each listed field with no condition and no return value. A second call writes the
	 * same values again, and any later assignment to one of these fields replaces the value set
	 * here.
	 */
	public static void initPreUrl() {
		SuningUrl.HX_SUNING_COM = "http://ecspre.retail-pre.example/";
		SuningUrl.SERVE_M_SUNING_COM = "http://servepre.m.retail-pre.example/";
		SuningUrl.PAYPASSPORT_SUNING_COM = "http://prepaypassport.retail-pre.example/";
		SuningUrl.PASSPORT_SUNING_COM = "https://passportpre.retail-pre.example/";
		SuningUrl.AQ_SUNING_COM = "https://aqpre.retail-pre.example/";
		SuningUrl.API_M_SUNING_COM = "http://mpre.retail-pre.example/";
		SuningUrl.VCS_SUNING_COM = "http://vcspre.retail-pre.example/";
		// PRODUCT_M_SUNING_COM and PRODUCT_SUNING_COM_RXG get the same value here, so requests
		// through either field reach one product host.
		SuningUrl.PRODUCT_M_SUNING_COM = "http://product.mpre.retail-pre.example/";
		SuningUrl.PRODUCT_SUNING_COM_RXG = "http://product.mpre.retail-pre.example/";
        SuningUrl.YUSHOU_SUNING_COM = "http://yushoupre1.retail-pre.example/";
		SuningUrl.TUIJIAN_SUNING_COM = "http://tuijianpre.retail-pre.example/";
		SuningUrl.WWW_SUNING_COM = "http://b2cpre.retail-pre.example/";
		SuningUrl.SNCFC_SUNING_COM = "http://sncfcpre.retail-pre.example/";
		SuningUrl.CDOSS_SUNING_COM = "http://cdosspre.retail-pre.example/";
		SuningUrl.REVIEW_SUNING_COM = "http://reviewpre.retail-pre.example/";
		// Same value as API_M_SUNING_COM, so in this environment both names lead to one host.
		SuningUrl.M_SUNING_COM = "http://mpre.retail-pre.example/";
		SuningUrl.MOIS_SUNING_COM = "http://moispre.retail-pre.example/";
		// Unlike most entries, this base already ends in the app/ segment, so paths appended to it
		// resolve under that segment rather than the host root.
		SuningUrl.SHOP_M_SUNING_COM = "http://shopmpre.retail-pre.example/app/";
		SuningUrl.FAVORITE_SUNING_COM = "http://favoritepre.retail-pre.example/";
		SuningUrl.SMA_SUNING_COM = "http://smapre.retail-pre.example/";
		SuningUrl.SEARCH_SUNING_COM = "http://searchpre.retail-pre.example/";
		SuningUrl.DS_SUNING_CN = "http://dspre.retail-pre.example/";
		SuningUrl.TH_SUNING_COM = "http://apscorepre.retail-pre.example/";
		SuningUrl.SALE_M_SUNING_COM = "http://sale.mpre.retail-pre.example/";
		// CMS_API_SUNING_COM and LIB_SUNING_COM share one host in this environment.
		SuningUrl.CMS_API_SUNING_COM = "http://libpre.retail-pre.example/";
		SuningUrl.LIB_SUNING_COM = "http://libpre.retail-pre.example/";
		SuningUrl.SHOPPING_SUNING_COM = "http://shoppingpre.retail-pre.example/";
		SuningUrl.RES_M_SUNING_COM = "http://res.mpre.retail-pre.example/";
		SuningUrl.ASSSS_SUNING_COM = "http://asssspre.retail-pre.example/";
		SuningUrl.M_PAI_SUNING_COM = "http://m.paipre.retail-pre.example/";
		SuningUrl.SHP_SUNING_COM = "http://shppre.retail-pre.example/";
		SuningUrl.SHOW_M_SUNING_COM = "http://show.mpre.retail-pre.example/";
		SuningUrl.ICPS_SUNING_COM = "http://icpspre.retail-pre.example/";
		SuningUrl.JU_M_SUNING_COM = "http://jupre.m.retail-pre.example/";
		// Plain http form of the mpay host; MPAY_SUNING_COM_HTTPS below holds the https form of
		// the same host.
		SuningUrl.MPAY_SUNING_COM = "http://mpaypre.retail-pre.example/";
		SuningUrl.VIP_SUNING_COM = "http://vippre.retail-pre.example/";
		SuningUrl.IMAGE_SUNING_CN = "http://uimgpre.retail-pre.example/";
		SuningUrl.SNBOOK_SUNING_COM = "http://snbookpre.retail-pre.example/";
		SuningUrl.TRACE_SUNING_COM = "http://tracepre.retail-pre.example/";
		SuningUrl.IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
		SuningUrl.REG_SUNING_COM = "https://regpre.retail-pre.example/";
		SuningUrl.T_SUNING_CN = "http://tpre.retail-pre.example/";
		SuningUrl.QUAN_SUNING_COM = "http://quanpre.retail-pre.example/";
		SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimagepre.retail-pre.example/";
		// Same host as MPAY_SUNING_COM but with https, so the scheme a request uses depends on
		// which field the caller reads.
		SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpaypre.retail-pre.example/";
		SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpaypre.retail-pre.example/";
		SuningUrl.S_SUNING_COM = "http://spre.retail-pre.example/";
		SuningUrl.MFS_SUNING_COM = "http://mfspre.retail-pre.example/";
		SuningUrl.RXF_SUNING_COM = "https://rxfpre.retail-pre.example/";
		SuningUrl.REC_SUNING_COM = "http://recpre.retail-pre.example/";
		SuningUrl.CPSS_SUNING_COM = "http://cpsspre.retail-pre.example/";
		SuningUrl.MY_SUNING_COM = "http://mypre.retail-pre.example/";
		// Same value as MY_SUNING_COM, so both fields send requests to one host here.
		SuningUrl.MY_API_SUNING_COM = "http://mypre.retail-pre.example/";
		// Unlike the host bases around it, mDetectUrl names a complete resource ending in
		// mobileToken.json, not a prefix for further paths.
		SuningUrl.mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
		SuningUrl.MESSAGE_SUNING_COM = "http://messagepre.retail-pre.example/";
		SuningUrl.F_M_SUNING_COM = "http://f.mpre.retail-pre.example/";
		SuningUrl.PAS_SUNING_COM = "http://puapre.retail-pre.example/";
		SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicepre.retail-pre.example/";
		// VFAST has an https field and a separate http field, HTTP_VFAST_SUNING_COM, with the same
		// host, so the caller picks the scheme by choosing the field.
		SuningUrl.VFAST_SUNING_COM = "https://vfastpre.retail-pre.example/";
		SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastpre.retail-pre.example/";
		SuningUrl.ORDER_SUNING_COM = "http://orderpre.retail-pre.example/";
		SuningUrl.PCSS_LABELSUNING_CN = "http://pcsslabelpre.retail-pre.example/";
		SuningUrl.LUCKY_SUNING_COM = "http://luckypre.retail-pre.example/";
		SuningUrl.C_M_SUNING_COM = "http://cpre.m.retail-pre.example/";
		SuningUrl.PRODUCT_SUNING_COM = "http://productpre.retail-pre.example/";
		SuningUrl.FCT_SUNING_COM = "http://fctpre.retail-pre.example/";
		SuningUrl.ACT_SUNING_COM = "http://actpre.retail-pre.example/";
		SuningUrl.M_ZC_SUNING_COM = "http://m.zcpre.retail-pre.example/";
		SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchpre.retail-pre.example/";
		SuningUrl.MPCS_SUNING_COM = "http://mpcspre.retail-pre.example/";
		SuningUrl.NMQS_SUNING_COM = "http://nmqspre.retail-pre.example/";
		SuningUrl.JUA_SUNING_COM = "http://juapre.retail-pre.example/";
		SuningUrl.ZC_M_SUNING_COM = "https://mzcpre.retail-pre.example";
		SuningUrl.CONTACTS_SUNING_COM = "https://contactspre.retail-pre.example/";
		SuningUrl.HBH5_SUNING_COM="https://hbh5pre.retail-pre.example/";
		SuningUrl.FIAPP_SUNING_COM="http://fiapppre.retail-pre.example/";
		// PIN_BUY_URL gets the same value as PIN_M_SUNING_COM, so both fields lead to one host.
		SuningUrl.PIN_BUY_URL = "http://pinpre.m.retail-pre.example/";
		SuningUrl.AIS_SUNING_COM="http://aispre.retail-pre.example/";
		SuningUrl.SIGN_SUNING_COM = "https://signpre.retail-pre.example/";
		SuningUrl.PAI_SUNING_COM = "http://paipre.retail-pre.example/";
		SuningUrl.HQ_SUNING_COM = "https://hqpre.retail-pre.example/";
		SuningUrl.APPAPI_SUNING_COM = "https://appapipre.retail-pre.example/";
		SuningUrl.MRS_SUNING_COM = "http://mrspre.retail-pre.example/";
		SuningUrl.SALE_SUNING_COM = "http://salepre.retail-pre.example/";
		SuningUrl.RES_SUNING_CN = "http://preres.retail-cn.example/";
		SuningUrl.PIC_SUNING_COM = "http://10.37.61.33/";
		SuningUrl.JU_SUNING_COM = "http://jupre.retail-pre.example/";
		SuningUrl.PIN_M_SUNING_COM = "http://pinpre.m.retail-pre.example/";
		SuningUrl.TEMAI_M_SUNING_COM = "http://temaipre.m.retail-pre.example/";
		SuningUrl.YZDH_SUNING_COM = "http://yzdhpre.retail-pre.example/";
		SuningUrl.FAST_SUNING_COM = "https://fastpre.retail-pre.example/";
		SuningUrl.SOLP_SUNING_COM = "http://solppre.retail-pre.example/";
		SuningUrl.TSS_SUNING_COM = "http://tsspre.retail-pre.example/";
		SuningUrl.SLV_SUNING_COM = "http://slvpre.retail-pre.example/";
		SuningUrl.EBUY_SUNING_COM = "http://ebuypre.retail-pre.example/";
		SuningUrl.GWSMEM_SUNING_COM = "http://gwsmempre.retail-pre.example/";
		SuningUrl.KA_M_SUNING_COM = "https://mkapre.retail-pre.example/";
		SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaopre.retail-pre.example/";
		SuningUrl.GUANG_SUNING_COM = "http://guangpre.retail-pre.example/";
		SuningUrl.SLDES_SUNING_COM = "http://sldespre.retail-pre.example/";
		SuningUrl.SNTM_SUNING_COM = "http://sntmpre.retail-pre.example/";
		SuningUrl.SNTM_M_SUNING_COM = "http://sntmpre.m.retail-pre.example/";
		// This base ends in the device/ segment, so paths appended to it resolve under that
		// segment.
		SuningUrl.YXGATHER_SUNING_COM = "http://yxgatherpre.retail-pre.example/device/";
		SuningUrl.UNION_SUNING_COM = "http://union.retail.example/";
		SuningUrl.MZFS_SUNING_COM = "http://mzfspre.retail-pre.example/";
		SuningUrl.SNXD_SUNING_COM = " https://snxdpre.retail-pre.example/";
		SuningUrl.ISSM_SUNING_COM = "http://issmpre.retail-pre.example/";
		SuningUrl.VR_SUNING_COM = "http://vrpre.retail-pre.example/";
		SuningUrl.LSSNXD_SUNING_COM = "https://lspre-snxd.retail-pre.example/";
		SuningUrl.TRY_M_SUNING_COM = "http://trypre.m.retail-pre.example/";
		SuningUrl.NEWMEM_SUNING_COM = "http://newmempre.retail-pre.example/";
		SuningUrl.AUTO_SUNING_COM = "http://autopre.retail-pre.example/";
		SuningUrl.PGUA_SUNING_COM = "http://pguapre.retail-pre.example/";
		SuningUrl.SUGS_SUNING_COM = "https://sugspre.retail-pre.example/";
		SuningUrl.PRESSLRES_SUNING_COM = "";
		SuningUrl.LVC_SUNING_COM = "http://lvcpre.retail-pre.example/";
		SuningUrl.VIDEO_SUNING_COM = "http://videopre.retail-pre.example/";
		SuningUrl.CCFSSIT_CNSUNING_COM = "http://ccfspre.retail-pre.example/";
		SuningUrl.SHOPPING_SNXD_SUNING_COM = "http://shoppingpre-snxd.retail-pre.example/";
		SuningUrl.CMSPRE_API_CNSUNING_COM = "http://cmspre.api.retail-pre.example/";
		SuningUrl.LSMMAPI_SUNING_COM = "http://lsmmapipre.retail-pre.example/";
		SuningUrl.SUMFS_SUNING_COM = "http://sumfspre.retail-pre.example/";
		SuningUrl.LV_SUNING_COM = "http://lvpre.retail-pre.example/";
		SuningUrl.M1_SUNING_COM = "https://m1pre.retail-pre.example/";
		SuningUrl.PTH_SUNING_COM = "https://pthpre.retail-pre.example/";
		SuningUrl.NHWG_SUNING_COM = "http://nhwgpre.retail-pre.example/";
		SuningUrl.SNMP_SUNING_COM = "http://snmppre.retail-pre.example/";
        // SUPERVIP_SUNING_COM is assigned again further down. The statements run in order, so this
        // value is overwritten before the method returns and has no effect after the call.
        SuningUrl.SUPERVIP_SUNING_COM = "https://supervippre.retail-pre.example/";
		SuningUrl.FCIISS_SUNING_COM = "http://fciispre.retail-pre.example/";
		SuningUrl.SNTK_SUNING_COM = "https://sntkpre.retail-pre.example/";
		SuningUrl.MSINODE_SUNING_COM = "";
		SuningUrl.MVS_CNSUNING_COM = "http://mvspre.retail-pre.example/";
		SuningUrl.MPQS_SUNING_COM = "";
		SuningUrl.MADS_SUNING_COM = "http://madspre.retail-pre.example/";
		SuningUrl.PLPORTAL_SUNING_COM = "https://plportalpre.retail-pre.example/";
		SuningUrl.ARFRP_SUNING_COM = "http://arfrppre.retail-pre.example/";
		SuningUrl.SNTMLUA_SUNING_COM = "http://sntmluapre.retail-pre.example/";
		SuningUrl.SNAUTO_SUNING_COM = "http://snautopre.retail-pre.example/";
		SuningUrl.PLMSLABEL_SUNING_CN = "";
		SuningUrl.RESPAY_SUNING_COM = "https://respaypre.retail.example/";
		// Second assignment to SUPERVIP_SUNING_COM. It runs later, so this is the value the field
		// holds once the method returns. Deleting this line would leave the earlier value in
		// effect.
		SuningUrl.SUPERVIP_SUNING_COM = "https://supervipprexg.retail-pre.example/";
		SuningUrl.NMPS_SUNING_COM = "https://nmpspre.retail-pre.example/";
		// Kept as a separate field from T_SUNING_CN, so the two can point at different hosts.
		SuningUrl.T_SUNING_CN2 = "http://tsit2.retail-pre.example/";
		SuningUrl.SNHOUSE_SUNING_COM = "https://snhousepre.retail-pre.example/";
		SuningUrl.TRIP_M_SUNING_COM = "http://trippre.m.retail-pre.example/";
		SuningUrl.QUAAPI_SUNING_COM = "http://quapreapi.retail-pre.example/";
		SuningUrl.SNVIP_M_SUNING_COM = "";
		// PM_SUNING_CN and PAI_SUNING_COM are separate fields, so each can be given its own
		// pre-release host.
		SuningUrl.PM_SUNING_CN = "http://paipre.retail-cn.example/";
		SuningUrl.DTS_SUNING_COM = "";
		SuningUrl.PAI_M_SUNING_COM = "http://paipre.m.retail-pre.example/";
		SuningUrl.PLAY_SUNING_COM = "";
		SuningUrl.HC_SUNING_COM = "http://hcpre.retail-pre.example/";
		SuningUrl.HOTELS_M_SUNING_COM = "https://hotelspre.m.retail-pre.example/";
		// Last assignment. A field that is not assigned anywhere in this method keeps the value it
		// held before the call, so a new service field needs its own line here to switch to
		// pre-release.
		SuningUrl.MVO_SUNING_COM = "https://mvopren.retail-pre.example/";
    }
}
