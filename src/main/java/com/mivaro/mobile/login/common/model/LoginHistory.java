package com.mivaro.mobile.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录历史（账号），LoginActivity 的账号下拉列表
 */
@DatabaseTable(tableName = "login_history")
public class LoginHistory {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Unique, so inserting a second row with the same username fails. A repeat login has to update
     * the existing row instead.
     */
    @DatabaseField(unique = true)
    private String username;
    /**
     * The sort key of the newest-first queries in LoginHistoryDao.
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
