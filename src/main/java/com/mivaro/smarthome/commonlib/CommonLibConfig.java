/*
 * Static switches shared across the whole process. enabled defaults to false and level defaults to
 * 0 until code assigns them.
 */
package com.mivaro.smarthome.commonlib;

public class CommonLibConfig {

    public static boolean enabled;

    public static int level;

}
