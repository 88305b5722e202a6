/*
 * Fetches a group's coupon list. Unlike the other processors here, it takes the caller's result
 * listener in the constructor. It extends the raw base type, so the caller must cast the parsed
 * CouponListEntity itself. post stores the group id and executes; getRequestBody reads that id
 * when the request is built.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponListProcessor extends BaseGroupJsonTask {
	/**
	 * Starts as an empty string, so a request built before post sends "" rather than null.
	 */
	private String groupId = "";
	private Context context;
	public CouponListProcessor(Context context, SuningNetTask.OnResultListener onResultListener) {
		this.context = context;
		// The caller's listener is attached once here, so every later post reports to it.
		setOnResultListener(onResultListener);
	}

	@Override
	protected Class getModuleClass() {
		return CouponListEntity.class;
	}

	@Override
	public String getUrl() {
		return YunxinChatConfig.getInstance(context).getCouponListUrl();
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> sendData = new ArrayList<NameValuePair>();
		sendData.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
		sendData.add(new BasicNameValuePair("groupId", groupId));
        // The same app code is sent under both appCode and sessionAppCode.
        sendData.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        sendData.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return sendData;
	}
	
	public void post(String groupId) {
		this.groupId = groupId;
		execute();
	}
}
