package com.taobao.weex.utils;

/** Stand-in for the Weex SDK (not served): the log levels. */
public enum LogLevel {
    OFF, WTF, ERROR, WARN, INFO, DEBUG, ALL
}
