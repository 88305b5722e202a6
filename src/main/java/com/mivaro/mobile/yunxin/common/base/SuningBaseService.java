/*
 * Resolves the signed-in user's profile for plugin code and hands it to a
 * PluginUserInvokeListener. It tries the sources in a fixed order: the profile cached in
 * YunxinChatConfig, then the map YXUserService returns at once, then an asynchronous YXUserService
 * query when logged in, and last the local database row keyed by the user service's cust num. Each
 * profile found this way is stored back into YunxinChatConfig before the listener is told, so
 * later calls can be answered from the cache. The inherited that field is the context for every
 * config, statistics and database call.
 */
package com.mivaro.mobile.yunxin.common.base;

import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseService;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.HashMap;

public class SuningBaseService extends SuningDLBaseService {
    private static final String TAG = "SuningBaseService";

    /**
     * Asks YXUserService twice, once for the log line and once for the result, so the logged value
     * and the returned one come from separate calls.
     */
    public boolean isLogin() {
        SuningLog.i(TAG, "isLogin:" + YXUserService.getInstance().isLogin());
        return YXUserService.getInstance().isLogin();
    }

    public void getUserInfo(PluginUserInvokeListener listener) {
        SuningLog.i(TAG, "_fun#getUserInfo");

        // A null listener ends the call before any lookup, so nothing is cached either.
        if (listener == null) {
            SuningLog.w(TAG, "_fun#getUserInfo : listener is empty");
            return;
        }

        // The cache is used only when it holds a profile that is non-null, reports isEffective()
        // and does not have isLocal set. A profile with isLocal set is skipped, so the lookup goes
        // on to the other sources.
        if (YunxinChatConfig.getInstance(that).getUserInfo() != null
                && YunxinChatConfig.getInstance(that).getUserInfo().isEffective()
                && !YunxinChatConfig.getInstance(that).getUserInfo().isLocal) {
            listener.sucess(YunxinChatConfig.getInstance(that).getUserInfo());
            return;
        }

        HashMap<String, String> userInfo = YXUserService.getInstance().getUserInfo();
        if (userInfo != null) {
            // An empty or absent user_id is filled from getUserId() and written into the service's
            // own map before that map is copied into a YXUserInfo.
            if (TextUtils.isEmpty(userInfo.get("user_id"))) {
                SuningLog.i(TAG, "_fun#queryUserInfo : get preferences cust num");
                SuningLog.i(TAG, "userId:" + YXUserService.getInstance().getUserId());
                userInfo.put("user_id", YXUserService.getInstance().getUserId());
            }
            YXUserInfo yxUserInfo = new YXUserInfo();
            yxUserInfo.copyFromMapUserInfo(userInfo);
            YunxinChatConfig.getInstance(that).setUserInfo(yxUserInfo);
            listener.sucess(yxUserInfo);
            return;
        }

        // Reached only when the synchronous map is null. A logged-out user skips the network query
        // and goes straight to the local database.
        if (YXUserService.getInstance().isLogin()) {
            queryUserInfo(listener);
        } else {
            SuningLog.w(TAG, "_fun#getUserInfo : get user info failed with unLogin");
            notifyUserInfoWhenQueryFailed(listener, getUserInfoFromLocalByCustNum());
        }
    }

    /**
     * Applies the same user_id patching and caching as the synchronous branch, but runs when the
     * service's callback arrives. A null map and a failure both end in
     * notifyUserInfoWhenQueryFailed.
     */
    private void queryUserInfo(final PluginUserInvokeListener listener) {
        YXUserService.getInstance().queryUserInfo(new YXUserService.GetUserInfoResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> userInfo) {
                SuningLog.i(TAG, "_fun#queryUserInfo : success,user info = " + userInfo);
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.get("user_id"))) {
                        SuningLog.i(TAG, "_fun#queryUserInfo : get preferences cust num");
                        String userId = YXUserService.getInstance().getUserId();
                        SuningLog.i(TAG, "custNum:" + YXUserService.getInstance().getUserId());
                        userInfo.put("user_id", userId);
                    }
                    YXUserInfo yxUserInfo = new YXUserInfo();
                    yxUserInfo.copyFromMapUserInfo(userInfo);
                    YunxinChatConfig.getInstance(that).setUserInfo(yxUserInfo);
                    listener.sucess(yxUserInfo);
                } else {
                    // Records the empty result under the log code built from "appyxuser" and
                    // "2102", the same code onFailed uses, before trying the local fallback.
                    LogStatisticsUtils.getInstance(that).doLogStatisticsFail(that, "云信登录",
                            "", LogStatisticsUtils.getLogCode("appyxuser", "2102"), "用户信息为空", getClass());
                    notifyUserInfoWhenQueryFailed(listener, getUserInfoFromLocalByCustNum());
                }
            }

            @Override
            public void onFailed(int result, String userInfo) {
                SuningLog.w(TAG, "_fun#queryUserInfo : failed");
                LogStatisticsUtils.getInstance(that).doLogStatisticsFail(that, "云信登录",
                        "", LogStatisticsUtils.getLogCode("appyxuser", "2102"),
                        "YX-0004_用户信息获取错误", getClass());
                notifyUserInfoWhenQueryFailed(listener, getUserInfoFromLocalByCustNum());
            }
        });
    }

    /**
     * Caches only a non-null profile, so a failed fallback leaves the earlier config value in
     * place. With a null listener the cache is still updated, but no one is notified.
     */
    private void notifyUserInfoWhenQueryFailed(PluginUserInvokeListener listener, YXUserInfo userInfo) {
        if (userInfo != null) YunxinChatConfig.getInstance(that).setUserInfo(userInfo);
        if (listener != null) {
            if (userInfo != null) {
                listener.sucess(userInfo);
            } else {
                // The boolean that fail() returns is ignored here.
                listener.fail();
            }
        }
    }

    /**
     * Returns null without touching the database when there is no user service or its cust num is
     * null or empty. Otherwise it returns whatever DataBaseManager finds, which may itself be
     * null.
     */
    private YXUserInfo getUserInfoFromLocalByCustNum() {
        SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum");
        if (getUserService() != null && !TextUtils.isEmpty(getUserService().getCustNum())) {
            return DataBaseManager.queryUserInfoByCustNum(that, getUserService().getCustNum());
        } else {
            return null;
        }

    }
}
