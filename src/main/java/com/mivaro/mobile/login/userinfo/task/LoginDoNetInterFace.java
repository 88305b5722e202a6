package com.mivaro.mobile.login.userinfo.task;

import com.mivaro.mobile.login.httplib.DoNetInterFace;

/**
 * Adds a getFail that carries extra data. The type parameter T is not used by any shown member.
 */
public interface LoginDoNetInterFace<T> extends DoNetInterFace {

    /**
     * 获取失败
     *
     * @param desc 失败描述
     * @param object 附加数据
     */
    void getFail(String desc, Object object);
}
