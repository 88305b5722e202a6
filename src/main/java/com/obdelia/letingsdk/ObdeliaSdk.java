/*
 * Entry-point singleton for the SDK. init stores the context, opens the preference store and hands
 * the credentials and completion listener to the auth client. request forwards play-url lookups to
 * that client. release shuts the client down and clears the held references. The preference store
 * is opened before the auth client is set up, and its reads return empty or zero values until
 * then.
 */
package com.obdelia.letingsdk;

import android.content.Context;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.PrefsStore;
import com.obdelia.letingsdk.helper.auth.AuthClient;
import com.obdelia.letingsdk.helper.play.PlayController;

public class ObdeliaSdk {
    private static ObdeliaSdk instance;

    private Context context = null;
    private PlayController playController = null;

    private ObdeliaSdk() {
    }

    public static ObdeliaSdk getInstance() {
        // Lazy creation without locking; the same instance survives release, which only clears its
        // fields.
        if (instance == null) {
            instance = new ObdeliaSdk();
        }

        return instance;
    }

    /** 初始化配置
     * @param context
     * @param appId      分配的appid
     * @param appSecret  分配的appid对应的secret
     * @param uid        用户uid
     * @param callback   反馈接口
     */
    public void init(Context context,
                     final String appId,
                     final String appSecret,
                     final String uid,
                     final CommonDefine.FeedbackListener callback) {
        this.context = context;

        PrefsStore.getInstance().init(context);
        AuthClient.getInstance().init(context, appId, appSecret, uid, callback);
    }

    public void release() {
        AuthClient.getInstance().release();

        this.context = null;
        this.playController = null;
    }

    /**
     * @param playId    第三方请求的id
     * @param callback  回调接口
     */
    public boolean request(String playId, CommonDefine.StateCallback callback) {
        // The auth client's boolean result is passed through unchanged, and the callback receives
        // the HTTP outcome for this playId.
        return AuthClient.getInstance().requestPlayUrl(playId, callback);
    }
}
