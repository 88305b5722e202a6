package com.mivaro.weex;

import android.app.Application;

import com.mivaro.weex.adapter.WXHttpAdapter;
import com.mivaro.weex.adapter.WXImageAdapter;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.LogLevel;

/**
 * Description:
 * <br/>weex init class
 *
 */
public class WXManager {

	public static final String TAG = "SNWEEX";


	/**
	 * weex init method
	 * @param app Application
	 */
	public static void initWX(Application app) {

		// The adapters reach the engine only through this InitConfig, so they take effect only as
		// part of this initialize call.
		WXSDKEngine.initialize(app,
				new InitConfig.Builder()
						.setHttpAdapter(new WXHttpAdapter())
						.setImgAdapter(new WXImageAdapter(app))
						.build()
		);

		// These values are added to the engine's custom environment options after initialize, so
		// bundles can check appName and appGroup.
		WXSDKEngine.addCustomOptions("appName", "ebuy");
		WXSDKEngine.addCustomOptions("appGroup", "smarthome");
	}

	/**
	 * weex env init
	 */
	public static void initEnvironment(boolean isRelease) {

		// Only the log level differs between builds; both branches keep debug and remote debug
		// off.
		if (isRelease){
			// set the log level you want
			WXEnvironment.sLogLevel = LogLevel.ERROR;
			// set remote debug mode
			WXEnvironment.sRemoteDebugMode = false;
			WXEnvironment.sDebugMode = false;
		} else {
			// set the log level you want
			WXEnvironment.sLogLevel = LogLevel.ALL;
			// set remote debug mode
			WXEnvironment.sRemoteDebugMode = false;
			WXEnvironment.sDebugMode = false;
		}
	}
}
