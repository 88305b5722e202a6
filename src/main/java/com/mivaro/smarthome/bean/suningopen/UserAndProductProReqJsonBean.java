package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;

/**
 * Serializable wrapper that holds one UserAndProductProReqBean under the field name json.
 */
public class UserAndProductProReqJsonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserAndProductProReqBean json;
	public UserAndProductProReqBean getJson() {
		return json;
	}
	public void setJson(UserAndProductProReqBean json) {
		this.json = json;
	}
}
