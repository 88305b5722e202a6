package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.List;

/**
 * 重新统计未读数并通知宿主; 点对点会话(type 1)先更新该会话的未读条数; 给了会话时为它发通知栏消息
 */
public class MsgUnreadNumNoticeRunnable implements Runnable {

    private final Context context;
    private final YXUserService userService;
    private final String customerId;
    private final int type;

    public MsgUnreadNumNoticeRunnable(Context context, YXUserService userService) {
        this(context, userService, null, 0);
    }

    public MsgUnreadNumNoticeRunnable(Context context, YXUserService userService, String customerId, int type) {
        this.context = context;
        this.userService = userService;
        this.customerId = customerId;
        this.type = type;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        if (type == 1 && !TextUtils.isEmpty(customerId)) {
            DataBaseManager.updatePointConversationUnreadMsgCount(context, customerId,
                    DataBaseManager.queryPointMessageUnreadNum(context, customerId));
        }
        MessageUtils.notifyUpdateUnreadMsg(userService, MessageUtils.getNotifyUnreadMsgEntity(context));
        if (!TextUtils.isEmpty(customerId)) {
            List<NoticeMsgEntity> noticeList = DataBaseManager.queryNoticeUnReadMsg(context, customerId, type == 1);
            if (!noticeList.isEmpty()) {
                NoticeUtil.notifyicationMessage(context, noticeList, customerId);
            }
        }
    }
}
