package com.taobao.weex;

import com.taobao.weex.utils.LogLevel;

/** Stand-in for the Weex SDK (not served): its debug and log switches. */
public class WXEnvironment {
    public static boolean sDebugMode = false;
    public static boolean sRemoteDebugMode = false;
    public static LogLevel sLogLevel = LogLevel.DEBUG;
}
