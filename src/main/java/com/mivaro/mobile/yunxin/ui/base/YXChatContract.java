/*
 * Holds the view contract for a chat screen. BaseChatView lists what a chat view must offer the
 * code that drives it: access to its activity and context, sending, resending, updating and
 * deleting messages, scrolling, channel and transfer changes, order and goods messages, embedded
 * web views, loading indicators, nickname dialogs and evaluation results. The outer class only
 * nests the interface and has no state or logic.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;

import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;

import java.io.File;

public class YXChatContract {
	/**
	 * Only signatures are fixed here, and every behaviour is left to implementations; for example,
	 * sendMessage receives a type code, text content, a File and a source string.
	 */
	public interface BaseChatView {
		SuningBaseActivity getSuningActivity();

		Context getThat();

		void displayToast(String text);

		void back();

		void sendMessage(int type, String content, File file, String source);

		void evaluation();

		void hideKeyboard();

		void refreshChatFragment();

		boolean isSuper();

		boolean hasOrderCode();

		boolean hasOrder(); //是否有订单号

		void showAddNickNameDialog(); // 用户名称弹框

		void bindCustomerManager();// 绑定客户经理响应

		void dismissAddNickNameDialog();

		void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String msgId);

		void changeToSelectChannel();

		void assignServerTag(boolean isCustomer);

		void order(ChannelItemEntity entity, boolean isAssign, boolean isCurrent);

		/**
		 * Declared in two forms, with and without an isCurrent flag; how the shorter form treats
		 * that flag is up to the implementation.
		 */
		void changeToTransferOtherChannel(String channel, boolean isCurrent);

		void changeToTransferOtherChannel(String channel);

		void displayInnerLoadView();

		void hideInnerLoadView();

		void closeWebView();

		/**
		 * goWebView likewise comes in two forms, one taking a guide string with a web view
		 * callback and one taking only a URL.
		 */
		void goWebView(String consultGuide, BusyWebView.YunXinCallBack yunXinCallBack);

		void goWebView(String url);

		void onResendMessage(int position, MsgEntity entity);

		void onSelectToBottom();

		void onSelectToPosition(int position);

		void deleteMessage(int type, MsgEntity entity);

		void updateMessage(MsgEntity entity);

		void updateGoodsOrderMsg(ProductsInfoEntity productsInfoEntity);

		void updateConversationInfo(ChannelInfoEntity channelInfoEntity);

		void updateChannelInfo(ChannelBizInfoEntity bizInfoEntity);

		void sendGoodsLinkMsg(String goodsUrl);

		YXUserInfo getUserInfo();

		void sendSuggestQuestion(String optionName);

		void appoint(TemplateMsgEntity.EventObj object);

		ConversationEntity getCurConversation();

		void calculationUnReadMessage(int curNotReadMsgCount);

		void handleEvaluateResult(boolean isDismiss, EvaluationEntity evaluationEntity);

		void changeFocus(boolean hasFocus);

		void sendCancelMessage(MsgEntity msgEntity);
	}
}
