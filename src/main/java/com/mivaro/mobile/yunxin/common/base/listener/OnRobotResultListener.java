/*
 * Callback for a robot service result, passing the resent template, whether the user may send, and
 * the related message.
 */
package com.mivaro.mobile.yunxin.common.base.listener;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

public interface OnRobotResultListener {
    void onResult(RobotServiceMsgTemplate messageServerReSend, boolean userCanSend, MsgEntity msgEntity);
}
