package com.mivaro.mobile.login.userinfo.mvp.model.bean;

/**
 * 文件（头像）上传接口的应答，字段同 HealthHttpBaseBean
 */
public class HealthHttpFileBean extends HealthHttpBaseBean {
}
