/*
 * Collects ad and video error codes as String fields that callers read by name, and each field's
 * comment names the failure it marks. The fields are static but not final, so any assignment
 * changes them for every reader.
 */
package com.zalnera.videoplayer.Vast;

public class AdErrorCode {
	public static String CODE_AD_LOAD = "300001";  //加载广告数据失败
	public static String CODE_AD_PLAY = "300003"; //播放广告失败
	public static String CODE_VIDEO_PLAY = "300104"; //播放视频失败
	public static String CODE_AD_FILE_DOWNLOAD = "500011"; //广告文件下载失败
	public static String CODE_AD_EXPOSURE = "500066"; //广告展示失败
	public static String CODE_AD_FILE_CHECK = "500067"; //广告文件校验失败
	public static String CODE_AD_REQUEST = "500040"; //广告内容请求成功但返回为空
	public static String CODE_AD_PAUSE = "300008"; //暂停广告内容请求成功但返回为空
	public static String CODE_AD_SHOW = "300002"; //暂停广告内容展示失败
	public static String CODE_AD_LIMIT = "501003"; //访问api接口被限制
}
