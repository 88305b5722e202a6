/*
 * Exposes native functions to Weex JavaScript. They cover routing ad links to native pages or a
 * web view, login state and login prompts, city and customer data, loading indicators and share
 * settings. Methods that return data reply through a JSCallback with a string map. Several of them
 * cast the Weex instance's context to choose which host activity to call, so their effect depends
 * on whether the host is a ShopBaseActivity, MainActivity or WXPageActivity.
 */
package com.mivaro.aiheadset.biushop.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.biushop.ui.ShopBaseActivity;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.biushop.weex.WXPageActivity;
import com.mivaro.aiheadset.biushop.weex.route.PageNavigator;
import com.mivaro.aiheadset.biushop.weex.route.UrlParser;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.utils.CommunityTimeUtils;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * weex内js和java交互类
 */

public class JsBridgeModule extends WXModule implements Destroyable {

    public static String TAG = "jsbridge";

    /**
     * js和原生页面跳转
     */
    @JSMethod(uiThread = true)
    public void pageRouter(String url) {
        // If the adTypeCode param is non-empty and not "1024", the URL goes to weexForward, while
        // "1024" opens nothing. An empty code, or no adTypeCode in the URL at all, opens the URL
        // in WebViewCommonActivity.
        if (url.contains("adTypeCode")) {
            Bundle bundle = UrlParser.parseUrlParams(url);
            String adTypeCode = bundle.getString("adTypeCode");
            if(!TextUtils.isEmpty(adTypeCode)){
                if(!"1024".equals(adTypeCode)){
                    weexForward(url);
                }
            }else{
                toWebViewActivity(url);
            }
        }else{
            toWebViewActivity(url);
        }
    }

    private void weexForward(String url) {
        if (!url.contains("adTypeCode")) {
            return;
        }
        // Parses the URL again; both adTypeCode and adId must be non-empty, otherwise nothing
        // opens.
        Bundle bundle = UrlParser.parseUrlParams(url);
        String adTypeCode = bundle.getString("adTypeCode");
        String adId = bundle.getString("adId");
        if (TextUtils.isEmpty(adTypeCode)) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // "1137" hands adId to PageNavigator.openUrl, while "1002" treats adId as the address of a
        // web page.
        if ("1137".equals(adTypeCode)) {
            Intent intent = new Intent();
            PageNavigator.openUrl(HeadsetApplication.getAppInstance(), intent, adId);
        } else if ("1002".equals(adTypeCode)) {  // 跳转网页
            Intent intent = new Intent();
            PageNavigator.openWebPage(HeadsetApplication.getAppInstance(), intent, adId);
        } else if ("1013".equals(adTypeCode)){// 普通商品详情页
            // adId must split into exactly two parts. For "123_456" the product path puts 456
            // before 123, and an id like "1_2_3" opens nothing.
            if(adId.contains("_")){
                String[] split = adId.split("_");
                if(split!=null && split.length==2){
                    Intent intent = new Intent();
                    String webUrl = "http://m.shop.example/product/" + split[1] + "/" + split[0] + ".html";
                    PageNavigator.openWebPage(HeadsetApplication.getAppInstance(), intent, webUrl);
                }
            }
        } else if ("20000".equals(adTypeCode)) {
        }
    }

    /**
     * 跳转到WebviewActivity
     */
    private void toWebViewActivity(String url) {
        // Starts from the Weex instance's context, and the extra asks the web page to hide its
        // close button.
        Intent webIntent = new Intent(mWXSDKInstance.getContext(), WebViewCommonActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("isHideCloseBtn", true);
        mWXSDKInstance.getContext().startActivity(webIntent);
    }

    @JSMethod(uiThread = true)
    public void saClick(String json) {
    }

    /**
     * (H5)自定义统计
     */
    @JSMethod(uiThread = true)
    public void customEventCollection(String eventId, String[] cusEvInt, String[] cusEvStr) {
        String cusEvStr2 = "";
        String cusEvInt2 = "";
        // The strings are built only when both arrays are non-empty and of equal length. Entries
        // are joined with "$@$", so ["a","b"] gives "a$@$b".
        if (cusEvInt != null && cusEvStr != null && cusEvStr.length > 0 && cusEvStr.length == cusEvInt.length) {
            for (int i = 0; i < cusEvStr.length; i++) {
                if (i == 0) {
                    cusEvInt2 = cusEvInt[0];
                    cusEvStr2 = cusEvStr[0];
                } else {
                    cusEvInt2 = cusEvInt2 + "$@$" + cusEvInt[i];
                    cusEvStr2 = cusEvStr2 + "$@$" + cusEvStr[i];
                }
            }
        }
    }

    /**
     * 获取城市定位接口
     */
    @JSMethod(uiThread = true)
    public void getCityInfo(JSCallback jscall) {
        Map<String, String> data = new HashMap<>();
        String userid = HeadsetApplication.getAppInstance().getCityCode();
        // Falls back to "025" when no city code is stored; cityName is always empty.
        data.put("cityCode", TextUtils.isEmpty(userid) ? "025" : userid);
        data.put("cityName", "");
        jscall.invoke(data);
    }

    /**
     * 获取登录状态信息
     */
    @JSMethod(uiThread = true)
    public void getIsLogined(JSCallback jscall) {
        Map<String, String> data = new HashMap<>();
        // Answers "1" when logged in and "0" otherwise.
        data.put("result", LoginManager.getInstance().isLogined() ? "1" : "0");
        jscall.invoke(data);
    }

    /**
     * 检查登录状态，未登录时发起登录
     */
    @JSMethod(uiThread = true)
    public void checkAndLogin(final JSCallback jscall) {
        final Map<String, String> data = new HashMap<>();
        // A logged-in user gets an answer at once. Otherwise the host's login flow answers later,
        // with "1" only for result 1. A host that is neither a ShopBaseActivity nor a MainActivity
        // never invokes jscall.
        if (LoginManager.getInstance().isLogined()) {
            data.put("result", "1");
            jscall.invoke(data);
        } else {
            // The cast assumes the Weex context is an Activity.
            Activity host = (Activity) mWXSDKInstance.getContext();
            if (host != null) {
                if (host instanceof ShopBaseActivity) {
                    ((ShopBaseActivity) host).requireLogin(new LoginListener() {
                        @Override
                        public void onLoginResult(int result) {
                            if (result == 1) {
                                data.put("result", "1");
                            } else {
                                data.put("result", "0");
                            }
                            jscall.invoke(data);
                        }
                    });
                } else if (host instanceof MainActivity) {
                    ((MainActivity) host).loginIfNeeded(new LoginListener() {
                        @Override
                        public void onLoginResult(int result) {
                            if (result == 1) {
                                data.put("result", "1");
                            } else {
                                data.put("result", "0");
                            }
                            jscall.invoke(data);
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取客户编号
     */
    @JSMethod(uiThread = true)
    public void getClientInfo(JSCallback jscall) {
        Map<String, String> data = new HashMap<>();
        // custNum is null when the user is not logged in.
        data.put("custNum", LoginManager.getInstance().isLogined() ? LoginManager.getInstance().getUserInfo().getCustNum() : null);
        jscall.invoke(data);
    }

    /**
     * 显示加载动画
     */
    @JSMethod(uiThread = true)
    public void showLoadingView() {
        // A ShopBaseActivity shows its loading view through showLoading, and a MainActivity shows
        // the text through setVuiText; any other host gets nothing.
        Activity host = (Activity) mWXSDKInstance.getContext();
        if (host != null) {
            if (host instanceof ShopBaseActivity) {
                ((ShopBaseActivity) host).showLoading("正在加载");
            } else if (host instanceof MainActivity) {
                ((MainActivity) host).setVuiText("正在加载");
            }
        }
    }

    /**
     * 隐藏加载动画
     */
    @JSMethod(uiThread = true)
    public void hideLoadingView() {
        // Counterpart of showLoadingView for the same two host types; other hosts are left
        // unchanged.
        Activity host = (Activity) mWXSDKInstance.getContext();
        if (host != null) {
            if (host instanceof ShopBaseActivity) {
                ((ShopBaseActivity) host).hideLoading();
            } else if (host instanceof MainActivity) {
                ((MainActivity) host).hideVuiProgress();
            }
        }
    }

    /**
     * 设置分享按钮信息
     */
    @JSMethod(uiThread = true)
    public void isShowShareBtn(String shareInfo) {
        // The cast runs outside the try, so the context must be a WXPageActivity. Absent JSON keys
        // reach setShareInfo as empty strings through optString.
        WXPageActivity host = (WXPageActivity) mWXSDKInstance.getContext();
        if (host != null) {
            try {
                JSONObject jsonObject = new JSONObject(shareInfo);
                String shareContent = jsonObject.optString("shareContent");
                String shareIconUrl = jsonObject.optString("shareIconUrl");
                String shareTitle = jsonObject.optString("shareTitle");
                String shareUrl = jsonObject.optString("shareUrl");
                host.setShareInfo(shareContent, shareIconUrl, shareTitle, shareUrl);
            } catch (Exception e) {
                DebugLog.error(TAG, String.valueOf(e));
            }
        }
    }

    /**
     * 根据传入时间获取社区时间格式
     */
    @JSMethod(uiThread = true)
    public void showCommunityCreateTime(String createTime, JSCallback jsCallback) {
        // Formatting errors and errors thrown by the callback are both logged, and in that case JS
        // receives no answer.
        try {
            Map<String, String> data = new HashMap<>();
            data.put("result", CommunityTimeUtils.formatCreateTime(createTime));
            jsCallback.invoke(data);
        } catch (Exception e) {
            DebugLog.error(TAG, String.valueOf(e));
        }
    }

    /**
     * Nothing to release, because the module keeps no per-instance state.
     */
    @Override
    public void destroy() {
    }
}
