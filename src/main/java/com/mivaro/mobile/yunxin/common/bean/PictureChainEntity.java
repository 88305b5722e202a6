package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

public class PictureChainEntity implements Serializable {

    public static class DialogBean implements Serializable {
    }
}
