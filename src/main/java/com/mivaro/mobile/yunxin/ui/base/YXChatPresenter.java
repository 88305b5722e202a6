/*
 * Presenter for the chat screen: it checks and loads channel information, resolves and validates
 * the user's nickname, submits ratings, manages the queue-cancel prompt, saves drafts and welcome
 * messages, clears unread counts and refreshes order cards, and forwards many UI actions to the
 * view. Network work goes through processor objects that are handed pHandler, and handleMessage
 * reacts to the MessageConstant result codes. Database and preference writes that may be slow run
 * on TaskManager. Almost every public method first checks isViewAttached and does nothing, or
 * returns false or null, once the view is gone. Per-user, per-channel state lives in preferences
 * under keys built from the user's custNum and the channelId.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.AddCustNickNameProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelBizInfoQueryProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelInfoQueryByOrderNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelInfoUpdateByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.EvaluationProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.NewChannelInfoQueryByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderDetailByOrderNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCustNickNameProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QuitLineUpProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.utils.LocationUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class YXChatPresenter extends YXBasePresenter<YXChatContract.BaseChatView> {
    /**
     * View supplied by the constructor; every UI effect of this presenter goes through it, and
     * background runnables read it again when they run.
     */
    protected YXChatContract.BaseChatView mView;
    private static final String TAG = "YXChatPresenter";
    /**
     * Flag kept only for the view to read and write; the presenter never changes it on its own,
     * and its getter reports false while the view is detached.
     */
    private boolean isJudgeMsgIsRead = false;
    /**
     * Handler given to every network processor created here; the result codes dispatched in
     * handleMessage are the ones these processors report back.
     */
    private Handler pHandler = new YXBasePresenter.MyHandler(this);

    public YXChatPresenter(YXChatContract.BaseChatView chatView) {
        mView = chatView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Results can come back after the screen has been torn down, so every message is dropped
        // once the view is detached.
        if (!isViewAttached()) {
            return;
        }
        switch (msg.what) {
            case MessageConstant.MSG_GET_CUST_NICK_NAME_SUCCSS:
                handlerGetNickName(true, (String) msg.obj);
                break;
            case MessageConstant.MSG_GET_CUST_NICK_NAME_FAILED:
                handlerGetNickName(false, "");
                break;
            // Success and failure of the nickname save both close the nickname dialog; only the
            // toast differs.
            case MessageConstant.MSG_ADD_CUST_NICK_NAME_SUCCSS:
                mView.displayToast("昵称设置成功");
                //关闭userInfo dialog
                mView.dismissAddNickNameDialog();
                break;
            case MessageConstant.MSG_ADD_CUST_NICK_NAME_FAILED:
                mView.displayToast("昵称设置失败");
                //关闭userInfo dialog
                mView.dismissAddNickNameDialog();
                break;
            // The loading view shown by onEvaluateSubmit is hidden on both success and failure, so
            // the spinner cannot stay up after a submit.
            case MessageConstant.MSG_EVALUATION_SUCCESS:
                mView.handleEvaluateResult(true, (EvaluationEntity) msg.obj);
                mView.hideInnerLoadView();
                break;
            case MessageConstant.MSG_EVALUATION_FAILED:
                mView.displayToast("提交失败，网络异常，请检查网络!");
                EvaluationEntity evaluationEntity = (EvaluationEntity) msg.obj;
                mView.handleEvaluateResult(false, evaluationEntity);
                mView.hideInnerLoadView();
                break;
        }

        // Channel results are handled in a second chain after the switch. Each message code
        // matches at most one branch across both blocks.
        if (msg.what == MessageConstant.MSG_CHANNELINFO_UPDATE_SUCCESS) {
            if (msg.obj != null && msg.obj instanceof ChannelInfoEntity) {
                mView.updateConversationInfo((ChannelInfoEntity) msg.obj);
            }
        } else if (msg.what == MessageConstant.MSG_CHANNELINFO_QUERY_SUCCESS) {
            SuningLog.i(TAG, "查询通道信息成功！");
            // A query that succeeds but carries no body is treated like a failure: loading is
            // hidden, a toast says no agent is assigned, and the screen closes.
            if (msg.obj == null) {
                mView.hideInnerLoadView();
                mView.displayToast("没有安排客服，暂无法发送消息");
                mView.back();
            } else {
                mView.updateChannelInfo((ChannelBizInfoEntity) msg.obj);
            }
        } else if (msg.what == MessageConstant.MSG_CHANNELINFO_QUERY_FAILED) {
            mView.hideInnerLoadView();
            mView.displayToast("没有安排客服，暂无法发送消息");
            mView.back();
        }
    }


    /**
     * 更新通道信息
     * 进入聊天界面时,检测通道信息的合法性
     *
     * @param channelId
     */
    public void updateChannelInfo(final String channelId) {
        if (!isViewAttached()) {
            return;
        }
        // An empty channel id cannot form the preference key, so the check is skipped and only
        // logged.
        if (TextUtils.isEmpty(channelId)) {
            SuningLog.i(TAG, "_fun#updateChannelInfo: channel id is empty");
            return;
        }
        // The last update time is stored per channel in preferences.
        long updateTime = YunxinPreferenceUtil.getLastupdate(mView.getThat(), channelId);
        // A value of 0 means the channel has never been checked, so an update is always posted.
        // Otherwise DataUtils.isMsgTime24HoursLater decides staleness from the stored time and the
        // argument 5. When neither holds, nothing is posted.
        if (updateTime == 0 || DataUtils.isMsgTime24HoursLater(mView.getThat(), updateTime, 5)) {
            SuningLog.i(TAG, "_fun#updateChannelInfo:need update channel information , channelId = " + channelId);
            // The processor gets pHandler, and an update that carries a ChannelInfoEntity arrives
            // as MSG_CHANNELINFO_UPDATE_SUCCESS.
            ChannelInfoUpdateByIDProcessor channelInfoUpdateByIDProcessor = new ChannelInfoUpdateByIDProcessor(mView.getThat(), pHandler);
            channelInfoUpdateByIDProcessor.post(channelId);
        }

    }

    /**
     * <br>Description: 通过get查询获取通道信息（用于PLA 或者 接入参数校验）
     *
     * @param custNum      用户账号
     * @param shopId       自营店铺id
     * @param argument     客户渠道
     * @param products     商品信息实体
     * @param publishId    文章id
     * @param from         来源渠道，business——我的云店，commodity——商品详情页，cart——购物车页面，payment——支付页面，center——个人中心
     * @param deviceId     设备唯一标识
     * @param client
     * @param url_name     商品名称
     * @param passport
     * @param channelEntry 渠道入口参数
     */
    public void queryChannelInfoByGet(final String custNum, final String shopId,
                                      String argument, ProductsInfoEntity products, String publishId,
                                      String from, String deviceId, String client, String url_name,
                                      String passport, ChannelBizInfoEntity channelEntry) {
        if (!isViewAttached()) {
            return;
        }
        // Offline, the chat cannot start without channel data, so the user is told and the screen
        // is closed instead of waiting.
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            NewChannelInfoQueryByIDProcessor channelInfoQueryProcessor = new NewChannelInfoQueryByIDProcessor(mView.getThat(), pHandler, channelEntry);
            channelInfoQueryProcessor.post(shopId, custNum, argument, products, publishId, from, deviceId, client, url_name, passport);
        } else {
            mView.displayToast("网络连接失败，请重试");
            mView.back();
        }
    }

    /**
     * Takes custNum first and channelId second, and uses the order-number processor with the
     * caller's channelEntry. The other overload swaps these first two parameters.
     */
    public void queryChannelInfo(String custNum, String channelId, String shopId,
                                 ProductsInfoEntity productsInfoEntity, String from, String cityCode, String payOrderNum,
                                 String production, String deviceId, String passport, ChannelBizInfoEntity channelEntry) {
        if (!isViewAttached()) {
            return;
        }
        // Unlike the overload below, the offline branch here does not hide the inner loading view
        // before closing.
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            ChannelInfoQueryByOrderNumProcessor processor = new ChannelInfoQueryByOrderNumProcessor(mView.getThat(), pHandler, channelEntry);
            processor.get(channelId, custNum, shopId, productsInfoEntity, from, cityCode, payOrderNum, production, deviceId, passport);
        } else {
            mView.displayToast("网络连接失败，请重试");
            mView.back();
        }
    }

    /**
     * Same arguments as the overload above but with channelId first and custNum second and no
     * channelEntry. It uses ChannelBizInfoQueryProcessor, which takes the parameters in custNum,
     * channelId order.
     */
    public void queryChannelInfo(String channelId, String custNum, String shopId,
                                 ProductsInfoEntity productsInfoEntity, String from, String cityCode,
                                 String payOrderNum, String production, String deviceId, String passport) {
        if (!isViewAttached()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
            ChannelBizInfoQueryProcessor processor = new ChannelBizInfoQueryProcessor(mView.getThat(), pHandler);
            processor.get(custNum, channelId, shopId, productsInfoEntity, from, cityCode, payOrderNum, production, deviceId, passport);
        } else {
            mView.displayToast("网络连接失败，请重试");
            // Loading is hidden before closing so the spinner does not remain while the screen
            // finishes.
            mView.hideInnerLoadView();
            mView.back();
        }
    }

    /**
     * 判断是否是第一次获取昵称，并进行相应的处理
     *
     * @param isHaveNickName
     */
    private void handlerGetNickName(boolean isHaveNickName, String yxNickName) {
        if (!isViewAttached()) {
            return;
        }
        // Without the user's record there is no fallback name to use, so nothing is written and no
        // dialog is shown.
        YXUserInfo yxUserInfo = mView.getUserInfo();
        if (yxUserInfo == null) {
            return;
        }

        // isHaveNickName is true for MSG_GET_CUST_NICK_NAME_SUCCSS, whose payload is the server
        // nickname. It is false for the failure code, which always passes an empty string.
        if (isHaveNickName) {
            // The server answered but had no nickname. The fallback order is the platform
            // nickName, then userName, then asking the user.
            if (TextUtils.isEmpty(yxNickName)) {
                String nickName = yxUserInfo.nickName;
                //昵称用的nickName
                if (!TextUtils.isEmpty(nickName)) {
                    YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(nickName);
                    DataBaseManager.updateUserInfoNickName(mView.getThat(), nickName);
                } else {//没有nickName用userName，如果userName已脱敏，弹昵称窗口
                    // A userName containing '*' is masked, so it is not used as a display name.
                    // For example, userName "ab*c" with no nickName leads to
                    // showAddNickNameDialog.
                    if (!TextUtils.isEmpty(yxUserInfo.userName) && !yxUserInfo.userName.contains("*")) {
                        YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(yxUserInfo.userName);
                        DataBaseManager.updateUserInfoNickName(mView.getThat(), yxUserInfo.userName);
                    } else {
                        mView.showAddNickNameDialog();
                    }
                }
            } else {
                // Each chosen name is written both to the in-memory config and to the user table,
                // so later reads from either source agree.
                YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(yxNickName);
                DataBaseManager.updateUserInfoNickName(mView.getThat(), yxNickName);
            }
        } else {//未获取到云信昵称，有平台昵称时使用平台昵称
            // On failure only the platform nickName is tried. No dialog is shown, so a user with
            // neither name keeps no nickname.
            if (!TextUtils.isEmpty(yxUserInfo.nickName)) {
                YunxinChatConfig.getInstance(mView.getThat()).setYXUserNickName(yxUserInfo.nickName);
                DataBaseManager.updateUserInfoNickName(mView.getThat(), yxUserInfo.nickName);
            }
        }
    }

    /**
     * 判断昵称是否符合正则表达式
     */
    public void addYunXinNickName(String editNickName) {
        if (!isViewAttached()) {
            return;
        }
        SuningLog.i(TAG, "addYunXinNickName editNickName = " + editNickName);
        // The checks run in order and the first failing one produces the toast. An empty input
        // gets the same "too short" message as a short one.
        if (TextUtils.isEmpty(editNickName)) {
            mView.displayToast("昵称不能少于4个字符");
        } else if (StringUtils.calStringCount(editNickName) < 4) {//设置昵称正则判断
            mView.displayToast("昵称不能少于4个字符");
        } else if (StringUtils.calStringCount(editNickName) > 20) {
            mView.displayToast("昵称不能长于20个字符");
        } else if (StringUtils.isAllNumberic(editNickName)) {
            mView.displayToast("昵称不能全为数字，请重输");
        } else if (StringUtils.isNumAndEnAndCh(editNickName)) {
            if (NetworkUtil.isNetworkAvailable(mView.getThat())) {
                AddCustNickNameProcessor processor = new AddCustNickNameProcessor(mView.getThat(), pHandler);
                // The save is bound to the current connection's session id. The outcome returns as
                // MSG_ADD_CUST_NICK_NAME_SUCCSS or _FAILED, and both close the dialog.
                String sessionId = ConnectionManager.getInstance().getSessionId();
                processor.post(sessionId, editNickName);
            } else {
                mView.displayToast("网络连接异常，昵称保存失败");
            }
        } else {
            mView.displayToast("昵称格式有误，请重输");
        }
    }


    /**
     * 是否检查YunXin昵称
     * 检查数据库中用户的yxNickName
     * 如果没有，则通知平台取
     */
    public void checkYunXinNickName(Context context, YXUserInfo userInfo) {
        // Uses the passed context rather than the view, so it does not depend on the view being
        // attached.
        if (userInfo == null || context == null) {
            return;
        }
        // The whole check is controlled by a remote switch. When the switch is off, no query or
        // write happens.
        if (YunXinSwitch.getConfigNeedCheckYXNickSwitch(context)) {
            YXUserInfo userInfoEntity = DataBaseManager.queryUserInfoByCustNum(context, userInfo.custNum);
            // Only a stored user row with an empty yxNickName triggers work. A missing row or an
            // existing nickname leaves everything untouched.
            if (userInfoEntity != null && TextUtils.isEmpty(userInfoEntity.yxNickName)) {
                // With a session, the server is asked and its answer flows through pHandler into
                // handlerGetNickName. Without one, the platform nickName is written directly.
                if (!TextUtils.isEmpty(ConnectionManager.getInstance().getSessionId())) {
                    new QueryCustNickNameProcessor(context, pHandler).post(ConnectionManager.getInstance().getSessionId());
                } else if (!TextUtils.isEmpty(userInfo.nickName)) {//没有会话id时，用平台自己的昵称
                    YunxinChatConfig.getInstance(context).setYXUserNickName(userInfo.nickName);
                    DataBaseManager.updateUserInfoNickName(context, userInfo.nickName);
                }
            }
        }
    }

    /**
     * 评分  几星
     *
     */
    public void onEvaluateSubmit(EvaluationEntity tmpEvaluationEntity,ConversationEntity conversationEntity) {
        if (!isViewAttached()) {
            return;
        }
        // A fresh UUID message id is assigned on every submit, and the company and chat ids are
        // copied from the conversation. Without a conversation the caller's entity is sent
        // unchanged, and that may be null.
        if (conversationEntity != null) {
            if (tmpEvaluationEntity != null) {
                tmpEvaluationEntity.setMsgId(UUID.randomUUID().toString());
                tmpEvaluationEntity.setCompanyId(conversationEntity.getCompanyID());
                tmpEvaluationEntity.setChatId(conversationEntity.getChatId());
            } else {
                // When the caller has no rating entity, a new one is built from the conversation
                // with "5" as its last constructor argument.
                tmpEvaluationEntity = new EvaluationEntity(UUID.randomUUID().toString(), conversationEntity.getCompanyID(), conversationEntity.getChatId(), "5");
            }
        }
        // The loading view is shown after posting and hidden by handleMessage when either
        // evaluation result arrives.
        new EvaluationProcessor(mView.getThat(), pHandler).post(tmpEvaluationEntity);
        mView.displayInnerLoadView();
    }

    /**
     * 修改评分
     */

    public void onModifyEvaluationClicked() {
        if (!isViewAttached()) {
            return;
        }
        mView.evaluation();
    }

    /**
     * 热启动 建议问题点击
     */
    public void sendSuggestQuestion(String question) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendSuggestQuestion(question);
    }

    /**
     * 指定客服Tag
     */
    public void assignServerTag(boolean isCustomerManage) {
        if (!isViewAttached()) {
            return;
        }
        mView.assignServerTag(isCustomerManage);
    }

    /**
     * 发送商品连接
     */
    public void sendGoodsLinkMsg(String extras) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendGoodsLinkMsg(extras);
    }

    /**
     * 消息删除
     */
    public void deleteMessage(int position, MsgEntity msgEntity) {
        if (!isViewAttached()) {
            return;
        }
        mView.deleteMessage(position, msgEntity);
    }

    /**
     * 消息修改
     */
    public void updateMessage(MsgEntity msgEntity) {
        if (!isViewAttached()) {
            return;
        }

        mView.updateMessage(msgEntity);
    }

    /**
     * 消息撤销
     */
    public void sendCancelMessage(MsgEntity msg) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendCancelMessage(msg);
    }

    /**
     * 刷新未读消息
     */
    public void calculationUnReadMessage(int position) {
        if (!isViewAttached()) {
            return;
        }
        mView.calculationUnReadMessage(position);
    }

    /**
     * 服务不在线,切换到其他服务
     */
    public void changeToTransferOtherChannel(String desc) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToTransferOtherChannel(desc);
    }

    /**
     * 通道切换到选择页面
     */
    public void changeToSelectChannel() {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToSelectChannel();
    }

    /**
     * 交易链相关  交易链切换到其他服务
     */
    public void changeToTransferOtherChannel(String desc, boolean isServer) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeToTransferOtherChannel(desc,isServer);
    }

    /**
     * 点击事件处理，打开新的交易链
     */
    public void doRobotClickEvent(RobotMsgTemplate.EventObj event, String chatId) {
        if (!isViewAttached()) {
            return;
        }
        mView.doRobotClickEvent(event, chatId);
    }

    /**
     * 进入web界面
     */
    public void goWebView(String webPageUrl) {
        if (!isViewAttached()) {
            return;
        }
        mView.goWebView(webPageUrl);
    }

    /**
     * 进入web界面
     *
     * @param webPageUrl
     * @param callBack
     */
    public void goWebView(final String webPageUrl, BusyWebView.YunXinCallBack callBack) {
        if (!isViewAttached()) {
            return;
        }
        mView.goWebView(webPageUrl, callBack);
    }

    /**
     * 关闭web
     */
    public void closeWebView() {
        if (!isViewAttached()) {
            return;
        }
        mView.closeWebView();
    }

    /**
     * 刷新Fragment
     */
    public void refreshChatFragment() {
        if (!isViewAttached()) {
            return;
        }
        mView.refreshChatFragment();
    }

    /**
     * 点击发送
     */
    public void sendMessage(int type, String url, File file,String extras) {
        if (!isViewAttached()) {
            return;
        }
        mView.sendMessage(type, url, file,extras);
    }

    /**
     * 隐藏输入法界面
     */
    public void hideKeyboard() {
        if (!isViewAttached()) {
            return;
        }
        mView.hideKeyboard();
    }


    public void bindCustomerManager() {
        if (!isViewAttached()) {
            return;
        }
        mView.bindCustomerManager();
    }


    public void appoint(TemplateMsgEntity.EventObj event) {
        if (!isViewAttached()) {
            return;
        }
        mView.appoint(event);
    }

    public void order(ChannelItemEntity entity) {
        if (!isViewAttached()) {
            return;
        }
        // Always passes true for both extra flags of the view's order method.
        mView.order(entity,true,true);
    }

    /**
     * Returns false while detached, so callers cannot tell "no order" from "no view".
     */
    public boolean hasOrder() {
        if (!isViewAttached()) {
            return false;
        }
        return mView.hasOrder();
    }

    public boolean hasOrderCode() {
        if (!isViewAttached()) {
            return false;
        }
        return mView.hasOrderCode();
    }

    public boolean isSuper() {
        if (!isViewAttached()) {
            return false;
        }
        return mView.isSuper();
    }

    public void onResendMessage(int position, MsgEntity msg) {
        if (!isViewAttached()) {
            return;
        }
        mView.onResendMessage(position, msg);
    }

    /**
     * 滑动到最后
     */
    public void onSelectToBottom() {
        if (!isViewAttached()) {
            return;
        }
        mView.onSelectToBottom();
    }

    /**
     * 是否继续排队
     *
     * @param entity
     * @return
     */
    public boolean isNeedContinueQueue(ConversationEntity entity) {
        // Reads two preference entries for this user and channel: the stored queue message under
        // the "queue" key and the show-line-up flag under the "chat_lineup" key.
        if (entity != null && isViewAttached() && mView.getUserInfo() != null) {
            String key = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, entity.getChannelId(),
                    "queue");
            String queueMsg = YunxinPreferenceUtil.getQueueMsg(mView.getThat(), key);

            String queueMsgKey = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, entity.getChannelId(), "chat_lineup");
            boolean showLineUp = YunxinPreferenceUtil.getShowLineUp(mView.getThat(), queueMsgKey);
            // True only when the cancel-queue switch is on, a queue message is stored and the show
            // flag is set. For example, after confirmContinueQueue(..., true, ...) the flag is
            // false, so this returns false until it is set again.
            if (YunXinSwitch.getConfigCancelQueueSwitch(mView.getThat())
                    && !TextUtils.isEmpty(queueMsg)
                    && showLineUp) {
                return true;
            }
        }

        return false;
    }


    /**
     * 是否放弃排队
     * 排队可以取消，但要弹窗提醒
     * @param conversation
     * @param keepInQueue 是否保留排队
     */
    public void confirmContinueQueue(ConversationEntity conversation, boolean keepInQueue,
                                     ProductsInfoEntity productsInfoEntity, String deviceId) {
        if (!isViewAttached()) {
            return;
        }
        // Cancelling the queue reports two analytics events first, so they are sent even when the
        // quit request cannot be made.
        if (!keepInQueue) {//取消排队 针对模糊排队
            YunXinDepend.getInstance().setClickEvent("1430216");
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060003");
            // Offline, the user stays in the queue. The show flag is set back to true so the
            // prompt can be offered again, and no request is sent.
            if (!NetworkUtil.isNetworkAvailable(mView.getThat())) {
                mView.displayToast("网络连接失败，请检查网络设置");
                if (mView.getUserInfo() != null && conversation != null) {//网络连接失败，继续排队保存信息
                    String queueMsgKey = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, conversation.getChannelId(), "chat_lineup");
                    YunxinPreferenceUtil.saveShowLineUp(mView.getThat(), queueMsgKey, true);
                }
                return;
            }
            // The quit request needs both the conversation and the user. Its result goes to
            // pHandler, and the current city code is read from the activity.
            if (conversation != null && mView.getUserInfo() != null) {
                QuitLineUpProcessor processor = new QuitLineUpProcessor(mView.getThat(), pHandler);
                processor.post(mView.getUserInfo(), conversation, productsInfoEntity, deviceId, LocationUtils.getCityCode(mView.getSuningActivity()));
            }
        } else {
            // Keeping the queue clears the show flag for this user and channel, which makes
            // isNeedContinueQueue return false afterwards.
            YunXinDepend.getInstance().setClickEvent("1430217");
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060004");
            if (mView.getUserInfo() != null && conversation != null) {
                String queueMsgKey = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, conversation.getChannelId(), "chat_lineup");
                YunxinPreferenceUtil.saveShowLineUp(mView.getThat(), queueMsgKey, false);
            }
        }

    }

    public void onSelectToPosition(int position) {
        if (!isViewAttached()) {
            return;
        }
        mView.onSelectToPosition(position);
    }

    public boolean isJudgeMsgIsRead() {
        // Returns false while detached even if the flag was set to true.
        if (!isViewAttached()) {
            return false;
        }
        return isJudgeMsgIsRead;
    }

    public void setJudgeMsgIsRead(boolean judgeMsgIsRead) {
        isJudgeMsgIsRead = judgeMsgIsRead;
    }


    /**
     * 清除草稿
     *
     * @param conversationEntity
     */
    public void clearDraftText(ConversationEntity conversationEntity) {
        if (!isViewAttached() || mView.getUserInfo() == null) {
            return;
        }
        // Drafts are keyed by custNum, channelId and "nosave", the same key the save methods use.
        // conversationEntity must not be null, because it is dereferenced here without a check.
        String key = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, conversationEntity.getChannelId(), "nosave");
        YunxinPreferenceUtil.clearMsg(mView.getThat(), key);
    }

    /**
     * 保存常规聊天，欢迎语
     * @param conversation
     * @param welcomeMsg
     */
    public void saveConversationInfoAndWelcomeMessage(final ConversationEntity conversation, final MsgEntity welcomeMsg,final MsgEntity robotMsg) {
        if (!isViewAttached()) {
            return;
        }
        // The database writes run on TaskManager, and the runnable reads mView again when it runs.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                if (conversation != null) {
                    DataBaseManager.addConversation(mView.getThat(), conversation, false);
                }
                // getLastTime() == 1 marks a message as already saved, and it is set to 1 right
                // after the insert. Repeated calls therefore insert each welcome message once.
                if (welcomeMsg != null && welcomeMsg.getLastTime() != 1) {
                    DataBaseManager.insertMessage(mView.getThat(), welcomeMsg);
                    welcomeMsg.setLastTime(1);
                }
                //保存机器人欢迎语
                if (robotMsg != null && robotMsg.getLastTime() != 1) {
                    saveRobotWelcomeMessage(conversation, robotMsg);
                }
            }
        });
    }


    /**
     * 保存草稿
     * @param entity
     */
    public boolean saveConversationWhenHasDraft(ConversationEntity entity,String conversationDraftMsg) {
        // Returns true only when a non-blank draft was saved together with its conversation row.
        if (!isViewAttached() || mView.getUserInfo() == null || entity == null) {
            return false;
        }
        String key = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, entity.getChannelId(), "nosave");
        // A draft of only whitespace counts as empty. For example, "   " stores "" under the key
        // and returns false.
        if (TextUtils.isEmpty(conversationDraftMsg) || TextUtils.isEmpty(conversationDraftMsg.trim())) {
            YunxinPreferenceUtil.saveDraftMsg(mView.getThat(), key, "");
            return false;
        } else {
            // The conversation row is written before the draft so that a stored draft always has a
            // conversation to belong to. The draft is stored as "text,time", for example "hello,"
            // followed by DataUtils.getStepMessageTime().
            DataBaseManager.addConversation(mView.getThat(), entity, false);
            YunxinPreferenceUtil.saveDraftMsg(mView.getThat(), key, conversationDraftMsg + "," + DataUtils.getStepMessageTime());
            return true;
        }
    }
    /**
     * 保存欢迎语
     * @param conversation
     * @param conversationDraftMsg
     * @param welcomeMsg
     */
    public void saveWelcomeMessage(final ConversationEntity conversation, final String conversationDraftMsg, final MsgEntity welcomeMsg,final MsgEntity robotMsg) {
        // This method checks mView for null instead of using isViewAttached, and it needs the
        // user, the conversation and a context before it schedules any work.
        if (mView == null || mView.getUserInfo() == null || conversation == null || mView.getThat() == null) {
            return;
        }
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                Context context = mView.getThat();
                // The context is read again inside the background task, because the view may have
                // lost it by the time the task runs.
                if (conversation == null || context == null) {
                    return;
                }
                String savePrefsKey = YunxinPreferenceUtil.getMsgKey(mView.getUserInfo().custNum, conversation.getChannelId(), "nosave");
                //草稿信息
                if (TextUtils.isEmpty(conversationDraftMsg) || TextUtils.isEmpty(conversationDraftMsg.trim())) {
                    // With an empty draft and a message count of "0" (compared as a string), the
                    // conversation row is deleted so that an empty chat does not stay in the list.
                    if ("0".equals(DataBaseManager.queryMessageNum(context, conversation.getChannelId()))) {
                        DataBaseManager.deleteConversation(context, conversation.getChannelId());
                    }
                    YunxinPreferenceUtil.saveDraftMsg(context, savePrefsKey, "");
                } else {
                    // A non-blank draft keeps the conversation row, and it is re-added here in
                    // case only the draft had been stored before.
                    YunxinPreferenceUtil.saveDraftMsg(context, savePrefsKey, conversationDraftMsg + "," + DataUtils.getStepMessageTime());
                    //避免草稿存了，会话表没有存
                    DataBaseManager.addConversation(context, conversation, false);
                }
                /**聊天信息,先判断会话表是否存在这个channel*/
                ConversationEntity defaultConversation = DataBaseManager.queryConversationByChannelId(context, conversation.getChannelId());
                // Welcome messages are saved only if the conversation row exists after the draft
                // step. After the deletion above, the query is expected to find no row, so nothing
                // is inserted for an empty, draftless chat.
                if (defaultConversation != null) {
                    //保存常规欢迎语
                    if (welcomeMsg != null && welcomeMsg.getLastTime() != 1) {
                        DataBaseManager.insertMessage(context, welcomeMsg);
                        welcomeMsg.setLastTime(1);
                    }
                    //保存机器人欢迎语
                    if (robotMsg != null && robotMsg.getLastTime() != 1) {
                        saveRobotWelcomeMessage(conversation, robotMsg);
                    }
                }
            }
        });
    }

    /**
     * 保存机器人欢迎语
     *
     * @param entity
     * @param msg
     */
    private void saveRobotWelcomeMessage(ConversationEntity entity, MsgEntity msg) {
        if (!isViewAttached() || entity == null || msg == null || mView.getUserInfo() == null) {
            return;
        }
        // The key is built from custNum, channelId and "robot_first_load". It is used both to
        // record the robot first-load time in preferences and as the id removed from the message
        // table.
        String key = YunxinPreferenceUtil.getQueueMsgKey(mView.getUserInfo().custNum, entity.getChannelId(), "robot_first_load");
        YunxinPreferenceUtil.saveLastRobotFirstUpdate(mView.getThat(), key);
        // The message stored under this key is deleted before the insert, so saving again replaces
        // the robot welcome message instead of adding a second copy.
        DataBaseManager.deleteMessageById(mView.getThat(), key);
        DataBaseManager.insertMessage(mView.getThat(), msg);
        // Sets the saved-marker read by both welcome-message save methods, so later calls skip
        // this message.
        msg.setLastTime(1);
    }

    /**
     * @param isFocus
     */
    public void changeFocus(boolean isFocus) {
        if (!isViewAttached()) {
            return;
        }
        mView.changeFocus(isFocus);
    }

    /**
     * 清除未读消息
     *
     * @param channelId
     */
    public void clearUnreadMessage(final String channelId) {
        if (!isViewAttached()) {
            return;
        }
        // The count and the update run on TaskManager, and an empty channel id does nothing.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(channelId)) {
                    int count = DataBaseManager.queryMessageUnReadNum(mView.getThat(), channelId);
                    // The read state is updated and the app notified only when unread messages
                    // exist, so opening an already-read chat sends no unread-change notification.
                    if (count > 0) {
                        // 1 表示已读
                        int state = 1;
                        DataBaseManager.updateMessageReadState(mView.getThat(), channelId, state);
                        //通知app未读消息已经改变
                        MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(mView.getThat()));
                    }
                }
            }
        });
    }

    /**
     * 交易链中 根据订单编号获取订单卡片，用于更新数据，刷新卡片
     *
     * @param context
     * @param orderCode
     */
    public void getOrderCardDetailByCode(final Context context, String orderCode) {
        // Needs a context, an attached view, a non-empty order code and the user's custNum. Any
        // missing value ends the call silently.
        if (context == null || !isViewAttached() || TextUtils.isEmpty(orderCode)) {
            return;
        }
        if (mView.getUserInfo() == null) {
            return;
        }
        // The listener runs when the query returns and maps the first order onto a
        // ProductsInfoEntity for the order card.
        QueryCrmOrderDetailByOrderNumProcessor mQueryOrderDetailByOrderNumProcessor = new QueryCrmOrderDetailByOrderNumProcessor(context, new QueryCrmOrderDetailByOrderNumProcessor.OnCrmOrderDetailQueryByOrderNumListener() {
            @Override
            public void onResult(List<OrderInfoEntity> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first order in the result is used. An empty or null list leaves the
                // card unchanged.
                OrderInfoEntity orderInfoEntity = list.get(0);
                ProductsInfoEntity productsInfoEntity = new ProductsInfoEntity();
                productsInfoEntity.setOr(orderInfoEntity.getOrderId());
                productsInfoEntity.setOrPrice(orderInfoEntity.getTotalAmount());
                productsInfoEntity.setOrTime(orderInfoEntity.getOrderTime());
                productsInfoEntity.setOrStatus(orderInfoEntity.getOrderStatus());
                List<OrderItemInfoEntity> orderItemList = orderInfoEntity.getOrderItemList();
                if (orderItemList != null && !orderItemList.isEmpty()) {
                    // 取第一个有图片的商品图片
                    for (OrderItemInfoEntity itemInfo : orderItemList) {
                        // The image is taken from the first item with a non-empty URL, skipping
                        // null items. If no item has one, the card gets no image URL.
                        if (itemInfo != null) {
                            String imgUrl = itemInfo.getImgUrl();
                            if (!TextUtils.isEmpty(imgUrl)) {
                                productsInfoEntity.setOrUrl(imgUrl);
                                break;
                            }
                        }
                    }
                }
                // Only null is checked here, not isViewAttached, so the update reaches a view that
                // still exists even after it is detached.
                if (mView != null) {
                    mView.updateGoodsOrderMsg(productsInfoEntity);
                }

            }
        });
        // The request is sent after the listener is set, with the user's custNum and the order
        // code.
        mQueryOrderDetailByOrderNumProcessor.get(mView.getUserInfo().custNum, orderCode);
    }

    public void onDestroy() {
        if (pHandler != null) {
            pHandler.removeCallbacks(null);
        }
    }

    public void displayToast(String content) {
        // Empty text and a detached view are both ignored, so callers may pass possibly empty
        // messages.
        if (!isViewAttached() || TextUtils.isEmpty(content)) {
            return;
        }
        mView.displayToast(content);
    }

    public ConversationEntity getCurConversation() {
        // Returns null while detached, which callers must handle the same way as having no current
        // conversation.
        if (!isViewAttached()) {
            return null;
        }
        return mView.getCurConversation();
    }
}
