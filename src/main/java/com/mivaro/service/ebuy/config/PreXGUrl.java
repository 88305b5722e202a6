/*
 * Points the app's shared endpoint table at a pre-release host set by overwriting the public
 * static host fields of SuningUrl in one pass. The single static method keeps no state of its own,
 * so all of its effect lives in SuningUrl, and code that reads those fields after the call sees
 * these hosts instead of the earlier values. Most fields get a literal base URL. A few are copied
 * from a field assigned earlier in the same method, so those copies depend on statement order.
 * Calling it again leaves the same values, because every right-hand side is a literal or a field
 * this method has just set.
 */
package com.mivaro.service.ebuy.config;

/**
 * Public, so that login's SuningMicsUrl can switch SuningUrl over to
 * these hosts.
 */
public class PreXGUrl {

	/**
	 * Takes no input and returns nothing; the switch happens only through side effects on
	 * SuningUrl's static fields, which stay changed unless other code reassigns them. Earlier
	 * values are not saved before being overwritten, so nothing in this class can restore them.
	 */
	public static void initPreUrl() {
		// Most base URLs here end in a slash; a new entry should follow that form to match its
		// neighbours.
		SuningUrl.HX_SUNING_COM = "http://ecsprexg.pre.example/";// 新解析服务
		SuningUrl.SERVE_M_SUNING_COM = "http://serveprexg.m.pre.example/";// 封测服务域名
		
		// The scheme varies per host: the passport host goes over https while the paypassport host
		// stays on http, so each entry must be copied with its own scheme rather than normalized.
		SuningUrl.PAYPASSPORT_SUNING_COM = "http://xgprepaypassport.pre.example/";
		SuningUrl.PASSPORT_SUNING_COM = "https://passportprexg.pre.example/";

		
		SuningUrl.AQ_SUNING_COM = "https://aqprexg.pre.example/";
		SuningUrl.API_M_SUNING_COM = "http://mxgpre.pre.example/";
		SuningUrl.VCS_SUNING_COM = "http://vcsprexg.pre.example/";
		SuningUrl.PRODUCT_M_SUNING_COM = "http://product.mxgpre.pre.example/";
		// Copies the product host assigned on the previous statement, so the two fields share one
		// value. Moving this above that assignment would copy whatever PRODUCT_M_SUNING_COM held
		// before the call instead.
		SuningUrl.PRODUCT_SUNING_COM_RXG = SuningUrl.PRODUCT_M_SUNING_COM;
		SuningUrl.YUSHOU_SUNING_COM = "http://yushouprexg.pre.example/";// 预售服务
		SuningUrl.TUIJIAN_SUNING_COM = "http://tuijianxgpre.pre.example/";
		SuningUrl.WWW_SUNING_COM = "http://b2cprexg.pre.example/";
		SuningUrl.SNCFC_SUNING_COM = "http://sncfcprexg.pre.example/";
		SuningUrl.CDOSS_SUNING_COM = "http://cdossxgpre.pre.example/";

		SuningUrl.REVIEW_SUNING_COM = "http://reviewxgpre.pre.example/";// 评论晒单
		// Same ordering rule as the product copy: M_SUNING_COM reads API_M_SUNING_COM after it was
		// set above, so both end up on the mxgpre host over http.
		SuningUrl.M_SUNING_COM = SuningUrl.API_M_SUNING_COM;
		SuningUrl.MOIS_SUNING_COM = "http://moisprexg.pre.example/";// 手机自营-app
		SuningUrl.SHOP_M_SUNING_COM = "http://shopxgmpre.pre.example/app/";// 新自营方案
		SuningUrl.FAVORITE_SUNING_COM = "http://favoritexgpre.pre.example/";// 人气
		SuningUrl.SMA_SUNING_COM = "http://smaprexg.pre.example/";// sma搜索项目
		SuningUrl.SEARCH_SUNING_COM = "http://searchxg.pre.example/";

		SuningUrl.DS_SUNING_CN ="http://dsxg.pre.example/";

		SuningUrl.TH_SUNING_COM = "http://apscoreprexg.pre.example/";// 唐惠服务
		SuningUrl.SALE_M_SUNING_COM = "http://sale.mpre.pre.example/";// 限时抢购
		SuningUrl.CMS_API_SUNING_COM = "http://libprexg.pre.example/";// LIB
		// CMS_API_SUNING_COM and LIB_SUNING_COM receive the same literal rather than a copy, so
		// changing that host later means editing both strings.
		SuningUrl.LIB_SUNING_COM = "http://libprexg.pre.example/";// LIB
		SuningUrl.SHOPPING_SUNING_COM = "http://shoppingprexg.pre.example/";// 新结算
		SuningUrl.RES_M_SUNING_COM = "http://res.mprexg.pre.example/";// c86
		SuningUrl.ASSSS_SUNING_COM = "http://assssprexg.pre.example/";// 广告项目
		SuningUrl.M_PAI_SUNING_COM = "http://paiprexg.m.pre.example/";// 拍卖项目

		SuningUrl.SHP_SUNING_COM = "http://shpprexg.pre.example/";

		SuningUrl.SHOW_M_SUNING_COM = "http://show.mprexg.pre.example/"; // m-show
		SuningUrl.ICPS_SUNING_COM = "http://icpsxgpre.pre.example/";// 广告系统
		SuningUrl.JU_M_SUNING_COM = "http://juprexg.m.pre.example/";// 聚合列表

		SuningUrl.MPAY_SUNING_COM = "http://mpayprexg.pre.example/";

		SuningUrl.VIP_SUNING_COM = "http://vipprexg.pre.example/";// v+
		// IMAGE_SUNING_CN, IMAGE_SUNING_CN_EVA and PIC_SUNING_COM further down all get this same
		// host as separate literals.
		SuningUrl.IMAGE_SUNING_CN = "http://uimgxgpre.pre.example/";
		SuningUrl.SNBOOK_SUNING_COM = "http://mebookxgpre.pre.example/";
		SuningUrl.TRACE_SUNING_COM = "http://traceprexg.pre.example/";
		SuningUrl.IMAGE_SUNING_CN_EVA = "http://uimgxgpre.pre.example/";
		SuningUrl.REG_SUNING_COM = "https://regprexg.pre.example/";// 注册登录
		SuningUrl.T_SUNING_CN = "http://actprexg.pre.example/";// T榜
		SuningUrl.QUAN_SUNING_COM = "http://quanprexg.pre.example/";// 券系统

		SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimgxgpre.pre.example/";// 晒单
		// MPAY_SUNING_COM above and this field share the mpay host; only the scheme differs.
		SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpayprexg.pre.example/";
		SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpayprexg.pre.example/";

		SuningUrl.S_SUNING_COM = "http://sprexg.pre.example/";
		SuningUrl.MFS_SUNING_COM = "http://mfsxgpre.pre.example/";
		SuningUrl.RXF_SUNING_COM = "https://rxfprexg.pre.example/";// 新蜜罐
		SuningUrl.REC_SUNING_COM = "http://recprexg.pre.example/";// ndg
		SuningUrl.CPSS_SUNING_COM = "http://cpssxgpre.pre.example/";

		SuningUrl.MY_SUNING_COM = "http://myprexg.pre.example/";
		// MY_SUNING_COM and MY_API_SUNING_COM resolve to one host here, each written as its own
		// literal.
		SuningUrl.MY_API_SUNING_COM = "http://myprexg.pre.example/";
		// Unlike its neighbours, this is a complete endpoint path ending in a JSON resource, not a
		// base host.
		SuningUrl.mDetectUrl = "http://dtxgpre.pre.example/detect/dt/mobileToken.json";
		SuningUrl.MESSAGE_SUNING_COM = "";// 这个项目早已不存在，保留
		SuningUrl.F_M_SUNING_COM = "http://fprexg.m.pre.example/";
		
		SuningUrl.PAS_SUNING_COM = "http://puaxgpre.pre.example/";// 商城账户项目
		SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicexgpre.pre.example/";
		SuningUrl.VFAST_SUNING_COM = "https://mxgpre.pre.example/";
		// VFAST_SUNING_COM and this field share the mxgpre host, one over https and one over http.
		// This http string is identical to the one assigned to API_M_SUNING_COM, but it is a
		// separate literal.
		SuningUrl.HTTP_VFAST_SUNING_COM = "http://mxgpre.pre.example/";
		SuningUrl.ORDER_SUNING_COM = "http://orderprexg.pre.example/";
		SuningUrl.PCSS_LABELSUNING_CN = "http://plmslabelxgpre.cn-pre.example/";
		SuningUrl.LUCKY_SUNING_COM = "http://luckyprexg.pre.example/";// 手气最佳
		SuningUrl.C_M_SUNING_COM = "http://cprexg.m.pre.example/";// 门店化项目预发url
		SuningUrl.PRODUCT_SUNING_COM = "http://productxgpre.pre.example/";//商品基础域名，预发布环境
		SuningUrl.FCT_SUNING_COM = "http://fctprexg.pre.example/";
		SuningUrl.ACT_SUNING_COM = "http://actprexg.pre.example/";
		SuningUrl.M_ZC_SUNING_COM = "http://m.zcpre.pre.example/";// 众筹项目
		SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchxgpre.pre.example/";//搜索
		SuningUrl.MPCS_SUNING_COM = "http://mpcsxgpre.pre.example/";// 寄存柜search项目
		SuningUrl.NMQS_SUNING_COM = "http://nmqsprexg.pre.example/"; //实验室项目
		SuningUrl.JUA_SUNING_COM = "http://juaprexg.pre.example/";//用于链接到h5推荐页面上。

		SuningUrl.ZC_M_SUNING_COM = "https://mzcprexg.pre.example";


		SuningUrl.CONTACTS_SUNING_COM = "https://contactspre.pre.example/";
		SuningUrl.HBH5_SUNING_COM = "https://hbh5pre.pre.example/";

		SuningUrl.FIAPP_SUNING_COM = "http://fiappprexg.pre.example/";
        // PIN_BUY_URL and PIN_M_SUNING_COM further down share this literal.
        SuningUrl.PIN_BUY_URL = "http://pinxgpre.m.pre.example/";// 拼购
		SuningUrl.AIS_SUNING_COM = "http://aisprexg.pre.example/";//图片检索
		SuningUrl.SIGN_SUNING_COM = "https://signprexg.pre.example/";// 签到 
		// The same pai host is written into M_PAI_SUNING_COM, PAI_SUNING_COM and PAI_M_SUNING_COM
		// as three separate literals, so a host change needs all three edited.
		SuningUrl.PAI_SUNING_COM = "http://paiprexg.m.pre.example/";//拍卖

		SuningUrl.HQ_SUNING_COM = "https://hqxgpre.pre.example/"; //香樟城、香樟照片墙ak
		SuningUrl.APPAPI_SUNING_COM = "https://appapiprexg.pre.example/"; //收货地址项目域名	

		SuningUrl.MRS_SUNING_COM = "http://mrsprexg.pre.example/";//芙蓉城  推送通知  部落 第三方  商城搜索广告
		SuningUrl.SALE_SUNING_COM = "http://saleprexg.pre.example/"; //限时抢购/品牌焦点日
		SuningUrl.RES_SUNING_CN = "http://prexgmodules.pre.example/";
		SuningUrl.PIC_SUNING_COM = "http://uimgxgpre.pre.example/";
		SuningUrl.JU_SUNING_COM = "http://juprexg.m.pre.example/";// 聚合
		SuningUrl.PIN_M_SUNING_COM = "http://pinxgpre.m.pre.example/";//最新的拼购
		SuningUrl.TEMAI_M_SUNING_COM = "http://temaiprexg.m.pre.example/";
		SuningUrl.YZDH_SUNING_COM = "http://yzdhprexg.pre.example/";//鹦鹉城
		// FAST_SUNING_COM takes the https value set into VFAST_SUNING_COM earlier, so this
		// statement must stay below that assignment.
		SuningUrl.FAST_SUNING_COM = SuningUrl.VFAST_SUNING_COM;
		SuningUrl.SOLP_SUNING_COM = "http://solpxgpre.pre.example/";//闪付项目
		SuningUrl.TSS_SUNING_COM = "http://tssxg.pre.example/";//门店服务系统api预发环境

		SuningUrl.SLV_SUNING_COM = "http://slvxgpre.pre.example/";// PSD项目，分配换购
		SuningUrl.EBUY_SUNING_COM = "http://ebuyxg.pre.example/";
		SuningUrl.GWSMEM_SUNING_COM = "http://gwsxgpre.pre.example/";// 苏银项目会员系统
		SuningUrl.KA_M_SUNING_COM = "https://kamprexg.pre.example/";// 测试地址


		SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaoprexg.pre.example/";//精品推广
		SuningUrl.GUANG_SUNING_COM = "http://guangprexg.pre.example/";//筷乐星球发现广场
		SuningUrl.SLDES_SUNING_COM = "http://sldesxgpre.pre.example/";//苏银降价了
		SuningUrl.SNTM_SUNING_COM = "http://sntmprexg.pre.example/";// 挑码
		SuningUrl.SNTM_M_SUNING_COM = "http://sntmprexg.m.pre.example/";

		SuningUrl.YXGATHER_SUNING_COM = "http://yxgatherprexg.pre.example/device/";//易信微购项目
		SuningUrl.UNION_SUNING_COM = "http://sumsprexg.pre.example/";
		SuningUrl.MZFS_SUNING_COM = "http://mzfsprexg.pre.example/";

		SuningUrl.SNXD_SUNING_COM = " https://snxdpre.pre.example/";//租金贷
		SuningUrl.ISSM_SUNING_COM = "http://issmprexg.pre.example/";//商佑
		SuningUrl.VR_SUNING_COM = "http://vrpre.pre.example/";//VR域名有两个
		SuningUrl.LSSNXD_SUNING_COM = "https://lsprexg-snxd.pre.example/";
		SuningUrl.TRY_M_SUNING_COM = "http://tryxgpre.m.pre.example/";  // 试用
		SuningUrl.NEWMEM_SUNING_COM = " http://newmemprexg.pre.example/";
        SuningUrl.AUTO_SUNING_COM = "http://autoxgpre.pre.example/"; //新车汇
		SuningUrl.PGUA_SUNING_COM = "http://pguaxgpre.pre.example/"; //促销域名
		SuningUrl.SUGS_SUNING_COM = "https://sugsprexg.pre.example/";  //苏州返场项目
		SuningUrl.PRESSLRES_SUNING_COM = "";
		SuningUrl.LVC_SUNING_COM = "http://lvcxgpre.pre.example/";// 会员购域名
        SuningUrl.VIDEO_SUNING_COM = "http://videoprexg.pre.example/"; // 视频域名
        SuningUrl.CCFSSIT_CNSUNING_COM = "http://ccfsxgpre.pre.example/"; // SNGC 原创新服务
        SuningUrl.SHOPPING_SNXD_SUNING_COM = "http://shoppingprexg-snxd.pre.example/";//门店新结算域名
        SuningUrl.CMSPRE_API_CNSUNING_COM = "http://cmsprexg.api.pre.example/"; // 搜索页面：接口 all cmsprexg

        //智慧门店域名
		SuningUrl.LSMMAPI_SUNING_COM = "http://lsmmapiprexg.pre.example/";
		// The store-related hosts start here; like most entries they are plain literals with no
		// dependence on order.
		SuningUrl.SUMFS_SUNING_COM = "http://sumfsprexg.pre.example/";
        SuningUrl.LV_SUNING_COM = "http://slvpre.pre.example/";
        SuningUrl.M1_SUNING_COM = "https://m1pre.pre.example/";


		SuningUrl.SNMP_SUNING_COM = "http://snmpxgpre.pre.example/";//商家入住域名
		SuningUrl.PTH_SUNING_COM = "https://pthprexg.pre.example/";
		SuningUrl.NHWG_SUNING_COM = "http://nhwgxgpre.pre.example/";

		// Sets the SUPERVIP_SUNING_COM field to the supervipxgpre host over https.
		SuningUrl.SUPERVIP_SUNING_COM = "https://supervipxgpre.pre.example/"; //超级会员域名
        SuningUrl.FCIISS_SUNING_COM = "http://fciisxgpre.pre.example/";//美湘园精彩不打烊-小包子域名
        SuningUrl.SNTK_SUNING_COM = "https://sntkpre.pre.example/";//用户中心
        SuningUrl.MSINODE_SUNING_COM = "http://msinode-xgpre.pre.example/";
        SuningUrl.MVS_CNSUNING_COM = "http://mvsprexg.pre.example/";
        SuningUrl.MPQS_SUNING_COM = "https://mpqsxgpre.pre.example/";//服务商
        SuningUrl.MADS_SUNING_COM = "http://madsxgpre.pre.example/";
        SuningUrl.PLPORTAL_SUNING_COM = "https://plportalprexg.pre.example/";
        SuningUrl.ARFRP_SUNING_COM = "";
		SuningUrl.SNTMLUA_SUNING_COM="http://sntmluaprexg.pre.example/"; //lua动态化项目
		SuningUrl.SNAUTO_SUNING_COM = "http://snautoxgpre.pre.example/";  //金融车贷贷后项目域名
		SuningUrl.PLMSLABEL_SUNING_CN= "https://plmslabelxgpre.pre.example/";
		SuningUrl.RESPAY_SUNING_COM= "http://resappprexg.pre.example/";
		SuningUrl.SUPERVIP_SUNING_COM= "https://supervipprexg.pre.example/";//超级会员亲情用户
		SuningUrl.NMPS_SUNING_COM = "https://nmpsprexg.pre.example/";

		/**
		 * T域名分为活动和明星的，
		 * 现在活动、明星配置地址相同
		 */
		SuningUrl.T_SUNING_CN2 = SuningUrl.T_SUNING_CN;

		// The preceding T_SUNING_CN2 copy takes the T_SUNING_CN value set earlier in the method.
		// That puts both T fields on the act host, which ACT_SUNING_COM also uses.
		SuningUrl.SNHOUSE_SUNING_COM = "https://snhousexgpre.pre.example/";//佳居乐

		SuningUrl.TRIP_M_SUNING_COM = "http://tripxgpre.m.pre.example/";
		SuningUrl.QUAAPI_SUNING_COM = "http://quaprexgapi.pre.example/";
		SuningUrl.SNVIP_M_SUNING_COM = "";
		// PM_SUNING_CN uses the pai host name under a different domain suffix from the pai fields
		// above.
		SuningUrl.PM_SUNING_CN = "http://paiprexg.cn-pre.example/";
		SuningUrl.DTS_SUNING_COM = "http://dtsxgpre.pre.example/";// 数据统计
        SuningUrl.PAI_M_SUNING_COM = "http://paiprexg.m.pre.example/";// 拍牌
		SuningUrl.PLAY_SUNING_COM = "http://playxgpre.pre.example/";// 国家博物馆展区
		// Among the last entries; a new host can be added anywhere after the fields it copies
		// from, since only the copy statements depend on order.
		SuningUrl.HC_SUNING_COM = "http://hcxgpre.pre.example/";// 会场
		SuningUrl.HOTELS_M_SUNING_COM = "https://hotelsxgpre.m.pre.example/";// 港中旅地址
		SuningUrl.MVO_SUNING_COM = "";


	}
}
