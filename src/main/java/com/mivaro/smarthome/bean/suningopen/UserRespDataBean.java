package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;

/**
 * Serializable bean pairing an mcId with a userSet string. Both are null until set.
 */
public class UserRespDataBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String mcId;
	private String userSet;

	public String getMcId() {
		return mcId;
	}

	public void setMcId(String mcId) {
		this.mcId = mcId;
	}

	public String getUserSet() {
		return userSet;
	}

	public void setUserSet(String userSet) {
		this.userSet = userSet;
	}
}
