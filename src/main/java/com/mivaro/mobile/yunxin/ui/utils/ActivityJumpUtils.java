/*
 * Starts screens of the chat plugin and routes jump targets given as a type code plus an id. The
 * pageRouter overloads add the id to a Bundle and pass everything to YunXinDepend.route. Type code
 * 1002 marks a link, which goes through startLongUrl instead; in the int overload a short link is
 * first resolved on a background thread by following its redirects. Push messages reach the router
 * through analysisPushDetailAction, which picks the normal or the expired target, and
 * goDetailAction, which maps message type 1 to a type code and type 2 to a link. The remaining
 * helpers open plugin activities through DLIntent or start the chat service.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.UrlHttpsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.json.JSONObject;

/**
 * 页面跳转工具
 */
public class ActivityJumpUtils {

    public static final String TAG = "ActivityJumpUtils";

    /**
     * 进入聊天
     *
     * @param activity
     * @param shopCode
     */
    public static void goToChat(SuningBaseActivity activity, String shopCode, String loginFlag) {
        // A null activity or empty shop code only logs a warning; nothing is started.
        if (activity == null || TextUtils.isEmpty(shopCode)) {
            SuningLog.w(TAG, "goToChat invalid params");
            return;
        }
        DLIntent intent = new DLIntent();
        // The login flag is sent under the key comeFrompage, and isCStore is always true from this
        // entry point.
        intent.putExtra("comeFrompage", loginFlag);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("isCStore", true);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
        activity.startPluginActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param activityContext
     * @param source
     * @param adTypeCode
     * @param adId
     */
    public static void pageRouter(Context activityContext, int source, String adTypeCode, String adId, Bundle bundle) {
        // Same as the six-argument form, with no callback.
        pageRouter(activityContext, source, adTypeCode, adId, bundle, null);
    }

    /**
     * 页面跳转callback
     *
     * @param activityContext
     * @param source
     * @param adTypeCode
     * @param adId
     * @param bundle
     * @param callBack
     */
    public static void pageRouter(Context activityContext, int source, String adTypeCode, String adId, Bundle bundle, CallBack callBack) {
        // With a null context nothing is routed and the callback is never run.
        if (activityContext == null) {
            return;
        }
        // A non-empty adId is also written into the bundle under adId, and the bundle is created
        // when null, so the id reaches the route both as an argument and inside the bundle.
        if (!TextUtils.isEmpty(adId)) {
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putCharSequence("adId", adId);
        }


        // Only the exact string 1002 counts as a link here, and it goes straight to startLongUrl
        // with no short-link resolution. For every other code the request goes to route and the
        // callback is never invoked.
        if ("1002".equals(adTypeCode)) {
            startLongUrl(activityContext, adId, source, adTypeCode, bundle, callBack);
            return;
        }
        YunXinDepend.getInstance().route(source, adTypeCode, adId, bundle);
    }

    /**
     * Run once, right after startLongUrl has handed a link to route; targets that are not links
     * never trigger it.
     */
    public interface CallBack {
        void callBack();
    }

    /**
     * 页面跳转
     *
     * @param activityContext
     * @param source
     * @param adTypeCode
     * @param adId
     */
    public static void pageRouter(Context activityContext, int source, int adTypeCode, String adId, Bundle bundle) {
        pageRouter(activityContext, source, adTypeCode, adId, bundle, null);
    }

    /**
     * Differs from the string form in two ways: a 1002 link can be a short link that is resolved
     * first, and other codes are passed to route as decimal strings.
     */
    public static void pageRouter(Context activityContext, int source, int adTypeCode, String adId, Bundle bundle, CallBack callBack) {
        if (activityContext == null) {
            return;
        }
        if (!TextUtils.isEmpty(adId)) {
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putCharSequence("adId", adId);
        }

        // For code 1002 a link that UrlHttpsUtils.isShortUrl accepts is resolved asynchronously,
        // so routing and the callback happen later on the main thread; any other link routes
        // immediately.
        if (1002 == adTypeCode) {
            if (UrlHttpsUtils.isShortUrl(adId)) {
                handleShortUrlRouter(activityContext, adId, source, adTypeCode, bundle, callBack);
                return;
            } else {
                startLongUrl(activityContext, adId, source, adTypeCode, bundle, callBack);
                return;
            }
        }

        // The int code becomes its decimal string, for example 1115 becomes "1115".
        YunXinDepend.getInstance().route(source, String.valueOf(adTypeCode), adId, null);
    }

    /**
     * 处理短链路由
     *
     * @param adTypeCode
     */
    private static void handleShortUrlRouter(final Context activityContext, final String adId
            , final int source, final int adTypeCode, final Bundle bundle, final CallBack callBack) {

        // The HTTP request blocks, so it runs in doInBackground; onPostExecute then routes on the
        // main thread with the resolved link.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String finalLocation = "";
                BasicHttpParams httpParams = new BasicHttpParams();
                // Redirects, including circular ones, are followed automatically, and each connect
                // and each read times out after 2000 ms.
                HttpClientParams.setRedirecting(httpParams, true);
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
                BasicHttpContext httpContext = new BasicHttpContext();
                HttpGet get = new HttpGet(adId);
                try {
                    // After execution the context holds the host and the request of the last hop
                    // of the redirect chain. A relative request URI is joined to the host's URI,
                    // so a host part plus a path part gives the full final link.
                    httpclient.execute(get, httpContext);
                    HttpHost target = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                    HttpUriRequest req = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                    if (req.getURI().isAbsolute()) {
                        finalLocation = req.getURI().toString();
                    } else {
                        finalLocation = target.toURI() + req.getURI();
                    }
                } catch (Exception e) {
                    // Any failure during execution is only logged; finalLocation stays empty, and
                    // the check below falls back to the original short link.
                    SuningLog.e(this, e);
                }
                if (TextUtils.isEmpty(finalLocation)) {
                    finalLocation = adId;
                }
                return finalLocation;
            }

            @Override
            protected void onPostExecute(String finalLocation) {
                super.onPostExecute(finalLocation);
                startLongUrl(activityContext, finalLocation, source, adTypeCode, bundle, callBack);
            }
        }.execute();

    }

    /**
     * Resolves the link the same way as the int form, but passes the type code on as a string to
     * the matching startLongUrl.
     */
    private static void handleShortUrlRouter(final Context activityContext, final String adId
            , final int source, final String adTypeCode, final Bundle bundle, final CallBack callBack) {

        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String finalLocation = "";
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpClientParams.setRedirecting(httpParams, true);
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
                BasicHttpContext httpContext = new BasicHttpContext();
                HttpGet get = new HttpGet(adId);
                try {
                    httpclient.execute(get, httpContext);
                    HttpHost target = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                    HttpUriRequest req = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                    if (req.getURI().isAbsolute()) {
                        finalLocation = req.getURI().toString();
                    } else {
                        finalLocation = target.toURI() + req.getURI();
                    }
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                if (TextUtils.isEmpty(finalLocation)) {
                    finalLocation = adId;
                }
                return finalLocation;
            }

            @Override
            protected void onPostExecute(String finalLocation) {
                super.onPostExecute(finalLocation);
                startLongUrl(activityContext, finalLocation, source, adTypeCode, bundle, callBack);
            }
        }.execute();

    }

    /**
     * 打开长链接
     *
     * @param activityContext
     * @param adTypeCode
     */
    private static void startLongUrl(Context activityContext, String adTypeCode, int source, int adId, Bundle bundle, CallBack callBack) {
        // Here the parameter named adTypeCode carries the link and adId carries the numeric type
        // code, matching how the callers pass them. An empty link routes nothing and skips the
        // callback.
        if (activityContext == null || TextUtils.isEmpty(adTypeCode)) {
            return;
        }
        // A link containing the text adTypeCode is routed with an empty id instead of the link
        // itself.
        if (adTypeCode.contains("adTypeCode")) {
            YunXinDepend.getInstance().route(source, String.valueOf(adId), "", bundle);
        } else {
            YunXinDepend.getInstance().route(source, String.valueOf(adId), adTypeCode, bundle);
        }
        // The callback runs right after route returns, whichever branch was taken.
        if (callBack != null) {
            callBack.callBack();
        }
    }

    /**
     * Unlike the int form, an empty link still reaches the final branch, which routes the code
     * with that empty link and then runs the callback.
     */
    private static void startLongUrl(Context activityContext, String adTypeCode, int source, String adId, Bundle bundle, CallBack callBack) {
        if (activityContext == null) {
            return;
        }
        if (!TextUtils.isEmpty(adTypeCode) && adTypeCode.contains("adTypeCode")) {
            YunXinDepend.getInstance().route(source, String.valueOf(adId), "", bundle);
        } else if(YxSwitchManager.getInstance().getGroupChatSwitch(activityContext) && !TextUtils.isEmpty(adTypeCode) && adTypeCode.contains("120003")) {
            YunXinDepend.getInstance().route(source, "120003", adTypeCode, bundle);
        } else {
            YunXinDepend.getInstance().route(source, String.valueOf(adId), adTypeCode, bundle);
        }
        if (callBack != null) {
            callBack.callBack();
        }
    }

    /**
     * 启动聊天服务
     *
     * @param mContext
     */
    public static void startChatService(Context mContext) {
        // Any failure to start the service is ignored silently.
        try {
            Intent action = new Intent();
            action.setPackage("com.mivaro.mobile.yunxin");
            action.setClassName(mContext, "com.mivaro.mobile.yunxin.service.ChatService");
            // isForceConnect is put as the string "1" and isStartFlag as the int 1, so a receiver
            // must read each with the matching extra type.
            action.putExtra("isForceConnect", "1");
            action.putExtra("isStartFlag", 1);
            mContext.startService(action);
        } catch (Exception e) {
        }
    }

    /**
     * 去店面
     * @param activity
     * @param adId
     */
    public static void gotoShop(SuningBaseActivity activity, String adId) {
        // Only a null adId is skipped; an empty one is still routed under code 1115. activity must
        // be non-null because its that field is read.
        if (adId != null) {
            ActivityJumpUtils.pageRouter(activity.that, 0, 1115, adId, null);
        }
    }

    /**
     * 去达人店
     * @param activity
     * @param adId
     */
    public static void gotoDaRen(SuningBaseActivity activity, String adId) {
        if (!TextUtils.isEmpty(adId)) {
            // The suffix _1 is added before routing, so adId 8001 becomes 8001_1 under code 1129.
            String daRenAdId = adId + "_1";
            SuningLog.d(TAG, "adId:" + daRenAdId);
            ActivityJumpUtils.pageRouter(activity.that, 0, 1129, daRenAdId, null);
        }
    }

    public static void goToVideoRecord(SuningBaseActivity activity) {
        DLIntent recordIntent = new DLIntent();
        recordIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        recordIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.SmallVideoRecordActivity");
        // A failure while reading the caller's class name is only logged, and the start below
        // still runs.
        try {
            recordIntent.putExtra("from", activity.getClass().getSimpleName());
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#goToVideoRecord:putExtra from error = " + e);
        }
        activity.startPluginActivity(recordIntent);
    }

    /**
     * 调用相册相机
     *
     * @param activity
     * @param requestCode
     */
    public static void goToAlbumActivityForResult(SuningBaseActivity activity, int requestCode) {
        DLIntent dlmIntent = new DLIntent();
        dlmIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        dlmIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
        activity.startPluginActivityForResult(dlmIntent, requestCode);
    }

    /**
     * 去播放视频
     *
     * @param activity
     * @param fileUrl
     */
    public static void goToPlayVideo(SuningBaseActivity activity, String fileUrl) {
        DLIntent dlIntent = new DLIntent();
        dlIntent.putExtra("fileUrl", fileUrl);
        dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.VideoPlayActivity");

        // The switch only chooses between an animated and a plain plugin start; the intent is the
        // same in both cases.
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(activity)) {
            activity.startPluginActivityWithAnim(dlIntent);
        } else {
            activity.startPluginActivity(dlIntent);
        }
    }

    /**
     * 根据非过期消息，过期消息以及过期消息是否可点击，进行相应跳转
     *
     * @param activity
     * @param msgEntity
     * @param source
     * @param isClick
     */
    public static void analysisPushDetailAction(SuningBaseActivity activity, PushMsgEntity msgEntity, int source, boolean isClick) {
        SuningLog.i(TAG, "_fun#analysisPushDetailAction: msgEntity = " + msgEntity);
        if (msgEntity == null) {
            return;
        }
        // A message counts as expired when PushUtils returns "0" for its expire time.
        if ("0".equals(PushUtils.getMsgIsExpired(msgEntity.getExpireTime()))) {     //此消息是过期消息
            // An expired message still opens a page when its expired-detail flag is "0" or its
            // template is 6, 7 or 8; in every other case it is ignored.
            if ("0".equals(msgEntity.getMsgExpiredDetailFlag()) || hasExpiredControlPushMsg(msgEntity)) {   //消息可以关联详情页
                String expandParams = msgEntity.getMsgExpand();
                // With no expand JSON, the normal action, path and adId are used even though the
                // message has expired.
                if (TextUtils.isEmpty(expandParams)) {
                    SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go normal");
                    String adId = getMsgAdidParmas(msgEntity, "adId");
                    goDetailAction(activity, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, source, isClick);
                } else {
                    try {
                        JSONObject jsonExpand = new JSONObject(expandParams);
                        // optString returns an empty string for a missing key. If either key is
                        // absent the normal target is used; if both are present the expire target
                        // is used with the expiredAdId parameter.
                        String expAction = jsonExpand.optString("expireAction");
                        String expHref = jsonExpand.optString("expireHref");
                        if (TextUtils.isEmpty(expAction) || TextUtils.isEmpty(expHref)) {   // 无关联的过期消息详情页
                            SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go normal");
                            String adId = getMsgAdidParmas(msgEntity, "adId");
                            goDetailAction(activity, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, source, isClick);
                        } else {
                            SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go expire");
                            String exPhuTypeAdIdParmas = getMsgAdidParmas(msgEntity, "expiredAdId");
                            goDetailAction(activity, expAction, expHref, exPhuTypeAdIdParmas, source, isClick);
                        }
                    } catch (Exception e) {
                        // Expand text that is not valid JSON is only logged, and nothing opens.
                        SuningLog.e(TAG, "_fun#analysisPushDetailAction:" + e);
                    }
                }
            } else {                                             //过期消息不可点击
                SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go disable");
                return;
            }
        } else {
            SuningLog.i(TAG, "_fun#analysisPushDetailAction: detail go normal");
            SuningLog.i(TAG, "msgEntity.getPushContactType()" + msgEntity.getPushContactType());
            String adId = getMsgAdidParmas(msgEntity, "adId");
            goDetailAction(activity, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, source, isClick);
        }
    }

    public static boolean hasExpiredControlPushMsg(PushMsgEntity msgEntity) {
        if (msgEntity == null) {
            return false;
        }
        if ("6".equals(msgEntity.getMsgTemplet())
                || "7".equals(msgEntity.getMsgTemplet())
                || "8".equals(msgEntity.getMsgTemplet())) {
            return true;
        }
        return false;
    }

    /**
     * 过滤adTypeCode参数
     *
     * @param msgEntity
     * @return
     */
    public static String getMsgAdidParmas(PushMsgEntity msgEntity, String key) {
        // Returns the value under key when msgParams is a JSON object containing it, and an empty
        // string when msgParams is empty. Otherwise it returns the whole msgParams string
        // unchanged, including JSON that lacks the key. For example {"adId":"42"} with key adId
        // gives 42, while plain text abc gives abc. msgEntity must be non-null.
        String msgParmas = msgEntity.getMsgParams();
        if (TextUtils.isEmpty(msgParmas)) {
            return "";
        }
        try {
            JSONObject jsonParmas = new JSONObject(msgParmas);
            boolean hasKey = jsonParmas.has(key);
            if (hasKey) {
                return jsonParmas.optString(key);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getMsgAdidParmas:" + e);
        }
        return msgParmas;
    }

    /**
     * 根据msgType和pushContactType跳转
     *
     * @param msgType         1代表adTypeCode，2代表链接
     * @param pushContactType 跳转目标，msgType为1时是adTypeCode，为2时是链接
     * @param adId            跳转参数
     */
    public static void goDetailAction(SuningBaseActivity activity, String msgType, String pushContactType, String adId, int source, boolean isClick) {
        SuningLog.i(TAG, "_fun#goDetailAction: action = " + msgType + ", href = " + pushContactType + ", adId = " + adId);
        // Both the action and the target must be non-empty; an action other than 1 or 2 does
        // nothing.
        if (TextUtils.isEmpty(msgType) || TextUtils.isEmpty(pushContactType)) {
            return;
        }
        if ("1".equals(msgType)) {
            try {
                SuningLog.i(TAG, "_fun#goDetailAction:  adTypeCode = " + pushContactType);
                if (!TextUtils.isEmpty(pushContactType)) {
                    // Action 1: pushContactType is the type code, routed together with the adId.
                    ActivityJumpUtils.pageRouter(activity.that, source, pushContactType, adId, null);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#goDetailAction:" + e);
            }
        } else if ("2".equals(msgType)) {
            try {
                // Action 2: pushContactType is a link, routed under 1002 through the string
                // overload, which skips short-link resolution; adId is not used.
                ActivityJumpUtils.pageRouter(activity.that, source, "1002", pushContactType, null);
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#goDetailAction:" + e);
            }
        }
    }


    public static void jumpPageRouter(Activity activity, String contact) {
        try {
            // When YunXinSwitch.isSNYG() holds, the contact link is parsed into a flag and codes
            // and routed to 252013; otherwise it is routed as a 1002 link.
            if (YunXinSwitch.isSNYG()) {
                ArrayList<String> goodsData = GoodsUrlUtil.pcOrWapDetailUrl(contact);
                SuningLog.w(TAG, "goodsData = " + goodsData);
                // The list is read as [flag, goodsCode] or [flag, storeCode, goodsCode]. For
                // example ["1","S1","G1"] puts productCode G1 and shopCode S1 in the bundle. A
                // flag other than 1 still routes 252013 with an empty bundle, and a null list or
                // one with a single item routes nothing.
                if (goodsData != null && goodsData.size() > 1) {
                    final Bundle bundle = new Bundle();
                    String flag = goodsData.get(0);
                    String goodsCode = "";
                    String storeCode = null;
                    if (goodsData.size() == 2) {
                        goodsCode = goodsData.get(1);
                    }
                    if (goodsData.size() == 3) {
                        storeCode = goodsData.get(1);
                        goodsCode = goodsData.get(2);
                    }
                    if ("1".equals(flag)) {
                        bundle.putString("productCode", goodsCode);
                        if(storeCode != null) {
                            bundle.putString("shopCode", storeCode);
                        }
                        SuningLog.w(TAG, "goodsCode = " + goodsCode+",shopCode = "+storeCode);
                    }
                    pageRouter(activity, 0, "252013", "", bundle);
                }
            } else {
                pageRouter(activity, 0, "1002", contact, null);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "fun#jumpPageRouter :" + e);
        }
    }


    /**
     * 购物指导 导购详情
     *
     * @param context
     * @param shopCode
     */
    public static void goShoppingGuideDetail(Context context, String shopCode) {
        if (TextUtils.isEmpty(shopCode)) {
            return;
        }

        // The configured URL template is filled with the shop code and the number 33. The result
        // travels in the bundle under background, with requestCode 14. Because the link argument
        // is empty, startLongUrl routes code 1002 with an empty id plus this bundle.
        String gotoUrl = String.format(YunxinChatConfig.getInstance(context).shopGuideHomePageUrl, shopCode, 33);
        final Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 14);
        bundle.putString("background", gotoUrl);
        ActivityJumpUtils.pageRouter(context, 0, "1002", "", bundle);
    }

}
