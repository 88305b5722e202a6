/*
 * Asks the customer-service backend for an agent seat for a one-to-one chat, and turns the reply
 * into a ChannelInfoEntity. A caller builds the task with a Context and fills the request fields
 * through setParams from the user, conversation and product beans. getRequestBody reads those
 * fields, so setParams has to run before the body is built; otherwise every field except appCode
 * and accessSource goes out as an empty string. onNetResponse maps the JSON reply into the entity
 * and records statistics for the queue-full and no-agent codes. It also puts the raw code on the
 * result so the caller can branch on it.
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
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 向客服系统请求客服座席(单聊,专属于云信系统)
 */

public class AppToQueueTask extends SuningJsonTask {
    private static final String TAG = "AppToQueueTask";
    private Context context;
    private String channelId = ""; // 渠道ID
    private String custNo = ""; // 客户编码
    private String companyId = ""; // 单位Id
    private String ip = ""; // 客户端ip
    private String nick = ""; // 昵称
    private String name = ""; // 名称
    private String account = ""; // 账号
    private String level = ""; // 用户等级
    private String contact = ""; // 联系人
    private String goodsName = ""; // 商品名称
    private String pno = ""; // 商品编码
    private String orCode = ""; // or参数
    private String rCode = ""; // r参数，取值同or
    /**
     * Read once when the task object is created, not at send time, and setParams never changes it.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * Default access source; setParams replaces it with its accessSource argument on every call.
     */
    private String accessSource = "移动端_Android";
    private String cityCode = "";
    private String b2cGroupId = "";
    private String accessUrl = ""; // 商品页面地址
    private String custTags = ""; // 城市标签
    /**
     * Holds "0" or whatever setParams was given; getRequestBody sends it only when it equals "1".
     */
    private String isForceSeat = ""; // 是否强制寻座（0:1）
    private String resChatId = ""; // 商详的聊天id
    private String resMsgId = ""; // 商详的消息id
    private String resMsgType = ""; // 商详的消息类型

    /**
     * The Context is kept for the config URL lookup, the session-id switch, the statistics calls
     * and the IP lookup in setParams.
     */
    public AppToQueueTask(Context cxt) {
        this.context = cxt;
    }

    @Override
    public String getUrl() {
        // Resolved again on each call from the chat config for the stored context; onNetResponse
        // also calls this to label its statistics records.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToQueueUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Every field is added even when empty, so the server always sees the same keys. The
        // product name goes out under "pn", and the or value is sent twice, under "or" and "r".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("custNo", custNo));
        pairs.add(new BasicNameValuePair("companyId", companyId));
        pairs.add(new BasicNameValuePair("channelId", channelId));
        pairs.add(new BasicNameValuePair("nick", nick));
        pairs.add(new BasicNameValuePair("contact", contact));
        pairs.add(new BasicNameValuePair("level", level));
        pairs.add(new BasicNameValuePair("account", account));
        pairs.add(new BasicNameValuePair("name", name));
        pairs.add(new BasicNameValuePair("ip", ip));
        pairs.add(new BasicNameValuePair("pn", goodsName));
        pairs.add(new BasicNameValuePair("pno", pno));
        pairs.add(new BasicNameValuePair("or", orCode));
        pairs.add(new BasicNameValuePair("r", rCode));
        pairs.add(new BasicNameValuePair("appCode", appCode));
        pairs.add(new BasicNameValuePair("accessSource", accessSource));
        pairs.add(new BasicNameValuePair("cityCode", cityCode));
        pairs.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        pairs.add(new BasicNameValuePair("accessUrl", accessUrl));
        pairs.add(new BasicNameValuePair("custTags", custTags));
        pairs.add(new BasicNameValuePair("appVersion", RuntimeUtils.getAppVersion()));
        // 是否需要带上SessionId
        if (YxSwitchManager.getInstance().getNeedSessionIdSwitch(context)) {
            pairs.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }
        // Example: setParams with a null isForceSeat stores "0", so the key is left out; passing
        // "1" adds isForceSeat=1.
        if ("1".equals(isForceSeat)) {
            pairs.add(new BasicNameValuePair("isForceSeat", isForceSeat));
        }

        pairs.add(new BasicNameValuePair("resChatId", resChatId)); // 商详的聊天id
        pairs.add(new BasicNameValuePair("resMsgId", resMsgId)); // 商详的消息id
        pairs.add(new BasicNameValuePair("resMsgType", resMsgType)); // 商详的消息类型

        return pairs;
    }

    /**
     * Returns null when the body is missing. Otherwise it always returns a CommonNetResult flagged
     * true that carries the bean and the raw code, whatever that code is, so callers must check
     * the code set on the result rather than the success flag.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);

        // A null body is recorded as an empty-data failure under the appline/2102 log code before
        // null is returned.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面",
                    getUrl(),
                    LogStatisticsUtils.getLogCode("appline", "2102"),
                    "接口成功数据为空", getClass());
            return null;
        }

        // optString yields "" when code is absent, so none of the code branches below match and a
        // plain bean is returned.
        String code = jsonObject.optString("code"); // 返回码
        String message = jsonObject.optString("message");
        SuningLog.i(TAG, "_fun#onNetResponse: code = " + code);
        JSONObject channelInfoObj = jsonObject.optJSONObject("channelInfo");
        // The bean is created before any code check, so the server message is set on it for every
        // code.
        ChannelInfoEntity bean = new ChannelInfoEntity();
        bean.setMessage(message);
        // Codes "4" and "0" are only logged, and only inside a time window given as hour/minute
        // pairs (9:30 to 20:00 for "4", 9:00 to 20:00 for "0", as the log text says). Outside that
        // window they pass silently; either way the bean is still returned.
        if ("4".equals(code)) {
            if (DataUtils.isCurrentInTimeScope(9, 30, 20, 0)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面",
                        getUrl(),
                        LogStatisticsUtils.getLogCode("apptop", "2201"),
                        "工作期间（9:30-20:00）排队到达上限_" + channelId, getClass());
            }
        } else if ("0".equals(code)) {
            if (DataUtils.isCurrentInTimeScope(9, 0, 20, 0)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面",
                        getUrl(),
                        LogStatisticsUtils.getLogCode("appoffline", "2200"),
                        "工作期间无客服在线_" + channelId, getClass());
            }
        }
        // Without a channelInfo object the channel fields on the bean stay unset, and only the
        // message is filled.
        if (null != channelInfoObj) {
            try {
                bean.setChannelId(channelInfoObj.optString("channelId"));
                bean.setChannelName(channelInfoObj.optString("channelName"));
                bean.setTransferChannelId(channelInfoObj.optString("transferChannelId"));
                bean.setOfflineMsg(channelInfoObj.optString("offlineMsg"));
                bean.setWelcomeMsg(channelInfoObj.optString("welcomeMsg"));
                bean.setDisabledMsg(channelInfoObj.optString("disabledMsg"));
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#onNetResponse: parse channel info exception ");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面",
                        getUrl(),
                        LogStatisticsUtils.getLogCode("appline", "2102"),
                        "接口成功数据为空", getClass());
            }
        }

        // 设置非超级客服提醒文案
        if (jsonObject.has("name")) {
            // Whether the top-level "name" key is present decides whether the "tip" text is
            // copied; tip becomes "" if it is absent.
            bean.setNotSuperTip(jsonObject.optString("tip"));
        }

        // 设置风险提示文案
        if ("10".equals(code) && jsonObject.has("rule")) {
            // The rule arrives as a JSON string and is parsed a second time here. Any parse
            // failure is swallowed, and the bean keeps what was set above.
            try {
                String ruleStr = jsonObject.optString("rule");
                JSONObject ruleObj = new JSONObject(ruleStr);
                String identityId = ruleObj.optString("identityId");
                if (!TextUtils.isEmpty(identityId)) {
                    bean.setIdentityId(identityId);
                    bean.setRiskMsg(ruleObj.optString("tips"));
                    // For identity ids "0" and "3", the rule's channelId replaces the
                    // transferChannelId taken from channelInfo. Example: code "10" with rule
                    // {"identityId":"3","channelId":"X"} ends with transferChannelId X.
                    if ("0".equals(identityId) || "3".equals(identityId)) {
                        // 重定向渠道id
                        bean.setTransferChannelId(ruleObj.optString("channelId"));
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        CommonNetResult result = new CommonNetResult(true, bean);
        result.setResultCode(code);
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // A network failure produces no result object and is only logged.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Fills the request fields. A null bean leaves its fields at their current values, which start
     * as "", and most strings become "" when null or empty.
     */
    public void setParams(YXUserInfo yxUserInfo,
                          ConversationEntity conversationEntity,
                          ProductsInfoEntity productsBean,
                          String accessSource,
                          String cityCode,
                          String resChatId,
                          String resMsgId,
                          String resMsgType,
                          String isForceSeat) {
        this.resChatId = TextUtils.isEmpty(resChatId) ? "" : resChatId;
        this.resMsgId = TextUtils.isEmpty(resMsgId) ? "" : resMsgId;
        this.resMsgType = TextUtils.isEmpty(resMsgType) ? "" : resMsgType;
        // When a conversation is given, its chat id replaces the resChatId argument even if that
        // id is empty, in which case resChatId ends up "".
        if (null != conversationEntity) {
            this.channelId = conversationEntity.getChannelId();
            if (TextUtils.isEmpty(this.channelId)) {
                this.channelId = "";
            }
            this.companyId = conversationEntity.getCompanyID();
            if (TextUtils.isEmpty(this.companyId)) {
                this.companyId = "";
            }
            this.resChatId = conversationEntity.getChatId();
            if (TextUtils.isEmpty(this.resChatId)) {
                this.resChatId = "";
            }
        }
        if (null != yxUserInfo) {
            this.custNo = yxUserInfo.custNum;
            if (TextUtils.isEmpty(this.custNo)) {
                this.custNo = "";
            }
            // The nick prefers the yx nick name and falls back to the plain nick name; it is "" if
            // both are empty.
            this.nick = (TextUtils.isEmpty(yxUserInfo.yxNickName)) ? "" : yxUserInfo.yxNickName;
            if (TextUtils.isEmpty(this.nick)) {
                this.nick = (TextUtils.isEmpty(yxUserInfo.nickName)) ? "" : yxUserInfo.nickName;
            }

            // The account uses the logon id and falls back to the mobile number, which is taken as
            // it is.
            this.account = TextUtils.isEmpty(yxUserInfo.logonId) ? yxUserInfo.mobileNum : yxUserInfo.logonId;
            this.contact = TextUtils.isEmpty(yxUserInfo.mobileNum) ? "" : yxUserInfo.mobileNum;

            this.name = TextUtils.isEmpty(yxUserInfo.userName) ? "" : yxUserInfo.userName;

            this.level = TextUtils.isEmpty(yxUserInfo.custLevelNum) ? "" : yxUserInfo.custLevelNum;
        }

        // The IP is read when setParams runs, from the stored context, not when the request is
        // sent.
        this.ip = (context == null) ? "" : CommonLocationUtils.getLocalIpAddress(context);

        if (null != productsBean) {
            this.goodsName = TextUtils.isEmpty(productsBean.getGoodsName()) ? "" : productsBean.getGoodsName();
            this.pno = TextUtils.isEmpty(productsBean.getPno()) ? "" : productsBean.getPno();
            // Both or and r carry the product's or value.
            this.rCode = this.orCode = TextUtils.isEmpty(productsBean.getOr()) ? "" : productsBean.getOr();

            this.b2cGroupId = TextUtils.isEmpty(productsBean.getB2cGroupId()) ? "" : productsBean.getB2cGroupId();
            this.accessUrl = TextUtils.isEmpty(productsBean.getGoodsUrl()) ? "" : productsBean.getGoodsUrl();
            String cityName = TextUtils.isEmpty(productsBean.getCityName()) ? "" : productsBean.getCityName();
            // The city tag is the PinYinUtils.getFirstUpperCasePinYin result for the city name; an
            // empty city name gives "".
            this.custTags = TextUtils.isEmpty(cityName) ? "" : PinYinUtils.getFirstUpperCasePinYin(cityName);
        }
        // accessSource and cityCode are stored exactly as passed, replacing the defaults.
        this.accessSource = accessSource;
        this.cityCode = cityCode;
        this.isForceSeat = TextUtils.isEmpty(isForceSeat) ? "0" : isForceSeat;
    }

    @Override
    public String toString() {
        // Prints a subset of the request fields; goodsName, rCode, the res ids and isForceSeat are
        // left out.
        return "AppToQueueTask{" +
                "channelId='" + channelId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", companyId='" + companyId + '\'' +
                ", ip='" + ip + '\'' +
                ", nick='" + nick + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", level='" + level + '\'' +
                ", contact='" + contact + '\'' +
                ", pno='" + pno + '\'' +
                ", or='" + orCode + '\'' +
                ", appCode='" + appCode + '\'' +
                ", accessSource='" + accessSource + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", b2cGroupId='" + b2cGroupId + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", custTags='" + custTags + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        // Request method code 1, the same as BindCustomerManagerTask; CancelSubscriptionTask
        // returns 0.
        return 1;
    }
}
