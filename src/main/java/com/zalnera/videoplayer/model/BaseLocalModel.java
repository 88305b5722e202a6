/*
 * Holds the outcome of one HTTP exchange as a serializable model: the response headers, the body
 * text, an expiry value, and an expType code recording which kind of exception occurred, if any.
 */
package com.zalnera.videoplayer.model;

import java.io.Serializable;

import org.apache.http.Header;

public class BaseLocalModel extends BaseModel implements Serializable
{
	private static final long serialVersionUid = 123L;

	/**
	 * http返回头
	 */
	private Header[] headers;
	/**
	 * 异常类型 设置为无异常
	 */
	private int expType = NO_EXP;
	/**
	 * Codes for expType. CONN_TIMEOUT_EXP is 0, so "no exception" needs its own value, -1, and
	 * that is the field's default until a caller sets another code.
	 */
	public static final int IO_EXP = 1;
	public static final int EXP = 2;
	public static final int CONN_TIMEOUT_EXP = 0;
	public static final int CLIENTPROTOCOL_EXCEPTION = 3;
	public static final int SOC_TIMEOUT_EXP = 4;
	public static final int NO_EXP = -1;
	/**
	 * 数据
	 */
	private String data;
	/**
	 * 过期时间
	 */
	private long expire;

	/**
	 * 获取http返回头
	 */
	public Header[] getHeaders()
	{
		return headers;
	}

	/**
	 * 获取异常类型 CONN_TIMEOUT_EXP = 0; IO_EXP = 1; EXP = 2; CLIENTPROTOCOL_EXCEPTION = 3;
	 * SOC_TIMEOUT_EXP = 4; NO_EXP = -1;
	 */
	public int getExpType()
	{
		return expType;
	}

	/**
	 * 数据
	 */
	public String getData()
	{
		return data;
	}

	/**
	 * 过期时间
	 */
	public long getExpire()
	{
		return expire;
	}

	public void setHeaders(Header[] headers)
	{
		this.headers = headers;
	}

	public void setExpType(int expType)
	{
		this.expType = expType;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setExpire(long expire)
	{
		this.expire = expire;
	}

	@Override
	public String toString()
	{
		return null;
	}

}
