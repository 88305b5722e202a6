package com.mivaro.mobile.yunxin.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.SuningBaseService;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.GeneralPushMessageProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SocketDowngradeProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.StartUpNewProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.StartUpProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.YXLogOutProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.YXLoginOutProcessor;
import com.mivaro.mobile.yunxin.common.network.task.GetFloorInfoTask;
import com.mivaro.mobile.yunxin.common.service.biz.IBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.MsgBizProvider;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ChannelMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConfirmMsgVersionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConnectionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConnectionConflictBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConversationBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConversationCloseBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.HeartBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.MessageNoticeBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.NewMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.NewPushMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.OrderConfirmBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.PushMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.QueuingMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ReadedMsgVersionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ReconnectBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.RegisterDeviceBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SendMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SubscriptionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SubscriptionMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.UnRegisterDeviceBusiness;
import com.mivaro.mobile.yunxin.common.service.helper.NetworkBroadCast;
import com.mivaro.mobile.yunxin.common.service.helper.ReconnectAlarm;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.socket.StatusEventDispatcher;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.PacketInListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.StatusListener;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.sastatistics.SaStatistics;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UmengPushEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.galvedor.lib.GalveDorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class YXBaseChatService extends SuningBaseService implements EventBusSubscriber {
    private static final String TAG = "YXBaseChatService";

    public static final String INTENT_ACTION_CONNECTION_CONFLICT = "intent.action.message.conflict";
    public static final String INTENT_ACTION_YUNXIN_LOGIN = "intent.action.suning.yunxin.login";

    public static final int DEVICE_NEED_SUNING = -1;
    public static final int DEVICE_NEED_UMENG = 0;
    public static final int DEVICE_NEED_HUAWEI = 1;
    public static final int DEVICE_NEED_MI = 2;
    public static final int DEVICE_NEED_MEIZU = 3;
    public static final int DEVICE_NEED_OPPO = 4;

    private static YXBaseChatService instance;

    protected MsgBizProvider mBussinessProvider;

    private PushMsgBusiness mPushMsgBusiness;
    private NewPushMsgBusiness mNewPushMsgBusiness;

    private int mNetState;

    private boolean isConnConflict = false;
    private boolean isFirstFlag = true;

    private boolean mIsStartFlag = true;

    private NetworkBroadCast mNetworkReciver;


    private static final int MSG_DO_ESTABLISHED = 24577;
    private static final int MSG_DO_HEART = 24578;
    private static final int MSG_DO_PULL_MESSAGE = 24579;
    private static final int MSG_DO_REGISTER_DEVICE = 24580;
    private static final int MSG_DO_UNREGISTER_DEVICE = 24581;
    private static final int MSG_DO_UNSEND_MESSAGE = 24584;
    private static final int MSG_DO_SENDING_MESSAGE = 24583;
    private static final int MSG_DO_NET_CHANGED = 24585;
    private static final int MSG_DO_RECONNECT = 24592;
    private static final int MSG_DO_NOTIFY_UNREAD_NUM = 24595;
    private static final int MSG_QUERY_GROUP_CONVERSATION_LIST = 24600;
    private static final int MSG_DO_GET_READED_MSG_VERSION = 24599;
    private static final int MSG_GET_USER_INFO_SUCCESS = 24608;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DO_ESTABLISHED) {
                SuningLog.i(TAG, "do  establlished");
                ConnectionManager.getInstance().doEstablishConnection(mUserInfo);
            } else if (msg.what == MSG_DO_HEART) {
                SuningLog.i(TAG, "do  send heart ");
                HeartBusiness business = (HeartBusiness) getBusiness("0030");
                if (business != null) {
                    business.sendHeart("1", UUID.randomUUID().toString());
                }
            } else if (msg.what == MSG_DO_PULL_MESSAGE) {
                SuningLog.i(TAG, "do  pull msg ");
                MessageNoticeBusiness business = (MessageNoticeBusiness) getBusiness("0005");
                if (business != null) {
                    business.pullMessage();
                }
            } else if (msg.what == MSG_DO_REGISTER_DEVICE) {
                SuningLog.i(TAG, "do  register device ");
                RegisterDeviceBusiness business = (RegisterDeviceBusiness) getBusiness("0070");
                if (business != null) {
                    business.registerDevice();
                }
            } else if (msg.what == MSG_DO_UNREGISTER_DEVICE) {
                UnRegisterDeviceBusiness business = (UnRegisterDeviceBusiness) getBusiness("0072");
                if (business != null) {
                    SuningLog.i(TAG, "do  unrigster device ");
                    business.unRegisterDevice();
                }
            } else if (msg.what == MSG_DO_SENDING_MESSAGE) {
                SuningLog.i(TAG, "do  sending msgs ");
                ChatManager.getInstance().clearResendPacket();
                new Thread(new FailedMsgWhenEstablishedRunnable()).start();

            } else if (msg.what == MSG_DO_UNSEND_MESSAGE) {
                SuningLog.i(TAG, "do  resend msgs ");
                ChatManager.getInstance().resendUnsendMsgs();

            } else if (msg.what == MSG_DO_NET_CHANGED) {
                if (NetworkUtil.isNetworkAvailable(that)) {
                    SuningLog.i(TAG, "do  net changed : network is avaiable ");
                    stopReconnect();
                    if (!DownGradeUtils.isNeedDownGrade(that)) {
                        getLoginUserInfo(false, true);
                    }
                }

            } else if (msg.what == MSG_DO_RECONNECT) {
                SuningLog.i(TAG, "do  start reconnect");
                startReconnect();

            } else if (msg.what == MSG_DO_NOTIFY_UNREAD_NUM) {
                doNotifyUnreadMsgNum();
            } else if (msg.what == MSG_QUERY_GROUP_CONVERSATION_LIST) {
                queryGroupConversationList(that);
            } else if (msg.what == MSG_DO_GET_READED_MSG_VERSION) {
                TaskManager.execute(new ReadedMsgVersionRunnable(that, 1,getUserInfo() ));
            } else if (msg.what == MSG_GET_USER_INFO_SUCCESS) {
                doNotifyUnreadMsgNum();
                DataBaseManager.addUserInfo(that, mUserInfo);
                if (isLogin()) {
                    initFloorData(that);
                }
                doRequestForDowngrade();
            }
        }
    };

    protected void queryGroupConversationList(Context context) {
    }

    private PacketInListener mPacketListener = new PacketInListener() {
        @Override
        public void onPacket(Packet<Map<String, ?>> packet) {
            SuningLog.i(TAG, "_fun#onPacket:read new packet = " + packet);
            if (packet == null || packet.getHead() == null) {
                SuningLog.w(TAG, "_class#PacketInListener:onPacket recive invalid packet");
                return;
            }
            IBusiness business = getBusiness(packet.getHead().getBiz());
            if (business != null) {
                business.doBusiness(packet);
            }
        }
    };

    private NetworkBroadCast.NetChangeListener mNetChangeListener = new NetworkBroadCast.NetChangeListener() {
        @Override
        public void onNetChaned(int state) {
            SuningLog.i(TAG, "Network state changed : " + state + ", old state = " + mNetState + ",isConnConflict = " + isConnConflict);
            if (mNetState == state) {
                return;
            }

            mNetState = state;

            if (isConnConflict) {
                return;
            }

            mHandler.removeMessages(MSG_DO_NET_CHANGED);

            if (NetworkUtil.isNetworkAvailable(that)) {
                mHandler.sendEmptyMessageDelayed(MSG_DO_NET_CHANGED, 2000L);
            } else {
                stopConnectection(false);
            }
        }
    };

    private StatusListener mChannelStatusListener = new StatusListener() {
        @Override
        public void onChanged(Status status) {
            if (status == Status.INITIALIZED) {
                SuningLog.i(TAG, "_class#StatusListener:INITIALIZED");
            } else if (status == Status.CONNECTING) {
                SuningLog.i(TAG, "_class#StatusListener:CONNECTING");
            } else if (status == Status.ESTABLISHED) {
                SuningLog.i(TAG, "_class#StatusListener:ESTABLISHED");
                mHandler.sendEmptyMessage(MSG_DO_ESTABLISHED);
            } else if (status == Status.EXCEPTION) {
                SuningLog.e(TAG, "_class#StatusListener:EXCEPTION");
                handleReconnectMsg();
            } else if (status == Status.CLOSED) {
                SuningLog.e(TAG, "_class#StatusListener:CLOSED");
                handleReconnectMsg();
            } else if (status == Status.IDLE) {
                SuningLog.w(TAG, "_class#StatusListener:IDLE");
                mHandler.sendEmptyMessage(MSG_DO_HEART);
            }
        }
    };

    private ConnectEventListener mConnectListener = new ConnectEventListener() {
        @Override
        public void onEvent(ConnectAction action, String msg) {
            if (action == ConnectAction.ACTION_CONN_SUCCESS) {
                ConnectionManager.getInstance().setAuthSuccess(true);
                SuningLog.i(TAG, "_class#ConnectEventListener:connection success");
                stopReconnect();
                mHandler.sendEmptyMessage(MSG_DO_REGISTER_DEVICE);
                mHandler.sendEmptyMessageDelayed(MSG_DO_PULL_MESSAGE, 100L);

                if (!mHandler.hasMessages(MSG_DO_UNSEND_MESSAGE)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DO_UNSEND_MESSAGE, 200L);
                }

                if(!mHandler.hasMessages(MSG_DO_GET_READED_MSG_VERSION)){
                    mHandler.sendEmptyMessageDelayed(MSG_DO_GET_READED_MSG_VERSION,700L);
                }
                if(!mHandler.hasMessages(MSG_QUERY_GROUP_CONVERSATION_LIST)){
                    getGroupSwitch(that); // the login id is stored by now: the switch is kept for this user
                    mHandler.sendEmptyMessageDelayed(MSG_QUERY_GROUP_CONVERSATION_LIST, 1000L);
                    SuningLog.i(TAG,"MSG_QUERY_GROUP_CONVERSATION_LIST start");
                }
            } else if (action == ConnectAction.ACTION_CONN_CONFLICT) {
                SuningLog.i(TAG, "_class#ConnectEventListener:connection conflict,stop reconnect : " + msg);
                isConnConflict = true;
                isFirstFlag = true;
                stopReconnect();

                LocalBroadcastManager.getInstance(that).sendBroadcast(new Intent(INTENT_ACTION_CONNECTION_CONFLICT));
            } else if (action == ConnectAction.ACTION_CONN_FAILED) {
                SuningLog.i(TAG, "_class#ConnectEventListener:connection failed : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                handleReconnectMsg();
            } else if (action == ConnectAction.ACTION_CONN_NO_LOGIN) {
                SuningLog.i(TAG, "_class#ConnectEventListener:no login : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                stopConnectection(false);

                LocalBroadcastManager.getInstance(that).sendBroadcast(new Intent(INTENT_ACTION_YUNXIN_LOGIN));

            } else if (action == ConnectAction.ACTION_CONN_HEART_TIMEOUT) {
                SuningLog.i(TAG, "_class#ConnectEventListener:heart timeout : " + msg);
                stopConnectection(false);
                handleReconnectMsg();
            } else if (action == ConnectAction.ACTION_CONN_RECONNECT) {
                SuningLog.i(TAG, "_class#ConnectEventListener:need reconnect : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                isConnConflict = false;
                if (!DownGradeUtils.isNeedDownGrade(that)) {
                    getLoginUserInfo(false, true);
                }

            } else if (action == ConnectAction.ACTION_CONN_NO_PERMISSION) {
                SuningLog.i(TAG, "_class#ConnectEventListener:no permission do connect  : " + msg);
                ConnectionManager.getInstance().setAuthSuccess(true);
                ConnectionManager.getInstance().setConnectionState(Status.ESTABLISHED, false);
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_REPORTED) {
                SuningLog.w(TAG, "_class#ConnectEventListener:the current user reported : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_DOWNGRADE) {
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_REFRESH_TOKEN_INVALID) {
                SuningLog.w(TAG, "_class#ConnectEventListener:the current refreshToken invalid");
                stopConnectection(true);
                YunXinDepend.getInstance().login();

            } else if (action == ConnectAction.ACTION_CONN_THIRD_TOKEN_INVALID) {
                SuningLog.w(TAG, "_class#ConnectEventListener:the current thirdToken invalid");
                stopConnectection(true);
                YunXinDepend.getInstance().thirdTokenInvalid();
            }
        }
    };

    private void doRequestForDowngrade() {
        if (YxSwitchManager.getInstance().getNeedEffectSocketDowngradeSwitch(that)) {
            SuningLog.i(TAG, "doRequestForDowngrade is Open");
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                long lastTimePostRequestTime = YunxinPreferenceUtil.getDowngradeLastTime(that);
                if (lastTimePostRequestTime <= 0 || !DataUtils.isToday(lastTimePostRequestTime)) {
                    SuningLog.i(TAG, "doRequestForDowngrade get downgrade http info prd");
                    new SocketDowngradeProcessor(that).post();
                }
            } else {
                SuningLog.i(TAG, "doRequestForDowngrade get downgrade http info not prd");
                new SocketDowngradeProcessor(that).post();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SuningLog.i(TAG, "_fun#onCreate:Chat Service onCreate");
        instance = this;

        YunxinChatConfig.getInstance(that).setNeedSubscription(YunXinSwitch.getConfigSubscriptionSwitch(that));
        EventBusProvider.register(this);
        DataBaseOpenHelper.getInstance(that);
        mNetState = NetworkUtil.getNetworkState(that);
        initializeConfig();
        initializeBusiness();
        initializeReciver();
        registerPacketListener();
        if (!DownGradeUtils.isNeedDownGrade(that)) {
            new GeneralPushMessageProcessor(that, mPushMsgBusiness.getListener()).post(YunXinConfig.getInstance().getPushToken());
        }
        doRequestForStartUpApp(that, "1");
        NoticeUtil.isAdapterNotifyIcon = NoticeUtil.isShowTrSmallIcon(that);

        SaStatistics.setPushToken(YunXinConfig.getInstance().getPushToken());
    }

    protected void getGroupSwitch(Context context) {
    }

    private void initializeReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("intent.action.reconnect");

        if (mNetworkReciver == null) {
            mNetworkReciver = new NetworkBroadCast();
        }

        that.registerReceiver(mNetworkReciver, filter);
        NetworkBroadCast.addNetListener(mNetChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String source = intent.getStringExtra("MessageSource");
            if ("MiPush".equals(source)) {
                if (DownGradeUtils.isNeedDownGrade(that)) {
                    return super.onStartCommand(intent, flags, startId);
                }
                new GeneralPushMessageProcessor(that, mPushMsgBusiness.getListener()).post(YunXinConfig.getInstance().getPushToken());
                return super.onStartCommand(intent, flags, startId);
            }
            SuningLog.i(TAG, "_fun#onStartCommand : startId = " + startId);
            isConnConflict = false;
            boolean isForceConnect = "1".equals(intent.getStringExtra("isForceConnect"));

            mIsStartFlag = 1 == intent.getIntExtra("isStartFlag", 0);

            SuningLog.i(TAG, "_fun#onStartCommand : isForceConnect1 = " + isForceConnect);

            if (!isForceConnect) {
                isForceConnect = isNeedForceConnect();
                SuningLog.i(TAG, "_fun#onStartCommand : isForceConnect2 = " + isForceConnect);
            }

            if (YunXinSwitch.isSNYG()) {
                getLoginUserInfo(false, isForceConnect);
            } else {
                if (intent != null) {
                    String loginSource = intent.getStringExtra("source");
                    SuningLog.i(TAG, "_fun#onStartCommand : source = " + loginSource);

                    if ("login".equals(loginSource)) {
                        getLoginUserInfo(true, isForceConnect);
                    } else if ("logout".equals(loginSource)) {
                        logOut(intent.getStringExtra("userId"));
                    } else {
                        SuningLog.i(TAG, "_fun#onStartCommand : source null");
                        getLoginUserInfo(true, isForceConnect);
                        SuningLog.i(TAG, "_fun#onStartCommand : end");
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy:Chat Service onDestroy");

        if (that != null && mNetworkReciver != null) {
            that.unregisterReceiver(mNetworkReciver);
        }

        StatusEventDispatcher.getInstance().unregisterStatusListener(mChannelStatusListener);

        EventNotifier.getInstance().unregisterConnectEventListener(mConnectListener);

        try {
            EventBusProvider.unregister(this);
        } catch (NoSuchMethodError e) {
            SuningLog.e(TAG, e);
        }

        SendMessageMonitor.getInstance().stopTracking();
        isFirstFlag = true;
        stopConnectection(true);
        instance = null;
        super.onDestroy();
    }

    public static YXBaseChatService getInstance() {
        return instance;
    }

    public void onSuningEvent() {

    }

    @Override
    public void onSuningEvent(UserEvent event) {
        SuningLog.i(TAG, "_fun#onSuningEvent: event = " + event);
        SuningLog.i(TAG, "_fun#onSuningEvent: login status = " + isLogin());
        if (isLogin()) {
            isConnConflict = false;
            ConnectionManager.getInstance().setUserDisable(false);
            getLoginUserInfo(true, isNeedForceConnect());
        } else {
            logOut(mUserInfo == null ? "" : mUserInfo.custNum);
        }
    }

    private void logOut(String userId) {
        String sessionId = ConnectionManager.getInstance().getSessionId();
        if (!YunXinSwitch.isSNYG()) {
            ConnectionManager.getInstance().clearSessionInfo();
        }
        doPushAckCount();
        isFirstFlag = true;
        doNotifyUnreadMsgNum();
        doRequestForStartUpApp(that, "1");

        stopConnectection(true);
        ConnectionManager.getInstance().setUserDisable(false);
        YunxinChatConfig.getInstance(that).setUserInfo(null);
        doYXLogout(sessionId, userId);
    }

    private void doYXLogout(String sessionId, String userId) {
        SuningLog.i(TAG, "doYXLogout sessionId = " + sessionId + ",userId = " + userId);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (YunXinSwitch.isSNYG()) {
            new YXLogOutProcessor(that).post(sessionId);
        } else {
            new YXLoginOutProcessor(that, new YXLoginOutProcessor.OnLogoutListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int code) {
                }
            }).post(sessionId, userId);
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
        SuningLog.i(TAG, "_fun#onSuningEvent: exitAppEvent = " + exitAppEvent);
    }

    public void onSuningEvent(final UmengPushEvent umengPushEvent) {
        final String token = umengPushEvent.umengToken;
        SuningLog.i(TAG, "_fun#onSuningEvent: umengPushEvent.umengToken = " + umengPushEvent.umengToken);
        SuningLog.i(TAG, "_fun#onSuningEvent: umengPushEvent.tokenType = " + umengPushEvent.tokenType);

        if (!TextUtils.isEmpty(token)) {
            if ("UMPush".equals(token) && !DownGradeUtils.isNeedDownGrade(that)) {
                new GeneralPushMessageProcessor(that, mPushMsgBusiness.getListener()).post(YunXinConfig.getInstance().getPushToken());
                return;
            }

            switch (umengPushEvent.tokenType) {
                case DEVICE_NEED_HUAWEI:
                case DEVICE_NEED_MI:
                case DEVICE_NEED_MEIZU:
                case DEVICE_NEED_OPPO:
                case DEVICE_NEED_UMENG:
                    SuningLog.i(TAG, "_fun#onSuningEvent : token = " + token);
                    if (isLogin() && ConnectionManager.getInstance().isConnected()) {
                        RegisterDeviceBusiness business = (RegisterDeviceBusiness) getBusiness("0070");
                        if (business != null) {
                            business.registerDevice();
                        }

                    }
                    doRequestForStartUpApp(that, isLogin()? "0":"1");
                    break;
                default:
                    SuningLog.i(TAG, "_fun#onSuningEvent : default token = " + token);
                    break;
            }
        } else {
            SuningLog.w(TAG, "_fun#onSuningEvent: token is null");
        }
    }

    private void getLoginUserInfo(final boolean isFromLogin, final boolean isNeedConnect) {
        if (!isLogin()) {
            SuningLog.w(TAG, "_fun#getLoginUserInfo:un login");
            return;
        }

        if (mUserInfo != null && mUserInfo.isEffective()) {
            SuningLog.i(TAG, "_fun#getLoginUserInfo:mUserInfo is exist ");
            if (isNeedConnect && ConnectionManager.getInstance().getConnectionState() != Status.CONNECTING && !ConnectionManager.getInstance().isConnected()) {
                SuningLog.i(TAG, "_fun#getLoginUserInfo: need connect socket");
                ConnectionManager.getInstance().doSessionAuth(mIsStartFlag, isFromLogin);
            }
            if (isFromLogin) {
                mHandler.sendEmptyMessageDelayed(MSG_DO_NOTIFY_UNREAD_NUM, 200L);
            }
            return;
        }

        getUserInfo(new PluginUserInvokeListener() {
            @Override
            public void sucess(YXUserInfo userInfo) {
                SuningLog.i(TAG, "_fun#getLoginUserInfo: userInfo = " + userInfo);
                if (userInfo != null) {
                    mUserInfo = userInfo;
                    if (isFirstFlag) {
                        isFirstFlag = false;
                        mHandler.sendEmptyMessage(MSG_DO_SENDING_MESSAGE);
                    }

                    SuningLog.w(TAG, "_fun#getLoginUserInfo:state = " + ConnectionManager.getInstance().getConnectionState());

                    if (isNeedConnect && ConnectionManager.getInstance().getConnectionState() != Status.CONNECTING && !ConnectionManager.getInstance().isConnected()) {
                        registerPacketListener();
                        SuningLog.i(TAG, "_fun#getLoginUserInfo: need connect socket");
                        ConnectionManager.getInstance().doSessionAuth(mIsStartFlag, isFromLogin);
                    }

                    mHandler.removeMessages(MSG_GET_USER_INFO_SUCCESS);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_USER_INFO_SUCCESS,500L);
                }
            }
        });
    }

    private void initFloorData(Context context) {
        SuningLog.i(TAG, "_fun#initFloorData run");
        // 当天已拉取过且为生产环境或已降级时不再拉取
        long mLastUpdateFloorInfoTime = YunxinPreferenceUtil.getLastFloorInfoTime(context);
        if (mLastUpdateFloorInfoTime != 0 && DataUtils.isToday(mLastUpdateFloorInfoTime)) {
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT) || DownGradeUtils.isNeedDownGrade(that)) {
                return;
            }
        }
        GetFloorInfoTask task = new GetFloorInfoTask(that);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");
        task.execute();
    }

    private void registerPacketListener() {
        ConnectionManager.getInstance().getConnection().addPacketListener(mPacketListener);
    }

    private void unregisterPacketListener() {
        ConnectionManager.getInstance().getConnection().removePacketListener(mPacketListener);
    }

    private void initializeConfig() {
        ConnectionManager.getInstance().initialize(that);
        ChatManager.getInstance().initialize(that);
        ReconnectAlarm.getInstance().initialize(that);
    }

    private void initializeBusiness() {
        StatusEventDispatcher.getInstance().registerStatusListener(
                new Status[]{Status.CONNECTING, Status.INITIALIZED, Status.ESTABLISHED, Status.CLOSED, Status.EXCEPTION,
                        Status.IDLE}, mChannelStatusListener);
        EventNotifier.getInstance().registerConnectEventListener(mConnectListener);
        addBusiness();
    }

    protected void addBusiness() {
        mBussinessProvider = new MsgBizProvider();
        mBussinessProvider.addBusiness(new ConnectionBusiness(that));
        mBussinessProvider.addBusiness(new SendMessageBusiness(that));
        mBussinessProvider.addBusiness(new MessageNoticeBusiness(that));
        mBussinessProvider.addBusiness(new HeartBusiness(that));
        mBussinessProvider.addBusiness(new NewMessageBusiness(that, YXUserService.getInstance()));
        mBussinessProvider.addBusiness(new ConversationBusiness(that));
        mBussinessProvider.addBusiness(new ConnectionConflictBusiness(that));
        mBussinessProvider.addBusiness(new RegisterDeviceBusiness(that));
        mBussinessProvider.addBusiness(new UnRegisterDeviceBusiness(that));
        mBussinessProvider.addBusiness(new QueuingMessageBusiness(that));
        mBussinessProvider.addBusiness(new ReconnectBusiness(that));
        mBussinessProvider.addBusiness(new ConversationCloseBusiness(that));

        mPushMsgBusiness = new PushMsgBusiness(that, YXUserService.getInstance());
        mBussinessProvider.addBusiness(mPushMsgBusiness);
        mNewPushMsgBusiness = new NewPushMsgBusiness(that, YXUserService.getInstance());
        mBussinessProvider.addBusiness(mNewPushMsgBusiness);
        mBussinessProvider.addBusiness(new ReadedMsgVersionBusiness(that));
        mBussinessProvider.addBusiness(new ConfirmMsgVersionBusiness(that));
        mBussinessProvider.addBusiness(new ChannelMsgBusiness(that));
        mBussinessProvider.addBusiness(new OrderConfirmBusiness(that, YXUserService.getInstance()));

        if (YunxinChatConfig.getInstance(that).isNeedSubscription()) {
            mBussinessProvider.addBusiness(new SubscriptionMsgBusiness(that, YXUserService.getInstance()));
            mBussinessProvider.addBusiness(new SubscriptionBusiness(that, YXUserService.getInstance()));
        }

    }

    public IBusiness getBusiness(String code) {
        return mBussinessProvider.getBusiness(code);
    }

    private void startReconnect() {
        SuningLog.i(TAG, "_fun#startReconnect: is login = " + isLogin() + ", isConnConflict = " + isConnConflict);
        if (!isLogin() || isConnConflict) {
            return;
        }
        ReconnectAlarm.getInstance().startReconnect();
    }

    private void stopReconnect() {
        mHandler.removeMessages(MSG_DO_RECONNECT);
        ReconnectAlarm.getInstance().stopReconnect();
    }

    private void handleReconnectMsg() {
        mHandler.removeMessages(MSG_DO_RECONNECT);
        mHandler.sendEmptyMessageDelayed(MSG_DO_RECONNECT, 1000L);
    }

    private void stopConnectection(boolean isLogOut) {
        SuningLog.i(TAG, "_fun#stopConnectection logOut = " + isLogOut);
        if (isLogOut) {
            mUserInfo = null;
            UnRegisterDeviceBusiness business = (UnRegisterDeviceBusiness) mBussinessProvider
                    .getBusiness("0072");
            if (business != null) {
                business.unRegisterDevice();
            }
            unregisterPacketListener();
        }
        stopReconnect();
        ConnectionManager.getInstance().release();
    }

    private YXUserInfo mUserInfo;

    public YXUserInfo getUserInfo() {
        if (isLogin()) {
            return mUserInfo;
        }

        return null;
    }

    public Context getThat() {
        return that;
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return super.getDeviceInfoService();
    }

    private void doNotifyUnreadMsgNum() {
        SuningLog.i(TAG, "_fun#doNotifyUnreadMsgNum");
        if (!isLogin()) {
            SuningLog.i(TAG, "_fun#doNotifyUnreadMsgNum:un login");
            if (getUserService() != null) {
                notifyUpdateUnreadMsg(YXUserService.getInstance(), null);
            }
        } else {
            TaskManager.execute(new GetUnreadMsgNumRunnable());
        }
    }

    private class GetUnreadMsgNumRunnable implements Runnable {
        GetUnreadMsgNumRunnable() {
        }

        @Override
        public void run() {
            DataBaseManager.deletePushMessageWhenTimeToLive(that);
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(),MessageUtils.getNotifyUnreadMsgEntity(that));
        }
    }



    public static void notifyUpdateUnreadMsg(YXUserService userService, NotifyUnreadMsgNumEntity entity) {
        if (userService == null) {
            return;
        }

        MessageEvent busEvent = new MessageEvent();

        if (userService.isLogin()) {
            if (entity == null) {
                busEvent.messageType = 0;
                busEvent.numText = "";
            } else if (entity.getUnreadStyle() == 0 && entity.getUnreadNum() > 0) {// 显示数字
                busEvent.messageType = 2;
                if (entity.getUnreadNum() > 9) {
                    busEvent.numText = "9+";
                } else {
                    busEvent.numText = String.valueOf(entity.getUnreadNum());
                }
            } else if (1 == entity.getUnreadStyle()) {
                busEvent.messageType = 1;
                busEvent.numText = "";
            } else {
                busEvent.messageType = 0;
                busEvent.numText = "";
            }
        } else {
            busEvent.messageType = 0;
            busEvent.numText = "";
        }
        SuningLog.i(TAG, "notifyUpdateUnreadMsg event.messageType = " + busEvent.messageType
                + ",event.numText = " + busEvent.numText);
        userService.updateMessage(busEvent);
    }

    public boolean isNeedForceConnect() {
        if (!YxSwitchManager.getInstance().getNeedEffectSocketDowngradeSwitch(that)) {
            return true;
        }
        return !DownGradeUtils.isNeedDownGrade(that);
    }

    private void doPushAckCount() {
        if (that == null || !NetworkUtil.isNetworkAvailable(that)) {
            SuningLog.i(TAG, "_fun#doPushAckCount: network is invalid");
            return;
        }

        String statistics = PushStatistics.getInstance().popStatistics();
        String uid = (mUserInfo == null ? "" : mUserInfo.custNum);
        SuningLog.w(TAG, "_fun#doPushAckCount: statistics = " + statistics + ",uid = " + uid);

        if (!TextUtils.isEmpty(statistics)) {
            new PushActCountProcessor(that.getApplicationContext()).post(uid, statistics);
        }
    }

    private void doRequestForStartUpApp(Context context, String curUserStatus) {
        if(!YunXinSwitch.isSNYG()){
            return;
        }
        SuningLog.i(TAG, "_fun#doRequestForStartUpApp:userStatus = " + curUserStatus);
        if (YxSwitchManager.getInstance().getNeedNewCollectSwitch(context)) {
            doNewRequestForStartUpApp(context);
        } else {
            doOldRequestForStartUpApp(context, curUserStatus);
        }
        GalveDorManager.setYXMessagePlayVibrate(NoticeUtil.getVibrateRemindSwitch());
        GalveDorManager.setYXMessagePlaySound(NoticeUtil.getVoiceRemindSwitch());
    }

    private void doOldRequestForStartUpApp(Context context, String curUserStatus) {
        try {
            if (!NetworkUtil.isNetworkAvailable(that)) {
                SuningLog.w(TAG, "_fun#doOldRequestForStartUpApp:not need start up , invalid network");
                return;
            }

            String deviceImei = "";
            String oldDeviceImei = "";
            String umengToken = "";

            String deviceMac = DeviceUtils.getDeviceMacAddress(that);
            String appVersion = YunxinPreferenceUtil.getVersion(that);
            String deviceVersion = Build.VERSION.RELEASE;
            String deviceBrands = Build.BRAND;
            String deviceModel = Build.MODEL;
            String custNum = getUserService().getCustNum();
            String userStatus = curUserStatus;
            String deviceSwitch = YunxinPreferenceUtil.getPushNotifySwitch(context) ? "1" : "0";
            String longitude = String.valueOf(getLocationService().getLongitude());
            String latitude = String.valueOf(getLocationService().getLatitude());

            String curDeviceImei = getDeviceInfoService().deviceId;
            String deviceBrandsPushToken = YunXinConfig.getInstance().getPushToken();
            int deviceBrandsPushType = YunXinConfig.getInstance().getPushTokenType();

            SuningLog.i(TAG, "deviceImei = " + deviceImei + " , oldDeviceImei = " + oldDeviceImei + " ,umengToken = "
                    + umengToken + " , deviceMac = " + deviceMac + " , appVersion = " + appVersion + " , deviceVersion = " + deviceVersion + " , deviceBrands = "
                    + deviceBrands + " , deviceModel = " + deviceModel + " , custNum = " + custNum + " , userStatus = "
                    + userStatus + " , deviceSwitch = " + deviceSwitch + ",curDeviceImei = " + curDeviceImei + ",deviceBrandsPushToken = "
                    + deviceBrandsPushToken + ",deviceBrandsPushType = " + deviceBrandsPushType);

            if (DownGradeUtils.isNeedDownGrade(that)) {
                return;
            }
            new StartUpProcessor(that, mHandler).post("1", deviceImei, oldDeviceImei, umengToken, deviceMac, "",
                    YunXinConfig.getInstance().getAppCode(), appVersion, deviceVersion, deviceBrands, deviceModel, custNum,
                    userStatus, deviceSwitch, longitude, latitude,curDeviceImei,deviceBrandsPushToken,deviceBrandsPushType);
        } catch (Exception e) {
            SuningLog.i(TAG, "#doOldRequestForStartUpApp: has exception");
        }
    }

    private void doNewRequestForStartUpApp(Context context) {
        if (TextUtils.isEmpty(YunXinConfig.getInstance().getPushToken())) {
            SuningLog.i(TAG, "_fun#doNewRequestForStartUpApp: deviceToken is null");
            return;
        }

        String lastPushToken = YunxinPreferenceUtil.getLastPushToken(context);

        if (lastPushToken != null && lastPushToken.equals(YunXinConfig.getInstance().getPushToken())) {
            long lastTime = YunxinPreferenceUtil.getLastDevicePushInfoTime(context);
            if (lastTime == 0 || DataUtils.isMsgTime24HoursLater(context, lastTime)) {
                uploadDeviceInfo(context);
            }
            return;
        }

        uploadDeviceInfo(context);
    }

    private void uploadDeviceInfo(Context context) {
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                SuningLog.w(TAG, "_fun#uploadDeviceInfo:not need start up , invalid network");
                return;
            }
            if (DownGradeUtils.isNeedDownGrade(context)) {
                return;
            }

            JSONObject gatherData = new JSONObject();
            gatherData.put("deviceType", "1");//安卓手机固定1
            gatherData.put("systemVersion", Build.VERSION.RELEASE);//安卓系统版本号
            gatherData.put("deviceBrands", Build.BRAND);//手机品牌
            gatherData.put("deviceModel", Build.MODEL);//手机型号
            gatherData.put("systemBrandsVersion", "");//系统品牌版本号
            gatherData.put("deviceImei", getDeviceInfoService().deviceId);
            gatherData.put("deviceMac", DeviceUtils.getDeviceMacAddress(context));
            gatherData.put("appCode", YunXinConfig.getInstance().getAppCode());
            gatherData.put("appVersion", YunxinPreferenceUtil.getVersion(context));
            gatherData.put("custNo", getUserService().getCustNum());
            gatherData.put("devicePushSwitch", YunxinPreferenceUtil.getPushNotifySwitch(context) ? "1" : "0");// 推送通知开关
            gatherData.put("devicePushType", YunXinConfig.getInstance().getPushTokenType());
            gatherData.put("devicePushToken", YunXinConfig.getInstance().getPushToken());
            String gatherJsonData = gatherData.toString();
            SuningLog.i(TAG, "gather push json data = " + gatherJsonData);
            new StartUpNewProcessor(context, YunXinConfig.getInstance().getPushToken()).post(gatherJsonData);
        } catch (Exception e) {
            SuningLog.i(TAG, "#uploadDeviceInfo: has exception = " + e);
        }
    }


    protected List<MsgEntity> queryGroupMessageAllSending(Context context) {


        return null;
    }

    public class FailedMsgWhenEstablishedRunnable implements Runnable {
        private void doSendFailedMsg(MsgEntity entity) {
            if (entity == null) {
                return;
            }

            SuningLog.e(TAG, "_class#doSendFailedMsg:FAILED : " + entity);

            entity.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
            DataBaseManager.updateMessageSendStatus(that, MessageConstant.MsgStatus.MSG_FAILURE, entity.getMsgId());
            SendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());
            SendMsgEvent event = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, entity.getMsgId());

            event.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
            event.setEntity(entity);
            EventNotifier.getInstance().notifyEvent(event);
        }

        private void doSendFailedPointMsg(MsgEntity entity) {
            if (entity == null) {
                return;
            }
            SuningLog.e(TAG, "_class#doSendFailedMsg:FAILED : " + entity);
            entity.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
            // 更新为发送失败后，若点对点会话的最后一条消息为该条，同步更新会话的最后一条消息
            DataBaseManager.updatePointMessageSendStatus(that, MessageConstant.MsgStatus.MSG_FAILURE, entity.getMsgId());
            SendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());
            ConversationEntity conversationEntity = DataBaseManager.queryPointConversationByContactId(that,
                    entity.getContactNo());
            if (conversationEntity != null && !(TextUtils.isEmpty(conversationEntity.getLastMsgId())) && conversationEntity.getLastMsgId().equals(entity.getMsgId())) {
                DataBaseManager.updatePointConversationLastMsg(that, entity);
            }
            SendMsgEvent event = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, entity.getMsgId());

            event.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
            event.setEntity(entity);
            EventNotifier.getInstance().notifyEvent(event);
        }

        private void clearInvalidUnreadMsgs() {
            int nUnReadMsgNum = DataBaseManager.getUnreadMessageCount(that);
            SuningLog.i(TAG, "_fun#clearInvalidUnreadMsgs: unread num = " + nUnReadMsgNum);
            if (nUnReadMsgNum > 0) {
                Map<String, ConversationEntity> tmpConversation = new HashMap<>();
                List<MsgEntity> list = DataBaseManager.queryUnreadMsg(that);
                List<String> needDeleteList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (MsgEntity entity : list) {
                        SuningLog.i(TAG, "_fun#clearInvalidUnreadMsgs: unread ele = " + entity);
                        if (entity != null && that != null) {
                            if (TextUtils.isEmpty(entity.getChannelId())) {
                                needDeleteList.add(entity.getMsgId());
                            } else {
                                boolean isDelete = false;
                                if (!tmpConversation.containsKey(entity.getChannelId())) {
                                    ConversationEntity item = DataBaseManager.queryConversationEntityItem(that, entity.getChannelId()); //判断未读消息里面是否存在ChannelId不在会话中
                                    tmpConversation.put(entity.getChannelId(), item);
                                    if (item == null) {
                                        isDelete = true;
                                    }
                                } else if (tmpConversation.get(entity.getChannelId()) == null) {
                                    isDelete = true;
                                }
                                if (isDelete) {
                                    needDeleteList.add(entity.getMsgId());
                                }
                            }


                        }

                    }
                }
                if (!needDeleteList.isEmpty()) {
                    DataBaseManager.deleteMessageById(that, needDeleteList);
                    MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(that));
                }
            }
        }

        @Override
        public void run() {
            SuningLog.i(TAG, "_class#ResendMsgWhenEstablishedRunnable:start");
            clearInvalidUnreadMsgs();
            List<MsgEntity> list = DataBaseManager.queryMessageAllSending(that);
            if (list != null && !list.isEmpty()) {
                for (MsgEntity entity : list) {
                    doSendFailedMsg(entity);
                }
            }
            // 处理点对点全部发送中的消息。
            list = DataBaseManager.queryPointMessageAllSending(that);
            if (list != null && !list.isEmpty()) {
                for (MsgEntity entity : list) {
                    doSendFailedPointMsg(entity);
                }
            }
            List<MsgEntity> list1 = queryGroupMessageAllSending(that);
            if (list1 != null && !list1.isEmpty()) {
                for (MsgEntity entity : list1) {
                    doSendFailedGroupMsg(entity);
                }
            }

            SuningLog.i(TAG, "_fun#ResendMsgWhenEstablishedRunnable:end");
        }
    }

    protected void doSendFailedGroupMsg(MsgEntity entity) {
    }

}
