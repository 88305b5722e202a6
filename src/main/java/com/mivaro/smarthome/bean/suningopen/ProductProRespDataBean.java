package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;

/**
 * 产品属性
 */
public class ProductProRespDataBean implements Serializable {
}
