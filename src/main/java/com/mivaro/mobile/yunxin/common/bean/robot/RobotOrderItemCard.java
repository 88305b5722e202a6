package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

public class RobotOrderItemCard implements Serializable {
}
