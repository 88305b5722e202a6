/*
 * Holds one lazily made map from group id to a flag: setGroupManagerMap stores false,
 * resetGroupManagerMap sets every stored entry to true, and isConnectSucessed reads it, giving
 * true for any group not in the map.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import java.util.HashMap;
import java.util.Map;

/**
 *请求帮助类，防重复登录GroupManager
 */

public class NotRepeatRequestHelper {
    private static NotRepeatRequestHelper instance = null;
    private Map<String, Boolean> map = new HashMap<>();

    public static synchronized NotRepeatRequestHelper getInstance() {
        if (instance == null) {
            instance = new NotRepeatRequestHelper();
        }
        return instance;
    }
    /**
     * 添加map的item值
     */
    public void setGroupManagerMap(String groupId) {
        map.put(groupId, false);
    }
    /**
     * 重置map里的登录状态
     */
    public void resetGroupManagerMap() {
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            // Putting a key that is already present only replaces its value, so this put does not
            // break the entrySet iteration.
            map.put(entry.getKey(), true);
        }
    }
    /**
     * 获取登录状态
     *
     * @return 默认为请求状态
     */
    public boolean isConnectSucessed(String groupId) {
        if (map.containsKey(groupId)) {
            return map.get(groupId);
        }
        return true;
    }

    public void removeGroupId(String groupId) {
        if (map.containsKey(groupId)) {
            map.remove(groupId);
        }
    }
}
