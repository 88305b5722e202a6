package com.mivaro.mobile.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录历史（手机号），LoginActivity 的手机号下拉列表
 */
@DatabaseTable(tableName = "login_phone_history")
public class LoginPhoneHistory {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Unique per username, so a number logged in again needs its existing row updated, because a
     * second insert fails.
     */
    @DatabaseField(unique = true)
    private String username;
    /**
     * LoginPhoneHistoryDao orders by this, newest first.
     */
    @DatabaseField
    private long loginTime;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
