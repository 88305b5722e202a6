package com.mivaro.mobile.yunxin.groupchat.grouputils;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个群另行记下的未读条数: 群聊界面算未读数时减去, 用过即清掉
 */
public class MsgUnreadHelper {

    private static final MsgUnreadHelper INSTANCE = new MsgUnreadHelper();

    /**
     * Every access goes through a synchronized method on this instance.
     */
    private final Map<String, Integer> unreadMap = new HashMap<>();

    public static MsgUnreadHelper getInstance() {
        return INSTANCE;
    }

    public synchronized int getUnreadCount(String groupId) {
        Integer count = unreadMap.get(groupId);
        // An unknown group gives 0.
        return count == null ? 0 : count;
    }

    public synchronized void clearMap(String groupId) {
        unreadMap.remove(groupId);
    }
}
