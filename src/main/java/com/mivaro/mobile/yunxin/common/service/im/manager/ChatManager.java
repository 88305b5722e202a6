/*
 * Sends outgoing chat messages over the shared socket connection and keeps their stored rows and
 * UI events in step with each send. Entry points first save the message, inserting it on a first
 * send and updating it on a resend. They then either build a packet straight away or upload the
 * media first and send once a remote URL is known. Every send passes through sendPacket, which
 * records on the packet whether the connection accepted it, queues qualifying failures in
 * unsendPackets for resendUnsendMsgs, may start a reconnect, and registers the packet id with a
 * timeout monitor. Failure callbacks mark the message failed in storage and post status events.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadVideoProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.body.PullGroupMsgBody;
import com.mivaro.mobile.yunxin.common.service.im.body.ReadedMsgVersionBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Lazy singleton reached through getInstance. The context field used throughout is not declared
 * here, so it comes from IManager and is not set by this class.
 */
public class ChatManager extends IManager {

    private static final String TAG = "ChatManager";
    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static ChatManager instance;
    /**
     * 消息重发时，所需的packet临时存储
     */
    private List<Packet<?>> unsendPackets = Collections.synchronizedList(new ArrayList<Packet<?>>());
    /**
     * Captured once in the constructor. Each send asks it for the connection at send time, while
     * the reconnect checks go through ConnectionManager.getInstance() directly.
     */
    private ConnectionManager connManager;

    private ChatManager() {
        connManager = ConnectionManager.getInstance();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static ChatManager getInstance() {
        if (null == instance) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 重发图片/视频消息
     * @param point
     * @param msg
     */
    public void resendImageMessage(ConversationEntity point, MsgEntity msg) {
        // Only msg is checked here. If point is null, saveSendMessage skips storing a chat-type
        // "3" message, but the upload and send still go ahead.
        if (msg == null) {
            SuningLog.w(TAG, "_fun#resendImageMessage:invalid image message");
            return;
        }
        // Passing true makes saveSendMessage update the existing stored row instead of inserting a
        // second one.
        saveSendMessage(true, point, msg);

        // Type "122" goes to the video uploader. Every other type, "121" included, goes to
        // sendUploadImageMessage, which picks the upload address and the file path by type.
        if ("122".equals(msg.getMsgType())) {
            sendUploadVideoMessage(msg);
        } else {
            sendUploadImageMessage(msg);
        }
    }

    /**
     * 拉取群成员新消息
     *
     * @param userId
     * @param chatRoomId
     */
    public void sendNewGroupUnreadMsg(String userId, String chatRoomId) {
        SuningLog.i(TAG, "_fun#sendNewGroupUnreadMsg:" + "userId = " + userId + ",chatRoomId = " + chatRoomId);
        PullGroupMsgBody pullGroupMsgBody = new PullGroupMsgBody();
        pullGroupMsgBody.setChatId(chatRoomId);
        pullGroupMsgBody.setTo(userId);
        pullGroupMsgBody.setSyncMsg("2");
        Header header = pullGroupMsgBody.getHeader();
        // No listener is given, so there are no progress or failure callbacks, but sendPacket
        // still registers the packet id with the timeout monitor.
        getInstance().sendPacket(new Packet<PullGroupMsgBody>(header, pullGroupMsgBody), null);
    }

    /**
     * Turns the entity into a header and body and sends them. The listener captures the same msg
     * object, so the failure path can mark it failed in memory as well as in storage.
     */
    public void sendPacket(final MsgEntity msg) {
        if (msg == null) {
            SuningLog.w(TAG, "_fun#sendPacket:msg is null");
            return;
        }
        // The header date and the body time each read the current step time on their own, in
        // separate calls.
        Header header = buildGenerateMsgHeader(msg);
        MsgBody msgBody = buildGenerateMsgBody(msg);
        sendPacket(new Packet<MsgBody>(header, msgBody), new MessageOutListener() {
            @Override
            public void onProgress(String messageId) {
                SuningLog.i(TAG, "_fun#sendTextMessage:onProgress msgId = " + messageId);
                // sendPacket calls this synchronously before the socket send, so the UI sees
                // status 1 even when that send then fails.
                notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, messageId, 1, msg);
            }

            @Override
            public void onSuccessSync(String messageId) {
            }

            @Override
            public void onFailed(String messageId, int type) {
                SuningLog.w(TAG, "_fun#sendTextMessage:onFailed errorCode = " + type);
                // Tracking is cancelled and the packet is dropped from the resend queue before
                // storage is updated. This stops a later resendUnsendMsgs from sending a message
                // that is already shown as failed.
                msg.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
                SendMessageMonitor.getInstance().cancelTrack(messageId);
                removeSendPacket(messageId);

                // Chat types "3" and "2" each update their own message table and also the
                // conversation's last-message status. Any other chat type only updates the general
                // message table.
                if ("3".equals(msg.getChatType())) {
                    DataBaseManager.updatePointMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                    DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, messageId);
                } else if ("2".equals(msg.getChatType())) {
                    DataBaseManager.updateGroupMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                    DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, messageId);
                } else {
                    DataBaseManager.updateMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                }

                // Status 2 is the value posted on failure here, matching the value written to the
                // conversation row above.
                notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, messageId, 2, msg);

                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                        LogStatisticsUtils.getLogCode("appsocketsend", "2100011"), "发消息超时");
            }
        });
    }

    /**
     * 发送消息，不监听发送结果
     *
     * @param msgEntity
     */
    public void sendPacketUnResult(final MsgEntity msgEntity) {
        // Sends the same packet as sendPacket(MsgEntity) but with no listener. A failure therefore
        // changes neither the entity nor storage, although the packet can still be queued for
        // resend.
        if (msgEntity == null) {
            SuningLog.w(TAG, "_fun#sendPacketUnResult:msg is null");
            return;
        }
        Header header = buildGenerateMsgHeader(msgEntity);
        MsgBody msgBody = buildGenerateMsgBody(msgEntity);
        sendPacket(new Packet<MsgBody>(header, msgBody), null);
    }

    /**
     * 重发image消息
     *
     * @param point
     * @param param
     * @param msg
     */
    public void resendImageMessage(ConversationEntity point, ContactEntity param, MsgEntity msg) {
        // Stricter than the two-argument overload: point and param must both be non-null, or
        // nothing is stored or sent.
        if (msg == null || param == null || point == null) {
            SuningLog.w(TAG, "_fun#resendImageMessage:invalid image message");
            return;
        }
        saveSendMessage(true, point, msg);

        if ("122".equals(msg.getMsgType())) {
            sendUploadVideoMessage(msg);
        } else {
            sendUploadImageMessage(msg);
        }
    }

    /**
     * shangchuan video start action
     * @param videoMsg
     */
    private void sendUploadVideoMessage(final MsgEntity videoMsg){
        // A non-empty msgContent1 means the upload result is already stored, so a resend skips the
        // upload and sends at once.
        if (!TextUtils.isEmpty(videoMsg.getMsgContent1())) { // 上传过视频
            sendPacket(videoMsg);
            return;
        }
        // The listener closes over videoMsg. Success and progress update that object, while
        // failure updates the entity the processor hands back.
        UploadVideoProcessor uploadVideoProcessor = new UploadVideoProcessor(context, videoMsg, new UploadVideoProcessor.UploadVideoListener() {
            @Override
            public void onSuccess(MsgEntity msgEntity, String url) {
                SuningLog.i(TAG, "_fun#UploadVideoProcessor:upload success url = " + url);
                // Only msgContent1 is copied from the processor's entity. buildGenerateMsgBody
                // sends msgContent1 for type "122", so it must be set before sendPacket runs.
                videoMsg.setMsgContent1(msgEntity.getMsgContent1());
                videoMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
                videoMsg.setProgress(100);
                // The stored content is rewritten in the table that matches the chat type, so a
                // later resend finds msgContent1 and does not upload again.
                if ("3".equals(videoMsg.getChatType())) {
                    DataBaseManager.updatePointMessageContent(context,
                            videoMsg.getMsgContent(), videoMsg.getMsgContent1(), videoMsg.getMsgId());
                } else if ("2".equals(videoMsg.getChatType())) {
                    DataBaseManager.updateGroupMessageContent(context,
                            videoMsg.getMsgContent(), videoMsg.getMsgContent1(), videoMsg.getMsgId());
                } else {
                    DataBaseManager.updateMessageContent(context,
                            videoMsg.getMsgContent(), videoMsg.getMsgContent1(), videoMsg.getMsgId());
                }
                sendPacket(videoMsg);
            }

            @Override
            public void onProgress(MsgEntity msgEntity, int percent) {
                videoMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
                videoMsg.setProgress(percent);
                // Progress events carry status 1 and the percent reported by the processor, with
                // no URL.
                notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS, videoMsg.getMsgId(),
                        1, percent, null,videoMsg);
            }

            @Override
            public void onFailed(MsgEntity msgEntity) {
                SuningLog.i(TAG, "onFailed videoMsg = " + msgEntity);
                // The failure path posts status 2 with progress 0 and does not send any packet.
                msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
                if ("3".equals(msgEntity.getChatType())) {
                    DataBaseManager.updatePointMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, msgEntity.getMsgId());
                    DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, msgEntity.getContactNo(), msgEntity.getMsgStatus(), msgEntity.getMsgTime(), msgEntity.getMsgId());
                } else if ("2".equals(msgEntity.getChatType())) {
                    DataBaseManager.updateGroupMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, msgEntity.getMsgId());
                    DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, msgEntity.getContactNo(), msgEntity.getMsgStatus(), msgEntity.getMsgTime(), msgEntity.getMsgId());
                } else {
                    DataBaseManager.updateMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, msgEntity.getMsgId());
                }
                notifyImageMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgEntity.getMsgId(), 2,0, null,msgEntity);
            }
        });
        // The upload runs on a new thread started here, so this method returns before the upload
        // finishes.
        new Thread(uploadVideoProcessor).start();
    }

    /**
     * 发送图片消息
     *
     * @param point
     * @param msg
     */
    public void sendImageMessage(ConversationEntity point, MsgEntity msg) {
        if (msg == null) {
            SuningLog.w(TAG, "_fun#sendImageMessage:invalid image message");
            return;
        }

        // Passing false makes saveSendMessage insert a new row rather than update an existing one.
        saveSendMessage(false, point, msg);

        if ("122".equals(msg.getMsgType())) {
            sendUploadVideoMessage(msg);
        } else {
            sendUploadImageMessage(msg);
        }
    }

    /**
     * 发送消息方法的重载
     *
     * @param point
     * @param param
     * @param msg
     */
    public void sendImageMessage(ConversationEntity point, ContactEntity param, MsgEntity msg) {
        if (msg == null || param == null || point == null) {
            SuningLog.w(TAG, "_fun#sendImageMessage:invalid image message");
            return;
        }

        // Same flow as the two-argument form, but it refuses to continue unless point and param
        // are both present.
        saveSendMessage(false, point, msg);

        if ("122".equals(msg.getMsgType())) {
            sendUploadVideoMessage(msg);
        } else {
            sendUploadImageMessage(msg);
        }
    }

    /**
     * 文件上传
     * @param imageMsg
     */
    private void sendUploadImageMessage(final MsgEntity imageMsg) {
        // Same early exit as the video path: once msgContent1 holds the upload result, the message
        // is sent without uploading again.
        if (!TextUtils.isEmpty(imageMsg.getMsgContent1())) { // 上传过图片
            sendPacket(imageMsg);
            return;
        }

        String path = null;
        // Default address. For images it is replaced from YunxinChatConfig whenever context is
        // available; type "121" uses a separate fallback when context is null.
        String uploadUrl = "http://chat.example/file/mupload.do";
        // Type "121" reads its file path out of msgContent through MessageUtils, while other types
        // use msgContent itself as the path.
        if ("121".equals(imageMsg.getMsgType())) { // 音频上传地址
            if (context != null) {
                uploadUrl = YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl();

            } else {
                uploadUrl = "http://chat.example/file/appUpload.do";
            }
            path = MessageUtils.getVoiceFileUrl(imageMsg.getMsgContent());
        } else { //图片
            path = imageMsg.getMsgContent();
            if (context != null) {
                uploadUrl = YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadImgUrl();
            }
        }

        // An empty path returns with no failure event and no status change, so the message keeps
        // whatever status it was saved with.
        if(TextUtils.isEmpty(path)){
            SuningLog.w(TAG,"file path is empty");
            return;
        }
        //已是网络地址，无需上传，直接发送
        if (path.startsWith("http://") || path.startsWith("https://")) {
            if ("121".equals(imageMsg.getMsgType())) {
                uploadSuccess(path, imageMsg);
                return;
            }
            imageMsg.setMsgContent("");
            imageMsg.setMsgContent1(path);
            if ("3".equals(imageMsg.getChatType())) {
                DataBaseManager.updatePointMessageContent(context, imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
            } else if ("2".equals(imageMsg.getChatType())) {
                DataBaseManager.updateGroupMessageContent(context, imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
            } else {
                DataBaseManager.updateMessageContent(context, imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
            }
            sendPacket(imageMsg);
            return;
        }

        SuningLog.w(TAG,path+"===="+uploadUrl);
        // A switch picks one of two uploaders. Both get matching callbacks that route success to
        // uploadSuccess and failure to uploadFailed, so a change to one listener belongs in the
        // other too.
        if (YxSwitchManager.getInstance().getNeedUseNewUploaderSwitch(context)) {
            NewUploadFileProcessor processor = new NewUploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String url) {
                    uploadSuccess(url, imageMsg);
                }

                @Override
                public void onProgress(int percent) {
                    // Progress marks the message as sending and posts the percent. The final state
                    // comes only from uploadSuccess or uploadFailed.
                    imageMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
                    imageMsg.setProgress(percent);
                    notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS, imageMsg.getMsgId(), 1, percent, null,imageMsg);
                }

                @Override
                public void onFailed() {
                    uploadFailed(imageMsg);
                }
            }, uploadUrl);
            processor.upload(path);
        } else {
            UploadFileProcessor processor = new UploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String url) {
                    uploadSuccess(url, imageMsg);
                }

                @Override
                public void onProgress(int percent) {
                    imageMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
                    imageMsg.setProgress(percent);
                    notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS, imageMsg.getMsgId(), 1, percent, null,imageMsg);
                }

                @Override
                public void onFailed() {
                    uploadFailed(imageMsg);
                }
            }, uploadUrl);
            processor.upload(path);
        }
    }

    /**
     * 上传失败
     * @param imageMsg
     */
    private void uploadFailed(final MsgEntity imageMsg) {
        // Marks the message failed in memory and in the table for its chat type. For chat types
        // "3" and "2" it also refreshes the conversation's last-message status and time.
        SuningLog.w(TAG, "_fun#UploadImageProcessor:upload image failed url = " + imageMsg.getMsgContent());
        imageMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
        if ("3".equals(imageMsg.getChatType())) {
            DataBaseManager.updatePointMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, imageMsg.getMsgId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, imageMsg.getContactNo(), imageMsg.getMsgStatus(), imageMsg.getMsgTime(), imageMsg.getMsgId());
        } else if ("2".equals(imageMsg.getChatType())) {
            DataBaseManager.updateGroupMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, imageMsg.getMsgId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, imageMsg.getContactNo(), imageMsg.getMsgStatus(), imageMsg.getMsgTime(), imageMsg.getMsgId());
        } else {
            DataBaseManager.updateMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, imageMsg.getMsgId());
        }
        // Posts status 2 with progress 0 and no URL. No packet is sent and nothing is queued for
        // resend.
        notifyImageMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, imageMsg.getMsgId(), 2, 0, null, imageMsg);
    }

    /**
     * 上传成功
     * @param url
     * @param imageMsg
     */
    private void uploadSuccess(String url, MsgEntity imageMsg) {
        SuningLog.i(TAG, "_fun#UploadImageProcessor:upload image success url = " + url);
        // For type "121", msgContent {"fileDuration":"7"} with url U gives msgContent1
        // {"fileDuration":"7","fileUrl":"U"}. optString yields "" when fileDuration is missing. If
        // msgContent is not valid JSON, the exception is caught and msgContent1 is set to an empty
        // string.
        if ("121".equals(imageMsg.getMsgType())) {
            String sound = "";
            try {
                String msgContent = imageMsg.getMsgContent();
                JSONObject jsonObject = new JSONObject(msgContent);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("fileDuration", jsonObject.optString("fileDuration"));
                jsonObject1.put("fileUrl", url);
                sound = jsonObject1.toString();
            } catch (Exception e) {

            }
            imageMsg.setMsgContent1(sound);
        } else {
            imageMsg.setMsgContent1(url);
        }
        // Status returns to sending with progress 100, because the file is uploaded but the packet
        // has not been sent yet.
        imageMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
        imageMsg.setProgress(100);
        SuningLog.i(TAG, "_fun#onSuccess:imageMsg = " + imageMsg);
        if ("3".equals(imageMsg.getChatType())) {
            DataBaseManager.updatePointMessageContent(context,
                    imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
        } else if ("2".equals(imageMsg.getChatType())) {
            DataBaseManager.updateGroupMessageContent(context,
                    imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
        } else {
            DataBaseManager.updateMessageContent(context,
                    imageMsg.getMsgContent(), imageMsg.getMsgContent1(), imageMsg.getMsgId());
        }
        // The completion event carries the remote URL before the send starts, so listeners can
        // show the uploaded file while the packet is in flight.
        notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_UPLOAD_COMPLETE, imageMsg.getMsgId(),
                1, 100, url,imageMsg);
        sendPacket(imageMsg);
    }


    /**
     * 发文本消息
     *
     * @param point
     * @param msg
     */
    public void sendTextMessage(ConversationEntity point, MsgEntity msg) {
        // Stores the message as a new row first, then sends it. A null point only matters for chat
        // type "3", whose storage is then skipped.
        if (msg == null) {
            SuningLog.w(TAG, "_fun#sendTextMessage:params is empty");
            return;
        }
        //保存备用
        saveSendMessage(false, point, msg);
        //实际发送
        sendPacket(msg);
    }

    /**
     * 发送消息方法的重载
     *
     * @param point
     * @param param
     * @param msg
     */
    public void sendTextMessage(ConversationEntity point, ContactEntity param, MsgEntity msg) {
        // Uses isInsert true, so the message is always stored before it is sent.
        sendTextMessage(point, param, msg, true);
    }

    /**
     * 发送消息方法的重载
     *
     * @param point
     * @param param
     * @param msg
     * @param isInsert 是否先入库
     */
    public void sendTextMessage(ConversationEntity point, ContactEntity param, MsgEntity msg, boolean isInsert) {
        // Requires point, unlike the two-argument form, while param may be null.
        if (msg == null || point == null) {
            SuningLog.w(TAG, "_fun#sendTextMessage:params is empty");
            return;
        }
        //保存备用
        if (isInsert) {
            // With isInsert false, storage is skipped and only the packet is sent.
            saveSendMessage(false, point, msg);
        }
        //实际发送
        sendPacket(msg);
    }

    /**
     * 重发消息
     *
     * @param point
     * @param param
     * @param msg
     */
    public void resendTextMessage(ConversationEntity point, ContactEntity param, MsgEntity msg) {

        if (msg == null) {
            SuningLog.w(TAG, "_fun#resendTextMessage:params is empty");
            return;
        }

        // Updates the existing row rather than inserting, so a resend does not duplicate the
        // message in storage.
        saveSendMessage(true, point, msg);
        //实际发送
        sendPacket(msg);
    }

    /**
     * 重发消息
     *
     * @param point
     * @param msg
     */
    public void resendTextMessage(ConversationEntity point, MsgEntity msg) {

        if (msg == null) {
            SuningLog.w(TAG, "_fun#resendTextMessage:params is empty");
            return;
        }

        // Same as the three-argument resend; param plays no part in the outcome.
        saveSendMessage(true, point, msg);
        //实际发送
        sendPacket(msg);
    }

    /**
     * 判断有未发送的包
     *
     * @return
     */
    public boolean hasResendMsgs() {
        // True while at least one packet that failed in sendPacket and qualified for resend is
        // still queued.
        if (unsendPackets != null && !unsendPackets.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 重发未发送的数据包
     */
    public void resendUnsendMsgs() {
        if (unsendPackets != null && !unsendPackets.isEmpty()) {
            List<Packet<?>> pendingPackets;
            synchronized (unsendPackets) {
                // Copies the queue under its lock so the loop below runs without holding it.
                // removeSendPacket(messageId) in the failure callback can then change the list
                // without breaking this iteration.
                pendingPackets = new ArrayList<Packet<?>>(unsendPackets);
            }
            for (Packet<?> packet : pendingPackets) {
                // Packets already accepted are skipped here and are cleared by removeSendPacket()
                // after the loop.
                if (!packet.isSend()) {
                    // Defaults to "1" when the body is not a MsgBody, which sends failure handling
                    // to the general message table.
                    String chatType = "1";
                    if (packet.getBody() != null && packet.getBody() instanceof MsgBody) {
                        chatType = ((MsgBody) packet.getBody()).getChatType();
                    }
                    SuningLog.d(TAG, "_fun#resendUnsendMsgs:chatType = " + chatType + ",tempChatType = " + chatType);
                    final String tempChatType = chatType;
                    // Unlike sendPacket, a failed resendPacket leaves the packet queued with
                    // isSend false and starts no reconnect, so it waits for the next call.
                    resendPacket(packet, new MessageOutListener() {
                        @Override
                        public void onProgress(String messageId) {

                        }

                        @Override
                        public void onSuccessSync(String messageId) {

                        }

                        @Override
                        public void onFailed(String messageId, int type) {
                            SuningLog.w(TAG, "_fun#resendUnsendMsgs:onFailed errorCode = " + type);
                            SendMessageMonitor.getInstance().cancelTrack(messageId);
                            removeSendPacket(messageId);
                            if ("3".equals(tempChatType)) {
                                DataBaseManager.updatePointMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                                DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, messageId);
                            } else if ("2".equals(tempChatType)) {
                                DataBaseManager.updateGroupMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                                DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, messageId);
                            } else {
                                DataBaseManager.updateMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, messageId);
                            }
                            // Passes a null entity, so the event carries only the id and status 2,
                            // with no chat type.
                            notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, messageId, 2, null);
                        }
                    });
                }
            }
            // Drops every queued packet whose resend succeeded, while packets still unsent stay
            // for the next pass.
            removeSendPacket();
        } else {
            SuningLog.d(TAG, "_fun#resendUnsendMsgs:no need resend msgs");
        }
    }

    /**
     * 发送数据包，包发送前的一些准备工作
     *
     * @param packet 数据包
     */
    public void sendPacket(Packet<?> packet, final MessageOutListener listener) {
        // Example: a type "100" MsgBody under biz "0001" that the connection rejects is queued,
        // and a reconnect starts if neither connected nor connecting. A rejected type "106" is not
        // queued and starts no reconnect. Tracking follows in both cases, whether or not the send
        // succeeded.
        SuningLog.i(TAG, "_fun#sendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#processPacket:invaild params");
            return;
        }
        SuningLog.w(TAG, "_fun#sendPacket:packet = " + packet.toString());
        if (listener != null) {
            // Progress is reported with the header id before the send, so the UI marks the message
            // as sending even when the send fails at once.
            listener.onProgress(packet.getHead().getId());
        }
        //标示报文是否发送
        boolean sendSuccess = connManager.getConnection().send(packet);
        // The outcome is stored on the packet, and addPacketToResend, resendUnsendMsgs and
        // removeSendPacket() all read this flag.
        packet.setSend(sendSuccess);
        // A reconnect is tried only when this packet was newly queued. A rejected packet that does
        // not qualify, or is already queued, leaves the connection alone.
        if (!sendSuccess && addPacketToResend(packet)) {
            if (!ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().isConnectting()) {
                ConnectionManager.getInstance().tryReconnect();
            }
        }
        //报文监控
        trackPacketTimeOut(packet, listener);
    }

    /**
     * Used by resendUnsendMsgs for queued packets. It calls no onProgress and does not re-queue or
     * reconnect.
     */
    public void resendPacket(Packet<?> packet, final MessageOutListener listener) {
        SuningLog.i(TAG, "_fun#resendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#resendPacket:invaild params");
            return;
        }
        //标示报文是否发送
        boolean sendSuccess = connManager.getConnection().send(packet);
        packet.setSend(sendSuccess);
        // Only a successful send with a listener calls onSuccessSync and starts timeout tracking.
        // On failure nothing is reported and the flag stays false.
        if (sendSuccess) {
            if (listener != null) {
                listener.onSuccessSync(packet.getHead().getId());
                //报文监控
                trackPacketTimeOut(packet, listener);
            }
        }
    }

    /**
     * 清除需要重发的数据包
     */
    public void clearResendPacket() {
        // Empties the resend queue under its lock, so nothing already queued is resent afterwards.
        synchronized (unsendPackets) {
            if (!unsendPackets.isEmpty()) {
                unsendPackets.clear();
            }
        }
    }

    /**
     * 删除发送的数据包
     *
     * @param msgID 数据包ID
     */
    private void removeSendPacket(String msgID) {
        // Removes every queued packet whose header id equals msgID. It holds the list lock while
        // iterating, as a synchronized list requires, and keeps packets that have no header.
        synchronized (unsendPackets) {
            Header header;
            if (!unsendPackets.isEmpty()) {
                Iterator<Packet<?>> iterator = unsendPackets.iterator();
                while (iterator.hasNext()) {
                    Packet<?> packet = iterator.next();
                    header = packet.getHead();
                    if (header != null && msgID.equals(header.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 删除已发送的数据包
     */
    private void removeSendPacket() {
        // Removes every packet flagged as sent, under the same lock, so unsent packets stay
        // queued.
        synchronized (unsendPackets) {
            if (!unsendPackets.isEmpty()) {
                Iterator<Packet<?>> iterator = unsendPackets.iterator();
                while (iterator.hasNext()) {
                    Packet<?> packet = iterator.next();
                    if (packet.isSend()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 将数据包加入到重发队列
     *
     * @param packet 需要重发的包
     */
    private boolean addPacketToResend(Packet<?> packet) {
        // Queues only a packet that is not yet sent, not already in the list by Packet equality,
        // has biz "0001" and has a body accepted by isNeedResendMsg. It returns true only when the
        // packet is added.
        synchronized (unsendPackets) {
            if (!packet.isSend() && !unsendPackets.contains(packet)) {
                Header header = packet.getHead();
                if ("0001".equals(header.getBiz()) && isNeedResendMsg(packet.getBody())) {
                    unsendPackets.add(packet);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断是否为需要重发的消息
     *
     * @param obj
     * @return
     */
    private boolean isNeedResendMsg(Object obj) {
        // Only a MsgBody with one of the listed message types qualifies. Any other body or type,
        // "106" for example, returns false.
        if (obj != null && obj instanceof MsgBody) {
            MsgBody body = (MsgBody) obj;
            if ("100".equals(body.getMsgType())
                    || "101".equals(body.getMsgType())
                    || "122".equals(body.getMsgType())
                    || "121".equals(body.getMsgType())
                    || "105".equals(body.getMsgType())
                    || "131".equals(body.getMsgType())
                    || "142".equals(body.getMsgType())
                    || "143".equals(body.getMsgType())
                    || "300".equals(body.getMsgType())
                    || "2304".equals(body.getMsgType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启发送超时监听
     */
    private void trackPacketTimeOut(Packet<?> packet, MessageOutListener listener) {
        // Packets without a header are not tracked; otherwise the header id and biz are registered
        // with the shared monitor.
        if (packet == null || packet.getHead() == null) {
            SuningLog.w(TAG, "_fun#trackPacketTimeOut: packet is null ");
            return;
        }
        Header header = packet.getHead();
        // The failure listeners in this class call cancelTrack with this same id, which ends
        // tracking for that packet.
        SendMessageMonitor.getInstance().track(header.getId()
                , listener, header.getBiz(), context);

    }

    /**
     * 构建消息头
     */
    public static Header buildGenerateMsgHeader(MsgEntity msg) {
        // The header id is the message id. That ties the packet to the timeout monitor, to
        // removeSendPacket(msgID) and to the ids passed to the listeners.
        Header header = new Header();
        header.setBiz(msg.getSendMsgBizType());
        header.setPriority("first");
        header.setFrom(msg.getFrom());
        header.setTo(msg.getTo());
        header.setTappCode(msg.getAppCode());
        header.setId(msg.getMsgId());
        header.setType("1");
        long currTime = DataUtils.getStepMessageTime();
        header.setDate(DataUtils.getMessageHeaderDate(currTime));
        header.setAppVer(RuntimeUtils.getAppVersion());
        return header;
    }

    /**
     * 发送已读版本号确认消息
     *
     * @param userInfo
     * @param msg
     */
    public void sendReadedMsgVersionConfirm(YXUserInfo userInfo, MsgEntity msg) {
        // Does nothing for a null message or for a message version of zero or below.
        if (msg != null && !(msg.getMsgVersion() <= 0)) {
            Header header = new Header();
            header.setBiz("0040");
            header.setPriority("third");
            // The from field falls back to the message's to field when no user info is given.
            header.setFrom(userInfo == null ? msg.getTo() : userInfo.custNum);
            header.setTappCode(msg.getAppCode());
            header.setId(msg.getMsgId());
            header.setType("1");
            long currTime = DataUtils.getStepMessageTime();
            header.setDate(DataUtils.getMessageHeaderDate(currTime));
            header.setAppVer(RuntimeUtils.getAppVersion());

            ReadedMsgVersionBody body = new ReadedMsgVersionBody();
            body.setMsgId(msg.getMsgId());
            body.setChannelId(msg.getChannelId());
            body.setChatType(msg.getChatType());
            // Chat type "2" uses the contact number as chat id, while other chat types use the
            // message's own chat id.
            if ("2".equals(msg.getChatType())) {
                body.setChatId(msg.getContactNo());
            } else {
                body.setChatId(msg.getChatId());
            }
            body.setMsgVersion(String.valueOf(msg.getMsgVersion()));
            //被发送方，这里是对方的userid
            body.setFrom(msg.getContactNo());
            body.setFromAppCode(msg.getAppCode());
            body.setTo(msg.getTo());


            Packet<ReadedMsgVersionBody> packet = new Packet<ReadedMsgVersionBody>(header, body);
            // Biz "0040" never matches the "0001" check in addPacketToResend, so a rejected
            // confirmation is tracked but never queued.
            sendPacket(packet, null);
        }

    }

    /**
     * 构建消息体
     *
     * @param msg
     * @return
     */
    public static MsgBody buildGenerateMsgBody(MsgEntity msg) {
        // Both the client id and the message id are taken from the entity's msgId.
        MsgBody body = new MsgBody();
        body.setChatID(msg.getChatId());
        body.setClientMsgID(msg.getMsgId());
        body.setMsgID(msg.getMsgId());
        body.setCompanyId(msg.getCompanyId());
        body.setMsgType(msg.getMsgType());
        body.setChannelId(msg.getChannelId());
        long currTime = DataUtils.getStepMessageTime();
        body.setTime(DataUtils.getMessageBodyDate(currTime));
        // Group fields are set only when groupId is non-empty. The user id is added only when the
        // chat service and its user info both exist.
        if (!TextUtils.isEmpty(msg.getGroupId())) {
            body.setGroupId(msg.getGroupId());
            body.setUserAppCode(msg.getAppCode());
            if (YXBaseChatService.getInstance() != null && YXBaseChatService.getInstance().getUserInfo() != null) {
                body.setUserId(YXBaseChatService.getInstance().getUserInfo().custNum);
            }
        }
        String msgType = msg.getMsgType();

        //视频/图片/语音消息发送上传后的内容
        if ("122".equals(msgType)
                || "101".equals(msgType)
                || "121".equals(msgType)) {
            body.setMsgCentent(msg.getMsgContent1());
        } else {
            body.setMsgCentent(msg.getMsgContent());
        }
        body.setChatType(msg.getChatType());
        // atUsers is set only when atTo is non-empty, and is left unset otherwise.
        if (!TextUtils.isEmpty(msg.getAtTo())) {
            body.setatUsers(msg.getAtTo());
        }
        SuningLog.i(TAG, "_fun#buildGenerateMsgBody:body=" + body.toString());
        return body;
    }

    /**
     * 事件处理
     *
     * @param action
     * @param msgId
     * @param msgStatus
     * @param msgEntity
     */
    private void notifyTextMsgEvent(MsgAction action, String msgId, int msgStatus, MsgEntity msgEntity) {
        // msgEntity may be null, as resendUnsendMsgs passes. The chat type is then left unset and
        // the entity in the event is null.
        SendMsgEvent imEvent = new SendMsgEvent(action, msgId);
        if (msgEntity != null) {
            imEvent.setChatType(msgEntity.getChatType());
        }
        imEvent.setMsgStatus(msgStatus);
        imEvent.setEntity(msgEntity);
        EventNotifier.getInstance().notifyEvent(imEvent);
    }

    /**
     * @param action
     * @param msgId
     * @param msgStatus
     * @param progress
     * @param onlineUrl
     * @param msgEntity
     */
    private void notifyImageMsgEvent(MsgAction action, String msgId, int msgStatus, int progress, String onlineUrl, MsgEntity msgEntity) {
        // Unlike notifyTextMsgEvent, this reads msgEntity's chat type without a null check, so
        // msgEntity must be non-null.
        ImageMsgEvent imEvent = new ImageMsgEvent(action, msgId);
        imEvent.setMsgStatus(msgStatus);
        imEvent.setProgress(progress);
        imEvent.setChatType(msgEntity.getChatType());
        imEvent.setEntity(msgEntity);
        imEvent.setOnlineUrl(onlineUrl);
        EventNotifier.getInstance().notifyEvent(imEvent);
    }

    /**
     * 保存消息
     *
     * @param isResend 是否重发入库
     * @param point
     * @param msg
     */
    private void saveSendMessage(boolean isResend, ConversationEntity point, MsgEntity msg) {
        // Type "106" messages and all chat-type "2" messages are never stored by this method.
        if ("106".equals(msg.getMsgType())) {
            return;
        }
        if ("2".equals(msg.getChatType()))
            return;

        // Chat type "3" needs point: it becomes the conversation's last message, the row is
        // inserted or updated, and the conversation is saved. Without point, nothing is stored.
        if ("3".equals(msg.getChatType())) {
            if (point == null)
                return;
            point.setLastMsgEntity(msg);
            if (isResend) {
                DataBaseManager.updatePointMessage(context, msg);
            } else {
                DataBaseManager.insertPointMessage(context, msg);
            }
            DataBaseManager.addPointConversation(context, point);

        } else {
            // Every other chat type goes to the general message table, updating the row on resend
            // and inserting it otherwise.
            if (isResend) {
                DataBaseManager.updateMessage(context, msg);
            } else {
                DataBaseManager.insertMessage(context, msg);
            }
        }
    }

    /**
     * Same steps as sendPacket(Packet, MessageOutListener), but tracking goes to
     * GroupSendMessageMonitor instead of SendMessageMonitor.
     */
    public void sendGroupPacket(Packet<?> packet, final MessageOutListener listener) {
        SuningLog.i(TAG, "_fun#sendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#processPacket:invaild params");
            return;
        }
        SuningLog.w(TAG, "_fun#sendPacket:packet = " + packet.toString());
        if (listener != null) {
            listener.onProgress(packet.getHead().getId());
        }
        //标示报文是否发送
        boolean sendSuccess = connManager.getConnection().send(packet);
        packet.setSend(sendSuccess);
        if (!sendSuccess && addPacketToResend(packet)) {
            if (!ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().isConnectting()) {
                ConnectionManager.getInstance().tryReconnect();
            }
        }
        //报文监控
        trackGroupPacketTimeOut(packet, listener);
    }

    /**
     * Mirrors trackPacketTimeOut but registers the packet with the group monitor, so cancelTrack
     * calls on SendMessageMonitor do not reach it.
     */
    private void trackGroupPacketTimeOut(Packet<?> packet, MessageOutListener listener) {
        if (packet == null || packet.getHead() == null) {
            SuningLog.w(TAG, "_fun#trackPacketTimeOut: packet is null ");
            return;
        }
        Header header = packet.getHead();
        GroupSendMessageMonitor.getInstance().track(header.getId()
                , listener, header.getBiz(), context);
    }
}
