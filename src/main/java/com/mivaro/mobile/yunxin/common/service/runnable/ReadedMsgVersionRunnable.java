/*
 * Reconciles the read state of chat messages between the local database and the messaging backend,
 * in one of two modes that doType picks at construction. In confirm mode it marks one
 * conversation's messages read locally and sends the highest-version message to the server through
 * ChatManager. In fetch mode it asks the server how far the user has read, for each conversation
 * with unread messages, and marks local messages read up to that version. Both modes end by
 * refreshing unread totals, either directly through MessageUtils or by queueing
 * MsgUnreadNumNoticeRunnable on TaskManager's single background thread.
 */
package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetReadMsgVerProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReadMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.List;
import java.util.UUID;

public class ReadedMsgVersionRunnable implements Runnable{

	private static final String TAG = "ReadedMsgVersionRunnable";

	/**
	 * Values for doType; for any other value, run() only writes its start and end log lines.
	 */
	public static class ReadMsgVersionType {
		public static final int TYPE_CONFIRM_READ_MSGVERSION = 0;///设置本地已读
		public static final int TYPE_CONFIRM_GET_MSGVERSION = 1;///向云信后台请求云信msgVersion,设置本地会话表的未读消息数量
	}

	private Context context;
	private ConversationEntity conversation;
	private YXUserInfo userInfo;
	private int doType;
	private ChatManager chatManager;

	/**
	 * Used for confirm mode, which needs the conversation whose messages are being marked read.
	 */
	public ReadedMsgVersionRunnable(Context context, ConversationEntity conversation, int doType, YXUserInfo userInfo) {
		SuningLog.i(TAG, "readed runnable thread =  "+Thread.currentThread());
		this.context = context;
		this.conversation = conversation;
		this.userInfo = userInfo;
		this.doType = doType;
		chatManager = ChatManager.getInstance();
	}

	/**
	 * Leaves conversation null, so it only suits fetch mode; in confirm mode run() would return at
	 * once.
	 */
	public ReadedMsgVersionRunnable(Context context, int doType, YXUserInfo userInfo) {
		SuningLog.i(TAG, "readed runnable thread =  "+Thread.currentThread());
		this.context = context;
		this.userInfo = userInfo;
		this.doType = doType;
		chatManager = ChatManager.getInstance();
	}

	@Override
	public void run() {
		SuningLog.i(TAG, "readed runnable start "+Thread.currentThread());
		if (doType == ReadMsgVersionType.TYPE_CONFIRM_READ_MSGVERSION) {
			// Without a conversation there is nothing to mark read, so confirm mode ends here.
			if (null == conversation) {
				return;
			}
			SuningLog.i(TAG,"readed runnable this.conversation = "+conversation);
			// Chat type "1" conversations are keyed by channel id in the message tables and type
			// "3" (point-to-point) by contact id; any other type falls through and does nothing.
			if ("1".equals(conversation.getChartType())) {
				int unreadNum = DataBaseManager.queryMessageUnReadNum(context, conversation.getChannelId());
				SuningLog.i(TAG,"readed runnable os unreadNum = "+unreadNum);
				// The server confirmation is sent only when something is unread, so repeating the
				// call on an already-read conversation costs one count query and nothing else.
				if (unreadNum > 0) {
					// The highest-version message is fetched before the read-state update and
					// becomes the payload of the confirmation; it is passed on even if the query
					// finds nothing.
					MsgEntity maxVersionMsg = DataBaseManager.queryMaxVersionMessage(context, conversation.getChannelId());
					SuningLog.i(TAG,"readed runnable os maxVersionMsg = "+maxVersionMsg);
					/**更新会话的未读消息数量**/
					DataBaseManager.updateMessageReadState(context, conversation.getChannelId(), 1);
					if (chatManager != null) {
						chatManager.sendReadedMsgVersionConfirm(userInfo,maxVersionMsg);
					}
					//更新分区消息列表和消息中心的未读消息总数
					if (YXBaseChatService.getInstance() != null) {
						MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
					}
				}
			} else if ("3".equals(conversation.getChartType())) {
				int unreadNum = DataBaseManager.queryPointMessageUnreadNum(context, conversation.getContactId());
				SuningLog.i(TAG,"readed runnable point unreadNum = "+unreadNum);
				if (unreadNum > 0) {
					MsgEntity maxVersionMsg = DataBaseManager.queryMaxVersionPointMessage(context, conversation.getContactId());
					// The app code is copied from the conversation onto the message so the
					// confirmation carries it; a null result skips the copy but is still passed to
					// the confirmation.
					if (maxVersionMsg != null) {
						maxVersionMsg.setAppCode(conversation.getAppcode());
					}
					SuningLog.i(TAG,"readed runnable point maxVersionMsg = "+maxVersionMsg);
					/**更新会话的未读消息数量**/
					DataBaseManager.updatePointMessageReadState(context, 1, conversation.getContactId());
					if (chatManager != null) {
						chatManager.sendReadedMsgVersionConfirm(userInfo,maxVersionMsg);
					}
					//更新分区消息列表和消息中心的未读消息总数
					if (YXBaseChatService.getInstance() != null) {
						MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
					}
				}
			}
		} else if (ReadMsgVersionType.TYPE_CONFIRM_GET_MSGVERSION == doType) {
			// Every request below sends userInfo.custNum, so fetch mode cannot run without a user.
			if (userInfo == null) {
				SuningLog.w(TAG,"readed runnable TYPE_CONFIRM_GET_MSGVERSION user info is null");
				return;
			}
			/**获取本地的Message未读消息表中有为未读消息的会话列表**/
			List<MsgEntity> msgMapList = DataBaseManager.queryHasUnreadMsgGroupList(context);
			SuningLog.i(TAG,"readed runnable os msgMapList size = "+ (msgMapList == null ? 0 : msgMapList.size()));
			if (msgMapList != null && !msgMapList.isEmpty()) {
				// One read-version request is posted per channel group that still has unread
				// messages, and each request is answered through its own listener, which captures
				// that item.
				for (final MsgEntity item : msgMapList) {
					GetReadMsgVerProcessor getReadMsgVerProcessor = new GetReadMsgVerProcessor(context, new GetReadMsgVerProcessor.OnGetReadMsgVerListener() {
						@Override
						public void onSuccess(long readMsgVersion) {
							SuningLog.i(TAG,"readed runnable os onSuccess item = " + item);
							SuningLog.i(TAG,"readed runnable os onSuccess readMsgVersion = " + readMsgVersion);
							// Local rows change only when the server has read at least up to this
							// item's version: for an item at version 40, a reply of 42 marks the
							// channel read up to 42 and fires the event, while a reply of 35
							// changes nothing.
							if (readMsgVersion >= item.getMsgVersion()) {
								DataBaseManager.updateMessageReadStateByReadMsgVersion(context,item.getChannelId(), readMsgVersion);
								// The event tells listeners that messages in this channel were
								// read, and it carries the server's read version rather than the
								// item's own.
								ReadMsgEvent readMsgEvent = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, item.getMsgId());
								readMsgEvent.setChatType("1");
								readMsgEvent.setFrom(item.getFrom());
								readMsgEvent.setChatId(item.getChatId());
								readMsgEvent.setChannelId(item.getChannelId());
								readMsgEvent.setTo(item.getTo());
								readMsgEvent.setFromAppCode(item.getAppCode());
								readMsgEvent.setToAppCode(YunXinConfig.getInstance().getAppCode());
								readMsgEvent.setMsgId(item.getMsgId());
								readMsgEvent.setMsgVersion(readMsgVersion);
								//C端接收跟新消息已读事件
								EventNotifier.getInstance().notifyEvent(readMsgEvent);
								notifyMsgUnreadNum();
							}
						}

						// A failed request leaves this conversation's local read state unchanged.
						@Override
						public void onFailed() {
						}
					});
					// Channel groups are queried with chat type "1" and a fixed app code, while
					// the point conversations below pass their own app code and chat type.
					getReadMsgVerProcessor.post(userInfo.custNum, item.getContactNo(), "SNYT", item.getChannelId(), "", "1");
				}
			}
			/**点对点和群消息数量**/
			List<ConversationEntity> pointHasUnreadMsgConversationList = DataBaseManager.queryPointConversationListWhenHasUnreadMsg(context);
			SuningLog.i(TAG,"readed runnable point or group pointHasUnreadMsgConversationList size = "+ (pointHasUnreadMsgConversationList == null ? 0 : pointHasUnreadMsgConversationList.size()));
			if (pointHasUnreadMsgConversationList != null && !pointHasUnreadMsgConversationList.isEmpty()) {
				for (final ConversationEntity entity : pointHasUnreadMsgConversationList) {
					// Group conversations ("2") are skipped and get no request.
					if ("2".equals(entity.getChartType())) {
						SuningLog.i(TAG,"readed runnable  group conversation continue");
						continue;
					}
					GetReadMsgVerProcessor getReadMsgVerProcessor = new GetReadMsgVerProcessor(context, new GetReadMsgVerProcessor.OnGetReadMsgVerListener() {
						@Override
						public void onSuccess(long readMsgVersion) {
							SuningLog.i(TAG,"readed runnable point onSuccess item = " + entity);
							SuningLog.i(TAG,"readed runnable  point onSuccess readMsgVersion = " + readMsgVersion);
							// Only point-to-point replies are applied; a conversation of any other
							// non-group type is still queried, but its answer is ignored.
							if ("3".equals(entity.getChartType())) {
								DataBaseManager.updatePointMessageReadStateByReadMsgVersion(context, entity.getContactId(), readMsgVersion);
								// The unread count is recomputed after the update and compared
								// with the count stored on the conversation when the list was
								// read: a stored 5 and a recomputed 2 write 2 and fire one event,
								// while an unchanged 5 fires nothing.
								int unReadNum = DataBaseManager.queryPointMessageUnreadNum(context, entity.getContactId());
								SuningLog.i(TAG,"readed runnable point onSuccess after update  unreadNum = " + unReadNum);
								if (entity.getUnreadMsgCount() != unReadNum) {
									DataBaseManager.updatePointConversationUnreadMsgCount(context,entity.getContactId(), unReadNum);
									// No single message is named here, so a random id fills the
									// message-id slot of the event.
									ReadMsgEvent readMsgEvent = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, UUID.randomUUID().toString());
									readMsgEvent.setChatType("3");
									readMsgEvent.setFrom(entity.getContactId());
									readMsgEvent.setFromAppCode(entity.getAppcode());
									readMsgEvent.setMsgVersion(readMsgVersion);
									/**C端接收跟新消息已读事件**/
									EventNotifier.getInstance().notifyEvent(readMsgEvent);
									notifyMsgUnreadNum();
								}
							}
						}

						@Override
						public void onFailed() {
						}
					});
					getReadMsgVerProcessor.post(userInfo.custNum, entity.getContactId(), entity.getAppcode(), entity.getChannelId(), "", entity.getChartType());
				}
			}
		}
		SuningLog.i(TAG,"readed runnable end");
	}

	/**
	 * 通知刷新最新的消息未读数量
	 */
	private void notifyMsgUnreadNum() {
		// Recounting is queued on TaskManager's single thread, so requests from many callbacks run
		// one after another; nothing is queued while the chat service instance is absent.
		if (YXBaseChatService.getInstance() != null) {
			TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, YXUserService.getInstance()));
		}
	}
}
