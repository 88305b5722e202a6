/*
 * Reacts to login, logout, forced-logout, other-device login, network and token broadcasts by
 * starting or tearing down the managers and services that belong to a login. Login success and
 * logout share the isLoginSuccess flag and a separate init flag, so the managers are initialised
 * once per login and released once per logout even when broadcasts repeat. After login, device
 * data is refreshed as a chain: supported devices first, then bound devices, then a Bluetooth
 * reconnect. Login and logout also switch the MQTT service and the push login, and both
 * rebroadcast the new login status inside the package.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.service.UpdateCollectionService;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.vui.convert.PushManager2;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.templete.section.UserMusicTagManager;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mqtt.MqttMessageService;
import com.mivaro.mqtt.MqttResponseBean;

public class LoginWatcherReceiver extends BroadcastReceiver {
    /**
     * Key in GlobalDataStore that records whether the managers for a login are currently
     * initialised. handleLoginSuccess sets it and the LOGOUT branch clears it, so init and release
     * stay paired.
     */
    private static String loginInitFlagKey = "isGlobalNeedLoginInitSuccess";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch matches actions as strings, so a null action must be filtered out first,
        // because switching on a null String throws NullPointerException.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.debug("LoginWatcherReceiver receive action " + action);
        switch (action) {
            case "com.mivaro.aiheadset.action.LOGIN_SUCCESS":
                // Initialises the managers, if that is not done yet, before the device refresh
                // below calls into them.
                handleLoginSuccess(context);
                // The reconnect runs only after both refreshes succeed and Bluetooth is on. A
                // failure at either step ends the chain here with no retry.
                SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        CloudBoundedDeviceManager.getInstance().refreshBoundDevices(new CloudBoundedDeviceManager.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // connect to last selected supported device.
                                if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
                                    BluetoothDeviceManager.getInstance().connectLastSupportedDevice();
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                // The boolean is true here and false in the LOGOUT branch, which ties the MQTT
                // service to the login state for this customer number.
                MqttMessageService.startMqttService(context, true, LoginManager.getInstance().getCustNum());

                // The collection sync is requested only when online, and the collection manager is
                // marked as syncing before the request. When offline, the INTERNET_AVAILABLE
                // branch requests the update later.
                if (NetworkMonitor.getInstance().isConnected()) {
                    MediaCollectionManager.getInstance().setDbSyncing(true);
                    UpdateCollectionService.requestUpdate(context, LoginManager.getInstance().getCustNum());
                }

                // update bjdev token when get bjdevToken: it is the chat login's third token
                // (YunXinDepend.thirdTokenInvalid renews it from TokenManager the same way)
                String bjdevToken = HeadsetPrefs.getBjdevToken(context);
                PushManager2.getInstance().loginYunXin(bjdevToken);
                break;

            case "com.mivaro.aiheadset.action.LOGOUT":
                // The login flag is cleared and listeners are notified before any manager is
                // released.
                GlobalDataStore.getInstance().put("isLoginSuccess", false);
                broadcastLoginStatus(context, false);
                // Release runs only if handleLoginSuccess initialised the managers and no earlier
                // logout has released them, so a duplicate LOGOUT broadcast does not release
                // twice.
                if (GlobalDataStore.getInstance().getBoolean(loginInitFlagKey)) {
                    CloudBoundedDeviceManager.getInstance().clearCache();
                    // The current device is disconnected and discovery is stopped before the
                    // Bluetooth manager itself is released.
                    if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null) {
                        BluetoothDeviceManager.getInstance().getCurrentDevice().disconnect();
                    }
                    BluetoothDeviceManager.getInstance().stopDiscovery();
                    BluetoothDeviceManager.getInstance().release();
                    SupportedDeviceManager.getInstance().release();
                    CloudBoundedDeviceManager.getInstance().release();
                    FirmwareUpdateManager.getInstance().release();
                    UserMusicTagManager.getInstance().release();
                    CloudMediaCollectionManager.getInstance().release();
                    MediaCollectionManager.getInstance().release();
                    // Resetting the flag lets the next login success initialise the managers
                    // again.
                    GlobalDataStore.getInstance().put(loginInitFlagKey, false);
                }

                MqttMessageService.startMqttService(context, false, LoginManager.getInstance().getCustNum());

                // The push logout takes the customer number from the intent's custNum extra,
                // whereas the MQTT call above reads it from LoginManager.
                PushManager2.getInstance().logout2(context, intent.getStringExtra("custNum"));
                break;

            case "com.mivaro.aiheadset.action.NO_LOGIN_ERROR":
                // Acts only while the login flag is set, and clears the flag before forcing
                // logout, so repeated no-login errors lead to one forced logout per session.
                if(GlobalDataStore.getInstance().getBoolean("isLoginSuccess")){
                    GlobalDataStore.getInstance().put("isLoginSuccess", false);
                    LoginManager.getInstance().forceLogout();
                }
                break;

            case "com.mivaro.aiheadset.action.LOGOUT.ON_MAIN":
                // Unlike NO_LOGIN_ERROR, this forces logout without checking the login flag.
                LoginManager.getInstance().forceLogout();
                LogUtils.debug("LoginWatcherReceiver receive logout ");
                break;

            case "com.mivaro.aiheadset.action.OTHER_LOGIN":
                // Expects a MqttResponseBean under params whose login time is in yyyy-MM-dd
                // HH:mm:ss form. timeStr is used only in the log line; the screen receives the raw
                // time string.
                MqttResponseBean mqttResponseBean = intent.getParcelableExtra("params");
                String plt = mqttResponseBean.getAppplt();
                String time = mqttResponseBean.getLoginTime();
                String timeStr = DateUtils2.formatDate(DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm:ss"), "MM月dd日HH:mm");

                // The force-logout screen is launched from the logout callback, not right away.
                LoginManager.getInstance().logout(() -> launchForceLogoutScreen(time, plt, context));
                LogUtils.debug("other login time:" + timeStr + " plt:" + plt);
                break;

            // When the network returns, the token is refreshed if needed and, for a logged-in
            // user, the collection update that login skips while offline is requested.
            case "com.mivaro.aiheadset.action.INTERNET_AVAILABLE":
                // refresh token after every time when network connected
                TokenManager.getInstance().refreshTokenIfNeeded();
                // when network connected, start media collection update task.
                if (LoginManager.getInstance().isLoggedIn()) {
                    UpdateCollectionService.requestUpdate(context, LoginManager.getInstance().getCustNum());
                }
                break;

            case "com.mivaro.aiheadset.action.TOKEN_EXPIRED":
                TokenManager.getInstance().clearToken();
                break;

            default:
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called with the receiver's
     * Context, which is not an Activity. Both screens get the login time and platform as extras.
     */
    private static void launchForceLogoutScreen(String time, String plt, Context context) {
        Intent intent = null;
        if (BaseActivity.getInstanceCount() > 0) {
            // 要强退登录了，首先拉起登录页面
            intent = new Intent("com.mivaro.aiheadset.action.LOGIN_KICKED");
        } else {
            // 要强退登录了，App处于后台，拉起主页
            intent = new Intent("com.mivaro.aiheadset.action.MAIN");
        }
        intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        intent.putExtra("force_logout_time", time);
        intent.putExtra("force_logout_platform", plt);
        context.startActivity(intent);
    }

    /**
     * The status goes only to receivers inside this package, as a boolean extra named
     * login_status.
     */
    private static void broadcastLoginStatus(Context context, boolean loggedIn) {
        final Intent intent = new Intent("com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("login_status", loggedIn);
        context.sendBroadcast(intent);
    }

    /**
     * Public and static. It sets the login flag, rebroadcasts the status and initialises the seven
     * managers under the guard of loginInitFlagKey. Calling it again in an initialised session
     * repeats only the flag and the broadcast.
     */
    public static void handleLoginSuccess(Context context) {
        GlobalDataStore.getInstance().put("isLoginSuccess", true);
        broadcastLoginStatus(context, true);
        if (!GlobalDataStore.getInstance().getBoolean(loginInitFlagKey)) {
            SupportedDeviceManager.getInstance().init(context);
            CloudBoundedDeviceManager.getInstance().init(context);
            BluetoothDeviceManager.getInstance().init(context);
            FirmwareUpdateManager.getInstance().init(context);
            CloudMediaCollectionManager.getInstance().init(context);
            MediaCollectionManager.getInstance().init(context);
            UserMusicTagManager.getInstance().init(context);
            GlobalDataStore.getInstance().put(loginInitFlagKey, true);
        }
    }
}
