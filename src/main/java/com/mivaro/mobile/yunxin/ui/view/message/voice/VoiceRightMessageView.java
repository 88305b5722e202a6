/*
 * Shows a sent voice message, the right-hand bubble, from its own layout and with no unheard
 * marker. All binding and playback come from BaseVoiceMessageView; this view only picks the layout
 * and returns false from isServerMsg, where VoiceLeftMessageView returns true.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * 右边语音显示界面
 * 
 */
public class VoiceRightMessageView extends BaseVoiceMessageView{

	public VoiceRightMessageView(Context context) {
		this(context, null);
	}

	public VoiceRightMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_chat_voice_right_view;
	}
	
	@Override
	public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> listMessage, int position) {
		super.showMessage(activity, message, conversation, listMessage, position);
	}

	@Override
	protected boolean isServerMsg() {
		return false;
	}

}
