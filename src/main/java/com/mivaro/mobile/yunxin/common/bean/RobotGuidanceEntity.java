package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

public class RobotGuidanceEntity implements Serializable {
}
