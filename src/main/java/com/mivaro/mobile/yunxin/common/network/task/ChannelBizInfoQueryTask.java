/*
 * Fetches the business details of a chat channel for a channel and member account, plus optional
 * product and order context. The details are the current chat id, the member profile, and the
 * channel settings with their navigation items. setParams fills the request fields and normalizes
 * empty input; getRequestBody sends every field; onNetResponse checks the reply envelope and maps
 * its data block into a ChannelBizInfoEntity that holds a CustomerInfoEntity and a
 * ChannelInfoEntity. Each rejected reply records statistics containing the request fields and
 * returns null. A successful reply without data yields a successful result with no payload, and
 * network errors are only logged.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
  * @description-聊天渠道业务信息查询数据解析   
  */

public class ChannelBizInfoQueryTask extends SuningJsonTask {

    private static final String TAG = "ChannelBizInfoQueryTask";

    /**
     * Every request field starts as an empty string except chatResource, whose "-1" is sent if
     * setParams is never called. setParams overwrites the non-product fields on every call, but
     * updates the product fields only when a product entity is given.
     */
    private String channelId = "";//渠道ID
    private String custNo = "";//会员账号

    //商品信息
    private String b2cGroupId = "";//b2cgroupId
    private String groupmember = "";//C/B/JD
    private String brand = "";//商品品牌
    private String sc = "";//商品分类
    private String classCode = "";//智能机器人分类标识码
    private String prodNo = "";//商品编码
    /**
     * setParams copies this argument without the empty check applied to the others, so the "-1"
     * default only remains when setParams is never called.
     */
    private String chatResource = "-1";//聊天页面入口（0：推送，1：聚合页，-1：默认）
    private String orderNo = "";//订单号
    private String navServerCode = "";//导航服务码
    private String commodityCategory = "";//商品分类
    private String deliveryType = "";//配送类型
    private String installType = "";//安装类型
    private String routeModel = "";//路由模式 影响灵犀人工前菜单加载

    private String businessCode = "";//业务代码 -20#聚客 -10#聚店 其他 #
    private String terminalType = "";//终端 androidnative/androidh5
    private String pageSource = "";//调用渠道id来源模块 聚客这里是304 聚店是某个具体足迹
    private String enterCode = "";//进入渠道路由 默认01
    private String memberSwitch = "";//分享会员码开关 1 开 0 关
    private String orderFp = "";//订单指纹
    private String specialService = "";//特殊服务标识，默认为空，影响灵犀人工前菜单加载
    /**
     * Kept for the whole life of the task. getUrl and every failure-statistics call dereference
     * it, so a null context fails at the first of those calls.
     */
    private Context context;

    /**
     *
     * @param context 上下文
     */
    public ChannelBizInfoQueryTask(Context context) {
        this.context = context;
    }

    /**
     * 从YunxinChatConfig中获取
     * @return String
     */
    @Override
    public String getUrl() {
        // The URL is looked up again on each call from the config singleton built from the
        // application context. The failure statistics call getUrl again, so they report the
        // address the request used.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelBizInfoQueryUrl();
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }


    /**
     * 请求参数
     * @return List<NameValuePair>
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        // Every field is sent even when empty, in a fixed order. Some request keys differ from the
        // field names: b2cGroupId goes out as groupId, groupmember as groupMember and brand as
        // brandId. deviceType is always the literal "android".
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("custNo", custNo));
        params.add(new BasicNameValuePair("groupId", b2cGroupId));
        params.add(new BasicNameValuePair("groupMember", groupmember));
        params.add(new BasicNameValuePair("brandId", brand));
        params.add(new BasicNameValuePair("sc", sc));
        params.add(new BasicNameValuePair("classCode", classCode));//分类码
        params.add(new BasicNameValuePair("prodNo", prodNo));
        params.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));//appcode
        params.add(new BasicNameValuePair("chatResource", chatResource));
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params.add(new BasicNameValuePair("navServerCode", navServerCode));
        params.add(new BasicNameValuePair("commodityCategory", commodityCategory));
        params.add(new BasicNameValuePair("deliveryType", deliveryType));
        params.add(new BasicNameValuePair("installType", installType));
        params.add(new BasicNameValuePair("routeModel", routeModel));
        params.add(new BasicNameValuePair("deviceType", "android"));//deviceType

        //业务代码 -20聚客 -10聚店(动态消息) -30聚店(店铺页) 其他
        params.add(new BasicNameValuePair("businessCode", businessCode));
        // productPosition carries the same app code as the appCode parameter above, read again
        // from the global config, so the value appears twice in the request.
        params.add(new BasicNameValuePair("productPosition", YunXinConfig.getInstance().getAppCode()));
        //终端 androidnative/androidh5
        params.add(new BasicNameValuePair("terminalType", terminalType));
        //报文透传服务:调用渠道id来源模块
        params.add(new BasicNameValuePair("pageSource", pageSource));
        //进入渠道路由
        params.add(new BasicNameValuePair("enterCode", enterCode));
        //分享会员码开关
        params.add(new BasicNameValuePair("memberSwitch", memberSwitch));
        //订单指纹
        params.add(new BasicNameValuePair("orderFp", orderFp));
        //特殊服务标识
        params.add(new BasicNameValuePair("specialService", specialService));

        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is recorded together with the channel, product and account request fields,
        // so the failing query can be traced from the statistics. The task then returns null.
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            //返回数据是空的
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannel", "2102"),
                    "接口成功数据为空,Invalid Data channelId = " + channelId + ",b2cGroupId = "+b2cGroupId + ",groupmember = " + groupmember +
                            ",brand = " + brand + ",sc = "+ sc + ",classCode = " +classCode + ",custNo = " + custNo,
                    getClass());
            return null;
        }

        //返回result状态判断
        JSONObject meta = response.optJSONObject("meta");
        // The envelope counts as successful only when meta.result is exactly "success". A missing
        // meta gives an empty string and fails the check. Example: {"meta":{"result":"fail"}} and
        // {"data":{}} both take this path and return null without reading data.
        String result = meta != null ? meta.optString("result") : "";
        if (!"success".equals(result)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannel", "2102"),
                    "接口成功数据为空,Invalid Data channelId = " + channelId + ",b2cGroupId = "+b2cGroupId + ",groupmember = " + groupmember +
                            ",brand = " + brand + ",sc = "+ sc + ",classCode = " +classCode + ",custNo = " + custNo,
                    getClass());
            return null;
        }

        //数据解析
        JSONObject data = response.optJSONObject("data");
        // Once a data block is present, the task returns a success result unless channelInfo
        // exists without a channelId. custInfo and channelInfo are each optional, so the entity
        // may carry either one, both or neither.
        if(data != null){
            ChannelBizInfoEntity channelBizInfoEntity = new ChannelBizInfoEntity();
            //最近使用的会话ID
            String chatId = data.optString("chatId");
            // Stored as read, so an absent chatId key leaves an empty string.
            channelBizInfoEntity.setChatId(chatId);

            //会员账号信息
            JSONObject custInfo = data.optJSONObject("custInfo");
            if(custInfo != null){
                // Member fields are stored exactly as read, without the empty-string fallbacks
                // used elsewhere. The reply's custName goes into the entity's userName, and
                // headerPicUrl into its card image.
                CustomerInfoEntity customerInfoEntity = new CustomerInfoEntity();
                //查询灵犀中的客户头像
                String headerPicUrl = custInfo.optString("headerPicUrl");
                customerInfoEntity.setCustomerCardImg(headerPicUrl);
                //查询灵犀中的客户昵称
                String nickName = custInfo.optString("nickName");
                customerInfoEntity.setNickName(nickName);
                //查询灵犀中的客户名称
                String custName = custInfo.optString("custName");
                customerInfoEntity.setUserName(custName);
                //查询灵犀中的客户会员等级
                String levelId = custInfo.optString("levelId");
                customerInfoEntity.setLevelId(levelId);
                //查询灵犀中的客户等级
                String custLevel = custInfo.optString("custLevel");
                customerInfoEntity.setCustLevel(custLevel);
                //查询灵犀中的客户购物超级VIP权益状态
                String superStats = custInfo.optString("superStats");
                customerInfoEntity.setSuperStats(superStats);
                //查询灵犀中的客户购物超级VIP试用过期状态
                String probationSuperStats = custInfo.optString("probationSuperStats");
                customerInfoEntity.setProbationSuperStats(probationSuperStats);
                //查询灵犀中的客户购物拥有超级VIP水牛年卡循环包状态
                String cattleSuperStats = custInfo.optString("cattleSuperStats");
                customerInfoEntity.setCattleSuperStats(cattleSuperStats);
                //查询灵犀中的客户购物超级全品vip是否有购买状态
                String vipStats = custInfo.optString("vipStats");
                customerInfoEntity.setVipStats(vipStats);
                //查询灵犀中的是否是黑名单用户标识
                String blackStats = custInfo.optString("blackStats");
                customerInfoEntity.setBlackStats(blackStats);

                channelBizInfoEntity.setCustomerInfoEntity(customerInfoEntity);
            }
            // 渠道信息
            JSONObject channelInfo = data.optJSONObject("channelInfo");
            if(channelInfo != null){
                // A channelInfo object with no channelId key aborts the whole parse with null and
                // discards the member info already built. Callers can tell this case from a null
                // reply only through the statistics message.
                if(!channelInfo.has("channelId")){
                    //数据缺失条件判断 ： 如果接口服务成功，那么是否能找到对应的渠道
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                            "云信会话页面", getUrl(),
                            LogStatisticsUtils.getLogCode("appchannel", "2102"),
                            "接口成功没有找到通道,Invalid Data channelId = " + channelId + ",b2cGroupId = "+b2cGroupId + ",groupmember = " + groupmember +
                                    ",brand = " + brand + ",sc = "+ sc + ",classCode = " +classCode + ",custNo = " + custNo,
                            getClass());
                    return null;
                }

                ChannelInfoEntity channelInfoEntity = new ChannelInfoEntity();
                //渠道ID
                channelInfoEntity.setChannelId(channelInfo.optString("channelId"));
                //父渠道ID
                String superChannelId = data.optString("superChannelId");
                // superChannelId is read from the data block, not from channelInfo, even though it
                // is stored on the channel entity.
                channelInfoEntity.setSuperChannelId(superChannelId);
                //渠道名称
                String channelShowName = channelInfo.optString("channelShowName");
                channelInfoEntity.setChannelName(channelShowName);
                //渠道标识： !O:离线;P:排队;O:在线;Q:离开;
                String channelMark = data.optString("channelMark");
                SuningLog.i(TAG, "_fun#onNetResponse : channelType = " + data.optString("channelMark"));
                // The channel mark also comes from the data block, and it is stored in the
                // entity's channel type. So channelType on entities built here holds the status
                // mark described above rather than a channel category.
                channelInfoEntity.setChannelType(channelMark);
                //渠道类型-客户默认渠道过滤
                String channelBizType = channelInfo.optString("channelBizType");
                //渠道标签1：特殊渠道
                String channelTag = channelInfo.optString("channelTag");
                //渠道状态 1: 生效 2：不生效
                String channelStatus = channelInfo.optString("channelStatus");
                // Stored as read; an absent status key leaves an empty string.
                channelInfoEntity.setChannelStatus(channelStatus);
                //渠道转移业务标识（01：只允许本渠道处理，02：不允许为父询渠道，03：强制访问内勤渠道）
                String disableTransBusiness = channelInfo.optString("disableTransBusiness");
                // The transfer-business code is stored in the entity's transferChannelId slot.
                // Consumers therefore read the 01, 02 or 03 code from there, not a channel id.
                channelInfoEntity.setTransferChannelId(disableTransBusiness);
                //渠道logo
                String channelLogo = channelInfo.optString("channeLogo");
                // The logo is read only from the key "channeLogo", spelled exactly that way, so a
                // reply without that key leaves the logo empty.
                channelInfoEntity.setChannelLogo(channelLogo);
                //排队提示语
                String queueTip = channelInfo.optString("queueTip");
                //渠道模式  01-灵犀渠道，02-舍利弗渠道
                String channelModel = channelInfo.optString("channelModel");
                //在线提示语
                String queueTopTip = channelInfo.optString("queueTopTip");
                //非登入用户咨询渠道标识(1:可访问)
                String channelAccessLevel = channelInfo.optString("channelAccessLevel");
                //渠道模式等级 1-一般 2-重要（重要的话是灵犀渠道,转舍利弗时不能直接转,要二次确认）
                String channelModelLevel = channelInfo.optString("channelModelLevel");
                //渠道服务类型(1:直面用户的接口人,2:二次转人工的接口人)
                String bizServiceType = channelInfo.optString("bizServiceType");
                //聊天渠道标题动画切换开关 （1：开启 0： 关闭）
                String animation = channelInfo.optString("animation");
                // The animation switch, welcome text and offline text are stored exactly as read,
                // with no default values.
                channelInfoEntity.setChannelTitleAnim(animation);
                //自动欢迎提示语
                String welcomeTip = channelInfo.optString("welcomeTip");
                channelInfoEntity.setWelcomeMsg(welcomeTip);
                //离线提示语
                String offlineTip = channelInfo.optString("offlineTip");
                channelInfoEntity.setOfflineMsg(offlineTip);
                //该渠道未读消息条数
                String unReadMsgCount = channelInfo.optString("unReadMsgCount");
                //最近消息
                String lastMsgContent = channelInfo.optString("lastMsgContent");
                //最近消息时间
                String lastMsgTime = channelInfo.optString("lastMsgTime");
                //最近消息类型
                String lastMsgType = channelInfo.optString("lastMsgType");
                //当前通道chatId
                String currChatId = channelInfo.optString("currChatId");
                //公司类型
                String companyType = channelInfo.optString("companyType");
                channelInfoEntity.setCompanyType(companyType);
                //公司编码
                String companyCode = channelInfo.optString("companyCode");
                // The company code fills both the company code and the supplier code, so the two
                // always match on entities built here.
                channelInfoEntity.setCompanyCode(companyCode);
                //南京分配,B服务渠道可转层订的唯一标识
                channelInfoEntity.setSupplierCode(companyCode);
                //渠道子类型  C/B/JD  -C:0:客服、1:导购  -B:0:客服、1:导购  -0:B服务 1：C服务
                String businessType = channelInfo.optString("businessType");
                // businessType becomes the channel child type, and isAssociate below becomes the
                // associate switch. Neither gets the "1" or "0" defaults that
                // ChannelAndCustomerInfoQueryTask applies to the same entity fields.
                channelInfoEntity.setChannelChildType(businessType);
                //渠道对应的账号id
                String companyId = channelInfo.optString("companyId");
                // companyId is the only channel field in this block given the empty-string
                // fallback.
                channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
                //渠道导航开关
                String businessNavSwitch = channelInfo.optString("businessNavSwitch");
                channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
                //是否开启智能联想开关(String类型)(1:开启,0:关闭)
                String isAssociate = channelInfo.optString("isAssociate");
                channelInfoEntity.setIntelligenceAssociate(isAssociate);

                String businessNav = channelInfo.optString("businessNav");
                //渠道底部标签导航开关
                String labelSwitch = channelInfo.optString("labelSwitch");
                //此通道是否是设置的数据中的通道(1.是;0.否)
                String isTalk = channelInfo.optString("isTalk");
                channelInfoEntity.setIsTalk(isTalk);

                //有渠道导航item内容
                JSONArray navArray = channelInfo.optJSONArray("navList");
                // Navigation items are parsed only from a non-empty array. Otherwise
                // setChannelItemList is never called and the entity keeps whatever list it starts
                // with. Each element becomes one ChannelItemEntity in array order, so a
                // three-element navList yields a three-item list.
                if(navArray != null && navArray.length() > 0){
                    List<ChannelItemEntity> list = new ArrayList<>();
                    int length = navArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = navArray.optJSONObject(i);
                        ChannelItemEntity channelItemEntity = new ChannelItemEntity();
                        String channelItemId = obj.optString("channelId");
                        channelItemEntity.setChannelId(channelItemId);
                        //名称
                        String name = obj.optString("name");
                        channelItemEntity.setChannelName(name);
                        //埋点
                        String d = obj.optString("d");
                        channelItemEntity.setChannelStatistics(d);
                        //页面code
                        String appPageCode = obj.optString("appPageCode");
                        channelItemEntity.setPageCode(appPageCode);
                        //功能块code
                        String blockCode = obj.optString("blockCode");
                        channelItemEntity.setBlockCode(blockCode);
                        //元素code
                        String elementCode = obj.optString("elementCode");
                        channelItemEntity.setElementCode(elementCode);
                        //model 1有子导航  2:跳转人工渠道
                        String model = obj.optString("model");
                        channelItemEntity.setNavModel(model);
                        //打开弹窗下标
                        String navOpenSelect = obj.optString("navOpenSelect");
                        channelItemEntity.setNavOpenSelect(navOpenSelect);
                        //导航服务码
                        String navServerCode = obj.optString("navServerCode");
                        // This local navServerCode hides the request field of the same name inside
                        // the loop. The value stored is the item's own code, not the one that was
                        // sent.
                        channelItemEntity.setNavServiceCode(navServerCode);
                        //logo
                        String logo = obj.optString("logo");
                        channelItemEntity.setNavLogo(logo);
                        //导航服务数据
                        String navServiceData = obj.optString("navServiceData");
                        channelItemEntity.setNavServiceData(navServiceData);
                        //是否灰色点(N/Y)
                        String isDis = obj.optString("isDis");
                        channelItemEntity.setIsDis(isDis);
                        //导航对应的群id
                        String groupId = obj.optString("groupId");
                        channelItemEntity.setGroupId(groupId);
                        //导航展示状态
                        String navShowStatus = obj.optString("navShowStatus");
                        channelItemEntity.setNavShowStatus(navShowStatus);

                        list.add(channelItemEntity);
                    }
                    channelInfoEntity.setChannelItemList(list);
                }
                channelBizInfoEntity.setChannelInfoEntity(channelInfoEntity);

            }

            SuningLog.i(TAG, "_fun#onNetResponse : query channel info = " + channelBizInfoEntity);
            // The payload is wrapped in a successful generic result. Callers then check its member
            // and channel parts for null.
            return new CommonNetResult<>(true, channelBizInfoEntity);
        }else{
            //返回数据是空的
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannel", "2102"),
                    "接口成功数据为空,Invalid Data channelId = " + channelId + ",b2cGroupId = "+b2cGroupId + ",groupmember = " + groupmember +
                            ",brand = " + brand + ",sc = "+ sc + ",classCode = " +classCode + ",custNo = " + custNo,
                    getClass());
            // Missing data is reported as a failure statistic but still returned as a success with
            // a null payload. The earlier checks, by contrast, return null.
            return new CommonNetResult<>(true, null);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network failures are only logged. The null return gives the caller no error detail, the
        // same as a rejected reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String channelId, String custNo,String chatResource, ProductsInfoEntity productsInfoEntity,
                          String businessCode,String terminalFlag,String pageSource,String enterCode,String memberSwitch,String specialService) {
        // Null or empty text arguments become empty strings, with these exceptions: chatResource
        // is copied as given, terminalFlag is mapped to a terminal type, enterCode defaults to
        // "01" and memberSwitch to "1". Example: setParams("c1", null, "0", null, null, null,
        // null, "", null, null) sets channelId "c1", custNo "", chatResource "0", terminalType
        // "androidnative", enterCode "01" and memberSwitch "1", and leaves the product fields
        // unchanged.
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        this.chatResource = chatResource;
        this.businessCode = TextUtils.isEmpty(businessCode) ? "" : businessCode;
        // Only the exact string "1" selects the H5 terminal; null, empty or any other flag gives
        // the native terminal.
        this.terminalType = "1".equals(terminalFlag) ? "androidh5" : "androidnative";
        this.pageSource = TextUtils.isEmpty(pageSource) ? "" : pageSource;
        this.enterCode = TextUtils.isEmpty(enterCode) ? "01" : enterCode;
        this.memberSwitch = TextUtils.isEmpty(memberSwitch) ? "1" : memberSwitch;
        this.specialService = TextUtils.isEmpty(specialService) ? "" : specialService;
        // Product fields change only for a non-null entity. Calling setParams again with null
        // therefore keeps the product values from an earlier call on the same task.
        if(productsInfoEntity != null){
            this.sc = TextUtils.isEmpty(productsInfoEntity.getSc())?"": productsInfoEntity.getSc();//分类信息
            this.groupmember = TextUtils.isEmpty(productsInfoEntity.getGroupmember())?"":productsInfoEntity.getGroupmember();//groupmember(cb或jd)
            this.brand = TextUtils.isEmpty(productsInfoEntity.getBrand())?"": productsInfoEntity.getBrand();//品牌
            this.b2cGroupId = TextUtils.isEmpty(productsInfoEntity.getB2cGroupId())?"": productsInfoEntity.getB2cGroupId();//b2cgroupid
            //智能机器人分类标识码 classCode 标   ---   智能根据此分类标识进行分类搜索知识库 JD用
            this.classCode = TextUtils.isEmpty(productsInfoEntity.getClassCode()) ? "": productsInfoEntity.getClassCode();
            this.prodNo = TextUtils.isEmpty(productsInfoEntity.getPno()) ? "" : productsInfoEntity.getPno();
            this.orderNo = TextUtils.isEmpty(productsInfoEntity.getOr()) ? "" : productsInfoEntity.getOr();
            this.navServerCode = TextUtils.isEmpty(productsInfoEntity.getNavServiceCode()) ? "" : productsInfoEntity.getNavServiceCode();
            this.commodityCategory = TextUtils.isEmpty(productsInfoEntity.getCommodityCategory()) ? "" : productsInfoEntity.getCommodityCategory();
            this.deliveryType = TextUtils.isEmpty(productsInfoEntity.getDeliveryType()) ? "" : productsInfoEntity.getDeliveryType();
            this.installType = TextUtils.isEmpty(productsInfoEntity.getInstallType()) ? "" : productsInfoEntity.getInstallType();
            this.routeModel = TextUtils.isEmpty(productsInfoEntity.getRouteModel()) ? "" : productsInfoEntity.getRouteModel();
        }
    }

    @Override
    public String toString() {
        // Lists every request field except orderFp and the app code, for use in log output.
        return "ChannelBizInfoQueryTask{" +
                "channelId='" + channelId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", b2cGroupId='" + b2cGroupId + '\'' +
                ", groupmember='" + groupmember + '\'' +
                ", brand='" + brand + '\'' +
                ", sc='" + sc + '\'' +
                ", classCode='" + classCode + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", chatResource='" + chatResource + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", navServerCode='" + navServerCode + '\'' +
                ", commodityCategory='" + commodityCategory + '\'' +
                ", installType='" + installType + '\'' +
                ", deliveryType='" + deliveryType + '\'' +
                ", routeModel='" + routeModel + '\'' +
                ", businessCode='" + businessCode + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", pageSource='" + pageSource + '\'' +
                ", enterCode='" + enterCode + '\'' +
                ", memberSwitch='" + memberSwitch + '\'' +
                ", specialService='" + specialService + '\'' +
                '}';
    }
}
