package com.mivaro.smarthome.sqlite.dao;

/**
 * 账户信息表
 */
public class AccountInfo {
}
