/*
 * Tracks and ends the user's login session as a lifecycle service. init stores the context and the
 * shared user model, isAvailable reads a saved login flag, and release or logout asks the user
 * service from LoginConfig to log out. On a successful logout the callback clears cookies, the
 * saved flag, the user model and the cookie dump text, then broadcasts a logout action. init must
 * run before the other methods, since they use the stored context and model.
 */
package com.mivaro.mobile.login.session;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.commonlib.service.ServiceLifecycle;
import com.mivaro.mobile.login.commonlib.utils.CookieDumper;
import com.mivaro.mobile.login.commonlib.utils.PreferenceUtils;
import com.mivaro.mobile.login.userinfo.mvp.model.UserInfoModel;
import com.mivaro.service.ebuy.service.user.UserService;

public class LoginServiceImpl implements ServiceLifecycle {
    private String tag = LoginServiceImpl.class.getSimpleName();
    private Context context = null;
    private UserInfoModel userModel;

    /**
     * 初始化该组件
     */
    @Override
    public void init(Context context) {
        this.context = context;
        userModel = UserInfoModel.getInstance();
    }


    /**
     * 读取本地保存的登录状态
     */
    @Override
    public boolean isAvailable() {
        // Defaults to false, so a device that never saved the flag counts as logged out.
        return  PreferenceUtils
                .getBoolean(context, "isLogin",
                        false);
    }

    /**
     * 退出登录
     */
    @Override
    public void release() {
        // Passes no callback, so releasing the service gives the caller no logout result.
        logout(null);
    }

    public void logout(final UserService.LogoutCallback callback) {
        Log.d(tag, "logout");
        LoginConfig.getInstance().getUserService().logout(new UserService.LogoutCallback() {
            @Override
            public void onLogoutResult(boolean success) {
                // Resets this stored value to zero on every logout result, failed ones included.
                SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
                Log.d(tag, "onLogoutResult: " + success);
                if (success) {
                    // Local session state is cleared only on success; after a failed logout the
                    // cookies, flag and user model stay as they were.
                    SuningCaller.getInstance().removeAllCookies();
                    PreferenceUtils.putBoolean(context, "isLogin", false);
                    userModel.clear();
                    CookieDumper.getInstance().setText("");
                    Intent intent = new Intent();
                    intent.setAction("com.mivaro.aiheadset.action.LOGOUT");
                    context.sendBroadcast(intent);
                }
                // Runs after the local cleanup and broadcast, so the caller sees the cleared
                // state; a null callback is skipped.
                if (callback != null) {
                    callback.onLogoutResult(success);
                }
            }
        });

    }

}
