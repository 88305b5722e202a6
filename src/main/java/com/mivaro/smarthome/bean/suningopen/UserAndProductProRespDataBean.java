package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bean holding two lists, one of product records and one of user records. Either list
 * is null until its setter runs.
 */
public class UserAndProductProRespDataBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<ProductProRespDataBean> productProList;
	private List<UserRespDataBean> userProList;

	public List<ProductProRespDataBean> getProductProList() {
		return productProList;
	}

	public void setProductProList(List<ProductProRespDataBean> productProList) {
		this.productProList = productProList;
	}

	public List<UserRespDataBean> getUserProList() {
		return userProList;
	}

	public void setUserProList(List<UserRespDataBean> userProList) {
		this.userProList = userProList;
	}

}
