package com.mivaro.mobile.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivaro.mobile.login.commonlib.service.ServiceManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.session.LoginServiceImpl;
import com.mivaro.mobile.login.userinfo.mvp.model.UserInfoModel;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 登录模块对应用其它部分的入口：登录状态、打开登录页、登出
 */
public class LoginManager {

    /**
     * The login screen is found by this action, and setPackage limits the intent to this app's own
     * package, so no other installed app can answer it.
     */
    public static final String ACTION_LOGIN = "com.mivaro.aiheadset.action.LOGIN";

    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * Stays null until init runs. login() and startLogin() use it, so calling them before init
     * throws a NullPointerException.
     */
    private Application application;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在 Application.onCreate 中调用一次
     */
    public void init(Application app) {
        application = app;
        SuningAuthManager.getInstance().init(app);
    }

    public boolean isLoggedIn() {
        return SuningAuthManager.getInstance().isLogin();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isLogined() {
        return isLoggedIn();
    }

    public String getCustNum() {
        return SuningAuthManager.getInstance().getLoginCustNum();
    }

    /**
     * The user id the app's requests carry: the member's customer number.
     */
    public String getUserId() {
        return getCustNum();
    }

    /**
     * 本地保存的用户资料；资料里还没有会员编号时，用当前登录的会员编号
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean userInfo = UserInfoModel.getInstance().getUserInfo();
        // Only an empty or null number is filled in. A number already in the stored profile is
        // kept, even if a different member is now logged in.
        if (TextUtils.isEmpty(userInfo.getCustNum())) {
            userInfo.setCustNum(getCustNum());
        }
        return userInfo;
    }

    private Intent loginIntent(Context context) {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName());
    }

    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(loginIntent(activity), requestCode);
    }

    public void login(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(loginIntent(fragment.getContext()), requestCode);
    }

    /**
     * 从应用上下文打开登录页（新任务栈）
     */
    public void login() {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. No result comes back
        // this way; use the Activity or Fragment overloads for that.
        application.startActivity(loginIntent(application).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void startLogin() {
        login();
    }

    public void startLogin(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }

    public void startLoginForResult(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }

    public void requestLogin(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }

    public void logout() {
        logout(null);
    }

    /**
     * 登出（清除 cookie 与本地资料，发出登出广播），之后执行 callback
     */
    public void logout(final Runnable callback) {
        ((LoginServiceImpl) ServiceManager.find("user")).logout(new UserService.LogoutCallback() {
            // The callback runs whatever success says, so it also runs after a failed logout.
            @Override
            public void onLogoutResult(boolean success) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 会话失效时：登出并打开登录页
     */
    public void forceLogout() {
        // This goes straight to the auth manager, not through the "user" service used by logout,
        // and it takes no callback.
        SuningAuthManager.getInstance().logout();
    }
}
