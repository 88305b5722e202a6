package com.mivaro.detect.service;

import java.math.BigInteger;

/**
 * 与风控服务器交换设备信息后得到的参数：令牌、密钥交换的底数与服务器公开值；
 * 未交换前为空
 */
public class DeviceParams {
	/**
	 * One set for the whole process, each null until the exchange stores it; base is kept in
	 * decimal, as exchangeB parses it.
	 */
	public static String token;
	public static String base;
	public static BigInteger pow;
}
