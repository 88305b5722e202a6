/*
 * Builds one shared config object that settles the service environment and the log switch when it
 * is first created. After that it holds the signed-in chat user and two UI flags. getInstance
 * creates the object on its first call, and the constructor stores it in the inherited instance
 * field and runs initEnvironment once. initEnvironment takes the environment from YunXinConfig or
 * the app manifest, passes it to setServiceEnv, sets logging, then calls AddressManager.init. The
 * user-ID helpers read the stored user's custNum first and ask an outside source only when that
 * value is empty.
 */
package com.mivaro.mobile.yunxin.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.socket.core.AddressManager;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

/**
 * 云信涉及相关配置
 */
public final class YunxinChatConfig extends YunxinEnvConfig {

    private static final String TAG = "YunxinChatConfig";
    public static long yxTimeStep;
    private YXUserInfo userInfo;
    private boolean isNeedSubscription = true;

    //默认是true
    private boolean showPopMessage = true;

    /**
     * The null check means setup runs only for the object that becomes the shared instance.
     */
    private YunxinChatConfig(Context context) {
        if (instance == null) {
            instance = this;
            initEnvironment(context);
        }
    }

    /**
     * The context is used only on the first call; once the instance exists, the context is ignored
     * and may be null.
     */
    public static YunxinChatConfig getInstance(Context context) {
        if (instance != null) {
            return (YunxinChatConfig) instance;
        } else {
            return new YunxinChatConfig(context);
        }
    }

    public void initEnvironment(Context context) {
        SuningLog.i(TAG, "YunXinConfig.getInstance() :" + YunXinConfig.getInstance());
        String envService = YunXinConfig.getInstance().getAppEnvService();
        String envClient = YunXinConfig.getInstance().getAppEnvClient();
        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = null;
            if (context != null) {
                pm = context.getPackageManager();
            }
            if (pm != null) {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(TAG, "fun#networkCacheDirectory :" + e);
        } catch (NullPointerException e) {
            SuningLog.e(TAG, "fun#NullPointerException :" + e);
        }
        // A value from YunXinConfig wins. Only a null or empty one is replaced by the manifest
        // meta-data ENV_SERVICE, and it stays null when the package info or its meta-data could
        // not be read.
        if (TextUtils.isEmpty(envService) || envService == null) {//如果不为空，则不去读取
            if (appInfo != null && appInfo.metaData != null) {
                //如：pre环境的值可以是pre
                envService = appInfo.metaData.getString("ENV_SERVICE");
            } else {
                envService = null;
            }
        }
        // Uses the same precedence as envService, falling back to the ENV_CLIENT meta-data entry.
        if (TextUtils.isEmpty(envClient) || envClient == null) {//此值不为空则不走appInfo.metaData
            if (appInfo != null && appInfo.metaData != null) {
                //取值如：release 或  debug
                envClient = appInfo.metaData.getString("ENV_CLIENT");
            } else {
                envClient = null;
            }
        }
        SuningLog.d("env init", " envService == " + envService);
        SuningLog.d("env init", " envClient == " + envClient);
        // Matching ignores case; null or any unlisted value, for example "uat", falls through to
        // PRD.
        if ("prd".equalsIgnoreCase(envService)) {

            setServiceEnv(Env.PRD);
        } else if ("pre".equalsIgnoreCase(envService)) {
            setServiceEnv(Env.PRE);
        } else if ("sit".equalsIgnoreCase(envService)) {
            setServiceEnv(Env.SIT);
        } else if ("prexg".equalsIgnoreCase(envService)) {
            setServiceEnv(Env.PREXG);
        } else {
            //默认的需要配置成prd环境
            setServiceEnv(Env.PRD);
        }

        // Logging is on only for "debug"; "release", null or anything else turns it off.
        if ("release".equalsIgnoreCase(envClient)) {
            SuningLog.logEnabled = false;
        } else if ("debug".equalsIgnoreCase(envClient)) {
            SuningLog.logEnabled = true;
        } else {
            SuningLog.logEnabled = false;
        }
        // Runs last, after setServiceEnv and the log switch have been updated.
        AddressManager.init();

    }

    public boolean isShowPopMessage() {
        return showPopMessage;
    }

    public void setShowPopMessage(boolean showPopMessage) {
        this.showPopMessage = showPopMessage;
    }

    public YXUserInfo getUserInfo() {
        return this.userInfo;
    }

    public boolean isNeedSubscription() {
        return this.isNeedSubscription;
    }

    public void setNeedSubscription(boolean needSubscription) {
        this.isNeedSubscription = needSubscription;
    }

    public void setUserInfo(YXUserInfo info) {
        this.userInfo = info;
    }

    public String getUserId(Context context, YXUserService userService) {
        // With a null context this returns "-1", which is non-empty and so skips the fallback.
        // With a context but no stored user, or an empty custNum, the value becomes "" and
        // userService is asked; it stays "" if userService is null.
        String userId = "-1";
        if (context != null) {
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            userId = (userInfo == null) ? "" : userInfo.custNum;
        }
        if (TextUtils.isEmpty(userId)) {
            if (userService != null) {
                userId = userService.getUserId();
            }
        }
        return userId;
    }

    public String getUserIdByActivity(Context context, SuningBaseActivity act) {
        // Follows the same rules as getUserId, but the fallback reads getCustNum from the
        // activity's user service. That step is skipped when the activity or its service is null.
        String userId = "-1";
        if (context != null) {
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            userId = (userInfo == null) ? "" : userInfo.custNum;
        }
        if (TextUtils.isEmpty(userId)) {
            if (act != null && act.getUserService() != null) {
                userId = act.getUserService().getCustNum();
            }
        }
        return userId;
    }

    public void setYXUserNickName(String name) {
        // Edits the stored YXUserInfo object in place, and does nothing before setUserInfo has
        // supplied one.
        if (this.userInfo != null) {
            this.userInfo.yxNickName = name;
        }
    }


}
