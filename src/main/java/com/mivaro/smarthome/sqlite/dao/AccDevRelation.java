package com.mivaro.smarthome.sqlite.dao;

/**
 * 用户和设备的关联类
 */

public class AccDevRelation {
}
