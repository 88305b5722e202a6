/*
 * Looks up the chat channel for an order, customer and product context. setParams fills about
 * twenty string fields, and getRequestBody sends them with fixed device values as 25 GET
 * parameters to a URL from chat config. onNetResponse turns the reply's data.channelInfo,
 * including its navList, into a ChannelInfoEntity with ChannelItemEntity entries, wrapped in a
 * CommonNetResult. Fields persist between calls, so setParams must run before the request is
 * built, and values from an earlier call remain when a later call passes a null product entity. A
 * null reply, a meta result other than "success", or a channelInfo without a channelId yield null,
 * while a missing data object yields a success result holding null.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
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
 * 通道信息查询任务（参数：custNo、orderNo、channelId 等）
 */
public class ChannelInfoQueryByOrderNumTask extends SuningJsonTask {

    private static final String TAG = "ChannelInfoQueryByOrderNum";
    private String channelId = "";
    private String custNo = "";
    private String b2cGroupId = "";
    private String groupmember = "";
    private String brand = "";
    private String sc = "";
    private String classCode = "";
    private String prodNo = "";
    /**
     * Defaults to "-1", the only non-empty default, but setParams overwrites it with whatever it
     * receives, null included.
     */
    private String chatResource = "-1";
    private String orderNo = "";
    private String navServerCode = "";
    private String commodityCategory = "";
    private String deliveryType = "";
    private String installType = "";
    private String routeModel = "";
    private String businessCode = "";
    private String terminalType = "";
    private String pageSource = "";
    private String enterCode = "";
    private String memberSwitch = "";
    private String orderFp = "";
    private String specialService = "";
    /**
     * Used for the config URL and for every failure statistics log.
     */
    private Context context;


    public ChannelInfoQueryByOrderNumTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Read through the application context on each call; onNetResponse also calls it to tag
        // its failure logs with the URL.
        return YunxinChatConfig.getInstance(this.context.getApplicationContext()).getChatTimelyYunXinChannelInfoQueryByOrderNumUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("channelId", channelId));
        nameValuePairs.add(new BasicNameValuePair("custNo", custNo));
        // Request names differ from field names in places: b2cGroupId goes out as "groupId" and
        // brand as "brandId".
        nameValuePairs.add(new BasicNameValuePair("groupId", b2cGroupId));
        nameValuePairs.add(new BasicNameValuePair("groupMember", groupmember));
        nameValuePairs.add(new BasicNameValuePair("brandId", brand));
        nameValuePairs.add(new BasicNameValuePair("sc", sc));
        nameValuePairs.add(new BasicNameValuePair("classCode", classCode));
        nameValuePairs.add(new BasicNameValuePair("prodNo", prodNo));
        // The app code is sent twice, as "appCode" and as "productPosition", both read from the
        // global config singleton.
        nameValuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nameValuePairs.add(new BasicNameValuePair("chatResource", chatResource));
        nameValuePairs.add(new BasicNameValuePair("orderNo", orderNo));
        nameValuePairs.add(new BasicNameValuePair("navServerCode", navServerCode));
        nameValuePairs.add(new BasicNameValuePair("commodityCategory", commodityCategory));
        nameValuePairs.add(new BasicNameValuePair("deliveryType", deliveryType));
        nameValuePairs.add(new BasicNameValuePair("installType", installType));
        nameValuePairs.add(new BasicNameValuePair("routeModel", routeModel));
        // Fixed value; the H5 versus native distinction travels separately in terminalType.
        nameValuePairs.add(new BasicNameValuePair("deviceType", "android"));
        nameValuePairs.add(new BasicNameValuePair("businessCode", businessCode));
        nameValuePairs.add(new BasicNameValuePair("productPosition", YunXinConfig.getInstance().getAppCode()));
        nameValuePairs.add(new BasicNameValuePair("terminalType", terminalType));
        nameValuePairs.add(new BasicNameValuePair("pageSource", pageSource));
        nameValuePairs.add(new BasicNameValuePair("enterCode", enterCode));
        nameValuePairs.add(new BasicNameValuePair("memberSwitch", memberSwitch));
        nameValuePairs.add(new BasicNameValuePair("orderFp", orderFp));
        nameValuePairs.add(new BasicNameValuePair("specialService", specialService));

        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // Each failure branch in this method logs a statistics event carrying both the order
        // number and the customer number.
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appchannel", "2102"), "接口成功数据为空,Invalid Data orderNum = " + orderNo + ",custNo = " + custNo, ChannelInfoQueryByOrderNumTask.this.getClass());
            return null;
        }
        // Stays empty when "meta" is missing, which then fails the success check below just like
        // any non-"success" result.
        String rltStr = "";
        JSONObject meatJO = jsonObject.optJSONObject("meta");
        if (null != meatJO) {
            rltStr = meatJO.optString("result");
        }
        // equals is called on the literal, so a null or empty result string simply counts as
        // failure and returns null.
        if (!"success".equals(rltStr)) {
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appchannel", "2102"), "接口成功数据为空,Invalid Data orderNum = " + orderNo + ",custNo = " + custNo, ChannelInfoQueryByOrderNumTask.this.getClass());
            return null;
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (null != jsonData) {
            // The entity is created before channelInfo is checked, so a data object without
            // channelInfo yields a success result with an empty entity rather than null.
            ChannelInfoEntity channelInfoEntity = new ChannelInfoEntity();
            JSONObject channelInfoJO = jsonData.optJSONObject("channelInfo");
            if (null != channelInfoJO) {
                // Only the presence of the key is tested, so a channelInfo whose channelId is an
                // empty string still passes.
                if (!channelInfoJO.has("channelId")) {
                    LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                            LogStatisticsUtils.getLogCode("appchannel", "2102"), "接口成功没有找到通道,Invalid Data orderNum = " + orderNo + ",custNo = " + custNo, ChannelInfoQueryByOrderNumTask.this.getClass());
                    return null;
                }

                channelInfoEntity.setChannelId(channelInfoJO.optString("channelId"));
                // The reply uses different key names from the entity: "channelShowName" fills the
                // channel name here, and below "disableTransBusiness" fills the transfer channel
                // id, "channeLogo" the logo, "animation" the title animation, "welcomeTip" and
                // "offlineTip" the messages, "businessType" the child type and "isAssociate" the
                // intelligence-associate flag.
                channelInfoEntity.setChannelName(channelInfoJO.optString("channelShowName"));
                channelInfoEntity.setChannelType(channelInfoJO.optString("channelType"));
                // Several values read in this block stay in locals and are never copied to the
                // entity; only the setters called decide what callers see.
                String channelBizType = channelInfoJO.optString("channelBizType");
                String channelTag = channelInfoJO.optString("channelTag");
                String channelStatus = channelInfoJO.optString("channelStatus");
                channelInfoEntity.setChannelStatus(channelStatus);
                String disableTransBusiness = channelInfoJO.optString("disableTransBusiness");
                channelInfoEntity.setTransferChannelId(disableTransBusiness);
                String channelLogo = channelInfoJO.optString("channeLogo");
                channelInfoEntity.setChannelLogo(channelLogo);
                String queueTip = channelInfoJO.optString("queueTip");
                String channelModel = channelInfoJO.optString("channelModel");
                String queueTopTip = channelInfoJO.optString("queueTopTip");
                String channelAccessLevel = channelInfoJO.optString("channelAccessLevel");
                String channelModelLevel = channelInfoJO.optString("channelModelLevel");
                String bizServiceType = channelInfoJO.optString("bizServiceType");
                String animation = channelInfoJO.optString("animation");
                channelInfoEntity.setChannelTitleAnim(animation);
                String welcomeTip = channelInfoJO.optString("welcomeTip");
                channelInfoEntity.setWelcomeMsg(welcomeTip);
                String offlineTip = channelInfoJO.optString("offlineTip");
                channelInfoEntity.setOfflineMsg(offlineTip);
                String unReadMsgCount = channelInfoJO.optString("unReadMsgCount");
                String lastMsgContent = channelInfoJO.optString("lastMsgContent");
                String lastMsgTime = channelInfoJO.optString("lastMsgTime");
                String lastMsgType = channelInfoJO.optString("lastMsgType");
                String currChatId = channelInfoJO.optString("currChatId");
                String companyType = channelInfoJO.optString("companyType");
                channelInfoEntity.setCompanyType(companyType);
                String companyCode = channelInfoJO.optString("companyCode");
                channelInfoEntity.setCompanyCode(companyCode);
                // The company code fills both the company code and the supplier code.
                channelInfoEntity.setSupplierCode(companyCode);
                String channelChildTyp = channelInfoJO.optString("businessType");
                channelInfoEntity.setChannelChildType(channelChildTyp);
                String companyId = channelInfoJO.optString("companyId");
                // Only companyId gets the empty-string guard here; the other values are stored
                // exactly as optString returns them, which is "" for absent keys.
                channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
                String businessNavSwitch = channelInfoJO.optString("businessNavSwitch");
                channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
                String intelligenceAssociate = channelInfoJO.optString("isAssociate");
                channelInfoEntity.setIntelligenceAssociate(intelligenceAssociate);
                String businessNav = channelInfoJO.optString("businessNav");
                String labelSwitch = channelInfoJO.optString("labelSwitch");
                String isTalk = channelInfoJO.optString("isTalk");
                channelInfoEntity.setIsTalk(isTalk);
                JSONArray jsonArray = channelInfoJO.optJSONArray("navList");
                // The item list is set only for a non-empty array, so with no navigation entries
                // the entity's list keeps whatever value it had.
                if (null != jsonArray && jsonArray.length() > 0) {
                    List<ChannelItemEntity> mChannelItemList = new ArrayList<>();
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        ChannelItemEntity obj = new ChannelItemEntity();
                        // Each nav entry maps "name" to the channel name, "d" to the statistics
                        // value, "model" to the nav model, "navServerCode" to the service code and
                        // "logo" to the logo; channelId, pageCode, blockCode, elementCode and
                        // navOpenSelect keep their key names.
                        obj.setChannelId(jo.optString("channelId"));
                        obj.setChannelName(jo.optString("name"));
                        obj.setChannelStatistics(jo.optString("d"));
                        obj.setPageCode(jo.optString("pageCode"));
                        obj.setBlockCode(jo.optString("blockCode"));
                        obj.setElementCode(jo.optString("elementCode"));
                        obj.setNavModel(jo.optString("model"));
                        obj.setNavOpenSelect(jo.optString("navOpenSelect"));
                        String navServiceCode = jo.optString("navServerCode");
                        obj.setNavServiceCode(navServiceCode);
                        String navLogo = jo.optString("logo");
                        obj.setNavLogo(navLogo);
                        mChannelItemList.add(obj);
                    }
                    channelInfoEntity.setChannelItemList(mChannelItemList);
                }
            }
            // Logs the raw channelInfo JSON, which is null when the reply had no channelInfo.
            SuningLog.i(TAG, "_fun#onNetResponse : query channel info = " + channelInfoJO);
            return new CommonNetResult<>(true, channelInfoEntity);
        }
        // Reached only when "data" is missing; the failure is logged but the result is still
        // marked successful, with a null payload.
        LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                LogStatisticsUtils.getLogCode("appchannel", "2102"), "接口成功数据为空,Invalid Data orderNum = " + orderNo + ",custNo = " + custNo, ChannelInfoQueryByOrderNumTask.this.getClass());
        return new CommonNetResult<>(true, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors produce no result object, only a warning log.
        return null;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    /**
     * Null or empty inputs mostly map to "" so no request parameter is null; enterCode defaults to
     * "01" and memberSwitch to "1". For terminalFlag, only "1" selects "androidh5", while any
     * other value, null included, selects "androidnative".
     */
    public void setParams(String channelId, String customerNo, String chatResource, ProductsInfoEntity productsInfoEntity, String enterChannelId,
                          String terminalFlag, String pageSource, String enterCode,String memberSwitch,String specialService) {
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.custNo = TextUtils.isEmpty(customerNo) ? "" : customerNo;
        // Assigned without a guard, unlike the other parameters, so a null here replaces the "-1"
        // default.
        this.chatResource = chatResource;
        // The entry channel id is sent under the name "businessCode".
        this.businessCode = TextUtils.isEmpty(enterChannelId) ? "" : enterChannelId;
        this.terminalType = "1".equals(terminalFlag) ? "androidh5" : "androidnative";
        this.pageSource = TextUtils.isEmpty(pageSource) ? "" : pageSource;
        this.enterCode = TextUtils.isEmpty(enterCode) ? "01" : enterCode;
        this.memberSwitch = TextUtils.isEmpty(memberSwitch) ? "1" : memberSwitch;
        this.specialService = TextUtils.isEmpty(specialService) ? "" : specialService;
        // With a null product entity, the product, order and routing fields keep their earlier
        // values, which are "" on a fresh task.
        if (null != productsInfoEntity) {
            this.sc = TextUtils.isEmpty(productsInfoEntity.getSc()) ? "" : productsInfoEntity.getSc();
            this.groupmember = TextUtils.isEmpty(productsInfoEntity.getGroupmember()) ? "" : productsInfoEntity.getGroupmember();
            this.brand = TextUtils.isEmpty(productsInfoEntity.getBrand()) ? "" : productsInfoEntity.getBrand();
            this.b2cGroupId = TextUtils.isEmpty(productsInfoEntity.getB2cGroupId()) ? "" : productsInfoEntity.getB2cGroupId();
            this.classCode = TextUtils.isEmpty(productsInfoEntity.getClassCode()) ? "" : productsInfoEntity.getClassCode();
            this.prodNo = TextUtils.isEmpty(productsInfoEntity.getPno()) ? "" : productsInfoEntity.getPno();
            // The order number comes from the product entity's getOr, and the product number from
            // its getPno above.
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
        // Includes only the customer and order numbers, the same pair every failure log in
        // onNetResponse records.
        return "ChannelInfoQueryByOrderNumTask{" +
                ", custNo='" + custNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
