package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Plain public fields with no accessors; Java serialization writes all four, including the nested
 * resultEntity.
 */
public class GoodsShadowResultEntity implements Serializable {

    public boolean isRequest;

    public boolean requestResult;

    public String requestUrl;

    public ProductEntity resultEntity;
}
