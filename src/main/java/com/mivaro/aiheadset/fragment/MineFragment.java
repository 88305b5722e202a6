/*
 * Builds the personal page as a vertical list whose row 0 is a header and whose later rows open
 * devices, alarms, reminders, a map, message broadcast, FAQ, feedback, about and logout. Login
 * changes reach it through UserinfoChangedReceiver broadcasts and through resume and visibility
 * callbacks. When the user is logged in, each of these paths calls fetchUserInfo, which saves
 * nickname and head image to HeadsetPrefs and redraws row 0. Entries that need an account start
 * login for a result with request codes 1 to 4, and onActivityResult resumes the matching action
 * only when login returns RESULT_OK.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.adapter.MineAdapter;
import com.mivaro.aiheadset.calendar.CalendarHelper;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.NotifyDialog;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.common.ui.ExitDialog;
import com.mivaro.mobile.login.userinfo.headimg.AppInfoRequest;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.UserinfoBaseJson;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;
import com.mivaro.statistic.StatisticManager2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements MineAdapter.OnItemActionListener, so the adapter reports taps by row position and
 * through the separate favorites and history callbacks.
 */
public class MineFragment extends SimpleIntegratedFragment implements MineAdapter.OnItemActionListener {
    private View rootView;
    private RecyclerView recyclerView;
    private MineAdapter adapter;
    private UserinfoChangedReceiver userinfoReceiver;
    private IntentFilter intentFilter;
    /**
     * Marks one AppInfoRequest in flight. It is set before the request and cleared in both onError
     * and onSuccess, so overlapping fetches from resume, visibility and broadcasts collapse into
     * one.
     */
    private boolean userInfoLoading;
    private MainActivity mainActivity;
    /**
     * The most recent logout confirmation, kept so that a new logout tap can dismiss it before
     * showing another.
     */
    private ExitDialog logoutDialog;
    /**
     * True from the moment the need-login toast appears until the delayed login launch runs. The
     * device list, feedback and favorites entries share it, so while any one of them is pending,
     * taps on all three are ignored.
     */
    private boolean prepareToLogin;
    /**
     * How long, in milliseconds, the need-login toast stays up before it is cancelled and the
     * login screen starts.
     */
    private final int loginDelayMillis = 1500;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mine);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // notifyItemChanged方法界面闪烁问题
        adapter.setOnActionListener(this);

        final ImageView topSpace = (ImageView) rootView.findViewById(R.id.space_start_status_bar_bottom);
        final ImageView statusBarMask = (ImageView) rootView.findViewById(R.id.status_bar_mask);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        int headBgImageHeight = getResources().getDimensionPixelSize(R.dimen.mine_item_head_bg_image_height);
        LogUtils.debug("statusBarHeight = " + statusBarHeight + " headBgImageHeight = " + headBgImageHeight);
        // The top space is pushed down by the status bar height. The mask's bottom margin is
        // statusBarHeight minus headBgImageHeight, so for 72 and 200 px it becomes -128, and it is
        // negative whenever the head image is taller than the status bar.
        new ViewWrapper(topSpace).setTopMargin(statusBarHeight);
        new ViewWrapper(statusBarMask).setBottomMargin(statusBarHeight - headBgImageHeight);

        // One receiver instance is registered for three actions. onReceive checks the action
        // itself, and onDestroy unregisters it.
        userinfoReceiver = new UserinfoChangedReceiver();
        intentFilter = new IntentFilter("com.mivaro.aiheadset.action.MY_USERINFO_CHANGED");
        getActivity().registerReceiver(userinfoReceiver, intentFilter);
        getActivity().registerReceiver(userinfoReceiver,new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
        getActivity().registerReceiver(userinfoReceiver,new IntentFilter("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        // 手动触发修改状态，启动获取用户信息
        refreshUserState();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtils.debug("onResume()");
        super.onResume();
        if (adapter != null) {
            // Redraws only the header row on every resume.
            adapter.notifyItemChanged(0);
        }
        // Fetches only when the page is shown and the user is logged in. If the page becomes
        // visible later, onVisibilityChanged covers that case.
        if (isVisibleToUser() && LoginManager.getInstance().isLogin()) {
            fetchUserInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(false);
        // Paired with the unregister in onDestroy. Both happen at the fragment's create and
        // destroy, not when the view is created or destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            StatusBarUtils.setupStatusBar(getActivity().getWindow());
            if (LoginManager.getInstance().isLogin()) {
                fetchUserInfo();
            }
        }
    }

    /**
     * Receives every posted object on the main thread but acts only on MessageEvent. Type 0 stores
     * an empty unread count. Any other type stores numText only when it is non-empty, so an empty
     * numText keeps the previous count. In every case the header is redrawn afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event != null && event instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) event;
            int messageType = messageEvent.messageType;
            String messageNum = messageEvent.numText;
            LogUtils.debug("messageType = " + messageType + " messageNum = " + messageNum);
            if (messageType == 0) {
                HeadsetPrefs.setNewsUnReadCount(getContext(),"");
            } else {
                if (!TextUtils.isEmpty(messageNum)) {
                    HeadsetPrefs.setNewsUnReadCount(getContext(), messageNum);
                }
            }
            getActivity().runOnUiThread(() -> refreshHeader());
        }
    }

    private void refreshHeader() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView and the EventBus registration made in
        // onCreate.
        getActivity().unregisterReceiver(userinfoReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                openDeviceList();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                openMyCollection();
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                openFeedback();
            }
        } else if (requestCode == 4) {
            LogUtils.debug("resultCode：" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // Supported devices are refreshed first. Bound devices are refreshed inside its
                // success callback, so the bound-device check runs only after both succeed. After
                // a login from code 4, any device bound by MAC opens notification settings, and
                // none opens the enable-Bluetooth screen.
                SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        CloudBoundedDeviceManager.getInstance().refreshBoundDevices(new CloudBoundedDeviceManager.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtils.debug("连接过设备：" + CloudBoundedDeviceManager.getInstance().getDevicesByMac().size());
                                if (CloudBoundedDeviceManager.getInstance().getDevicesByMac().size() != 0) {
                                    Intent notificationSetIntent = new Intent("com.mivaro.aiheadset.action.NOTIFICATION_SET");
                                    startActivity(notificationSetIntent);
                                } else {
                                    Intent enableBlue = new Intent("com.mivaro.aiheadset.action.ENABLE_BLUETOOTH");
                                    startActivity(enableBlue);
                                }
                            }

                            @Override
                            public void onFailure() {
                                LogUtils.debug("Fail to update cloud bounded devices");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        }

    }

    /**
     * Also reached from onActivityResult with code 1 once login succeeds.
     */
    public void openDeviceList() {
        Intent intentMy = new Intent("com.mivaro.aiheadset.action.USER_DEVICE_LIST");
        startActivity(intentMy);
    }

    @Override
    public void onItemClick(View view, int position) {
        mainActivity = (MainActivity) getActivity();
        switch (position) {
            case 0://个人信息
                if (LoginManager.getInstance().isLogin()) {
                    Intent userInfoEdit = new Intent("com.mivaro.aiheadset.action.USER_INFO_EDIT");
                    startActivity(userInfoEdit);
                } else {
                    // Plain startLogin, without a result, so no action is resumed here after
                    // login.
                    LoginManager.getInstance().startLogin();
                }
                break;
            case 1://我的设备
                if(LoginManager.getInstance().isLogin()){
                    openDeviceList();
                }else {
                    // Ignores the tap if any delayed login launch is already waiting.
                    if (prepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                        return;
                    }
                    prepareToLogin = true;
                    LogUtils.debug("set isPrepareToLogin true");
                    showLoginTip();
                    // The Handler binds to the current thread's looper. After 1500 ms it cancels
                    // the toast, starts login with code 1 and clears the flag, which lets taps
                    // through again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            LoginManager.getInstance().startLoginForResult(MineFragment.this, 1);
                            prepareToLogin = false;
                            LogUtils.debug("set isPrepareToLogin false");
                        }
                    },  loginDelayMillis);
                }
                break;
            case 2://闹钟
                StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_ALARM_CLCOK, Page.MY);
                StatisticManager2.getInstance().onEvent(Page.ClickInfo.CLICK_ALARM_CLCOK);
                AlarmUtils.showAlarms(getActivity());
                break;
            case 3://提醒
                StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_REMIND, Page.MY);
                StatisticManager2.getInstance().onEvent(Page.ClickInfo.CLICK_REMIND);
                CalendarHelper.openCalendarApp(getActivity());
                break;
            case 4:
                Intent intent = new Intent("com.mivaro.aiheadset.action.MY_MAP");
                startActivity(intent);
                break;
            case 5://消息广播
                // With no network, this shows a toast and stops before any logging or statistics.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.network_connect_tip));
                    return;
                }
                LogUtils.debug("INFO_BROADCAST 连接过设备：" + CloudBoundedDeviceManager.getInstance().getDevicesByMac().size());
                StatisticManager2.getInstance().onEvent(Page.ClickInfo.CLICK_MESSAGE_BROADCAST);
                // A logged-out user gets a NotifyDialog whose continue button starts login with
                // code 4. onActivityResult then repeats the device check below after refreshing
                // device data from the cloud.
                if (!LoginManager.getInstance().isLogin() && getActivity() != null) {
                    NotifyDialog notifyDialog = new NotifyDialog(getContext(), R.style.permission_dialog);
                    notifyDialog.show();
                    notifyDialog.setContinueOnClickListener(new NotifyDialog.ContinueListener() {

                        @Override
                        public void onContinue(View view) {
                            LoginManager.getInstance().startLoginForResult(MineFragment.this, 4);
                        }
                    });
                } else {
                    // This uses the bound-device cache as it is, without refreshing it. If the
                    // cache is empty, a dialog is shown whose continue button leads to the
                    // enable-Bluetooth screen.
                    if (CloudBoundedDeviceManager.getInstance().getDevicesByMac().size() != 0) {
                        Intent notificationSetIntent = new Intent("com.mivaro.aiheadset.action.NOTIFICATION_SET");
                        startActivity(notificationSetIntent);
                    } else {
                        NotifyDialog notifyDialog = new NotifyDialog(getContext(), R.style.permission_dialog);
                        notifyDialog.show();
                        notifyDialog.setContinueOnClickListener(new NotifyDialog.ContinueListener() {

                            @Override
                            public void onContinue(View view) {
                                Intent enableBluetoothIntent = new Intent("com.mivaro.aiheadset.action.ENABLE_BLUETOOTH");
                                startActivity(enableBluetoothIntent);
                            }
                        });
                    }
                }
                break;
            case 6://常见问题
                Intent intentHelp = new Intent("com.mivaro.aiheadset.action.COMMON_PROBLEM");
                StatisticManager2.getInstance().onEvent(Page.ClickInfo.CLICK_FAQ_BUTTON);
                startActivity(intentHelp);
                break;
            case 7://意见反馈
                if (LoginManager.getInstance().isLogin()) {
                    openFeedback();
                } else {
                    // Same guarded delayed-login pattern as position 1, but with request code 3 so
                    // that feedback opens after login.
                    if (prepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                        return;
                    }
                    prepareToLogin = true;
                    LogUtils.debug("set isPrepareToLogin true");
                    showLoginTip();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            LoginManager.getInstance().startLoginForResult(MineFragment.this, 3);
                            prepareToLogin = false;
                            LogUtils.debug("set isPrepareToLogin false");
                        }
                    },  loginDelayMillis);
                }
                break;
            case 8://关于我们
                Intent intentAbout = new Intent("com.mivaro.aiheadset.action.MY_ABOUT_US");
                startActivity(intentAbout);
                break;
            case 9:
                logout();
                break;

        }
    }

    @Override
    public void onFavoritesClick() {
        if (LoginManager.getInstance().isLogin()) {
            openMyCollection();
        } else {
            if (prepareToLogin) {
                LogUtils.debug("isPrepareToLogin is true, ignore click");
                return;
            }
            prepareToLogin = true;
            LogUtils.debug("set isPrepareToLogin true");
            showLoginTip();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideToast();
                    LoginManager.getInstance().startLoginForResult(MineFragment.this, 2);
                    prepareToLogin = false;
                    LogUtils.debug("set isPrepareToLogin false");
                }
            },  loginDelayMillis);
        }
    }

    @Override
    public void onHistoryClick() {
        openRecentPlay();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public class UserinfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("com.mivaro.aiheadset.action.MY_USERINFO_CHANGED".equals(intentAction)
                    || "com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(intentAction)
                    || "com.mivaro.aiheadset.action.LOGOUT".equals(intentAction)) {
                refreshUserState();
            }
        }
    }

    /**
     * When logged in, the header is redrawn only after the user-info response arrives, and the
     * logout row is shown. When logged out, the header is redrawn at once and the logout row is
     * hidden.
     */
    private void refreshUserState() {
        if (LoginManager.getInstance().isLogin()) {
            fetchUserInfo();
            adapter.setLogoutVisible(true);
        } else {
            adapter.notifyItemChanged(0);
            adapter.setLogoutVisible(false);
        }
    }


    /**
     * Sends at most one request at a time. The JSON response is parsed with Gson into
     * UserinfoBaseJson, and a missing object or missing user data leaves the stored values
     * untouched. A null activity means the fragment is no longer attached, so nothing is saved and
     * nothing is redrawn.
     */
    private void fetchUserInfo() {
        if (userInfoLoading) {
            return;
        }
        userInfoLoading = true;
        new AppInfoRequest(getContext(), new ResponseListener() {

            @Override
            public void onError(SuningNetError error) {
                userInfoLoading = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.debug(response.toString());
                userInfoLoading = false;
                UserinfoBaseJson userinfoBaseJson = new Gson().fromJson(response.toString(), UserinfoBaseJson.class);
                if (userinfoBaseJson == null || userinfoBaseJson.getUserData() == null) {
                    return;
                }
                final String nickName = userinfoBaseJson.getUserData().getNickname();
                final String headImgUrl = userinfoBaseJson.getUserData().getHeadImg();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Prefs are written before the redraw is posted, so the redrawn header row can
                // read the new nickname and image.
                HeadsetPrefs.setNickname(activity,nickName);
                HeadsetPrefs.setHeadImg(activity,headImgUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(0);
                    }
                });
            }
        }).execute();
    }

    private void logout() {
        // Skipped while the UI is driven by the monkey test tool, when the "disable_logout" config
        // flag is true, or when DoubleClickGuard reports a double click.
        if (android.app.ActivityManager.isUserAMonkey()) {
            return;
        }
        if (ConfigManager.getInstance().getBoolean("disable_logout")) {
            return;
        }
        if (!DoubleClickGuard.isDoubleClick()) {
            // Dismisses an earlier dialog, if one exists, before the replacement is created.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                LogUtils.debug("dialog is showing");
            }
            logoutDialog = new ExitDialog(getContext(), R.style.tips_dialog);
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.setCancelable(true);
            logoutDialog.show();
            logoutDialog.setOnComfimListener(new ExitDialog.ExitConfirmListener() {
                @Override
                public void onClick() {
                    // The logout happens only after the user confirms. Cancelling, or tapping
                    // outside the dialog, leaves the session as it is.
                    LoginManager.getInstance().logout();

                }
            });
        }
    }


    /**
     * Shown right before a delayed login launch. The pending runnable cancels it through
     * hideToast.
     */
    public void showLoginTip() {
        ToastUtils.showToast(getContext(), getString(R.string.need_login));
    }

    /**
     * 隐藏登录Toast
     */
    public void hideToast() {
        ToastUtils.cancelToast();
    }

    /**
     * 进入我的收藏
     */
    public void openMyCollection() {
        // Also reached from onActivityResult with code 2 once login succeeds.
        LogUtils.debug("umeng log visit my_collection");
        StatisticManager2.getInstance().onEvent(Page.ClickInfo.MY_COLLECTION);
        notifyListenerFragment(new MyFavourtiesFragment());
    }

    /**
     * 进入最近播放
     */

    public void openRecentPlay() {
        LogUtils.debug("umeng log visit recent_play");
        StatisticManager2.getInstance().onEventWithLabel(Page.ClickInfo.RECENT_PLAY, "我的");
        notifyListenerFragment(new RecentPlayedFragment());
    }

    /**
     * Also reached from onActivityResult with code 3 once login succeeds.
     */
    public void openFeedback() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.MY_FEEDBACK");
        startActivity(intent);
    }


}
