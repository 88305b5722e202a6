package com.mivaro.smarthome.sqlite.dao;

/**
 * Has no fields of its own, but is still registered with OperationInfoDao in SmartHomeDaoSession.
 */
public class OperationInfo {
}
