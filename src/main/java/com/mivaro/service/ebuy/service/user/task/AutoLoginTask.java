/*
 * Posts a login request to the passport host's ids/login endpoint and reduces the JSON reply to a
 * success or failure result. The body carries a login channel, the client type, stored city
 * coordinates, and a service URL that points the auth step at the member-info endpoint. Success is
 * reported when code is "1" and the first data item has status "1", when success is true, or when
 * a redirect was followed. On failure, recognized risk error codes store a follow-up URL and type
 * in preferences, and a switch can upload cookie values as trace data.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isRedirect is set in onRedirect and read by both response handlers; once a redirect is seen,
 * either handler returns success.
 */
public class AutoLoginTask extends SuningJsonTask {
    /**
     * Preference keys for the stored city coordinates; when unset, each reads as "0.0".
     */
    public static final String LOCATION_CITY_LATITUDE = "initialLocationCityLatitude";
    public static final String LOCATION_CITY_LONGITUDE = "initialLocationCityLongitude";
	private boolean isRedirect = false;
    private String mLoginChannel;
    private Context context;
    
    public AutoLoginTask(Context context){
    	this.context = context;
    }
    /**
     * Optional; a null or empty channel falls back to the fixed default channel in getRequestBody.
     */
    public void setLoginChannel(String loginChannel) {
        this.mLoginChannel = loginChannel;
    }
    @Override
    public String getUrl() {
        StringBuilder urlBuff = new StringBuilder();
        urlBuff.append(SuningUrl.PASSPORT_SUNING_COM).append("ids/login");
        return urlBuff.toString();
    }
    
    @Override
	protected boolean onRedirect(String url) {
    	SuningLog.i("AutoLoginTask onRedirect " + url);
    	// The flag is recorded before delegating, so the later handler sees it and reports the
    	// redirected request as success.
    	isRedirect = true;
		return super.onRedirect(url);
	}

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));
        
        if(TextUtils.isEmpty(mLoginChannel)){
            params.add(new BasicNameValuePair("loginChannel",
                    "208000202003"));            
        } else {
            params.add(new BasicNameValuePair("loginChannel", mLoginChannel));
        }
        
        params.add(new BasicNameValuePair("client", "app"));

        // Longitude comes first; with nothing stored the value is "0.0,0.0".
        String lotAndLat = SuningSP.getInstance()
                .getPreferencesVal(LOCATION_CITY_LONGITUDE,"0.0")
                + ","
                + SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_LATITUDE,"0.0");
        params.add(new BasicNameValuePair("lotAndLat", lotAndLat));

        StringBuilder builder = new StringBuilder();
        builder.append(SuningUrl.AQ_SUNING_COM);
        builder.append("asc/auth?");
        builder.append("targetUrl=");

        // Only the "sit" environment (any case) inserts the msi-web/ segment before
        // api/member/myAuth.do.
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            builder.append(SuningUrl.MY_API_SUNING_COM);
            builder.append("msi-web/api/member/myAuth.do");
        } else {
            builder.append(SuningUrl.MY_API_SUNING_COM);
            builder.append("api/member/myAuth.do");
        }

        params.add(new BasicNameValuePair("service", builder.toString()));
        

        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        SuningLog.i("AutoLoginTask response " + object);
        
        boolean success = object.optBoolean("success");
        String code = object.optString("code");
        String errorCode = object.optString("errorCode");
        String snapshotId = object.optString("snapshotId");
        // status stays "-1" unless code is "1" and data holds at least one item. A first item that
        // is not an object throws JSONException, which is logged and also leaves "-1".
        String status = "-1";
        if("1".equals(code)) {
        	try {
				JSONArray dataArray = object.optJSONArray("data");
				if(dataArray!=null && dataArray.length()>0) {
					JSONObject userObj = dataArray.getJSONObject(0);
					status = userObj.optString("status");
				}
			} catch (JSONException e) {
				SuningLog.d("autologintask", e.getMessage());
			}
        }
        
        // Any one of the three conditions is enough; a redirect gives success even when the body
        // reports failure.
        if ("1".equals(status) || success || isRedirect) {
            return new FailedNetResult(true, null);
        } else {
        	// An empty errorCode skips the risk handling and goes straight to the log-switch
        	// check.
        	if (!TextUtils.isEmpty(errorCode)) {
        		String url = "";
        		int sucureType = 1;
        		// Each recognized code picks a follow-up page. lockedBySelf also sets sucureType
        		// to 2, and the other codes keep 1.
        		if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
        			url = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
        		} else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
        			url = SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket=";
        		} else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
        			url = SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket=";
        		} else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
        			url = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket=";
        			sucureType = 2;
        		}
        		
        		// An unrecognized errorCode returns failure at once, without storing anything or
        		// checking the log switch.
        		if(TextUtils.isEmpty(url)) {
    				return new FailedNetResult(false);
    			}
        		
        		// snapshotId completes the ticket parameter; when it is absent the URL ends in
        		// "ticket=".
        		url += snapshotId;
				SuningSP.getInstance().putPreferencesVal("sucureType", sucureType);
				SuningSP.getInstance().putPreferencesVal("sucureUrl", url);
        	}
        	
            // SW_LOGIN_LOG must read "1"; its default of "0" turns the upload off.
            if ("1".equals(SwitchStore.getInstance(context).getString("SW_LOGIN_LOG", "0"))) {
                setLoginCloudyData();
            }

            return new FailedNetResult(false);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
    	SuningLog.i("AutoLoginTask .......isRedirect " + isRedirect);
    	// Network errors still count as success once a redirect was seen; otherwise the error
    	// message becomes the failure.
    	if(isRedirect) {
    		 return new FailedNetResult(true, null);
    	} else {
            return new FailedNetResult(error.getMessage());
        }
    }

    /**
     * Cookies are read only when the idrmeNewCookie preference is non-empty. Data is uploaded only
     * when the idrme cookie is non-empty, and tgc and authId are sent as found, possibly null.
     */
    private void setLoginCloudyData() {
        String cookieValue = SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", "");
        Bundle cookieMap = null;
        if(!TextUtils.isEmpty(cookieValue)){
            cookieMap = CookieKeeper.getCookiesNew();
        }
        String id_r_me = "";
        String TGC = "";
        String authId = "";

        if (null != cookieMap) {
            id_r_me = cookieMap.getString("idrme");
            TGC = cookieMap.getString("tgc");
            authId = cookieMap.getString("authId");

            SuningLog.i("---cookieLogin", "upload cloudy trace");

        }

        if (!TextUtils.isEmpty(id_r_me)) {
            Map<String, String> traceMap = new HashMap<String, String>();
            traceMap.put("ids_r_me", id_r_me);
            traceMap.put("TGC", TGC);
            traceMap.put("authId", authId);

            CloudytraceStatisticsProcessor.setCustomData("AUTOLOGIN_Android", "AUTOLOGIN", traceMap,
                    true);
        }
    }
}
