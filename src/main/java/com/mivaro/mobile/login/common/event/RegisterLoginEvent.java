/*
 * Event object that carries an integer subtype, such as the register-then-auto-login value, to
 * listeners of the base event type.
 */
package com.mivaro.mobile.login.common.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class RegisterLoginEvent extends SuningEvent {

    //注册完成自动登录
    public static final int TYPE_REGISTER_LOGIN = 101;

    /**
     * The only constructor always overwrites this default.
     */
    private int extraType = TYPE_REGISTER_LOGIN;

    public RegisterLoginEvent(int extraType) {
        this.extraType = extraType;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }
}
