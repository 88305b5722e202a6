/*
 * Base for session-authenticated tasks that declare a URL-encoded form body; getRequestBody
 * returns null unless a subclass overrides it.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;

import java.util.List;

/**
 * 表单请求任务基类
 *
 */
public abstract class FormBaseTask extends BaseSessionAuthTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
