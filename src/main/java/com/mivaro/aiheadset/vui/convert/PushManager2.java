/*
 * Sets up push messaging through GalveDorManager, turns clicked push notifications into screen
 * launches, and drives login to and logout from YunXin. initPush must run first: it stores the
 * Application that the push, dispatch and login methods use. On successful registration the token
 * flows into reportDeviceToken, and each clicked notification flows into dispatchMessage, which
 * either starts an activity by action string or hands a URL to openWebview. loginYunXin first
 * requests user info and only then calls the YunXin login, while logout2 passes straight through.
 */
package com.mivaro.aiheadset.vui.convert;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.headimg.AppInfoRequest;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.UserinfoBaseJson;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.utils.YxLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager2 {

    /**
     * Null until initPush runs; methods that dereference it directly, such as reportDeviceToken
     * and dispatchMessage, throw NullPointerException if called earlier.
     */
    private Application application;

    private PushManager2() {

    }

    /**
     * Returns the one instance; the holder class loads on first call, so creation is lazy and made
     * thread-safe by JVM class initialisation.
     */
    public static PushManager2 getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PushManager2 instance = new PushManager2();
    }

    /**
     * 初始化云信
     */
    public void initPush(Application app) {
        application = app;

        // Only logs the process id and the exception; no state changes here.
        final YxExceptionCallback exceptionCallback = new YxExceptionCallback() {
            @Override public void callback(YxException e) {
                YxLogUtils.i("PushApplication", "[func#callback] " + Process.myPid() + "\n" + e);
            }
        };


        // The same app code string is set again on the device info in reportDeviceToken.
        String appCode = "APP_CODE_PLACEHOLDER";
        String buildEnv = "prd";
        String env = "prd";
        // Resolves the library environment from buildEnv: with buildEnv "prd" env stays "prd";
        // "pre" would give "xgpre", and "sit" or any other value keeps the initial "prd".
        switch (buildEnv) {
            case "sit":
                break;
            case "pre":
                env = "xgpre";
                break;
            case "prd":
                env = "prd";
                break;
            default:
                break;
        }
        LogUtils.debug("evnService = " + env);

        // Registers for push with logging and toasts on; the registration outcome is delivered to
        // the receiver passed as the last argument.
        GalveDorManager.initPush(application, new GalveDorConfig.Builder(appCode).setEnv(env)
                .showLog(true)
                .showUmengToast(true)
                .syncMeizuSwitch(true)
                .supportOppoPush(true)
                .setDeviceType(new YxDeviceType() {
                    // Each hook returns the matching YxDevice constant, one per device kind the
                    // library asks about.
                    @Override public YxDevice miDevice() {
                        return YxDevice.MI;
                    }

                    @Override public YxDevice mzDevice() {
                        return YxDevice.MEIZU;
                    }

                    @Override public YxDevice hwDevice() {
                        return YxDevice.HUAWEI;
                    }

                    @Override public YxDevice umDevice() {
                        return YxDevice.UMENG;
                    }

                    @Override public YxDevice oppoDevice() {
                        return YxDevice.OPPO;
                    }

                    @Override public YxDevice vivoDevice() {
                        return YxDevice.VIVO;
                    }
                })
                .setExceptionCallback(exceptionCallback)
                .build(), new GalveDorRegisterResultReceiver() {
            @Override public void onPushRegisterSuccess(String deviceToken) {
                YxLogUtils.i("PushApplication", "[func#onPushRegisterSuccess] 推送注册成功，deviceToken = " + deviceToken);
                // Hands the new token straight to reportDeviceToken so it is uploaded with the app
                // info.
                reportDeviceToken(deviceToken);
            }

            @Override public void onPushRegisterFailure(String s, String s1) {
                // Failure is only logged; no retry is made here.
                YxLogUtils.i("PushApplication", "[func#onPushRegisterFailure] 推送注册失败，s = " + s + "，s1 = " + s1);
            }
        });

        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            @Override public void onMessageReceive(Context context, YxMessage yxMessage) {
            }

            @Override public void onNotificationClicked(Context context, YxMessage yxInfo) {
                YxLogUtils.i("galvedor:", "yxInfo = " + yxInfo.toString());
                // Only clicks are acted on; the clicked message is routed by dispatchMessage.
                dispatchMessage(yxInfo);
            }

            @Override public Notification onNotification(Context context, YxMessage yxMessage) {
                return null;
            }
        });
    }

    /**
     * 上传token
     */
    public void reportDeviceToken(String devicePushToken) {
        // Builds the device info with the version label read from the app's own package, then
        // attaches the push token and app code before upload.
        YxAppInfo yxAppInfo =
                new YxAppInfo.DeviceInfoBuilder("1").appVersion(AppUtils.getVersionLabel(application,
                        application.getPackageName())).build();
        yxAppInfo.devicePushToken = devicePushToken;
        yxAppInfo.appCode = "APP_CODE_PLACEHOLDER";
        // Success and failure are only logged; nothing is stored from the returned token.
        GalveDorManager.gatherDeviceInfo(application, yxAppInfo, new YxGatherInfoReceiver() {
            @Override
            public void onGatherInfoSuccess(String suningToken) {
                YxLogUtils.i("PushApplication", "上传设备采集信息成功， suningToken = " + suningToken);
            }

            @Override
            public void onGatherInfoFailure(String errorMessage) {
                YxLogUtils.i("PushApplication", "上传设备采集信息结果失败：" + errorMessage);
            }
        });
    }

    /**
     * 点击推送分发消息
     * @param msg 包含推送消息体的bean
     */
    public void dispatchMessage(YxMessage msg) {
        // Read once here; it is used as the URL only when actionType is 2, and parsed again as a
        // numeric code when actionType is 1.
        String url = msg.getAction();
        // Decides every action-1 branch below: when true the target action is started directly,
        // otherwise the INITIAL_ACTIVITY_ prefixed action is started with the same extras.
        boolean isInitial = HeadsetApplication.isInitialized;
        Log.d("devlog", "msg111111111111 = " +msg);
        Log.d("devlog", "isInitial = " + isInitial);
        // actionType is trimmed and parsed as an int, so " 2 " becomes 2 and opens the web view; a
        // non-numeric value throws NumberFormatException, which is not caught here, and values
        // other than 0, 1 and 2 do nothing.
        switch (Integer.parseInt(msg.getActionType().trim())) {
            // Always opens the INITIAL action, whatever isInitialized is.
            case 0: {//跳转入口页
                Intent intentInit = new Intent("com.mivaro.aiheadset.action.INITIAL");
                // FLAG_ACTIVITY_NEW_TASK is required because activities are started from the
                // Application context, not an Activity; every launch in this class sets it.
                intentInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intentInit);
                break;
            }
            case 1://根据action的type打开对应界面
                // The action string is trimmed and parsed the same way; codes other than 10000 to
                // 10003 open nothing.
                switch (Integer.parseInt(msg.getAction().trim())) {
                    case 10000://跳转音乐列表

                        try {
                            // actionParam must be a JSON object; optString yields an empty string
                            // for a missing key, e.g. {"query":"jazz"} gives an empty title.
                            JSONObject object = new JSONObject(msg.getActionParam());
                            String query = object.optString("query");
                            String title = object.optString("title");
                            if (isInitial) {
                                Intent intentMusicList = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC_LIST");
                                intentMusicList.putExtra("query", query);
                                intentMusicList.putExtra("title", title);
                                intentMusicList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(intentMusicList);
                            } else {
                                Intent intentInit = new Intent("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST");
                                intentInit.putExtra("query", query);
                                intentInit.putExtra("title", title);
                                intentInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(intentInit);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only prints the stack trace, so no screen opens.
                            e.printStackTrace();
                        }

                        break;
                    case 10001://跳转专辑音频列表
                        if (isInitial) {
                            // Here actionParam is passed as the raw programId string, not parsed
                            // as JSON.
                            String programId = msg.getActionParam();
                            Intent intentSoundList = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO_LIST");
                            intentSoundList.putExtra("programId", programId);
                            intentSoundList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentSoundList);
                        } else {
                            String programId = msg.getActionParam();
                            Intent intentInit = new Intent("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST");
                            intentInit.putExtra("programId", programId);
                            intentInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentInit);
                        }
                        break;
                    case 10002://跳转音乐主页
                        Log.d("devlog", "isInitial = " + isInitial);
                        if (isInitial) {
                            Intent intentMusic = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC");
                            intentMusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentMusic);
                        } else {
                            Intent intentInit = new Intent("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC");
                            intentInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentInit);
                        }

                        break;
                    case 10003://跳转音频主页
                        if (isInitial) {
                            Intent intentSound = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO");
                            intentSound.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentSound);
                        } else {
                            Intent intentInit = new Intent("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO");
                            intentInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intentInit);
                        }

                        break;
                }
                break;
            case 2://跳转网页
                openWebview(url);
                break;
        }
    }

    /**
     * 打开网页
     */
    public void openWebview(String url) {
        // Without a network connection only a toast is shown and no page opens.
        if (!NetworkUtils.isNetworkConnected(application)) {
            ToastUtils.showToast(application, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent intentWebView = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intentWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL is passed as given in the url extra of the BAIKE_WEBVIEW action.
        intentWebView.putExtra("url", url);
        application.startActivity(intentWebView);
    }


    /**
     * 登录云信
     * @param userId 登录的用户id
     */
    public void loginYunXin(final String userId) {
        Log.d("devlog", "yxLogin");
        // Login parameters go into the shared YunXinConfig first: the user id, the current push
        // token from GalveDorManager, the app icon twice, and the token type the config already
        // holds.
        YunXinConfig props = YunXinConfig.getInstance();
        props.setLoginParams(userId, GalveDorManager.getCurrentToken(application), R.mipmap.icon_app, R.mipmap.icon_app,
                props.getPushTokenType());
        // Then requests user info; the YunXin login happens only inside the success callback,
        // after the user details are stored in YXUserService.
        new AppInfoRequest(application,
                new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtils.debug(result.toString());
                        // optInt returns 0 when code is missing, so only an explicit 1000
                        // continues; any other response is logged and dropped.
                        if (result.optInt("code") == 1000) {
                            Gson gson = new Gson();
                            // Gson maps the whole response; a null result or missing userData
                            // skips the login.
                            UserinfoBaseJson json = gson.fromJson(result.toString(), UserinfoBaseJson.class);
                            if (json != null && json.getUserData() != null) {
                                UserInfoBean userInfoBean = new UserInfoBean();
                                userInfoBean.setCustNum(json.getUserData().getCustNum());
                                userInfoBean.setHeadImg(json.getUserData().getHeadImg());
                                userInfoBean.setUsername(json.getUserData().getUsername());
                                userInfoBean.setuSex(json.getUserData().getUSex());
                                userInfoBean.setHeadImg(json.getUserData().getHeadImg());
                                userInfoBean.setNickname(json.getUserData().getNickname());
                                YXUserService.getInstance().setParams(userInfoBean);
                                YunXinDepend.getInstance().login();
                            }
                        }
                    }

                    @Override
                    public void onError(SuningNetError error) {
                        LogUtils.error("" + error);
                        // Every error is logged; only errorType 4 also shows the network toast.
                        if (error.errorType == 4) {
                            ToastUtils.showToast(application, LoginStringUtils.getString(R.string.network_withoutnet));
                        }
                    }
                }).execute();
    }

    /**
     * 注销登录
     */
    public void logout2(Context context, String params) {
        // Passes context and params straight to YunXinDepend; no state in this class changes.
        YunXinDepend.getInstance().logout(context, params);
    }


}
