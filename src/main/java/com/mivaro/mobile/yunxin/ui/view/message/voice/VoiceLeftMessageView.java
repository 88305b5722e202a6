/*
 * Shows a received voice message with a red dot that marks it as unheard. showMessage reads the
 * read flag from the message content and hides the dot only when that flag is "1". startPlayVoice
 * first sets the flag to "1" inside the message's JSON content and hides the dot. It then writes
 * that content to the database, and only after that lets the base class start playback.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.download.OnDownloadListener;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 左边语音显示界面
 * 
 */
public class VoiceLeftMessageView extends BaseVoiceMessageView implements OnDownloadListener {

	/**
	 * Unheard marker; every use checks it for null, since findViewById returns null when the
	 * layout has no such id.
	 */
	protected ImageView mItemVoiceRedPoint;

	public VoiceLeftMessageView(Context context) {
		this(context, null);
	}

	public VoiceLeftMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_chat_voice_left_view;
	}

	@Override
	protected void findView() {
		super.findView();
		mItemVoiceRedPoint = (ImageView) findViewById(R.id.item_voice_red_point);
	}

	@Override
	public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> listMessage, int position) {
		super.showMessage(activity, message, conversation, listMessage, position);
		if (mItemVoiceRedPoint != null&&mMessage!=null&&mActivity!=null) {
			// An empty flag counts as unheard, and any non-empty value other than "1" also shows
			// the dot.
			String contentType = MessageUtils.getVoiceMsgIsRead(message.getMsgContent());
			if (!TextUtils.isEmpty(contentType)) {
				if(String.valueOf(1).equals(contentType)){
					ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.GONE);
				}else{
					ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.VISIBLE);
				}
			} else { // 为空，表示没读过，显示小红点
				ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.VISIBLE);
			}
		}
	}

	@Override
	protected void startPlayVoice() {
		if (mItemVoiceRedPoint != null&&mMessage!=null&&context!=null) {
			try {
				String contentType = MessageUtils.getVoiceMsgReadState(mMessage);
				if(!String.valueOf(1).equals(contentType)){
					// The flag goes into the content before the database calls below, so the
					// stored content already says read.
					MessageUtils.setJsonMsgContent(mMessage, "isRead", String.valueOf(1));
					ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.GONE);
				}
				//更新数据库
				if("3".equals(mMessage.getChatType())){
					DataBaseManager.updatePointMessageContent(context,mMessage.getMsgContent(),mMessage.getMsgContent1(), mMessage.getMsgId());
					DataBaseManager.updatePointConversationLastMsgContentByMsgId(context,mMessage.getMsgContent(),mMessage.getMsgId());
				}else{
					DataBaseManager.updateMessageContent(context,mMessage.getMsgContent(),mMessage.getMsgContent1(), mMessage.getMsgId());
				}
				super.startPlayVoice();
			} catch (Exception e) {}
		}
	}

	@Override
	protected boolean isServerMsg() {
		return true;
	}
}
