/*
 * Three report environments, each constructed with a numeric code.
 */
package com.mivaro.statistics;

public enum ServerEnv {

	/**
	 * 测试环境
	 */
	SIT(0),

	/**
	 * 生产环境
	 */
	PRD(1),

	/**
	 * 预生产环境
	 */
	PRE(2);

	private int envCode;

	ServerEnv(int code) {
		this.envCode = code;
	}
}
