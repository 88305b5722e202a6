package com.mivaro.smarthome.sqlite.dao;

/**
 * 推送信息保存表
 */

public class PushInfo {

}
