package com.mivaro.smarthome.sqlite.dao;

/**
 * 品类表
 */

public class DeviceCategoryInfo {
}
