package com.mivaro.smarthome.bean.group;

import java.io.Serializable;

/**
 * 设备分组
 */
public class Group implements Serializable {
}
