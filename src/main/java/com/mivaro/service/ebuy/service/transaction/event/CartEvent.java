/*
 * Cart event carrying one of the ID_ constants as its id, an optional payload, a success flag and
 * a flag for delete or move operations.
 */
package com.mivaro.service.ebuy.service.transaction.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class CartEvent extends SuningEvent {
    /**
     * 购物车
     */
	public static int ID_CART_NUM = 1;
	public static int ID_CART_PRODUCT_LOC = 2;
	public static int ID_CART2_UPDATE_RECEIVER = 3;
	public static int ID_CART_MERGE = 4;
	public static int ID_EMPTY_CART = 5; // 清空购物车
	public static int ID_LOC_POSITION = 6;
	public static int ID_DELETE_ALL = 7;
	// 是否有删除/移入移出操作
	private boolean hasDelete;
	public boolean isHasDelete() {
		return hasDelete;
	}

	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}

	private boolean isSuccess;

	/**
	 * Only this constructor sets isSuccess to true; the id-taking constructors leave it false
	 * until setIsSuccess is called.
	 */
	public CartEvent(){
		this.isSuccess = true;
	}
	public CartEvent(int id) {
		super(id);
	}

	public CartEvent(int id, Object object) {
		super(id, object);
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
