package com.mivaro.service.ebuy.service.user;

/**
 * Receives the carrier lookup result. Type "0" comes with an empty number when neither carrier
 * lookup succeeded.
 */
public interface ISecretFreeLoginListener {
	/**
	 * 获取运营商结果回调
	 * @param type 0未获取 1移动 2电信
	 * @param number 手机号
	 */
	public void success(String type,String number);

}
