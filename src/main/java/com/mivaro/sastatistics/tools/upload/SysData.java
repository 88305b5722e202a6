/*
 * Device, app and session details that go with upload records, mapped by Gson to short JSON keys.
 * BizDao stores the JSON of one SysData with every record it writes and later groups records by
 * that exact string.
 */
package com.mivaro.sastatistics.tools.upload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**系统相关信息**/
public class SysData {
	/**拓展信息**/
	@SerializedName("ext")
	public Map<String,String> extras;
    /**app名称**/
	@SerializedName("apnm")
    public String appName;
    /**app版本号**/
	@SerializedName("apv")
    public String appVersion;
    /**操作系统版本**/
	@SerializedName("oss")
    public String osVersion;
    /**操作系统**/
	@SerializedName("os")
    public String osType;
    /**手机型号**/
	@SerializedName("mod")
    public String model;
	@SerializedName("vid")
    public String vendorId;
    /**下载IP**/
	@SerializedName("dl_ip")
    public String downloadIp;
    /**会话ID**/
	@SerializedName("sid")
    public String sessionId;
    /**运营商**/
	@SerializedName("carrier")
    public String carrier;
    /**网络类型**/
	@SerializedName("nt")
    public String networkType;
    /**首次安装的版本**/
	@SerializedName("early_version")
    public String earlyVersion;
    /**分辨率**/
	@SerializedName("sr")
    public String screenResolution;
    /**广告ID**/
	@SerializedName("ad_id")
    public String adId;
    /**保留字段**/
	@SerializedName("resv_3")
    public String reserved3;
    /**推广管理参数**/
	@SerializedName("utm")
    public String utmParams;


	/**
	 * extras starts as an empty map, so entries can be put into it without a null check.
	 */
	public SysData(){ extras = new HashMap<>(); }

	@Override
	public String toString() {
		// Gives the JSON form, or an empty string when serialization yields null or empty text.
		String logString = JsonUtil.toJson(this);
		if(TextUtils.isEmpty(logString))
			return "";
		return logString;
	}
}
