/*
 * Loads one test environment's base addresses into the static fields of the shared URL holder
 * class. The package-private class has one static method that overwrites each field with a fixed
 * string literal. It takes no input and returns nothing, so the resulting state depends only on
 * which environment initializer runs. Because the fields are static, every reader in the process
 * sees these values once the call has run. A read made before the call sees whatever the fields
 * held until then, and calling it again stores the same literals.
 */
package com.mivaro.service.ebuy.config;

/**
 * 包访问权限，只是加载对应环境的地址数据
 * 
 */
class SitUrl {
	/**
	 * Runs its assignments top to bottom, with no branches, checks or exceptions of its own. The
	 * only ordering that matters is for a field assigned more than once, where the later statement
	 * decides the value. The class has no access modifier, so only code in the same package can
	 * call this method even though it is public.
	 */
	public static void initSitUrl() {
		 // 首页
		 SuningUrl.HX_SUNING_COM = "http://ecssit.corp-test.example/";
		
		 // 购物车
		 SuningUrl.SERVE_M_SUNING_COM = "http://servesit.m.corp-test.example/";
		
		 // 换绑支付密码
		 SuningUrl.PAYPASSPORT_SUNING_COM = "http://sitpaypassport.corp-test.example/";
		
		 //我的-会话管理
		 SuningUrl.PASSPORT_SUNING_COM = "https://passportsit.corp-test.example/";
		
		 // 修改密码
		 SuningUrl.AQ_SUNING_COM = "https://aqsit.corp-test.example/";
		
		 // Gets the same literal as M_SUNING_COM further down. The two are separate fields, so
		 // changing this statement leaves the other one as it was.
		 SuningUrl.API_M_SUNING_COM = "http://msit.corp-test.example/";
		
		 // 验证码相关的，获取串
		 SuningUrl.VCS_SUNING_COM = "http://vcspre.corp-test.example/";
		
		 // 首页
		 SuningUrl.PRODUCT_M_SUNING_COM = "http://product.msit.corp-test.example/";
		 // Holds exactly the same string as PRODUCT_SUNING_COM, which is assigned later. To keep
		 // the two equal when the product host moves, both statements have to be edited.
		 SuningUrl.PRODUCT_SUNING_COM_RXG = "http://productsit.corp-test.example/";
		 // 预售接口域名
		 SuningUrl.YUSHOU_SUNING_COM = "http://yushousit1.corp-test.example/";
		 //推荐相关接口
		 SuningUrl.TUIJIAN_SUNING_COM = "http://10.19.90.232:9080/";
		
		 // 首页
		 SuningUrl.WWW_SUNING_COM = "http://b2csit.corp-test.example/";
		
		 // 首页
		 SuningUrl.SNCFC_SUNING_COM = "http://sncfcsit.corp-test.example/";
		
		 // 商品详情
		 SuningUrl.CDOSS_SUNING_COM = "http://cdosssit.corp-test.example/";
		
		 // 商品评价
		 SuningUrl.REVIEW_SUNING_COM = "http://reviewsit.corp-test.example/";
		
		 // 首页
		 SuningUrl.M_SUNING_COM = "http://msit.corp-test.example/";
		
		 // 咪付相关
		 SuningUrl.MOIS_SUNING_COM = "http://moissit.corp-test.example/";
		
		 // 店铺首页或街（门店详情）
		 SuningUrl.SHOP_M_SUNING_COM = "http://shopmsit.corp-test.example/app/";
		
		 // 收藏
		 SuningUrl.FAVORITE_SUNING_COM = "http://favoritesit.corp-test.example/";
		
		 // 地址背景类
		 SuningUrl.SMA_SUNING_COM = "http://smasit.corp-test.example/";
		
		 // 搜索相关
		 SuningUrl.SEARCH_SUNING_COM = "http://searchsit.corp-test.example/";
		 // Has no label comment; its host follows the same naming pattern as the surrounding test
		 // hosts.
		 SuningUrl.DS_SUNING_CN = "http://dssit.corp-test.example/";
		 // 设置
		 SuningUrl.TH_SUNING_COM = "http://apscoresit.corp-test.example/";
		
		 // 卖场的url
		 SuningUrl.SALE_M_SUNING_COM = "http://sale.msit.corp-test.example/";
		
		 // 主数据接口的统一的域名
		 SuningUrl.CMS_API_SUNING_COM = "http://libsit.corp-test.example/";
		 // Shares its literal with CMS_API_SUNING_COM on the line above. They stay independent
		 // fields, so repointing one does not repoint the other.
		 SuningUrl.LIB_SUNING_COM = "http://libsit.corp-test.example/";
		
		 // 文字类的用url
		 SuningUrl.SHOPPING_SUNING_COM = "http://shoppingsit.corp-test.example/";
		
		 // 图片的url
		 SuningUrl.RES_M_SUNING_COM = "http://res.msit.corp-test.example/";
		
		 // 统计用
		 SuningUrl.ASSSS_SUNING_COM = "http://asssssit.corp-test.example/";
		
		 // 拍拍域名
		 SuningUrl.M_PAI_SUNING_COM = "http://m.paisit.corp-test.example/";
		
		 // SHP首页域名
		 SuningUrl.SHP_SUNING_COM = "http://shpsit.corp-test.example/";
		
		 // 晒啊个人中心
		 SuningUrl.SHOW_M_SUNING_COM = "http://show.msit.corp-test.example/";
		
		 // 首页
		 SuningUrl.ICPS_SUNING_COM = "http://icpssit.corp-test.example/";
		
		 // 域名,聚橙网的域名
		 SuningUrl.JU_M_SUNING_COM = "http://jusit.m.corp-test.example/";
		
		 // 首页，折扣
		 SuningUrl.MPAY_SUNING_COM = "http://mpaysit.corp-test.example/";
		
		 // SNVIP首页域名
		 SuningUrl.VIP_SUNING_COM = "http://vipsit.corp-test.example/";
		
		 // 图片的域名
		 SuningUrl.IMAGE_SUNING_CN = "http://uimgpre.corp-test.example/";
		
		 // SNBOOK商品详情
		 SuningUrl.SNBOOK_SUNING_COM = "http://snbooksit.corp-test.example/";
		
		 // 视觉地址
		 SuningUrl.TRACE_SUNING_COM = "http://tracesit.corp-test.example/";
		
		 // 图片的用url,测试验证
		 SuningUrl.IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
		
		 // 注册页面的url
		 SuningUrl.REG_SUNING_COM = "https://regsit.corp-test.example/";
		
		 // 专题页url
		 SuningUrl.T_SUNING_CN = "http://tsit.corp-test.example/";
		
		 // 全球购Url
		 SuningUrl.QUAN_SUNING_COM = "http://quansit.corp-test.example/";
		
		 // review加图Url
		 SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewsit.loadimage.corp-test.example/";
		
		 // 支付的url
		 SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpaysit.corp-test.example/";
		 // Despite the HTTPS in its name, this field gets a plain http URL. It carries the same
		 // host as MPAY_SUNING_COM_HTTPS and differs from it only in scheme.
		 SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpaysit.corp-test.example/";
		
		 // Gets its own host, which no other field in this method shares.
		 SuningUrl.S_SUNING_COM = "http://ssit.corp-test.example/";
		
		 // 咪付相关
		 SuningUrl.MFS_SUNING_COM = "http://mfssit.corp-test.example/";
		
		 // 人信分
		 SuningUrl.RXF_SUNING_COM = "https://rxfsit.corp-test.example/";
		
		 // 拍拍域名
		 SuningUrl.REC_SUNING_COM = "http://recsit.corp-test.example/";
		
		 // 拍拍域名
		 SuningUrl.CPSS_SUNING_COM = "http://cpsssit.corp-test.example/";
		
		 // 我的
		 SuningUrl.MY_SUNING_COM =  "http://mysit.corp-test.example/";
		 // Set to the same literal as MY_SUNING_COM above. Code that reads either field reaches
		 // the same host until one of the statements is changed.
		 SuningUrl.MY_API_SUNING_COM =  "http://mysit.corp-test.example/";
		
		 // 检测快验相关
		
		 SuningUrl.mDetectUrl = "http://dtsit.corp-test.example/detect/dt/mobileToken.json";
		
		 // 推送短信相关
		 SuningUrl.MESSAGE_SUNING_COM = "http://messagesit.corp-test.example/";
		
		 // 关注页H5
		 SuningUrl.F_M_SUNING_COM = "http://f.msit.corp-test.example/";
		
		 // 邀请好友页面H5域名
		 SuningUrl.PAS_SUNING_COM = "http://10.37.27.225/";
		
		 // 国内到国内、 国外到国外的价格查询
		 SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicepre.corp-test.example/";
		
		 // iris详情域名
		 SuningUrl.VFAST_SUNING_COM = "https://vfastsit.corp-test.example/";
		 // Pairs with VFAST_SUNING_COM on the line above: same host, but this field uses the http
		 // scheme and that one uses https.
		 SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastsit.corp-test.example/";
		
		 // 古斯城相关
		 SuningUrl.ORDER_SUNING_COM = "http://ordersit.corp-test.example/";
		
		 // 助手新标签页面
		 SuningUrl.PCSS_LABELSUNING_CN = "http://pcsslabelsit.corp-test.example/";
		
		 // 抽奖域名
		 SuningUrl.LUCKY_SUNING_COM = "http://luckysit.corp-test.example:8080/";
		
		 // 城市站点域名
		 SuningUrl.C_M_SUNING_COM = "http://csit.m.corp-test.example/";
		
		 // 城市站点域名
		 SuningUrl.PRODUCT_SUNING_COM = "http://productsit.corp-test.example/";
		
		 // FCT域名
		 SuningUrl.FCT_SUNING_COM = "http://fctsit.corp-test.example/";
		 // ACT测试域
		 SuningUrl.ACT_SUNING_COM = "http://actsit.corp-test.example/";
		
		 // 众筹域名
		 SuningUrl.M_ZC_SUNING_COM = "http://m.zcsit.corp-test.example/";
		
		 // 店铺搜索域名
		 SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchsit.corp-test.example/";
		
		 // 门店导航域名
		 SuningUrl.MPCS_SUNING_COM = "http://mpcssit.corp-test.example/";
		
		 // 直播域名
		 SuningUrl.NMQS_SUNING_COM = "http://nmqssit.corp-test.example/";
		 // 门店Url
		 SuningUrl.JUA_SUNING_COM = "http://juasit.corp-test.example/";
		 // 公益Url
		 SuningUrl.ZC_M_SUNING_COM = "https://mzcsit.corp-test.example";
		 // 二级页地址域名
		 SuningUrl.CONTACTS_SUNING_COM = "https://contactssit.corp-test.example/";
		 // 互宝Url
		 SuningUrl.HBH5_SUNING_COM = "https://hbh5sit.corp-test.example/";
		 //理财URL
		 SuningUrl.FIAPP_SUNING_COM = "http://fiappsit.corp-test.example/";
		 //拼购域名
		 SuningUrl.PIN_BUY_URL = "http://pinsit.m.corp-test.example/";
		 // gps httpd
		 SuningUrl.AIS_SUNING_COM = "http://aissit.corp-test.example/";
		 // user_sign httpd
		 SuningUrl.SIGN_SUNING_COM = "https://signsit.corp-test.example/";
		 // pai_sign httpd，拍拍签到
		 SuningUrl.PAI_SUNING_COM = "http://paisit.corp-test.example/";
	
		 // 首页
		 SuningUrl.HQ_SUNING_COM = "http://hqsit.corp-test.example/";
		 // 首页接口域名
		 SuningUrl.APPAPI_SUNING_COM = "https://appapisit.corp-test.example/";
		 // 买家收货商品搜索前台推荐词
		 SuningUrl.MRS_SUNING_COM = "http://mrssit.corp-test.example/";
		 // 领券中心
		 SuningUrl.SALE_SUNING_COM = "http://salesit.corp-test.example/";
		 // 图片域名
		 SuningUrl.RES_SUNING_CN = "http://sitres.shop-cn.example/";
		 // 上传图片域名
		 SuningUrl.PIC_SUNING_COM = "http://10.37.61.33/";
		 // juUrl
		 SuningUrl.JU_SUNING_COM = "http://sitju.shop.example/";
		 // 拼购位管接口地址
		 SuningUrl.PIN_M_SUNING_COM = "http://pinsit.m.corp-test.example/";
		 // 特卖位管接口域名切换
		 SuningUrl.TEMAI_M_SUNING_COM = "http://temaisit.m.corp-test.example/";
		 // 预售公共分页主分页域名
		 SuningUrl.YZDH_SUNING_COM = "http://yzdhsit.corp-test.example/";
		 // FAST域名切换
		 SuningUrl.FAST_SUNING_COM = "https://fastsit.corp-test.example/";
		 // solp到付领券接口
		 SuningUrl.SOLP_SUNING_COM = "http://solpsit.corp-test.example/";
		 // tss库存接口
		 SuningUrl.TSS_SUNING_COM = "http://tsssit.corp-test.example/";
		 // 商品维度实时埋点
		 SuningUrl.SLV_SUNING_COM = "http://slvsit.corp-test.example/";
		 // EBUY域名切换
		 SuningUrl.EBUY_SUNING_COM = "http://ebuysit.corp-test.example/";
		 // 预售接口域名切换
		 SuningUrl.GWSMEM_SUNING_COM="http://gwsmemsit.corp-test.example/";
		 // KA会员URL
		 SuningUrl.KA_M_SUNING_COM="http://kasit.m.corp-test.example/";
		 //促销URL
		 SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaosit.corp-test.example/";
		 //首页逛URL
		 SuningUrl.GUANG_SUNING_COM = "http://guangsit.corp-test.example/";
		 //沿淞URL
		 SuningUrl.SLDES_SUNING_COM="http://sldessit.corp-test.example/";
		 //首页types
		 SuningUrl.SNTM_SUNING_COM="http://sntmsit.corp-test.example/";
		 //首页主题化域名
		 SuningUrl.SNTM_M_SUNING_COM="http://sntmsit.m.corp-test.example/";
		 //小宁部落数据暂存
		 SuningUrl.YXGATHER_SUNING_COM="http://yxgathersit.corp-test.example/device/";
		 //联盟数据上报
		 SuningUrl.UNION_SUNING_COM="http://union.shop.example/";
		 //商品 价格域名
		 SuningUrl.MZFS_SUNING_COM = "http://mzfssit.corp-test.example/";	
		 //共享学单
		 SuningUrl.SNXD_SUNING_COM=" https://snxdsit.corp-test.example/";	
		 //一中SNAPI
		 SuningUrl.ISSM_SUNING_COM = "http://issmsit.corp-test.example/";
		 //全景sim
		 SuningUrl.VR_SUNING_COM = "http://vrsit.corp-test.example/"; 
		 // 租赁商品详情
		 SuningUrl.LSSNXD_SUNING_COM = "https://ls-snxd.shop.example/";
		
		 // The statements from here to the end mostly have no label comments. Each one still just
		 // overwrites a single static field with its literal.
		 SuningUrl.TRY_M_SUNING_COM ="http://trypsit.m.corp-test.example/";
		
		 SuningUrl.NEWMEM_SUNING_COM="http://newmemsit.corp-test.example/";
		
		 SuningUrl.AUTO_SUNING_COM="http://autsit.corp-test.example/";
		
		 SuningUrl.PGUA_SUNING_COM="http://pguasit.corp-test.example/";
		
		 SuningUrl.SUGS_SUNING_COM="https://sugssit.corp-test.example/";
		
		 // Receives an empty string, which replaces any value the field held before the call.
		 // SHOPPING_SNXD_SUNING_COM, CMSPRE_API_CNSUNING_COM, LSMMAPI_SUNING_COM,
		 // SNTMLUA_SUNING_COM, RESPAY_SUNING_COM and SNVIP_M_SUNING_COM are handled the same way
		 // further down.
		 SuningUrl.PRESSLRES_SUNING_COM = "";
			
		 SuningUrl.LVC_SUNING_COM = "http://lvcsit.corp-test.example/";
			
		 SuningUrl.VIDEO_SUNING_COM = "http://videosit.corp-test.example/";
		 
		 // The field name keeps an environment-style fragment in it, but what counts is only the
		 // literal stored here.
		 SuningUrl.CCFSSIT_CNSUNING_COM = "http://ccfssit.corp-test.example/";
		 
		 SuningUrl.SHOPPING_SNXD_SUNING_COM = "";
		 
		 SuningUrl.CMSPRE_API_CNSUNING_COM = "";
		 
		 SuningUrl.LSMMAPI_SUNING_COM = "";
		 
		 SuningUrl.SUMFS_SUNING_COM = "http://sumfssit.corp-test.example/";
		 
		 SuningUrl.LV_SUNING_COM = "http://lvsit.corp-test.example/";
		 
		 // Starts a run of consecutive assignments with no blank lines between them. Reordering
		 // statements inside this run does not change the result, because each one writes a
		 // different field.
		 SuningUrl.M1_SUNING_COM = "https://m1sit.corp-test.example/";
		 SuningUrl.SNMP_SUNING_COM = "http://snmpsit.corp-test.example/";
		 SuningUrl.PTH_SUNING_COM = "http://pthsit.corp-test.example/";
		 SuningUrl.NHWG_SUNING_COM = "http://nhwgsit.corp-test.example/";
		 SuningUrl.SUPERVIP_SUNING_COM = "http://supervipsit.corp-test.example/";
		 SuningUrl.FCIISS_SUNING_COM = "http://fciissit.corp-test.example/";
		 // Only this field and the next one in the run carry a trailing label comment.
		 SuningUrl.SNTK_SUNING_COM = "https://sntksit.corp-test.example/";//直播
		 SuningUrl.MSINODE_SUNING_COM = "http://msinode-sit.corp-test.example/";//后台直播
		 SuningUrl.MVS_CNSUNING_COM = "http://mvssit.corp-test.example/";
		 SuningUrl.MPQS_SUNING_COM = "http://mpqssit.corp-test.example/";
		 SuningUrl.MADS_SUNING_COM = "http://madssit.corp-test.example/";
		 //我的工具 聚合页
		 SuningUrl.PLPORTAL_SUNING_COM = "https://plportalsit.corp-test.example/";
		 
		 // Stored as its own host; the field is independent of every other assignment in this
		 // method.
		 SuningUrl.ARFRP_SUNING_COM = "http://arfrpsit.corp-test.example/";
		 
		 SuningUrl.SNTMLUA_SUNING_COM = "";
		 
		 SuningUrl.SNAUTO_SUNING_COM = "http://snautosit.corp-test.example/";
		
		 SuningUrl.PLMSLABEL_SUNING_CN = "http://plmslabelsit.corp-test.example/";
		
		 SuningUrl.RESPAY_SUNING_COM = "";
		 
		 // Writes the same literal that SUPERVIP_SUNING_COM already received in the run above, so
		 // this statement leaves the final value unchanged. If only one of the two statements is
		 // edited, this later one decides what readers see.
		 SuningUrl.SUPERVIP_SUNING_COM = "http://supervipsit.corp-test.example/";
		 
		 SuningUrl.NMPS_SUNING_COM = "https://nmpssit.corp-test.example/";
		 
		 // A field separate from T_SUNING_CN, with a host of its own. Updating one of them does
		 // not affect the other.
		 SuningUrl.T_SUNING_CN2 = "http://tsit2.corp-test.example/";
		 
		 SuningUrl.SNHOUSE_SUNING_COM = "https://snhousesit.corp-test.example/";
		 
		 // Keeps the m. subdomain form, like several other mobile-style fields in this method.
		 SuningUrl.TRIP_M_SUNING_COM = "http://tripsitt.m.corp-test.example/";
		
		 SuningUrl.QUAAPI_SUNING_COM = "http://quasitapi.corp-test.example/";
		
		 SuningUrl.SNVIP_M_SUNING_COM = "";
		
		 // Points at a different parent domain from most of the entries here. Changing the shared
		 // test domain therefore means editing this literal on its own.
		 SuningUrl.PM_SUNING_CN = "http://paisit.shop-cn.example/";
		
		 SuningUrl.DTS_SUNING_COM = "http://dtssit.corp-test.example/";
		 
		 // Shares the host label with PAI_SUNING_COM but adds the m. subdomain, so the two fields
		 // resolve to different hosts.
		 SuningUrl.PAI_M_SUNING_COM = "http://paisit.m.corp-test.example/";
		 SuningUrl.PLAY_SUNING_COM = "http://playsit.corp-test.example/";
		 
		 // Each remaining statement is independent, so new assignments can go anywhere in this
		 // block without changing the other values.
		 SuningUrl.HC_SUNING_COM = "http://hcsit.corp-test.example/";
		
		 // Uses https, unlike most neighboring entries, so requests built from this field keep
		 // that scheme.
		 SuningUrl.HOTELS_M_SUNING_COM = "https://hotelssit.m.corp-test.example/";
		
		 // The last assignment in the method: once it runs, every field this method touches holds
		 // its test-environment value.
		 SuningUrl.MVO_SUNING_COM = "http://mvosit.corp-test.example/";
	}
}
