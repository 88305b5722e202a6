/*
 * Serializable bean of upload log fields, with defaults lt 5, net 1 and p 4, and plain getters and
 * setters that do no range checks.
 */
package com.pelronex.upload.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the id is computed from the class shape and changes when
 * fields change.
 */
public class UploadLog implements Serializable {
	
	/**
	 * 默认为5，1:每1S，5:每5S，6:细数据
	 */
	private int lt = 5; 
	/**
	 * 30位长度字符串：cids.dat中的cid
	 */
	private String c;
	/**
	 * 网络类型，默认为1
	 */
	private int net = 1;
	/**
	 * 当前系统时间
	 */
	private long ts;
	/**
	 * 默认为4
	 */
	private int p = 4;
	/**
	 * 本地外网IP，用于录制文件存储的子目录
	 */
	private String ip;
	/**
	 * 锁定时长，单位秒，细累计中使用，粗累计里为0。取0时该字段空。
	 */
	private long et;
	
	private String ut;

	
	public int getLt() {
		return lt;
	}

	public void setLt(int lt) {
		this.lt = lt;
	}

	public long getEt() {
		return et;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public int getNet() {
		return net;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}
}
