/*
 * Holds the app's database file names, plus a mutable user id that starts as an empty string.
 */
package com.mivaro.smarthome.commonlib;

public class DBConstants {
    public static String userId = "";//数据库中用户Id
    public static final String SMARTHOME_DBNAME = "smartHome-db";//"smartHome-db"
    public static final String RECIPE_DBNAME = "recipe-db";//菜谱数据库
    public static final String TOPIC_DBNAME = "topic-db";//话题数据库
}
