package com.mivaro.service.ebuy.service.user;

import com.mivaro.service.ebuy.service.base.event.MessageEvent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "user" service: login state, the customer number (kept as "logonCustnum" by the login task),
 * logout, the member's profile and receivers.
 */
public class UserService implements SuningService {
    private final MessageEvent latestMessage = new MessageEvent();


    public static final int ERROR_NOT_LOGIN = -1;

    private static final String KEY_LOGON_CUSTNUM = "logonCustnum";

    private boolean mIsLogin;

    private UserInfo mUserInfo;

    private final List<SNReceiver> mReceiverList = new ArrayList<>();

    public interface LogoutCallback {
        void onLogoutResult(boolean success);
    }

    public interface QueryUserInfoCallback {
        void onQuerySuccess(UserInfo userInfo);

        void onQueryFail(int errorCode, String errorMessage);
    }

    public interface QueryReceiverListCallback {
        void onQuerySuccess(List<SNReceiver> receiverList);

        void onQueryFail(int errorCode, String errorMessage);
    }

    /** The unread-message badge last known (none until the message center reports). */
    public MessageEvent getLatestMessage() {
        return latestMessage;
    }

    @Override
    public void onApplicationCreate(ServiceFacade serviceFacade) {
    }

    @Override
    public void onApplicationExit(ServiceFacade serviceFacade) {
    }

    @Override
    public void onApplicationDestroy(ServiceFacade serviceFacade) {
    }

    @Override
    public boolean serve(Context context, String action, Bundle bundle) {
        return false;
    }

    @Override
    public boolean serve(Context context, String action, Bundle bundle, ServiceMarker marker) {
        return false;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * A false state drops the profile and receivers of the member that was logged in.
     */
    public void setLoginState(boolean isLogin) {
        mIsLogin = isLogin;
        if (!isLogin) {
            mUserInfo = null;
            mReceiverList.clear();
        }
    }

    /**
     * The customer number of the last login, also after the session has ended.
     */
    public String getLoginCustNum() {
        return SuningSP.getInstance().getPreferencesVal(KEY_LOGON_CUSTNUM, "");
    }

    /**
     * The customer number while logged in, else "".
     */
    public String getCustNum() {
        return mIsLogin ? getLoginCustNum() : "";
    }

    /**
     * Runs a login task (password or phone login); a successful result logs the user in and posts
     * UserEvent.TYPE_LOGIN before the listener is told.
     */
    public void login(SuningNetTask task, final SuningNetTask.OnResultListener listener) {
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    setLoginState(true);
                    EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
                }
                if (listener != null) {
                    listener.onResult(task, result);
                }
            }
        });
        task.execute();
    }

    /**
     * Logs in with the access token a union-login bind gave (the token login of PhoneLoginTask);
     * the outcome goes as login's does. The scene names the bind the token came from.
     */
    public void unionLogin(String accessToken, String scene, SuningNetTask.OnResultListener listener) {
        PhoneLoginTask task = new PhoneLoginTask(accessToken);
        // with a listener the task keeps the login cookies (custno, custLevel) in preferences
        task.setAutoPhoneLoginListener(new PhoneLoginTask.AutoPhoneLoginListener() {
            @Override
            public void phoneLoginFail(FailedNetResult snError) {
            }

            @Override
            public void autoPhoneLoginFail(FailedNetResult snError) {
            }

            @Override
            public void autoPhoneLoginSucess() {
            }
        });
        login(task, listener);
    }

    /**
     * Ends the session on the server and here; posts UserEvent.TYPE_LOGOUT.
     */
    public void logout(final LogoutCallback callback) {
        LogoutTask task = new LogoutTask();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    setLoginState(false);
                    EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
                }
                if (callback != null) {
                    callback.onLogoutResult(result.isSuccess());
                }
            }
        });
        task.execute();
    }

    /**
     * The member's profile: the one already fetched unless forceUpdate, else fetched from the
     * member service. Not logged in: onQueryFail(ERROR_NOT_LOGIN, ...).
     */
    public void queryUserInfo(boolean forceUpdate, final QueryUserInfoCallback callback) {
        if (!mIsLogin) {
            callback.onQueryFail(ERROR_NOT_LOGIN, "not login");
            return;
        }
        if (mUserInfo != null && !forceUpdate) {
            callback.onQuerySuccess(mUserInfo);
            return;
        }
        SuningJsonTask task = new SuningJsonTask() {
            @Override
            public String getUrl() {
                return SuningUrl.MY_API_SUNING_COM + "api/member/queryMemberBaseInfo.do";
            }

            @Override
            public int getMethod() {
                return 0;
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                return null;
            }

            @Override
            public SuningNetResult onNetResponse(JSONObject jsonObject) {
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("memeberType"))) {
                    return new FailedNetResult(true, new UserInfo(jsonObject, getLoginCustNum()));
                }
                return new FailedNetResult(jsonObject == null ? "" : jsonObject.optString("errorMessage"));
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                return new FailedNetResult(error.statusCode, error.getMessage());
            }
        };
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    mUserInfo = (UserInfo) result.getData();
                    callback.onQuerySuccess(mUserInfo);
                } else {
                    callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * The logged-in member's receivers held by this service. Not logged in:
     * onQueryFail(ERROR_NOT_LOGIN, ...).
     */
    public void queryReceiverList(boolean forceUpdate, QueryReceiverListCallback callback) {
        if (!mIsLogin) {
            callback.onQueryFail(ERROR_NOT_LOGIN, "not login");
            return;
        }
        callback.onQuerySuccess(new ArrayList<>(mReceiverList));
    }
}
