/*
 * Holds, in one eagerly created instance, the settings the chat module reads through
 * IYunXinConfig. initYunxin stores the context, app name and client environment, and derives the
 * service environment and secret key from serious. setLoginParams, setParams and updateThirdToken
 * later fill in the login, push and risk values. The getters return what was stored, while the app
 * code, package, actions and icon refresh value are fixed constants that no setter changes.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.depend.IYunXinConfig;
import com.mivaro.mobile.yunxin.depend.YunXinConstant;
import com.galvedor.lib.GalveDorManager;

public class YunXinConfig implements IYunXinConfig {

    /**
     * Built when the class loads, so getInstance returns this object and its null branch is not
     * reached by the shown code.
     */
    private static YunXinConfig instance = new YunXinConfig();
    /**
     * Null until initYunxin runs, and getPushTokenType passes it on as is.
     */
    private Context mContext;

    private String mAppName;
    private String mEnvService;
    private String mEnvClient;
    private String mThirdToken;
    private String mSecretKey;
    private String mDfpToken;
    private String mDetect;

    private String pushToken;
    private int largeIcon = 0;
    private int smallIcon = 0;
    private int pushTokenType;

    public synchronized static YunXinConfig getInstance() {
        if (instance == null) {
            instance = new YunXinConfig();
        }
        return instance;
    }

    private YunXinConfig() {

    }

    /**
     * serious drives both the service environment and the secret key, while env is kept unchanged
     * as the client environment; for example serious "pre" gives service env "prexg", and serious
     * "prd" stays "prd".
     */
    public void initYunxin(Context context, String appName, String serious, String env) {
        Log.d("xsr", "initYunxin");
        mContext = context;
        mAppName = appName;
        initEnvironment(serious);
        mEnvClient = env;
        initSecretKey(serious);
    }

    private void initSecretKey(String serious) {
        // The PRD key is the default, so null or any value other than the PRE string keeps it;
        // TextUtils.equals also accepts null on either side.
        mSecretKey = YunXinConstant.SERCRETKEY_PRD;
        if (TextUtils.equals(serious, YunxinEnvConfig.Env.PRE.getString())) {
        	mSecretKey = YunXinConstant.SERCRETKEY_PREXG;
        }
    }

    private void initEnvironment(String serious) {
        mEnvService = serious;
        // Only the exact lowercase "pre" is remapped, and every other value, null included, is
        // stored unchanged.
        if ("pre".equals(serious)) {
        	mEnvService = "prexg";
        }
    }

    /**
     * Overwrites all five values on each call, null token included; the push token is only logged,
     * and an empty one still replaces the old value.
     */
    public void setLoginParams(String token, String pushToken, int smallIcon, int largeIcon, int tokenType) {
        this.mThirdToken = token;
        this.pushToken = pushToken;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.pushTokenType = tokenType;
        if(!TextUtils.isEmpty(pushToken)){
            SuningLog.i("YunXinConfig---pushToken", pushToken);
        }else{
            SuningLog.i("YunXinConfig---pushToken", "poshToken为空");
        }
    }

    public void setParams(String dfpToken,String detect){
        // Both values must be non-empty to be stored; otherwise the earlier values stay and only a
        // log line is written.
        if(!TextUtils.isEmpty(dfpToken)&&!TextUtils.isEmpty(detect)){
            mDfpToken = dfpToken;
            SuningLog.i("YunXinConfig---设备指纹",dfpToken+"");
            mDetect = detect;
            SuningLog.i("YunXinConfig---人机参数",detect+"");
        }else{
            SuningLog.i("YunXinConfig---空","风控参数为空");
        }
    }
    
    /**
     * Replaces only the token and leaves the push values from setLoginParams in place;
     * YunXinDepend calls this when TokenManager reports a new token.
     */
    public void updateThirdToken(String token) {
        this.mThirdToken = token;
        Log.d("YunXinConfig", "updateThirdToken");
    }

    @Override
    public String getConfigAppName() {
        return mAppName;
    }

    @Override
    public String getAppEnvService() {
        return mEnvService;
    }

    @Override
    public String getAppEnvClient() {
        return mEnvClient;
    }

    @Override
    public String getThirdToken() {
        return mThirdToken;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public int getPushTokenType() {
        // The category comes from GalveDorManager with the context saved by initYunxin.
        return GalveDorManager.getDevicePushCategory(mContext);
    }

    @Override
    public int getNotifyLargeIcon() {
        return largeIcon;
    }

    @Override
    public int getNotifySmallIcon() {
        return smallIcon;
    }

    @Override
    public String getSecretKey() {
        return mSecretKey;
    }

    @Override
    public String getDfpToken () {
        // Returns "" instead of null when unset or empty, so callers can concatenate or send it
        // without a null check.
        if(TextUtils.isEmpty(mDfpToken))
            return "";
        else
            return mDfpToken;
    }

    @Override
    public String getDetect () {
        if(TextUtils.isEmpty(mDetect))
            return "";
        else
            return mDetect;
    }

    @Override
    public String getAppCode() {
        // Fixed values that initYunxin and the setters never change.
        return "XBEJ";
    }

    @Override
    public String getConfigAppInitialActivity() {
        return "com.mivaro.aiheadset.action.INITIAL";
    }

    @Override
    public String getConfigAppMainActivity() {
        return "com.mivaro.aiheadset.action.MAIN";
    }

    @Override
    public String getConfigAppModel() {
        return "";
    }

    @Override
    public String getConfigAppPackage() {
        return "com.mivaro.aiheadset";
    }

    @Override
    public String getConfigAppVariant() {
        return "";
    }

    @Override
    public int getRefreshIcon() {
        return 0;
    }

    public String getConfigPluginName() {
        return "";
    }

}
