/*
 * Keeps one NettyConnection for chat: it obtains a session, picks a host and port, opens the
 * socket and sends the connect packet. doSessionAuth or tryReconnect start authentication through
 * SessionAuthProcessor, CustomerIdentityProcessor or a cached session id. The processors are given
 * mHandler, whose MSG_SESSION_AUTH_SUCCESS and MSG_SESSION_AUTH_FAILED cases save the session and
 * call doConnect when the socket is inactive, or raise a ConnectAction on failure.
 * doEstablishConnection sends the session in a biz "0006" packet. setAuthSuccess records the
 * address that worked so getConnectHostAddress prefers it next time. Session id and user id live
 * both in currentSession and in the "yunxin_info" preferences, and context comes from initialize
 * or ensureContextExist.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerIdentityProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SessionAuthProcessor;
import com.mivaro.mobile.yunxin.common.network.socket.core.NettyConnection;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.ConnectBody;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.UUID;

public class ConnectionManager extends IManager {

    private static final String TAG = "ConnectionManager";
    /**
     * Lazily created by getInstance under the class lock and never reset, so release leaves this
     * same object in place.
     */
    private static ConnectionManager instance;

    /**
     * Created in the constructor and recreated by getConnection only if null; release closes it
     * but keeps the reference.
     */
    private NettyConnection connection;

    /**
     * In-memory copy of the last saved session; getSessionId and doEstablishConnection read it
     * before falling back to the preferences.
     */
    private SessionInfoEntity currentSession;

    /**
     * Set while an auth request is outstanding and cleared by the handler on either result;
     * volatile because the handler writes it outside the synchronized methods. While true,
     * doSessionAuth and tryReconnect return at once.
     */
    private volatile boolean isSessionAuthing;

    /**
     * Set when auth fails with error message "2"; while true doSessionAuth does nothing until a
     * successful auth or setUserDisable(false) clears it.
     */
    private boolean isUserDisable = false;
    /**
     * Reset to false before each connect packet is sent; that packet's onFailed only raises
     * ACTION_CONN_FAILED if setAuthSuccess(true) has not arrived in between.
     */
    private boolean isAuthSuccess = false;
    /**
     * Snapshot of the connection's last successful address, taken by setAuthSuccess; when port
     * switching is on, its port wins over every other choice in getConnectHostAddress.
     */
    private KeyValueEntity<String, Integer> authSuccessAddress = null;

    /**
     * Counts address picks since the last port swap; at 3 or more, the next pick swaps between
     * main and backup port and resets it to 1.
     */
    private int connectPortRetryCount = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageConstant.MSG_SESSION_AUTH_SUCCESS:
                    // Persist the session before connecting, so doEstablishConnection later finds
                    // it in currentSession or the preferences.
                    SessionInfoEntity sessionInfo = (SessionInfoEntity) msg.obj;
                    SuningLog.i(TAG, "_class#Handler:get sessionId success , session info = " + sessionInfo);
                    saveSessionInfo(sessionInfo);
                    if (!connection.isActive()) {
                        SuningLog.i(TAG, "_class#Handler: Connection is not active");
                        // Close any half-open socket first, because doConnect refuses to start
                        // while the connection reports connecting or connected.
                        connection.close();
                        ensureContextExist();
                        doConnect(getConnectHostAddress());
                    } else {
                        SuningLog.i(TAG, "_class#Handler: Connection is active");
                        // An already active socket only needs its status moved to ESTABLISHED,
                        // with listeners notified.
                        setConnectionState(Status.ESTABLISHED, true);
                    }
                    // A successful auth lifts any earlier user disable.
                    isUserDisable = false;
                    isSessionAuthing = false;
                    break;
                case MessageConstant.MSG_SESSION_AUTH_FAILED:
                    // Cleared before the error is classified, so every failure branch, including
                    // the early returns, allows a later retry.
                    isSessionAuthing = false;
                    String failReason = "sessiong auth failed";
                    // Without a CommonNetErrorResult, the generic ACTION_CONN_FAILED below is sent
                    // with the default reason.
                    if (msg.obj != null && msg.obj instanceof CommonNetErrorResult) {
                        CommonNetErrorResult errorResult = (CommonNetErrorResult) msg.obj;
                        SuningLog.w(TAG, "_class#Handler:get sessionId failed,errorResult = " + errorResult);
                        failReason = errorResult.getNerErrorInfo();

                        // Error message "2" disables the user, which blocks later doSessionAuth
                        // calls; each special case returns early and skips the generic failure
                        // event.
                        if ("2".equals(errorResult.getErrorMsg())) {
                            isUserDisable = true;
                            SuningLog.w(TAG, "_class#Handler:get sessionId failed,the user is reported!");
                            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_REPORTED, failReason);
                            return;
                        } else if ("2004".equals(errorResult.getErrorMsg())) {
                            SuningLog.w(TAG, "_class#Handler:get sessionId failed,third token invalid");
                            isUserDisable = false;
                            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_THIRD_TOKEN_INVALID, failReason);
                            return;
                        } else if ("5".equals(errorResult.getErrorMsg())) {
                            SuningLog.w(TAG, "_class#Handler:get sessionId failed,the user is reported!");
                            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_DOWNGRADE, failReason);
                            return;
                        } else if (errorResult.getErrorType() == 3) {
                            SuningLog.w(TAG, "_class#Handler:get sessionId failed,no login");
                            isUserDisable = false;
                            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_NO_LOGIN, failReason);
                            return;
                        }
                    }
                    SuningLog.w(TAG, "_class#Handler:get sessionId failed,error info = " + failReason);
                    isUserDisable = false;
                    EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED, failReason);
                    break;
            }
        }
    };

    private ConnectionManager() {
        connection = new NettyConnection();
    }

    /**
     * Recreates the connection only when it is null; otherwise callers share the same object that
     * doConnect and release use.
     */
    public synchronized NettyConnection getConnection() {
        if (connection == null) {
            connection = new NettyConnection();
        }
        return connection;
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Reports INITIALIZED while no connection object exists.
     */
    public Status getConnectionState() {
        if (connection == null) {
            return Status.INITIALIZED;
        }
        return connection.getStatus();
    }

    public boolean isConnected() {
        // IDLE counts as connected as well as ESTABLISHED, so tryReconnect also skips reconnecting
        // from IDLE.
        if (connection != null && (connection.getStatus() == Status.ESTABLISHED || connection.getStatus() == Status.IDLE)) {
            return true;
        }
        return false;
    }

    public boolean isConnectting() {
        if (connection != null && connection.getStatus() == Status.CONNECTING) {
            return true;
        }
        return false;
    }

    public boolean isUserDisable() {
        return isUserDisable;
    }

    public void setUserDisable(boolean isUserDisable) {
        this.isUserDisable = isUserDisable;
    }

    /**
     * Ignored when there is no connection; notify is passed through to the connection unchanged.
     */
    public void setConnectionState(Status state, boolean notify) {
        if (connection != null) {
            connection.setStatus(state, notify);
        }
    }

    /**
     * 会话鉴权
     *
     * @param reportUserCdm 是否上报用户信息
     * @param force         是否强制执行会话鉴权
     */
    public synchronized void doSessionAuth(boolean reportUserCdm, boolean force) {
        // The context is needed both by the processors and for reading the cached session id
        // below.
        ensureContextExist();
        if (isSessionAuthing) {
            SuningLog.w(TAG, "_fun#doSessionAuth:isSessionAuthing = " + isSessionAuthing);
            return;
        }
        if (isUserDisable) {
            SuningLog.w(TAG, "_fun#doSessionAuth:isUserDisable = " + isUserDisable);
            return;
        }
        // With YunXinSwitch.isSNYG() set, the cache is bypassed and SessionAuthProcessor is asked
        // regardless of force.
        if (YunXinSwitch.isSNYG()) {
            SuningLog.i(TAG, "doSessionAuth");
            isSessionAuthing = true;
            new SessionAuthProcessor(context, mHandler).get(reportUserCdm);
        } else {
            HashMap<String, String> hashMap = YXUserService.getInstance().getUserInfo();
            // No user info means no auth attempt and no event, and isSessionAuthing stays false.
            if (hashMap == null) {
                return;
            }
            String userName = hashMap.get("nick_name");
            String userId = hashMap.get("user_id");
            String sessionId = "";
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
                if (preferences == null) {
                    sessionId = "";
                } else {
                    sessionId = preferences.getString("session_id", "");
                }
            }
            // Unless forced, a cached session id short-cuts the request: a success message is
            // posted straight to mHandler without marking isSessionAuthing. Example: with force
            // false and session_id "abc", SessionInfoEntity("abc", userId) is posted and the
            // handler reconnects with it.
            if (!force && !TextUtils.isEmpty(sessionId)) {
                Message msg = new Message();
                msg.what = MessageConstant.MSG_SESSION_AUTH_SUCCESS;
                msg.obj = new SessionInfoEntity(sessionId, userId);
                mHandler.sendMessage(msg);
            } else {
                // Marked before the request, so a second call returns early until the handler
                // reports a result.
                isSessionAuthing = true;
                YunXinConfig instance = YunXinConfig.getInstance();
                new CustomerIdentityProcessor(context, mHandler).post(userId, userName, instance.getThirdToken(),
                        instance.getSecretKey());
            }
        }
    }

    /**
     * Fills context from YXBaseChatService when initialize was never called; leaves it null if
     * that service has no instance.
     */
    private void ensureContextExist() {
        if (context == null) {
            if (YXBaseChatService.getInstance() != null) {
                context = YXBaseChatService.getInstance().getThat();
            }
        }
    }

    /**
     * 获取sessionID
     */
    public String getSessionId() {
        // Memory first; an empty in-memory id falls through to the preferences, and a missing
        // context or preferences yields an empty string.
        if (currentSession != null && !TextUtils.isEmpty(currentSession.getSessionId())) {
            return currentSession.getSessionId();
        } else {
            if (context == null) {
                if (context == null) {
                    return "";
                }
            }
            SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            if (preferences == null) {
                return "";
            }
            return preferences.getString("session_id", "");
        }
    }

    /**
     * 连接请求
     *
     * @param connectAddress 连接对象
     */
    public synchronized void doConnect(final KeyValueEntity<String, Integer> connectAddress) {
        SuningLog.i(TAG, "_fun#doConnect: connection = " + connection);
        SuningLog.i(TAG, "_fun#doConnect: connectAddress = " + connectAddress);
        // Rejects a null address, an empty host, or a null or non-positive port; for example, port
        // 0 is logged as a failure and no connect is tried.
        if (connectAddress == null || TextUtils.isEmpty(connectAddress.getKey())
                || connectAddress.getValue() == null || connectAddress.getValue() <= 0) {
            SuningLog.e(TAG, "doConnect: invaild:connectAddress = " + connectAddress);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                    LogStatisticsUtils.getLogCode("appsocketsend", "21004"), "host or port is error");
            return;
        }
        ensureContextExist();
        // Checked after ensureContextExist because NetworkUtil needs the context.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            SuningLog.e(TAG, "_fun#doConnect: network is not avaliable");
            return;
        }
        // Avoids starting a second socket while one is already up or opening.
        if (connection.isConnected() || connection.isConnecting()) {
            SuningLog.w(TAG, "_fun#doConnect:but is connecting or connected!");
            return;
        }
        // The connect runs on its own thread, so this synchronized method returns without holding
        // the manager lock while connect works.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.connect(connectAddress);
            }
        }).start();
    }

    /**
     * 建立连接请求
     *
     * @param userInfo 连接用户信息
     */
    public synchronized void doEstablishConnection(final YXUserInfo userInfo) {
        SuningLog.i(TAG, "_fun#doEstablishConnection userInfo = " + userInfo);
        ensureContextExist();
        String sessionId = "";
        String userId = "";
        if (currentSession != null) {
            sessionId = currentSession.getSessionId();
            userId = currentSession.getUserId();
            SuningLog.i(TAG, "_fun#doEstablishConnection: get session from memory sessionId = " + sessionId
                    + ",userId = " + userId);
        }
        // Falls back to the preferences when either value is missing, rereading both so the id and
        // the user come from the same store.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
                if (preferences == null) {
                    sessionId = "";
                } else {
                    sessionId = preferences.getString("session_id", "");
                }
                if (preferences == null) {
                    userId = "";
                } else {
                    userId = preferences.getString("user_id", "");
                }
                SuningLog.i(TAG, "_fun#doEstablishConnection: get session from preferences sessionId = " + sessionId
                        + ",userId = " + userId);
            }
        }
        // Without both values no packet is sent; ACTION_CONN_FAILED is raised with an empty reason
        // and the failure is logged.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED, "");
            SuningLog.i(TAG, "_fun#doEstablishConnection: invalid session id = " + sessionId + ",userId = " + userId);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                    LogStatisticsUtils.getLogCode("appsocketsend", "2100062"), "发消息异常 Empty SessionId = " + sessionId
                            + ",UserId = " + userId);
            return;
        }

        // A random UUID gives each connect attempt its own message id, which the send listener
        // reports back.
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0006");
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        // Only the non-SNYG path carries user id, session id, app code and version 2.0 in the
        // header; both paths put user and session in the body.
        if (!YunXinSwitch.isSNYG()) {
            header.setUserId(userId);
            header.setSessionId(sessionId);
            header.setAppCode(YunXinConfig.getInstance().getAppCode());
            header.setVer("2.0");
        }
        ConnectBody body = new ConnectBody();
        body.setUserID(userId);
        body.setSessionID(sessionId);
        // Empty string with no user info, partName when nickName is empty, otherwise nickName.
        String nickName = userInfo == null ? "" : TextUtils.isEmpty(userInfo.nickName) ? userInfo.partName
                : userInfo.nickName;
        body.setNickName(nickName);
        Packet<ConnectBody> packet = new Packet<>();
        packet.setBody(body);
        packet.setHead(header);
        // Reset before sending, so the failure callback below can tell whether auth for this
        // attempt has already succeeded.
        isAuthSuccess = false;
        final String tempSessionId = sessionId;
        final String tempUserId = userId;
        ChatManager.getInstance().sendPacket(packet, new MessageOutListener() {
            @Override
            public void onSuccessSync(String messageId) {

            }

            @Override
            public void onProgress(String messageId) {

            }

            @Override
            public void onFailed(String messageId, int reason) {
                SuningLog.i(TAG, "_fun#doEstablishConnection:onFailed,repeat connect " + " isAuthSuccess = "
                        + isAuthSuccess);
                // A late send failure after a successful auth is logged but does not raise
                // ACTION_CONN_FAILED.
                if (!isAuthSuccess) {
                    EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED,
                            "0006 timeout sessionId = " + tempSessionId + " userId = " + tempUserId);
                }
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                        LogStatisticsUtils.getLogCode("appsocketsend", "2100061"), "发消息超时");
            }
        });
    }

    /**
     * 尝试重连的方法
     */
    public synchronized void tryReconnect() {
        SuningLog.i(TAG, "_fun#tryReconnect");
        ensureContextExist();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            SuningLog.w(TAG, "_fun#tryReconnect:network not avaliable");
            return;
        }
        // Reconnect is skipped while connecting, ESTABLISHED or IDLE, and while an auth is in
        // progress.
        if (getConnectionState() == Status.CONNECTING || getInstance().isConnected()) {
            SuningLog.w(TAG, "_fun#tryReconnect:connecting");
            return;
        }
        if (isSessionAuthing) {
            SuningLog.w(TAG, "_fun#tryReconnect:is session authing");
            return;
        }
        // Non-forced auth reuses a cached session id when present, and the success handler then
        // calls doConnect if the socket is inactive.
        doSessionAuth(false, false);
    }

    /**
     * 保存会话信息
     *
     * @param sessionInfo 会话sessionId
     */
    public void saveSessionInfo(SessionInfoEntity sessionInfo) {
        // Replaced even with null, but only a non-null session is written to the preferences.
        currentSession = sessionInfo;
        SuningLog.i(TAG, "_fun#saveSessionInfo:current session info = " + currentSession);
        if (sessionInfo != null && context != null) {
            SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            if (preferences != null) {
                // commit writes synchronously, so a later read of the preferences sees the new
                // values.
                preferences.edit().putString("session_id", sessionInfo.getSessionId())
                        .putString("user_id", sessionInfo.getUserId())
                        .putString("refresh_token", sessionInfo.getRefreshToken()).commit();
            }
        }
    }

    /**
     * 清除sessionID等临时信息
     */
    public void clearSessionInfo() {
        // Stores empty strings rather than removing keys; doSessionAuth treats an empty id as
        // missing and requests a new one.
        currentSession = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            if (preferences != null) {
                if (preferences != null) {
                    preferences.edit().putString("session_id", "").putString("user_id", "")
                            .putString("refresh_token", "").commit();
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (connection != null) {
            SuningLog.i(TAG, "_fun#release:close");
            connection.close();
        }
    }

    /**
     * 获取选择连接地址
     *
     * @return KeyValueEntity : getKey ip getValue port
     */
    private KeyValueEntity<String, Integer> getConnectHostAddress() {
        // Used when no context exists: the host is chosen from SuningUrl.ENVIRONMENT with port 80,
        // and an unknown environment gets the production host.
        String ip = "";
        int port = 80;
        if (context == null || context.getApplicationContext() == null) {
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                ip = "im-prd.example";
                port = 80;
            } else if ("pre".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                ip = "im-pre.example";
                port = 80;
            } else if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                ip = "im-pre.example";
                port = 80;
            } else if ("prexg".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                ip = "im-prexg.example";
                port = 80;
            } else {
                ip = "im-prd.example";
                port = 80;
            }
        } else {
            // With a context the host always comes from YunxinChatConfig; only the port depends on
            // the switch and past successes.
            ip = YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyConnectHost();
            boolean needSwitchPort = YxSwitchManager.getInstance().getNeedSwitchConnectPort(context);
            if (needSwitchPort) {
                // First choice when switching is on: the config host paired with the port recorded
                // by setAuthSuccess.
                if (authSuccessAddress != null && authSuccessAddress.getKey() != null
                        && authSuccessAddress.getValue() != null && authSuccessAddress.getValue() > 0) {
                    // 首先优先使用鉴权成功端口
                    KeyValueEntity<String, Integer> keyValueEntity = new KeyValueEntity<>(ip,
                            authSuccessAddress.getValue());
                    return keyValueEntity;
                }

                // Otherwise the last successful port is reused until the count reaches 3. Example:
                // starting at count 0 with last port P, three calls return P and leave the count
                // at 3; the fourth call swaps to the other of main and backup port and resets the
                // count to 1.
                KeyValueEntity<String, Integer> keyValueEntity = connection.getLastSuccessHostAddress();
                // With no recorded success the backup port is used, and the count still grows.
                if (keyValueEntity == null || keyValueEntity.getValue() == null) {
                    port = YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyConnectPortBak();
                    connectPortRetryCount++;
                } else {
                    port = keyValueEntity.getValue();
                    if (connectPortRetryCount >= 3) {
                        int bakPort = YunxinChatConfig.getInstance(context.getApplicationContext())
                                .getChatTimelyConnectPortBak();
                        if (port == bakPort) {
                            port = YunxinChatConfig.getInstance(context.getApplicationContext())
                                    .getChatTimelyConnectPort();
                        } else {
                            port = bakPort;
                        }
                        connectPortRetryCount = 1;
                    } else {
                        connectPortRetryCount++;
                    }
                }
            } else {
                // With switching off, the main configured port is always used.
                port = YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyConnectPort();
            }

        }
        return new KeyValueEntity<>(ip, port);
    }

    /**
     * Snapshots the connection's last successful address even when the flag is false; the snapshot
     * is kept after doEstablishConnection resets the flag, until the next call here.
     */
    public void setAuthSuccess(boolean authSuccess) {
        isAuthSuccess = authSuccess;
        authSuccessAddress = connection == null ? null : connection.getLastSuccessHostAddress();
    }
}
