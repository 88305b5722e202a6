package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;

/**
 * 用户及产品属性查询参数
 */
public class UserAndProductProReqBean implements Serializable {
}
