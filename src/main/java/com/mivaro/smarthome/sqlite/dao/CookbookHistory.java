package com.mivaro.smarthome.sqlite.dao;

/**
 * 历史菜谱的实体类
 */

public class CookbookHistory {

}
