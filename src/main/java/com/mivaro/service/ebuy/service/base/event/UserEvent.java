/*
 * User login and logout event whose kind is one of the TYPE_ constants, kept in its own field and
 * read back through getEventType.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class UserEvent extends SuningEvent {

	public static int TYPE_LOGIN = 0;         //登录
	public static int TYPE_LOGOUT = 1;        //注销
	public static int TYPE_LOGIN_CANCEL = 2;        //取消登录
	public static int TYPE_LOGOUT_CANCEL = 4;       //取消登出  
	public static int TYPE_AUTO_LOGIN = 5;          //获取登录信息
	public static int TYPE_AUTO_LOGIN_FAIL = 6;     //获取登录信息失败
	
	/**
	 * Set only by the constructor; this value is not passed to the SuningEvent constructor.
	 */
	private int type;
	
	public UserEvent(int type){
		this.type = type;
	}
	
	/**获取事件类型*/
	public int getEventType() {
		return type;
	}

}
