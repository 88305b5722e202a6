/*
 * Fetches a channel's configuration by channel id and turns the reply into a ChannelInfoEntity
 * with its navigation items. setParams fills the per-call string fields from the caller and an
 * optional product bean. getRequestBody sends those fields as name-value pairs, together with the
 * app code and fixed device values. A null reply, or a meta.result other than "success", is logged
 * as a failure and returns null. A reply with no data object is logged and returns a successful
 * result holding a null entity. Network errors are only logged and also return null.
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
 * 渠道id入参接口
 * 互联网客户获取渠道信息
 */
public class NewChannelInfoQueryByIDTask extends SuningJsonTask {
    private static final String TAG = "NewChannelInfoQueryByIDTask";
    /**
     * Used to look up the endpoint and to log every parse failure, so it must stay valid until the
     * response has been handled.
     */
    private Context context;

    public NewChannelInfoQueryByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Passes the application context, not the caller's context, to the config singleton, so
        // the config never holds on to an activity.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelInfoQueryByIDUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Each field is added as it currently stands, so setParams must run first; otherwise the
        // request carries only the defaults declared below.
        List<NameValuePair> requestBody = new ArrayList<>();
        requestBody.add(new BasicNameValuePair("channelId", channelId));
        requestBody.add(new BasicNameValuePair("custNo", custNo));
        requestBody.add(new BasicNameValuePair("groupId", b2cGroupId));
        requestBody.add(new BasicNameValuePair("groupMember", groupmember));
        requestBody.add(new BasicNameValuePair("brandId", brand));
        requestBody.add(new BasicNameValuePair("sc", sc));
        requestBody.add(new BasicNameValuePair("classCode", classCode));
        requestBody.add(new BasicNameValuePair("prodNo", prodNo));
        // The app code is sent twice: here as appCode and again below as productPosition.
        requestBody.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        requestBody.add(new BasicNameValuePair("chatResource", chatResource));
        requestBody.add(new BasicNameValuePair("orderNo", orderNo));
        requestBody.add(new BasicNameValuePair("navServerCode", navServerCode));
        requestBody.add(new BasicNameValuePair("commodityCategory", commodityCategory));
        requestBody.add(new BasicNameValuePair("deliveryType", deliveryType));
        requestBody.add(new BasicNameValuePair("installType", installType));
        requestBody.add(new BasicNameValuePair("routeModel", routeModel));
        // deviceType is always "android", while terminalType below varies with the value given to
        // setParams.
        requestBody.add(new BasicNameValuePair("deviceType", "android"));

        requestBody.add(new BasicNameValuePair("businessCode", businessCode));
        requestBody.add(new BasicNameValuePair("productPosition", YunXinConfig.getInstance().getAppCode()));
        requestBody.add(new BasicNameValuePair("terminalType", terminalType));

        requestBody.add(new BasicNameValuePair("pageSource", pageSource));
        requestBody.add(new BasicNameValuePair("enterCode", enterCode));
        requestBody.add(new BasicNameValuePair("memberSwitch", memberSwitch));
        requestBody.add(new BasicNameValuePair("orderFp", orderFp));
        requestBody.add(new BasicNameValuePair("specialService", specialService));
        return requestBody;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        ChannelInfoEntity entity = null;
        // A missing reply returns null rather than a failed result, after logging code
        // appcsinfo/2103 with the requested channel id.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    ("消息报文有误," + "Invalid Data channelId = " + channelId), getClass());
            return null;
        }
        // A missing meta object gives an empty status, so that case falls into the same
        // non-success branch below.
        JSONObject meta = jsonObject.optJSONObject("meta");
        String status = meta != null ? meta.optString("result") : "";
        if (!"success".equals(status)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appchannel", "2102"),
                    ("接口成功数据为空," + "Invalid Data channelId = " + channelId), getClass());
            return null;
        }

        JSONObject data = jsonObject.optJSONObject("data");
        if (null != data) {
            JSONObject channelInfo = data.optJSONObject("channelInfo");
            if (null != channelInfo) {
                entity = new ChannelInfoEntity();
                // The channel id saved here comes from the reply, not from the request; it is also
                // the id used in the empty-name log below.
                String chid = channelInfo.optString("channelId");
                entity.setChannelId(chid);
                String channelName = channelInfo.optString("channelShowName");
                // An empty display name is only logged; the entity is still built and stores the
                // empty name.
                if (TextUtils.isEmpty(channelName)) {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                            context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appchannelname", "2103"),
                            ("通道名称为空," + "Invalid Data channelId = " + chid), getClass());
                }
                entity.setChannelName(channelName);
                // channelMark is read from data, one level above channelInfo; an absent or empty
                // mark becomes "1".
                String channelMark = data.optString("channelMark");
                entity.setChannelType(TextUtils.isEmpty(channelMark) ? "1" : channelMark);//频道标记为空时默认为1
                String companyType = channelInfo.optString("companyType");
                entity.setCompanyType(companyType);
                entity.setChannelStatus(channelInfo.optString("channelStatus"));
                // transferChannelId is filled from the reply's disableTransBusiness key.
                entity.setTransferChannelId(channelInfo.optString("disableTransBusiness"));
                // The key is spelled "channeLogo" here, exactly as it is looked up in the reply.
                entity.setChannelLogo(channelInfo.optString("channeLogo"));
                entity.setChannelTitleAnim(channelInfo.optString("animation"));
                entity.setWelcomeMsg(channelInfo.optString("welcomeTip"));
                entity.setOfflineMsg(channelInfo.optString("offlineTip"));
                String mCompanyCode = channelInfo.optString("companyCode");
                entity.setCompanyCode(mCompanyCode);
                entity.setSupplierCode(mCompanyCode);//供应商编码，设置与公司编码一致
                String businessType = channelInfo.optString("businessType");
                entity.setChannelChildType(TextUtils.isEmpty(businessType) ? "1" : businessType);//频道二级分类
                String companyId = channelInfo.optString("companyId");
                // optString already returns "" for an absent key, so companyId ends up as either
                // the reply's value or "".
                entity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
                entity.setBusinessNavSwitch(channelInfo.optString("businessNavSwitch"));
                String isAssociate = channelInfo.optString("isAssociate");
                entity.setIntelligenceAssociate(TextUtils.isEmpty(isAssociate) ? "0" : isAssociate);//联想搜索开关

                // Without a navList array the entity's item list is never set, so readers of the
                // entity must allow for it being unset.
                JSONArray channelItemList = channelInfo.optJSONArray("navList");
                if (channelItemList != null) {
                    List<ChannelItemEntity> list = new ArrayList<>();
                    ChannelItemEntity channelItem;
                    JSONObject navData;
                    // Items keep the order of the reply array; for example, a three-element
                    // navList gives a three-item list in the same order.
                    for (int i = 0, len = channelItemList.length(); i < len; i++) {
                        navData = channelItemList.optJSONObject(i);
                        channelItem = new ChannelItemEntity();
                        channelItem.setChannelId(navData.optString("channelId"));
                        channelItem.setChannelName(navData.optString("name"));
                        channelItem.setChannelStatistics(navData.optString("d"));
                        channelItem.setPageCode(navData.optString("pageCode"));
                        channelItem.setBlockCode(navData.optString("blockCode"));
                        channelItem.setElementCode(navData.optString("elementCode"));
                        channelItem.setNavModel(navData.optString("model"));
                        channelItem.setNavOpenSelect(navData.optString("navOpenSelect"));
                        channelItem.setNavServiceCode(navData.optString("navServerCode"));
                        channelItem.setNavLogo(navData.optString("logo"));
                        list.add(channelItem);
                    }
                    entity.setChannelItemList(list);
                }
            }
            // The result is marked successful even when channelInfo is absent; in that case entity
            // is still null.
            return new CommonNetResult<ChannelInfoEntity>(true, entity);
        } else {
            // This branch runs when data is absent. It logs the same code as a null reply and then
            // returns a successful result with a null entity.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    ("消息报文有误," + "Invalid Data channelId = " + channelId), getClass());
        }
        return new CommonNetResult<ChannelInfoEntity>(true, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors return null instead of a failed result, so callers see the same value
        // as for a rejected reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Every request field starts as an empty string except chatResource, so a field that setParams
     * never touches is sent empty.
     */
    private String channelId = "";
    private String sc = "";
    private String b2cGroupId = "";
    private String brand = "";
    private String custNo = "";
    private String classCode = "";
    private String prodNo = "";
    private String groupmember = "";
    private String chatResource = "-1";//入口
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
     * Normalizes empty or null inputs to each field's default, so the request body is filled
     * consistently.
     */
    public void setParams(String channelId, String custNo, String chatResource,
                          ProductsInfoEntity productsInfo, String businessCode, String terminalType,
                          String pageSource, String enterCode, String memberSwitch, String specialService) {
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        // Unlike the other parameters, chatResource is stored as given, so a null or empty value
        // replaces the "-1" default.
        this.chatResource = chatResource;
        this.businessCode = TextUtils.isEmpty(businessCode) ? "" : businessCode;
        // Only the exact string "1" maps to androidh5; any other value, including null, maps to
        // androidnative.
        this.terminalType = "1".equals(terminalType) ? "androidh5" : "androidnative";
        this.pageSource = TextUtils.isEmpty(pageSource) ? "" : pageSource;
        // An empty enterCode becomes "01" and an empty memberSwitch becomes "1"; for example,
        // setParams(..., null, null, ...) sends enterCode=01 and memberSwitch=1.
        this.enterCode = TextUtils.isEmpty(enterCode) ? "01" : enterCode;
        this.memberSwitch = TextUtils.isEmpty(memberSwitch) ? "1" : memberSwitch;
        this.specialService = TextUtils.isEmpty(specialService) ? "" : specialService;
        // With a null product bean these fields keep their earlier values, which are the empty
        // defaults on a first call.
        if (null != productsInfo) {
            this.sc = TextUtils.isEmpty(productsInfo.getSc()) ? "" : productsInfo.getSc();
            this.groupmember = TextUtils.isEmpty(productsInfo.getGroupmember()) ? "" : productsInfo.getGroupmember();
            this.brand = TextUtils.isEmpty(productsInfo.getBrand()) ? "" : productsInfo.getBrand();
            this.b2cGroupId = TextUtils.isEmpty(productsInfo.getB2cGroupId()) ? "" : productsInfo.getB2cGroupId();
            this.classCode = TextUtils.isEmpty(productsInfo.getClassCode()) ? "" : productsInfo.getClassCode();
            this.prodNo = TextUtils.isEmpty(productsInfo.getPno()) ? "" : productsInfo.getPno();
            // orderNo comes from the bean's getOr value.
            this.orderNo = TextUtils.isEmpty(productsInfo.getOr()) ? "" : productsInfo.getOr();
            this.navServerCode = TextUtils.isEmpty(productsInfo.getNavServiceCode()) ? "" : productsInfo.getNavServiceCode();
            this.commodityCategory = TextUtils.isEmpty(productsInfo.getCommodityCategory()) ? "" : productsInfo.getCommodityCategory();
            this.deliveryType = TextUtils.isEmpty(productsInfo.getDeliveryType()) ? "" : productsInfo.getDeliveryType();
            this.installType = TextUtils.isEmpty(productsInfo.getInstallType()) ? "" : productsInfo.getInstallType();
            this.routeModel = TextUtils.isEmpty(productsInfo.getRouteModel()) ? "" : productsInfo.getRouteModel();
        }
    }

    @Override
    public String toString() {
        // Only the channel id appears here, so log lines from this method do not show the other
        // request fields.
        return "NewChannelInfoQueryByIDTask [channelId=" + channelId
                + "]";
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
