/*
 * Integer result codes for the music API contract, grouped by number range. 0 means success, 1 to
 * 11 cover general API and service states, 100 to 109 playback failures, 1030 to 1033 playback
 * permission cases, and 200 to 205 data, authentication and invocation failures. All are
 * compile-time constants, so Java inlines their values into code that uses them, and changing a
 * value means recompiling those callers.
 */
package com.tencent.qqmusic.third.api.contract;

/**
 * Holds only constants. The 1030 to 1033 codes sit outside the 100 to 109 playback block, so a
 * range check such as 100 <= code < 200 misses them.
 */
public class ErrorCodes {

    // 正常
    public static final int ERROR_OK = 0;

    // 未知错误
    public static final int ERROR_API_UNKNOWN = 1;

    // 功能尚未初始化好
    public static final int ERROR_API_NOT_INITIALIZED = 2;

    // 未知的action
    public static final int ERROR_API_UNSUPPORTED_ACTION = 3;

    // 参数为空或非法
    public static final int ERROR_API_ILLEGAL_ARGUMENT = 4;

    // 无权限
    public static final int ERROR_API_NO_PERMISSION = 5;

    // 通过mid查询失败
    public static final int ERROR_FAILED_TO_QUERY_FROM_MID = 6;

    // 需要用户授权，并且用户没有授权
    public static final int ERROR_NEED_USER_AUTHENTICATION = 7;

    // 被中断
    public static final int ERROR_API_INTERRUPTED = 8;

    // 服务正在初始化，等待初始化超时
    public static final int ERROR_SERVICE_INITIATING_TIMEOUT = 9;

    // 通过songId查询失败
    public static final int ERROR_FAILED_TO_QUERY_FROM_SONG_ID = 10;

    // 服务尚未就绪
    public static final int ERROR_SERVICE_NOT_READY = 11;

    // 播放器动作的错误码
    // 未知错误
    public static final int ERROR_PLAY_UNKNOWN = 100;

    // 无资源
    public static final int ERROR_PLAY_NO_MEDIA = 101;

    // 播放器出错
    public static final int ERROR_PLAY_PLAYER_ERROR = 102;

    // 无权限（歌曲无权限）
    public static final int ERROR_PLAY_NO_PERMISSION = 103;

    // 海外禁播
    public static final int ERROR_PLAY_OVER_SEA_FORBIDDEN = 104;

    // 无存储卡
    public static final int ERROR_PLAY_NO_STORAGE = 105;

    //无网络
    public static final int ERROR_PLAY_NO_NETWORK = 106;

    // 在运营商网络播放了
    public static final int ERROR_PLAY_OPERATOR_NETWORK = 107;

    // 播放列表太长
    public static final int ERROR_PLAY_LIST_TOO_LONG = 108;

    // 播放太频繁
    public static final int ERROR_PLAY_TOO_OFTEN = 109;

    // 试听
    public static final int ERROR_PLAY_TRY_PLAY = 1030;

    // 播放绿钻歌曲无权限
    public static final int ERROR_PLAY_GREEN_NO_PERMISSION = 1031;

    // 播放付费歌曲无权限
    public static final int ERROR_PLAY_PAY_SONG_NO_PERMISSION = 1032;

    // 无版权权限
    public static final int ERROR_PLAY_RIGHT_NO_PERMISSION = 1033;

    // 获取数据的错误
    public static final int ERROR_GET_DATA_ARGUMENT = 200;
    /**
     * Together with 200 and 202 this forms the group opened by the comment above. 203 to 205
     * continue the same numeric run under their own comments.
     */
    public static final int ERROR_GET_DATA_NETWORK = 201;
    public static final int ERROR_GET_DATA_INNER = 202;

    // 认证失败
    public static final int ERROR_AUTH_FAILED = 203;

    // 无效的应用
    public static final int ERROR_INVALID_APP = 204;

    // 调用api失败
    public static final int ERROR_INVOKE_API = 205;
}
