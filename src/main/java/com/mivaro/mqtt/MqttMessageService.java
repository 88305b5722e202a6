/*
 * Keeps one MQTT connection open in a foreground service and rebuilds it whenever a start intent
 * changes the login state or customer number. A start intent derives clientId, then getUserAndPwd
 * fetches broker credentials over HTTP, and its success callback calls initMqttClient, which
 * configures and connects. After each connect or reconnect, logged-in clients register through
 * remoteSubscribe. Incoming messages of type "001" that are not past their expiry are rebroadcast
 * inside this app's package. The callbacks, the network receiver and the HTTP listeners all share
 * mqttClient, connectOptions, clientId, deviceId and isLogin.
 */
package com.mivaro.mqtt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ServiceNotificationHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQTT推送服务类
 */

public class MqttMessageService extends Service {

    /**
     * mqttClient and connectOptions are set together in initMqttClient and cleared together in
     * releaseClient; doClientConnection does nothing while either is null.
     */
    private MqttAndroidClient mqttClient;
    private MqttConnectOptions connectOptions;
    private String clientId;
    private String deviceId;
    /**
     * Records what the previous connectivity broadcast saw; true means there was no network at
     * that time.
     */
    private boolean networkLost;
    private boolean isLogin = false;
    private String custNum;

    /**
     * expireTime strings from messages must match this pattern for isOvertime to parse them.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The check reads the flag before it is updated, so the first broadcast after a
            // no-network broadcast triggers a connect; doClientConnection skips the connect if the
            // network is still down.
            if (networkLost) {
                doClientConnection();
            }
            networkLost = !NetworkUtils.isNetworkAvailable(context.getApplicationContext());
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("MqttMessageService onCreate.");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceNotificationHelper.startForegroundNotification(this, 256);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("MqttMessageService onStartCommand.");
        // A null intent leaves the current client and state untouched.
        if (intent != null) {
            String intentCustNum = intent.getStringExtra("custNum");
            boolean intentIsLogin = intent.getBooleanExtra("isLogin", false);
            // Login counts only when a non-empty custNum comes with it.
            intentIsLogin = intentIsLogin && !TextUtils.isEmpty(intentCustNum);
            boolean isReinit = (mqttClient == null);
            // Rebuild when there is no client, the login flag flips, or a logged-in user changes
            // custNum. For example, logged in as "A" and then an intent for "B" rebuilds; two
            // guest intents with different custNum values do not. equals is reached only when
            // intentIsLogin is true, which guarantees intentCustNum is non-empty.
            isReinit = isReinit || (isLogin != intentIsLogin) || (intentIsLogin && !intentCustNum.equals(custNum));
            // The fields are updated before getUserAndPwd because it picks its URL from isLogin.
            custNum = intentCustNum;
            isLogin = intentIsLogin;
            if (isReinit) {
                if (mqttClient != null) {
                    releaseClient();
                }
                deviceId = DeviceUtils2.getDeviceId(getApplicationContext());
                String user;
                // A logged-in client hashes custNum plus deviceId, a guest hashes deviceId alone.
                // The hash is cut to 20 characters, lowercased and prefixed with "002", so a
                // 32-character hash gives a 23-character clientId.
                String userId = (isLogin ? FileUtils.getHash(custNum + deviceId) : FileUtils.getHash(deviceId));
                if (userId == null) {
                    userId = "suningaihead";
                } else {
                    if (userId.length() > 20) {
                        userId = userId.substring(0, 20);
                    }
                }
                userId = userId.toLowerCase();
                user = "002" + userId;
                clientId = user;

                LogUtils.debug("custNum == " + custNum + " | deviceId == " + deviceId + " | clientId == " + clientId);
                // This is asynchronous; the client is only created once the credential request
                // succeeds.
                getUserAndPwd();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only through start intents.
        return null;
    }

    private void initMqttClient(String userName, String password, String clientId) {
        final String serverUri = ApiUrls.MQTT_SERVER_URI;
        LogUtils.info("mqtt server uri == " + serverUri);

        // Drops any client left from an earlier credential fetch, such as one started from
        // doClientConnection's exception path.
        releaseClient();
        mqttClient = new MqttAndroidClient(getApplicationContext(), serverUri, clientId);
        mqttClient.setCallback(mqttCallback);

        connectOptions = new MqttConnectOptions();
        // Version 4 selects MQTT 3.1.1.
        connectOptions.setMqttVersion(4);
        // With a persistent session, the broker keeps this clientId's session state across
        // reconnects.
        connectOptions.setCleanSession(false);
        connectOptions.setKeepAliveInterval(270);
        // Paho reconnects on its own after a drop and then calls connectComplete with reconnect
        // set to true.
        connectOptions.setAutomaticReconnect(true);
        connectOptions.setUserName(userName);
        connectOptions.setPassword(password.toCharArray());
        // The broker publishes this JSON at QoS 2, not retained, if the client drops without a
        // clean disconnect.
        connectOptions.setWill("client/disconnectwillmsg", buildWillMessage(userName), 2, false);

        // TLS is used only when the URI contains "ssl", trusting the bundled CA certificate
        // resource.
        if (serverUri.contains("ssl")) {
            SslSocketFactory.Builder builder = new SslSocketFactory.Builder();
            builder.addCertificate(getResources().openRawResource(R.raw.cacert));
            connectOptions.setSocketFactory(new SslSocketFactory(builder));
        }

        doClientConnection();
    }

    private byte[] buildWillMessage(String user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", user);
            // Reads the clientId field, which was set before the credential request, so it matches
            // the id passed to initMqttClient.
            jsonObject.put("clientid", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("will_topic jsonObject: " + jsonObject.toString());
        return jsonObject.toString().getBytes();
    }

    /**
     * 断开重连
     */
    private void doClientConnection() {
        LogUtils.debug("mqtt doClientConnection");
        try {
            // Connects only when both client and options exist, the client is not already
            // connected, and the network is available; otherwise nothing happens.
            if (mqttClient != null && connectOptions != null && !mqttClient.isConnected() && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                try {
                    mqttClient.connect(connectOptions, null, connectListener);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception other than MqttException triggers a fresh credential fetch, which ends
            // by rebuilding the client.
            getUserAndPwd();
        }
    }

    private IMqttActionListener connectListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtils.info("IMqttActionListener onSuccess");
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            LogUtils.error("IMqttActionListener onFailure");
            // Connect failures are only logged here; later attempts come from the network receiver
            // or connectionLost.
            exception.printStackTrace();
        }
    };

    /**
     * Registers this clientId with the server over HTTP; connectComplete calls it only for
     * logged-in users.
     */
    private void remoteSubscribe() {
        String url = ApiUrls.MQTT_SUBSCRIBE_URL;
        LogUtils.info("remoteSubscribe url == " + url);
        PostApiTask apiTask = new PostApiTask(getApplicationContext(), url);
        apiTask.setBody(buildRequestParams());
        apiTask.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("remoteSubscribe. response is null.");
                    return;
                }
                // optBoolean defaults to false, so a response without "success" counts as a
                // failure.
                if (response.optBoolean("success")) {
                    LogUtils.info("remoteSubscribe success " + response);
                } else {
                    LogUtils.error("remoteSubscribe failed. response is " + response);
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                LogUtils.error("remoteSubscribe failed. " + suningNetError);
            }
        });
        apiTask.execute();
    }

    /**
     * Both HTTP requests send this same body, built from the current deviceId and clientId.
     */
    private Map<String, Object> buildRequestParams() {
        String versionName = AppUtils.getVersionName(getApplicationContext(), getPackageName());
        Map<String, Object> params = new HashMap<>();
        params.put("appplt", "android");
        params.put("appid", "002");
        params.put("appversion", versionName);
        params.put("deviceId", deviceId);
        params.put("clientId", clientId);
        LogUtils.debug("params = " + params.toString());
        return params;
    }

    private boolean isOvertime(String expireTime) {
        boolean result = false;
        try {
            // True only when now is after the expiry. A parse failure leaves result false, so the
            // message is treated as unexpired.
            result = new Date().after(dateFormat.parse(expireTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.debug("isOvertime == " + result);
        return result;
    }

    private MqttCallback mqttCallback = new MqttCallbackExtended() {
        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) {
            // The payload bytes are decoded with the platform default charset.
            String payload = new String(mqttMessage.getPayload());
            LogUtils.info("messageArrived： " + payload);

            MqttResponseBean mqttResponseBean = JsonUtils.fromJson2(payload, MqttResponseBean.class);

            // 只处理未过期的异地登录消息
            if ("001".equals(mqttResponseBean.getIns())) {
                boolean isOvertime = isOvertime(mqttResponseBean.getExpireTime());
                if(!isOvertime) {
                    Intent intent = new Intent("com.mivaro.aiheadset.action.OTHER_LOGIN");
                    // putExtra with a bean compiles only if MqttResponseBean is Serializable or
                    // Parcelable. setPackage keeps the broadcast inside this app.
                    intent.putExtra("params", mqttResponseBean);
                    intent.setPackage(getPackageName());
                    getApplicationContext().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Only a non-null cause leads to a reconnect attempt from here.
            if (cause != null) {
                LogUtils.error("mqtt connectionLost || " + cause.getMessage());
                doClientConnection();
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            LogUtils.info("connectComplete " + serverURI + " | reconnect == " + reconnect);
            // Runs after every connect and every automatic reconnect, so registration is renewed
            // each time; guests skip it.
            if (isLogin) {
                remoteSubscribe();
            }
        }

        // Nothing is published by this client apart from the will, so delivery acknowledgements
        // need no handling.
        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

        }
    };

    private void releaseClient() {
        LogUtils.info("release MqttClient");
        if (mqttClient != null) {
            try {
                mqttClient.disconnect();
                mqttClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mqttClient = null;
        connectOptions = null;
    }

    @Override
    public void onDestroy() {
        // Tears down the connection before unregistering the network receiver.
        releaseClient();
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * 发起获取user和pwd访问
     */
    private void getUserAndPwd() {
        // The login and guest endpoints issue different broker credentials.
        String url = (isLogin ? ApiUrls.MQTT_LOGIN_USER_URL : ApiUrls.MQTT_GUEST_USER_URL);
        LogUtils.info("getUserAndPwd url == " + url);
        PostApiTask connectTask = new PostApiTask(getApplicationContext(), url);
        connectTask.setBody(buildRequestParams());
        connectTask.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("getUserAndPwd. response is null.");
                    return;
                }
                if (response.optBoolean("success")) {
                    LogUtils.info("getUserAndPwd success");
                    JSONObject data = response.optJSONObject("data");
                    // optString returns an empty string for a missing key, so password is never
                    // null when toCharArray is called.
                    final String userName = data.optString("username");
                    final String password = data.optString("password");
                    initMqttClient(userName, password, clientId);
                } else {
                    LogUtils.error("getUserAndPwd failed. response is " + response);
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                LogUtils.error("getUserAndPwd failed. " + suningNetError);
            }
        });
        connectTask.execute();
    }

    /**
     * Starts the service through its action, limited to this package, and passes the login state
     * as extras. It returns true when a service component resolved; any exception gives false.
     */
    public static boolean startMqttService(Context context, boolean isLogin, String custNum) {
        boolean result = false;
        try {
            Intent startServiceIntent = new Intent("com.mivaro.aiheadset.action.MQTT");
            startServiceIntent.setPackage(context.getPackageName());
            startServiceIntent.putExtra("isLogin", isLogin);
            startServiceIntent.putExtra("custNum", custNum);
            ComponentName componentName = context.startService(startServiceIntent);
            result = componentName != null;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
