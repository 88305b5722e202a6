/*
 * Keeps businesses in a concurrent map keyed by their getBizType value so a router can look one up
 * per packet. Adding a business whose biz type is already present replaces the earlier entry.
 * getBusiness returns null for an unknown type.
 */
package com.mivaro.mobile.yunxin.common.service.biz;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息业务逻辑集合
 *
 */
public class MsgBizProvider {
    private Map<String, AbstractBusiness> businesses = null;

    //默认构造无参
    public MsgBizProvider() {
        businesses = new ConcurrentHashMap<String, AbstractBusiness>();
    }

    public MsgBizProvider(List<AbstractBusiness> list) {
        businesses = new ConcurrentHashMap<String, AbstractBusiness>();
        for (AbstractBusiness business : list) {
            businesses.put(business.getBizType(), business);
        }
    }

    public IBusiness getBusiness(String bizType) {
        return businesses.get(bizType);
    }

    public void addBusiness(AbstractBusiness business) {
        businesses.put(business.getBizType(), business);
    }
}
