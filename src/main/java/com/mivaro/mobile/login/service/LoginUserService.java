package com.mivaro.mobile.login.service;

import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.ILoginUserService;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.commonlib.service.ServiceManager;
import com.mivaro.mobile.login.session.LoginServiceImpl;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 登录模块对外提供的用户服务（LoginServiceMgr 中的 "user"）
 */
public class LoginUserService implements ILoginUserService {

    /**
     * Set only in onApplicationCreate. goLogin needs it, so that call must come first.
     */
    private Context context;

    @Override
    public void onApplicationCreate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        return SuningAuthManager.getInstance().isLogin();
    }

    @Override
    public String getUsrId() {
        return String.valueOf(getUserInfo().getId());
    }

    @Override
    public String getCustNum() {
        return SuningAuthManager.getInstance().getLoginCustNum();
    }

    @Override
    public UserInfoBean getUserInfo() {
        return LoginManager.getInstance().getUserInfo();
    }

    @Override
    public void goLogin() {
        Intent intent = new Intent(LoginManager.ACTION_LOGIN);
        // Limiting the intent to this package keeps another app with the same action from
        // answering it.
        intent.setPackage(context.getPackageName());
        // NEW_TASK is required because the context kept here need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void logonOut(UserService.LogoutCallback logoutCallback) {
        ((LoginServiceImpl) ServiceManager.find("user")).logout(logoutCallback);
    }

    @Override
    public void logonOut() {
        logonOut(null);
    }
}
