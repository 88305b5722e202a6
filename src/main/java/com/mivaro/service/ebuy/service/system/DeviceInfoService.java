/*
 * Gathers device and app facts once at application start (screen metrics, a device identifier,
 * package version, stored user settings and channel IDs) and keeps them in fields that the getters
 * return, some of them refreshing lazily. onApplicationCreate fills these fields in a fixed order,
 * and the first-launch flag must be set before readApkChanel runs because that method reads it.
 * Each setter writes its value through to SuningSP, so the next onApplicationCreate reads it back.
 * Neither serve overload handles any action.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mivaro.mobile.device.DeviceInfo2;
import com.mivaro.mobile.device.IdsHolder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.utils.FunctionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceInfoService implements SuningService {
	// IMEI
	public String deviceId;

	private int screenWidth;

	private int screenHeight;

	public int densityDpi;

	public float density;

	public int versionCode;

	public String versionName;

	private String phoneNumber = "";

	public String versionNameDM;
	/**
	 * True when the stored latest version code is missing (-1) or differs from the current
	 * versionCode; onMainActivityFinish and onApplicationExit clear it.
	 */
	private boolean isFirstEnterApp;

	String CONFIG_CHANNEL = "config_channel.txt";
	String CHANNEL_ID = "CHANNEL_ID";
	String CHANNEL_NAME = "CHANNEL_NAME";

	/**
	 * Default location of the preinstalled channel JSON; readPreChanel may replace it with another
	 * path.
	 */
	String LOCAL_CHANNEL_PATH = "system/etc/snebuy/SNEbuy_channel_config";

	public String channelID = "";
	public String channelName = "";
	public String preChannelID = "";
	public String preChannelName = "";

	private static final String KEY_IMAGE_MODE = "image_mode";
	private static final String KEY_IS_VOICE_ENABLED = "is_voice_enabled";
	private static final String KEY_IS_VIBRATE_ENABLED = "is_vibrate_enabled";
	private static final String KEY_LATEST_VERSION_CODE = "latest_version_code";

	/**
	 * Image mode values; the stored default is IM_HIGH_QUALITY, and setImageMode maps anything
	 * above IM_NORMAL_QUALITY back to it.
	 */
	public static final int IM_SMART_WIFI = 1;
	public static final int IM_SMART_MOBILE_DATA = 2;
	public static final int IM_HIGH_QUALITY = 3;
	public static final int IM_NORMAL_QUALITY = 4;
	private int imageMode;
	private boolean isVoiceEnabled;
	private boolean isVibrateEnabled;

	// root
	private int rootState = -1;
	/**
	 * rootState caches the isRootSystem result: UNKNOWN until the first check, then ACTIVE or
	 * INACTIVE for the rest of the object's life.
	 */
	private static final int ROOT_STATE_UNKNOWN = -1;
	private static final int ROOT_STATE_ACTIVE = 1;
	private static final int ROOT_STATE_INACTIVE = 0;

	// 机型
	public static final String MODEL = Build.MODEL;
	// 系统版本
	public static final String SYS_VERSION = Build.VERSION.RELEASE;

	@Override
	public void onApplicationCreate(ServiceFacade facade) {
		Context context = facade.getApplication();
		// 获取手机分辨率
		if (context.getResources() != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			if (metrics != null) {
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
				densityDpi = metrics.densityDpi;
				density = metrics.density;
			}
		}
		deviceId = getTelphoneIMEI(context);
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// replaceAll takes a regex, so the dot is escaped; an unescaped "." would match every
			// character. Example: "9.3.2" becomes "932".
			versionNameDM = versionName.replaceAll("\\.", "");
		} catch (PackageManager.NameNotFoundException e) {
			SuningLog.e(this, e);
			versionCode = -1;
			versionName = "0.00";
		}

		imageMode = SuningSP.getInstance().getPreferencesVal(KEY_IMAGE_MODE, IM_HIGH_QUALITY);
		isVoiceEnabled = SuningSP.getInstance().getPreferencesVal(KEY_IS_VOICE_ENABLED, true);
		isVibrateEnabled = SuningSP.getInstance().getPreferencesVal(KEY_IS_VIBRATE_ENABLED, true);

		int latestVersionCode = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_VERSION_CODE, -1);
		// Example: stored 120 and current 121 gives true, and 121 is stored, so the next launch of
		// the same build gives false. A fresh install reads -1 and also gives true.
		isFirstEnterApp = (latestVersionCode == -1 || latestVersionCode != versionCode);
		if (isFirstEnterApp) {
			SuningSP.getInstance().putPreferencesVal(KEY_LATEST_VERSION_CODE, versionCode);
		}

		// Channel reading comes last because readApkChanel depends on isFirstEnterApp computed
		// just above.
		readPreChanel(context);
		readApkChanel(context);
	}

	/**
	 * Path resolution runs in order, with a later source winning: LOCAL_CHANNEL_PATH, then the
	 * IdsHolder channel for this package if available and non-empty, then
	 * DeviceInfo2.getChannelPath() when the DeviceInfo2 check passes. optString yields "" for
	 * missing keys. Any parse or read exception is logged and leaves the fields unchanged.
	 */
	private void readPreChanel(Context context) {
		String preFile = LOCAL_CHANNEL_PATH;
		if (IdsHolder.isAvailable()) {
			String ids = IdsHolder.getChannelForPackage(context.getPackageName());
			if (!TextUtils.isEmpty(ids)) {
				preFile = ids;
			}
		}
		if (DeviceInfo2.isHuawei()) {
			String variantPath = DeviceInfo2.getChannelPath();
			if (!TextUtils.isEmpty(variantPath)) {
				preFile = variantPath;
			}
		}
		try {
			String config = readROMFile(preFile, context);
			if (!TextUtils.isEmpty(config)) {
				byte[] bys = config.getBytes();
				String jsonStr = new String(bys, "utf-8");
				JSONObject obj_json = new JSONObject(jsonStr);

				preChannelID = obj_json.optString(CHANNEL_ID);
				preChannelName = obj_json.optString(CHANNEL_NAME);
			}
		} catch (Exception e) {
			SuningLog.e("PreChannel", e);
		}
	}

	private void readApkChanel(Context context) {
		// On the first launch of a version the channel temp file is deleted before the channel
		// getters run.
		if (isFirstEnterApp) {
			FunctionUtils.delChannelTmpFile(context);
		}

		channelID = FunctionUtils.getChannelId(context);
		channelName = FunctionUtils.getChannelName(context);
	}

	public void onApplicationExit(ServiceFacade facade) {
		isFirstEnterApp = false;
	}

	/**
	 * Both serve overloads return false for every action.
	 */
	@Override
	public boolean serve(Context context, String facadeClassAction, Bundle bundle) {
		return false;
	}

	@Override
	public boolean serve(Context context, String facadeClassAction, Bundle bundle, ServiceMarker serviceMarker) {
		return false;
	}

	/**
	 * A new lookup happens only while the cached identifier is empty, so a lookup that failed at
	 * startup is retried on each call.
	 */
	public String getDeviceId(Context ctx) {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getTelphoneIMEI(ctx);
		}
		return deviceId;
	}

	/**
	 * With a null context the cached width is returned as is. Otherwise metrics are re-read when
	 * the cached width is not positive or is greater than the height, for example a cached
	 * 1920x1080. If the device still reports a width greater than the height, the re-read values
	 * are returned unchanged.
	 */
	public int getScreenWidth(Context context) {
		if (context == null) {
			return screenWidth;
		}
		if (screenWidth > screenHeight || screenWidth <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		return screenWidth;
	}

	/**
	 * Mirror of getScreenWidth: re-reads when the height is not positive or smaller than the
	 * width, and updates both dimensions together.
	 */
	public int getScreenHeight(Context context) {
		if (context == null) {
			return screenHeight;
		}
		if (screenHeight < screenWidth || screenHeight <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		return screenHeight;
	}

	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset.
	 * Returns null when the file does not exist or any exception occurs.
	 */
	private static String readROMFile(String filePath, Context context) {
		try {
			File rootFile = new File(filePath);
			if (!rootFile.exists()) {
				return null;
			}
			@SuppressWarnings("resource")
			FileInputStream fin = new FileInputStream(rootFile);
			byte[] buffer = new byte[1024];
			int count;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			while ((count = fin.read(buffer)) != -1) {
				stream.write(buffer, 0, count);

			}
			byte[] ss = stream.toByteArray();

			fin.close();
			stream.close();
			return new String(ss);
		} catch (Exception e) {
			SuningLog.e("readROMFile", e);
		}
		return null;
	}

	/**
	 * Fallback chain: TelephonyManager.getDeviceId(), then the value saved under
	 * "sp_key_ebuy_imei", then the Wi-Fi MAC address. A non-empty device ID is saved for later
	 * calls. Any exception returns the saved value. The result is never null.
	 */
	public static String getTelphoneIMEI(Context context) {
		if (context == null) {
			return "";
		}
		String imei = "";

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm == null) {
				return "";
			}

			imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				SuningSP.getInstance().putPreferencesVal("sp_key_ebuy_imei", imei);
			} else {
				imei = SuningSP.getInstance().getPreferencesVal("sp_key_ebuy_imei", "");
			}
			// 如果imei还是空，则使用mac地址
			if (TextUtils.isEmpty(imei)) {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {
					imei = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			return SuningSP.getInstance().getPreferencesVal("sp_key_ebuy_imei", "");
		}

		return imei == null ? "" : imei;
	}

	/**
	 * Calls getImei(int) by reflection, passing slot index 0. A missing method, a failed call or
	 * a non-String result yields "".
	 */
	public static String getTelphoneIMEI2(Context context) {
		if (context == null) {
			return "";
		}
		String imei = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		try {
			// getDeclaredMethod finds only methods declared on the runtime class itself, not
			// inherited ones; NoSuchMethodException is caught below and "" is returned.
			Method getImeiMethod = tm.getClass().getDeclaredMethod("getImei", int.class);
			if (getImeiMethod != null) {
				getImeiMethod.setAccessible(true);
				Object imeiObject = getImeiMethod.invoke(tm, 0);
				if ((imeiObject != null) && (imeiObject instanceof String)) {
					imei = imeiObject.toString();
				}
			}
		} catch (Exception e) {
			SuningLog.e("DeviceInfoService.getTelphoneIMEI2", e);
		}
		return imei;
	}

	/**
	 * Returns "" for a null context, a null manager, a null subscriber ID or any exception.
	 */
	public static String getTelphoneIMSI(Context context) {
		try {
			if (context == null) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm == null) {
				return "";
			}

			String imsi = tm.getSubscriberId();
			if (imsi == null) {
				imsi = "";
			}
			return imsi;
		} catch (Exception e) {
			SuningLog.e("getTelphoneIMSI", e);
		}
		return "";
	}

	/**
	 * Example: setImageMode(7) stores 3. Values of 4 or lower, including zero or negatives, are
	 * stored as given.
	 */
	public void setImageMode(int imageMode) {
		if (imageMode > IM_NORMAL_QUALITY) {
			imageMode = IM_HIGH_QUALITY;
		}
		this.imageMode = imageMode;
		SuningSP.getInstance().putPreferencesVal(KEY_IMAGE_MODE, imageMode);
	}

	public int getImageMode() {
		return imageMode;
	}

	public void setVoiceEnabled(boolean isVoiceEnabled) {
		this.isVoiceEnabled = isVoiceEnabled;
		SuningSP.getInstance().putPreferencesVal(KEY_IS_VOICE_ENABLED, isVoiceEnabled);
	}

	public boolean isVoiceEnabled() {
		return isVoiceEnabled;
	}

	public void setVibrateEnabled(boolean isVibrateEnabled) {
		this.isVibrateEnabled = isVibrateEnabled;
		SuningSP.getInstance().putPreferencesVal(KEY_IS_VIBRATE_ENABLED, isVibrateEnabled);
	}

	public boolean isVibrateEnabled() {
		return isVibrateEnabled;
	}

	public boolean isFirstEnterApp() {
		return isFirstEnterApp;
	}

	public void onMainActivityFinish() {
		isFirstEnterApp = false;
	}

	/**
	 * After the first call the cached state is returned without touching the file system.
	 * Otherwise it checks each of five directories for a file named "su" and stops at the first
	 * one it finds.
	 */
	public boolean isRootSystem() {
		if (rootState != ROOT_STATE_UNKNOWN) {
			return rootState == ROOT_STATE_ACTIVE;
		}
		String[] paths = new String[] { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i] + "su");
			if (file.exists()) {
				rootState = ROOT_STATE_ACTIVE;
				return true;
			}
		}
		rootState = ROOT_STATE_INACTIVE;
		return false;
	}

	/**
	 * The number is cached only once it is non-empty. If getLine1Number returns null or "", the
	 * next call queries again. A null context throws inside the try, and that exception is logged.
	 */
	public String getPhoneNumber(Context context) {
		if (TextUtils.isEmpty(phoneNumber)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					phoneNumber = tm.getLine1Number();
				}
			} catch (Exception e) {
				SuningLog.e("getTelphoneIMSI", e);
			}
		}
		return phoneNumber;
	}

	/**
	 * Returns the cached value without any lookup. This is "" before a successful
	 * getPhoneNumber(Context) call, and null if getLine1Number returned null.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void onApplicationDestroy(ServiceFacade facade) {
	}
}
