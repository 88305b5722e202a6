/*
 * Builds and sends the password login request for an account, then reads the reply and saves login
 * cookie values. The constructor chosen sets one verification mode: an iar code, a slider code, or
 * a verify code with uuid. The optional setters for theme, channel, context, app version, terminal
 * and location must be called before getRequestBody runs to have any effect. getRequestBody turns
 * these fields into form pairs and fills in defaults for a missing theme or channel. onNetResponse
 * accepts either the success flag or the status of the first data entry, and on success copies the
 * custno and custLevel cookies into preferences as logonCustnum and logonCustLevel.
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
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.DeviceFpManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends SuningJsonTask {

    /**
     * Credential and verification inputs. Only the ones the chosen constructor sets are non-null,
     * and getRequestBody picks among them using mVersion, encrypedPassword and the two mode flags
     * below.
     */
    private String loginName, password, encrypedPassword,sliderCode,iarVerifyCode,commonVerifyCode, vertifyCode, uuid, encryptedName, mVersion;
    private String mLoginTheme;
    private String loginChannel;
    private LocationService mLocation;
    /**
     * Mode flags set by the constructors. isIarCode takes precedence over isSliderCode in
     * getRequestBody, and when both are false the verifyCode/uuid path is used.
     */
    private boolean isSliderCode = false;
    private boolean isIarCode = false;
    private String appVersion;
    private String mTerminal;
    /**
     * Optional. It is used only for custom logging on responses and, when it is a ServiceFacade,
     * as the source of the appVersion fallback.
     */
    private Context mCtx;

    /**
     * Selects the iar mode. commonVerifyCode stays null here, so no commonVerifyCode pair is sent.
     */
    @Deprecated
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword,
                     String mVersion, LocationService locationService,
                     String iarVerifyCode){
        this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.mLocation = locationService;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
        isIarCode = true;
        this.iarVerifyCode = iarVerifyCode;
    }


    /**
     * Same as the previous constructor, except that commonVerifyCode is sent, but only when it
     * equals the literal string "true".
     */
    @Deprecated
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword, String mVersion,
                     LocationService locationService, String iarVerifyCode, String commonVerifyCode) {
          this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.mLocation = locationService;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
        isIarCode = true;
        this.iarVerifyCode = iarVerifyCode;
        this.commonVerifyCode=commonVerifyCode;
    }


    /**
     * Slider mode. The code is sent as slideVerifyCode with an empty iarVerifyCode, and because
     * mVersion stays null the plain loginName is used as username.
     */
    public LoginTask(String loginName, String password, String encrypedPassword, String sliderCode) {
        this.loginName = loginName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        isSliderCode = true;
        this.sliderCode = sliderCode;
    }

    /**
     * @param locationService 可以不传
     */
    @Deprecated
    public LoginTask(String loginName, String password, String encrypedPassword, String sliderCode, LocationService locationService) {
        this.loginName = loginName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        isSliderCode = true;
        this.sliderCode = sliderCode;
        this.mLocation = locationService;
    }

    /**
     * Verify-code mode. Neither flag is set, so the request carries verifyCode and uuid, each only
     * when present.
     */
    public LoginTask(String loginName, String password, String encrypedPassword, String vertifyCode, String uuid) {
        this.loginName = loginName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
    }

    /**
     * @param locationService 可以不传
     */
    @Deprecated
    public LoginTask(String loginName, String password, String encrypedPassword, String vertifyCode, String uuid,
                     LocationService locationService) {
        this.loginName = loginName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.mLocation = locationService;
    }

    /**
     * Slider mode with a version. When mVersion is neither empty nor "1.0", encryptedName replaces
     * loginName as the username.
     */
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword, String sliderCode, String mVersion) {
        this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        isSliderCode = true;
        this.sliderCode = sliderCode;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
    }

    /**
     * @param locationService 可以不传
     */
    @Deprecated
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword, String sliderCode, String mVersion, LocationService locationService) {
        this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        isSliderCode = true;
        this.sliderCode = sliderCode;
        this.mLocation = locationService;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
    }

    /**
     * Verify-code mode with a version. The username is chosen by the same mVersion rule as the
     * slider variant.
     */
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword, String vertifyCode, String uuid, String mVersion) {
        this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
    }

    /**
     * @param locationService 可以不传
     */
    @Deprecated
    public LoginTask(String userName, String encryptedName, String password, String encrypedPassword, String vertifyCode, String uuid, String mVersion, LocationService locationService) {
        this.loginName = userName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.mLocation = locationService;
        this.encryptedName = encryptedName;
        this.mVersion = mVersion;
    }

    public void setLoginTheme(String loginTheme) {
        this.mLoginTheme = loginTheme;
    }

    public void setContext(Context context) {
        this.mCtx = context;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setAppVersion(String appVersion){
        this.appVersion = appVersion;
    }

    public void setTerminal(String terminal){
        this.mTerminal = terminal;
    }

    public void setLocationService(LocationService mLocation) {
        this.mLocation = mLocation;
    }

    public String getLoginName() {
        return loginName;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));

        // Username choice: an empty version sends loginName with no version pair; "1.0" sends
        // loginName plus version; any other value, e.g. "2.0", sends encryptedName plus version.
        if (TextUtils.isEmpty(mVersion)) {
            params.add(new BasicNameValuePair("username", loginName));
        } else if ("1.0".equals(mVersion)) {
            params.add(new BasicNameValuePair("username", loginName));
            params.add(new BasicNameValuePair("version", mVersion));
        } else {
            params.add(new BasicNameValuePair("username", encryptedName));
            params.add(new BasicNameValuePair("version", mVersion));
        }

        // An encrypted password, when present, replaces the plain one, so only one of password or
        // password2 is ever sent.
        if (TextUtils.isEmpty(encrypedPassword)) {
            params.add(new BasicNameValuePair("password", password));
        } else {
            params.add(new BasicNameValuePair("password2", encrypedPassword));
        }
        // The verification field of the mode not in use is still sent, as an empty string.
        if (isIarCode) {
            if ("true".equals(commonVerifyCode)) {
                params.add(new BasicNameValuePair("commonVerifyCode", commonVerifyCode));
            }

            params.add(new BasicNameValuePair("iarVerifyCode", iarVerifyCode));
            params.add(new BasicNameValuePair("slideVerifyCode", ""));
        } else {
            if (isSliderCode) {
                params.add(new BasicNameValuePair("slideVerifyCode", sliderCode));
                params.add(new BasicNameValuePair("iarVerifyCode", ""));
            } else {
                // Blanking uuid when there is no code means a uuid is never sent on its own. For
                // example, vertifyCode null and uuid "abc" produce only sceneId. This also
                // overwrites the fields, so later calls see the blanked values.
                if (TextUtils.isEmpty(vertifyCode)){
                    vertifyCode = "";
                    uuid = "";
                }
                if (!TextUtils.isEmpty(vertifyCode)) {
                    params.add(new BasicNameValuePair("verifyCode", vertifyCode));
                }
                // sceneId is added in this mode whether or not a code is present.
                params.add(new BasicNameValuePair("sceneId", "logonImg"));
                if (!TextUtils.isEmpty(uuid)) {
                    params.add(new BasicNameValuePair("uuid", uuid));
                }
            }
        }

        // Defaults to "b2c" when setLoginTheme was not called or was given an empty value.
        if(TextUtils.isEmpty(mLoginTheme)) {
            params.add(new BasicNameValuePair("loginTheme", "b2c"));
        } else {
            params.add(new BasicNameValuePair("loginTheme", mLoginTheme));
        }

        // Default channel, used when none was set.
        if (TextUtils.isEmpty(loginChannel)) {
            params.add(new BasicNameValuePair("loginChannel", "208000202003"));
        } else {
            params.add(new BasicNameValuePair("loginChannel", loginChannel));
        }


        params.add(new BasicNameValuePair("rememberMe", "true"));
        params.add(new BasicNameValuePair("rememberMeType", "app"));
        params.add(new BasicNameValuePair("client", "app"));
        // Sent as longitude then latitude, joined by a comma. The pair is omitted when no location
        // service was given.
        if (null != mLocation) {

            String lonLat = mLocation.getLongitude() + "," + mLocation.getLatitude();
            params.add(new BasicNameValuePair("lotAndLat", lonLat));

        }

        // The service pair is an auth URL whose targetUrl is the member base-info endpoint,
        // appended without encoding. When the environment is "sit", matched ignoring case, an
        // extra msi-web path segment is inserted.
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.AQ_SUNING_COM);
        sb.append("asc/auth?targetUrl=");

        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            sb.append(SuningUrl.MY_API_SUNING_COM);
            sb.append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            sb.append(SuningUrl.MY_API_SUNING_COM).append("api/member/queryMemberBaseInfo.do");
        }
        params.add(new BasicNameValuePair("service", sb.toString()));
        params.add(new BasicNameValuePair("detect", MmUtils.getMmParam(ModuleRouter.getApplication(), Collector.SCENE.LOGIN)));
        // An explicit appVersion wins. Otherwise the value comes from the context's
        // DeviceInfoService, and it is omitted if the context is null or is not a ServiceFacade.
        if(!TextUtils.isEmpty(appVersion)){
            params.add(new BasicNameValuePair("appVersion", appVersion));
        }else {
            if(null != mCtx && mCtx instanceof ServiceFacade) {
                DeviceInfoService deviceInfoService = ((ServiceFacade) mCtx).getDeviceInfoService();
                params.add(new BasicNameValuePair("appVersion", deviceInfoService.versionName));
            }
        }
        params.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        if (!TextUtils.isEmpty(mTerminal)) {
            params.add(new BasicNameValuePair("terminal", mTerminal));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {

        // Logging happens only when a context was set via setContext.
        if (null != mCtx) {
            CustomLogManager.get(mCtx).collect(this,"会员","登录");
        }

        SuningLog.i("LoginTask response " + jsonObject);

        boolean success = jsonObject.optBoolean("success");
        boolean dfpTokenExpired = jsonObject.optBoolean("dfpTokenExpired");
        String code = jsonObject.optString("code");
        // Stays "-1" unless code is "1" and data holds at least one entry; only the first entry's
        // status counts.
        String status = "-1";

        if("1".equals(code)){
            try {
                JSONArray array = jsonObject.optJSONArray("data");
                if(null != array && array.length() > 0){
                    JSONObject o = array.getJSONObject(0);
                    status = o.optString("status");
                }
            } catch (JSONException e) {
                // A first entry that is not an object is logged and leaves status at "-1" instead
                // of failing the response.
                SuningLog.d("logintask", e.getMessage());
            }
        }



        // Either signal alone counts as success. For example, success false with code "1" and data
        // [{"status":"1"}] still logs in.
        if ("1".equals(status) || success) {
            // 获取cookie写登录证书


            HttpCookie custno = SuningCaller.getInstance().getCookie("custno");
            HttpCookie custLevel = SuningCaller.getInstance().getCookie("custLevel");
            SuningLog.i("custno cookie " + custno + " custLevelCookie " + custLevel);


            // Each cookie is saved only when it is present with a non-null value. A missing cookie
            // leaves any earlier stored value untouched.
            if (null != custno && null != custno.getValue()) {
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custno.getValue());
            }
            if (null != custLevel && null != custLevel.getValue()) {
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", custLevel.getValue());
            }

            // A success result carries the dfpTokenExpired flag, while a failure carries the whole
            // response JSON.
            return new FailedNetResult(true,dfpTokenExpired);
        }
        return new FailedNetResult(false,jsonObject);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (null != mCtx) {
            CustomLogManager.get(mCtx).collect(this,"会员","登录");
        }

        // Network errors are reported with code 1010 plus the error's statusCode and message.
        return new FailedNetResult(1010, error.statusCode, error.getMessage());
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
