package com.mivaro.mobile.yunxin.common.service.biz;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 不同业务的业务逻辑接口
 *
 */
public interface IBusiness {
    /**
     * 获取bizType准备路由消息至不同的业务
     */
    String getBizType();

    /**
     * 业务逻辑入口，负责整个业务流程
     */
    void doBusiness(Packet<Map<String, ?>> packet);
}
