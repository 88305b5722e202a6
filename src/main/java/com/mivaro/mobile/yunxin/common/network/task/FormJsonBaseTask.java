/*
 * Base for session-authenticated tasks whose body is declared as UTF-8 JSON; like the form base,
 * it returns no name-value pairs unless a subclass overrides getRequestBody.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;

import java.util.List;

/**
 * 表单和JSONObject混合请求的任务基类
 *
 */
public abstract class FormJsonBaseTask extends BaseSessionAuthTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
