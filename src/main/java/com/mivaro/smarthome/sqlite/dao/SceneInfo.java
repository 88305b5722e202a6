package com.mivaro.smarthome.sqlite.dao;

/**
 * 场景的实体类
 */

public class SceneInfo {
}
