/*
 * Turns push packets into PushMsgEntity records and then, on a handler, starts the unread-count
 * refresh and the user notification for them. Subclasses call buildPushMsgFromPacket, which checks
 * the header and body, copies fields from the body and its nested content, style, link and items
 * maps, and returns null when a part is missing, the time-to-live has passed or an exception is
 * thrown. Delivery is then scheduled through sendHandleMessage with MSG_NOTIFY_UNREAD_COUNT, the
 * entity as obj and the silent value as arg1, and handleMessage reads those back. queryingPushMsgs
 * is a concurrent map of queues that subclasses share; removeQueryingChannelById prunes it by key.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.helper.YXHelp;
import com.mivaro.mobile.yunxin.common.helper.YXPacketEvent;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePushBusiness extends AbstractBusiness {
	private static final String TAG = "BasePushBusiness";
	/**
	 * Created on first use by getArgsFromPushContent and reused afterwards.
	 */
	private Gson gson;
	/**
	 * Handed to MsgUnreadNumNoticeRunnable in handleMessage; this class never assigns it, so its
	 * value at that moment is whatever a subclass has set, possibly null.
	 */
	protected YXUserService userService;
    /**
     * The only access in this class is removeQueryingChannelById, which drops every entry whose
     * key equals the given user id.
     */
    protected Map<String, ConcurrentLinkedQueue<PushMsgEntity>> queryingPushMsgs = new ConcurrentHashMap<String, ConcurrentLinkedQueue<PushMsgEntity>>();

	public BasePushBusiness(Context context) {
		super(context);
	}

	/**
	 * The only Message.what value that handleMessage acts on; messages with any other code are
	 * ignored.
	 */
	protected final static int MSG_NOTIFY_UNREAD_COUNT = 1001;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * delayed messages are handled on that thread.
     */
    protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(MSG_NOTIFY_UNREAD_COUNT == msg.what) {
				PushMsgEntity msgEntity = (PushMsgEntity) msg.obj;
				// The unread-count refresh is queued on TaskManager unless the display flag marks
				// the message as not displayed, and this also happens for silent messages.
				if (!PushUtils.isNoDisplay(msgEntity.getIsDisplay())) {
                    TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, userService));
                }
				// arg1 holds the silent value; 1 skips both the subclass hook and the
				// notification, and any other value shows the notification with arg2 and the
				// entity's category type.
				if (!isMsgSlient(msg.arg1)) {
					updatePushMsgWhenNotify(msgEntity);
					NoticeUtil.noticePushMsg(context, msgEntity, msg.arg2, msgEntity.getCategoryType());
				}
			}
		}
	};

	/**
	 * Every failure returns null, including any ClassCastException or NullPointerException from
	 * the casts, because the whole mapping sits in one try block.
	 */
	protected PushMsgEntity buildPushMsgFromPacket(Packet<Map<String, ?>> packet) {
		if (YXHelp.getInstance().isOut()) {
			// The raw packet goes to the event bus before any validation when YXHelp reports
			// isOut, so listeners also receive packets that are rejected below.
			EventBus.getDefault().post(new YXPacketEvent(packet));
		}
		if (packet == null) {
			SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: packet is null");
			return null;
		}
		Header header = packet.getHead();
		Map<String, ?> body = packet.getBody();
		if (header == null || body == null) {
			SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: header or body is null");
			return null;
		}

		try {
			PushMsgEntity msgEntity = new PushMsgEntity();
			msgEntity.setMsgId(header.getId());
			msgEntity.setMsgType((String)body.get("category"));
			msgEntity.setMsgTime(DataUtils.getMessageTime(header.getDate()));
			msgEntity.setMsgTimeToLive((String)body.get("timeToLive"));
			// Checked before the remaining fields are read, so an expired push is dropped without
			// further parsing.
			if (PushUtils.isTimeToLive(msgEntity.getMsgTimeToLive())) {
				SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: the push msg is time to live");
				return null;
			}
			// silent is read as a Double and truncated, so 1.0 becomes 1; if the key is absent the
			// unboxing throws and the method returns null.
			msgEntity.setIsSilent(((Double) body.get("silent")).intValue());
			Map<String, ?> content = (Map<String, ?>)body.get("content");
			if (null == content) {
				SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: content is null");
				return null;
			}
			msgEntity.setMsgTitle((String)content.get("title"));
			msgEntity.setMsgContent((String)content.get("details"));
			// The image list is stored as one comma-joined string by getImagesFromPushContent.
			msgEntity.setMsgImgs(getImagesFromPushContent((List<String>)content.get("imgs")));
			msgEntity.setMsgAction((String)content.get("action"));
			// The args map is stored as Gson JSON, or as an empty string when it is absent.
			msgEntity.setMsgParams(getArgsFromPushContent((Map<String, ?>)content.get("args")));
			msgEntity.setExpireTime((String)content.get("deadline"));
			msgEntity.setIsDisplay((String)content.get("display"));
			msgEntity.setPushContent((String)content.get("pushContent"));
			SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: pushContent = ");
			Map<String, ?> style = (Map<String, ?>)content.get("style");
			if (null != style) {
				msgEntity.setMsgTemplet((String)style.get("templet"));
				// Any templet outside "1" to "8", including a missing one, falls back to "1"; for
				// example "9" or null becomes "1".
				if (!"1".equals(msgEntity.getMsgTemplet())
						&& !"2".equals(msgEntity.getMsgTemplet())
						&& !"3".equals(msgEntity.getMsgTemplet())
						&& !"4".equals(msgEntity.getMsgTemplet())
						&& !"5".equals(msgEntity.getMsgTemplet())
						&& !"6".equals(msgEntity.getMsgTemplet())
						&& !"7".equals(msgEntity.getMsgTemplet())
						&& !"8".equals(msgEntity.getMsgTemplet())) {
					msgEntity.setMsgTemplet("1");
				}
				// Templet "6" copies the title into the content, and it becomes "102" when the
				// entity's category type is above zero.
				if ("6".equals(msgEntity.getMsgTemplet())) {
					if (msgEntity.getCategoryType() > 0) {
						msgEntity.setMsgTemplet("102");
					}
					msgEntity.setMsgContent(msgEntity.getMsgTitle());
				}
				String expiredMark = (String)style.get("expiredMark");  //已失效标识
				// Text over 20 bytes, as measured by StringUtils.getContentByteLength, is blanked
				// rather than shortened; the link label and alt below use the same limit.
				if (StringUtils.getContentByteLength(expiredMark) > 20) {
					expiredMark = "";
				}
				msgEntity.setMsgExpiredMark(expiredMark);
			}
			Map<String, ?> link = (Map<String, ?>)content.get("link");
			// Stays null when there is no link map, and getExpiredJsonString then stores an empty
			// string for it.
			String expireHref = null;
			if (null != link) {
				msgEntity.setMsgPath((String)link.get("href"));
				String detailLabel = (String)link.get("label");
				if (StringUtils.getContentByteLength(detailLabel) > 20) { //详情链接长度过长不显示
					detailLabel = "";
				}
				msgEntity.setMsgDetailLabel(detailLabel);
				String expiredLabel = (String)link.get("alt");
				if (StringUtils.getContentByteLength(expiredLabel) > 20) {
					expiredLabel = "";
				}
				msgEntity.setMsgExpiredLabel(expiredLabel);
				msgEntity.setMsgExpiredDetailFlag((String)link.get("expired"));
				expireHref = (String)link.get("expireHref"); //失效文案跳转链接
			}
			// Packs the expiry action, expiry link, skip type, sender id and the body's msgId into
			// one JSON string, with empty strings for missing values.
			msgEntity.setMsgExpand(getExpiredJsonString((String)content.get("expireAction"), expireHref,
					(String)content.get("skipType"), header.getFrom(), (String)body.get("msgId")));
			// Every entity built here starts as expired "1", with read state 0 and push contact
			// type 0.
			msgEntity.setIsExpired("1");
		    msgEntity.setReadState(0);
		    msgEntity.setPushContactType(0);
		    if (content.containsKey("remark")) {
		    	msgEntity.setMsgRemark((String)content.get("remark"));
		    	SuningLog.i(TAG, "remark=" + msgEntity.getMsgRemark());
		    }
		    JSONArray items = null;
	    	// A present items key produces a JSON array string even for a null or empty list,
	    	// which gives "[]"; an absent key leaves msgItems unset.
	    	if(content.containsKey("items")) {
	    		List<Map<String, Object>> itemList = (List<Map<String, Object>>)content.get("items");
	    		items = new JSONArray();
	    		if(itemList != null && itemList.size() > 0) {
		    		for(int i = 0; i < itemList.size(); i++) {
		    			JSONObject item = new JSONObject();
		    			// Each item keeps five fields, with itemImgs comma-joined like the
		    			// top-level imgs; JSONObject.put drops a key whose value is null.
		    			item.put("action", itemList.get(i).get("action"));
		    			item.put("adId", itemList.get(i).get("adId"));
		    			item.put("href", itemList.get(i).get("href"));
		    			item.put("itemImgs", getImagesFromPushContent((List<String>)itemList.get(i).get("itemImgs")));
		    			item.put("itemTitle", itemList.get(i).get("itemTitle"));
		    			items.put(item);
		    		}
	    		}
	    	}
	    	if (items != null) {
	    		msgEntity.setMsgItems(items.toString());
	    	}
			msgEntity.setMsgSound((String) getValue(content, "sound"));
			msgEntity.setPushTitle((String) getValue(content, "pushTitle"));
			msgEntity.setPushImage((String) getValue(content, "pushImage"));
			return msgEntity;
		} catch (Exception e) {
			SuningLog.i(TAG, "_fun#buildPushMsgFromPacket: happend exception = " + e);
		}
		return null;
	}

	/**
	 * Returns null only if JSONObject.put throws, and the caller stores that null as the expand
	 * value.
	 */
	private String getExpiredJsonString(String expiredAction, String expiredHref,
			String skipType, String chatId, String bodyId) {
		try {
			JSONObject extObj = new JSONObject();
			extObj.put("expireAction", TextUtils.isEmpty(expiredAction) ? "" : expiredAction);
			extObj.put("expireHref", TextUtils.isEmpty(expiredHref) ? "" : expiredHref);
			extObj.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
			extObj.put("from", TextUtils.isEmpty(chatId) ? "" : chatId);
			extObj.put("bodyId", TextUtils.isEmpty(bodyId) ? "" : bodyId);
			return extObj.toString();
		} catch (Exception e) {
			SuningLog.e(TAG, "_fun#getExpiredJsonString:" + e);
		}
		return null;
	}

    /**
     * Returns an empty string for null args or a serialization failure; otherwise it returns the
     * Gson JSON of the map.
     */
    private String getArgsFromPushContent(Map<String, ?> args) {
    	if (null == args) {
    		return "";
    	}
    	if (null == gson) {
    		gson = new Gson();
    	}
    	try {
	    	return gson.toJson(args);
    	} catch (Exception e) {
    		SuningLog.i(TAG, "_fun#getArgsFromPushContent: happend exception : " + e);
    	}
    	return "";
    }

    /**
     * Joins entries with commas, so [a, b, c] gives "a,b,c"; null or empty input gives "", and if
     * an exception occurs the part already joined is returned.
     */
    protected String getImagesFromPushContent(List<String> imgs) {
    	SuningLog.i(TAG, "_fun#getImagesFromPushContent: images =  " + imgs);
    	StringBuffer images = new StringBuffer();
    	if (null == imgs || imgs.isEmpty()) {
    		return images.toString();
    	}
    	try {
	    	for (int i = 0, count = imgs.size(); i < count; i++) {
	    		if (0 != i) {
	    			images.append(",");
	    		}
	    		images.append(imgs.get(i));
	    	}
    	} catch (Exception e) {
    		SuningLog.i(TAG, "_fun#getImagesFromPushContent: happend exception : " + e);
    	}
    	return images.toString();
    }

    /**
     * Removal goes through the iterator, which ConcurrentHashMap permits during iteration; a null
     * userId removes nothing.
     */
    protected void removeQueryingChannelById(String userId) {
    	Iterator<Map.Entry<String, ConcurrentLinkedQueue<PushMsgEntity>>> entries = queryingPushMsgs.entrySet().iterator();
    	while (entries.hasNext()) {
    		Map.Entry<String, ConcurrentLinkedQueue<PushMsgEntity>> entry = entries.next();
    		if (userId != null && userId.equals(entry.getKey())) {
    			entries.remove();
    		}
    	}
    }
    /**
     * When what is MSG_NOTIFY_UNREAD_COUNT, obj must be a non-null PushMsgEntity, because
     * handleMessage casts it and reads its fields.
     */
    protected void sendHandleMessage( int what,long delayMillis,PushMsgEntity obj,int arg1,int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.arg2 = arg2;
        handler.sendMessageDelayed(msg, delayMillis);
    }
    private boolean isMsgSlient(int silentValue){
		return 1 == silentValue;
   }
    /**
     * Empty hook that handleMessage calls just before notifying for a non-silent message;
     * subclasses can override it.
     */
    protected void updatePushMsgWhenNotify(PushMsgEntity msgEntity) {
    	
    }

	/**
	 * The base class reports an empty biz type; concrete subclasses supply their own.
	 */
	@Override
	public String getBizType() {
		return "";
	}

	/**
	 * Responses are ignored at this level.
	 */
	@Override
	protected void response(Packet<Map<String, ?>> packet) {

	}
}
