/*
 * Exchanges a phone login access token for a session, then stores cookie values and reports the
 * outcome to an optional listener. The token is URL-decoded before sending. The optional setters
 * for app version, terminal, create channel and app code must be called before getRequestBody
 * runs. onNetResponse classifies the reply by its code and errorCode fields, and each routes to a
 * different listener callback. Only when neither field is present are the custno and custLevel
 * cookies saved and the success callback called, and that step also requires a listener.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mmds.Collector;
import com.mivaro.mobile.module.ModuleRouter;
import com.mivaro.mobile.mmparam.MmUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.DeviceFpManager;

import java.net.HttpCookie;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneLoginTask extends SuningJsonTask {

    /**
     * Callbacks from onNetResponse: phoneLoginFail for a non-empty code, autoPhoneLoginFail for a
     * non-empty errorCode, and autoPhoneLoginSucess after the cookies are saved. A network error
     * calls none of them.
     */
    public interface AutoPhoneLoginListener{
        void phoneLoginFail(FailedNetResult snError);
        void autoPhoneLoginFail(FailedNetResult snError);
        void  autoPhoneLoginSucess();
    }
    private String acessToken;
    private Context mContext;
    private String appVersion;
    private String mTerminal;
    private String createChannel;
    private String appCode;
    private AutoPhoneLoginListener mAutoPhoneLoginListener;

    public void setAutoPhoneLoginListener(AutoPhoneLoginListener autoPhoneLoginListener){
        this.mAutoPhoneLoginListener = autoPhoneLoginListener;
    }


    /**
     * The context is needed only for the appVersion fallback through ServiceFacade.
     */
    public PhoneLoginTask(Context context,String token){
        this.acessToken = token;
        this.mContext = context;
    }

    /**
     * Without a context, appVersion is sent only if setAppVersion was called.
     */
    public PhoneLoginTask(String token){
        this.acessToken = token;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/checkLoginToken.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // A null or empty token is sent as an empty acessToken rather than being skipped.
        String t = "";
        if(!TextUtils.isEmpty(acessToken)) {
            // Decoding means an encoded token such as a%2Bb is sent as a+b, and a literal + in the
            // token becomes a space.
            t = URLDecoder.decode(acessToken);
        }
        params.add(new BasicNameValuePair("acessToken", t));
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("rememberMe", "true"));
        if(!TextUtils.isEmpty(appVersion)){
            params.add(new BasicNameValuePair("appVersion", appVersion));
        }else {
            if(null != mContext && mContext instanceof ServiceFacade) {
                DeviceInfoService deviceInfoService = ((ServiceFacade) mContext).getDeviceInfoService();
                params.add(new BasicNameValuePair("appVersion", deviceInfoService.versionName));
            }
        }
        // The detect parameter uses the REGISTER scene here, while the password login uses the
        // LOGIN scene.
        params.add(new BasicNameValuePair("detect", MmUtils.getMmParam(ModuleRouter.getApplication(), Collector.SCENE.REGISTER)));
		params.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        // A default app code is sent when setAppCode was not called or was given an empty value.
        if(TextUtils.isEmpty(appCode)){
            params.add(new BasicNameValuePair("appCode", "YOUR_APP_CODE"));
        }else{
            params.add(new BasicNameValuePair("appCode", appCode));
        }
        if (!TextUtils.isEmpty(mTerminal)) {
            params.add(new BasicNameValuePair("terminal", mTerminal));
        }
        // createChannel, like terminal, is left out entirely when empty.
        if(!TextUtils.isEmpty(createChannel)) {
            params.add(new BasicNameValuePair("createChannel", createChannel));
        }
        return params;

    }

    /**
     * Checks run in order. A non-empty code goes to phoneLoginFail; otherwise a non-empty
     * errorCode goes to autoPhoneLoginFail. With no listener set, no listener is called but a
     * failing response is still returned as failure.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.e("may","jsonObject:"+jsonObject.toString());
        String code = jsonObject.optString("code");
        String errorCode = jsonObject.optString("errorCode");
        if(!TextUtils.isEmpty(code)){
            if(mAutoPhoneLoginListener != null) {
                mAutoPhoneLoginListener.phoneLoginFail(new FailedNetResult(false,jsonObject));
            }
            return new FailedNetResult(false);
        }
        if(!TextUtils.isEmpty(errorCode)){
            if(mAutoPhoneLoginListener != null) {
                mAutoPhoneLoginListener.autoPhoneLoginFail(new FailedNetResult(false,jsonObject));
            }
            return new FailedNetResult(false);
        }
        // Cookies are copied into preferences only when a listener is set. Without a listener the
        // result is still success, but nothing is stored.
        if(mAutoPhoneLoginListener != null) {
            // 获取cookie写登录证书
            HttpCookie  custno = SuningCaller.getInstance().getCookie("custno");
            HttpCookie custLevel = SuningCaller.getInstance().getCookie("custLevel");
            SuningLog.i("custno cookie " + custno + " custLevelCookie " + custLevel);

            if (null != custno && null != custno.getValue()) {
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custno.getValue());
            }
            if (null != custLevel && null != custLevel.getValue()) {
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", custLevel.getValue());
            }

            mAutoPhoneLoginListener.autoPhoneLoginSucess();
        }
        return new FailedNetResult(true);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTerminal(String terminal){
        this.mTerminal = terminal;
    }

    public void setCreateChannel(String channel) {
        this.createChannel = channel;
    }

    public void setAppCode(String code) {
        this.appCode = code;
    }
    @Override
    public int getMethod() {
        return 1;
    }

}
