/*
 * Does post-login work the moment it is constructed. BindNetUnionTask is started whatever the
 * login result. When login succeeded with a non-empty ticket, it also decides whether to request a
 * registration coupon. The decision reads the CIFCouponReg switch config from
 * SwitchConfigManager's cache. If nothing is cached, a SwitchConfigTask fetches it, and onResult
 * passes the reply to dealSendCoupon, which saves it and then checks it. dealSendCoupon looks for
 * a register entry whose model, version and channel lists all match this device, and a match
 * starts a CouponTask with the stored ticket.
 */
package com.mivaro.mobile.login.common.ui;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.common.task.BindNetUnionTask;
import com.mivaro.mobile.login.common.task.CouponTask;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后的一些操作
 */
public class AfterLogin implements SuningNetTask.OnResultListener {

    /**
     * Kept because the coupon request may be sent later, from onResult after the switch fetch
     * returns.
     */
    private String couponTicket;

    private static final String SP_COUPON_CONFIG = "CIFCouponReg";

    private static final int TASK_ID_SEND_COUPON = 1001;// 发送优惠券的任务id

    private static final int TASK_ID_SWITCH = 1002;// 获取开关数据

    /**
     * 初始化
     * @param loginSuccess 登录是否成功
     * @param ticket 向后台发的令牌
     */
    public AfterLogin(boolean loginSuccess, String ticket) {
        SuningLog.i(this, "start AfterLogin");
        couponTicket = ticket;
        // An empty or null ticket is logged as the text null.
        SuningLog.i("---coupon ticket-->", TextUtils.isEmpty(ticket) ? "null" : ticket);
        // A failed login, or one with no ticket, skips the coupon check entirely.
        if (loginSuccess && !TextUtils.isEmpty(ticket)) {
        	// 发券
        	checkIsNeedSendCoupon();
		}
       // Started whether or not the coupon check ran.
       new BindNetUnionTask().execute();
    }

	/**
	 * 判断是否需要发注册送券
	 */
	private void checkIsNeedSendCoupon() {
		SwitchConfigManager manager = SwitchConfigManager
				.getInstance(LoginConfig.getAppInstance());
		String value = manager.getSwitchValue(SP_COUPON_CONFIG);
		// An empty value means nothing is cached yet, so the config is fetched and the check
		// resumes in onResult.
		if (TextUtils.isEmpty(value)) {

			SwitchConfigTask _switchTask = new SwitchConfigTask(SP_COUPON_CONFIG);
			_switchTask.setLoadingType(0);
			_switchTask.setId(TASK_ID_SWITCH);
			_switchTask.setOnResultListener(this);
			_switchTask.execute();
		} else {// 有缓存对象
			try {
				// Cached text that is not valid JSON is only logged: no coupon is sent and no
				// fresh fetch is made.
				JSONObject cache = new JSONObject(value);
				dealSendCoupon(cache, true);
			} catch (JSONException e) {
				SuningLog.e(this, e);
			}
		}
	}

	/**
	 * 处理发券的问题
	 * @param cache 后台配置信息的json对象
	 * @param fromcache 是不是从缓存中获取的,true－是，false－不是
	 */
	private void dealSendCoupon(JSONObject cache, boolean fromcache) {
		// Reached with null when the fetched data was null.
		if(cache == null){
			return;
		}
		// Only freshly fetched config is written back, so a cached value is never rewritten with
		// itself.
		if (!fromcache) {// 如果不是从缓存中获取的，那么就保存在偏好中
			// 保存在偏好中
			SwitchConfigManager manager = SwitchConfigManager
					.getInstance(LoginConfig.getAppInstance());
			manager.putString(SP_COUPON_CONFIG, cache.toString());
			manager.saveSwitchConfigPreference();
		}
		// 手机相关信息
		DeviceInfoService deviceService = LoginConfig.getInstance().getDeviceInfoService();
		String mobileType = Build.MODEL;
		String versionName = deviceService.versionName;
		String appSources = deviceService.channelID;

		boolean resultOne = false;
		boolean resultTwo = false;
		boolean resultThree = false;
		boolean needSendCoupon = false;
		// The config is expected as an object whose data array holds one entry per coupon scene.
		JSONArray configs = cache.optJSONArray("data");
		if (configs == null) {
			return;
		}
		// Example: with mobileTypes "A|B ", appVersions "" and appSources "x", a device of model
		// "b" on channel "X" matches all three; an empty list matches every device.
		for (int i = 0; i < configs.length(); i++) {
			try {
				JSONObject oneConfig = configs.getJSONObject(i);
				String couponScene = oneConfig.optString("couponScene");// 注册，下单等
				String couponMobileTypes = oneConfig.optString("mobileTypes", "");// 手机型号
				String couponAppVersions = oneConfig.optString("appVersions",
						"");// app版本
				String couponAppSources = oneConfig.optString("appSources", "");// app渠道
				if ("register".equals(couponScene)) {// 是注册才进行是否要发券的判断
					if (!TextUtils.isEmpty(couponMobileTypes)) {
						// The pipe is escaped because split takes a regular expression, where a
						// bare | would mean alternation.
						String[] types = couponMobileTypes.split("\\|");
						resultOne = false;
						for (String type : types) {
							// Models are trimmed on both sides before the case-insensitive
							// compare.
							if (type.trim().equalsIgnoreCase(mobileType.trim())) {
								resultOne = true;
								break;
							}
						}
					} else {
						resultOne = true;
					}

					if (!TextUtils.isEmpty(couponAppVersions)) {
						String[] versionNames = couponAppVersions.split("\\|");
						resultTwo = false;
						for (String nameString : versionNames) {
							// Versions, like channels below, are compared case-insensitively but
							// without trimming.
							if (nameString.equalsIgnoreCase(versionName)) {
								resultTwo = true;
								break;
							}
						}
					} else {
						resultTwo = true;
					}

					if (!TextUtils.isEmpty(couponAppSources)) {
						String[] sources = couponAppSources.split("\\|");
						resultThree = false;
						for (String src : sources) {
							if (src.equalsIgnoreCase(appSources)) {
								resultThree = true;
								break;
							}
						}
					} else {
						resultThree = true;
					}

					SuningLog.i("send coupon", "json:" + oneConfig.toString()
							+ " result:" + resultOne + resultTwo + resultThree);
					// The first register entry matching on all three ends the scan; entries for
					// other scenes are skipped, and an entry that cannot be read is logged and
					// passed over.
					if (resultOne && resultTwo && resultThree) {
						needSendCoupon = true;
						break;
					}
				}
			} catch (JSONException e) {
				SuningLog.e(this, e);
			}
		}

		if (needSendCoupon) {
			sendCouponRequest(couponTicket);
		}
	}

	/**
	 * 发送发券请求
	 * @param ticket 发券用的令牌
	 */
	private void sendCouponRequest(String ticket) {
		CouponTask task = new CouponTask(ticket);
		task.setLoadingType(0);
		task.setId(TASK_ID_SEND_COUPON);
		task.setOnResultListener(this);
		task.execute();
	}

	@Override
	public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
		// Both tasks report to this one listener, so the id set before execute tells them apart.
		if (task.getId() == TASK_ID_SEND_COUPON) {
			if (result.isSuccess()) {
				SuningLog.d("---send coupon success---");
			} else {
				SuningLog.d("---send coupon fail---");
			}
		} else if (task.getId() == TASK_ID_SWITCH){
			// A failed switch fetch ends the flow: nothing is cached and no coupon is sent.
			if(result.isSuccess()){
				JSONObject obj;
				try {
					// Data that is not a JSONObject throws ClassCastException and is logged; null
					// data passes the cast and dealSendCoupon returns early.
					obj = (JSONObject) result.getData();
					dealSendCoupon(obj, false);
				} catch (ClassCastException e) {
					SuningLog.e(this, e);
				}
			}
		}
	}

}
