/*
 * Plain bean for one account row, with a boxed key and three String columns. Every field starts
 * null, and each setter stores its argument unchanged, with no checks.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 账户信息表
 */
public class AccountInfo {
    private Long id;
    private String accountName;
    private String accountType;
    /**
     * Kept as text, unlike the numeric id above.
     */
    private String userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
