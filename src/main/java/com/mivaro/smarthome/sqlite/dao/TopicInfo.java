package com.mivaro.smarthome.sqlite.dao;

/**
 * 话题表的配置表
 */

public class TopicInfo {
}
