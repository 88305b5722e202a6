/*
 * Dispatches group message events to listeners by action through one shared instance. Listeners
 * are registered per GroupMsgAction into a map of copy-on-write lists. notifyEvent looks up the
 * list for the event's action and calls each listener in turn, and unregistering removes a
 * listener from every list. Registration adds a listener to a given action at most once.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description:
 * 新消息通知类
 */

public class YXGroupEventNotifier {

    private final static String TAG = "YXGroupEventNotifier";
    /**
     * Created when the class loads, so getInstance returns this same object on every call.
     */
    private static final YXGroupEventNotifier INSTANCE = new YXGroupEventNotifier();
    /**
     * 消息监听器
     **/
    private Map<GroupMsgAction, List<MessageEventListener>> messageListeners = new ConcurrentHashMap<>();

    private YXGroupEventNotifier() {
    }

    public static synchronized YXGroupEventNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * 注册消息事件监听器
     *
     * @param groupMsgActions groupMsgActions
     * @param listener        listener
     */
    public void registerMessageEventListener(GroupMsgAction[] groupMsgActions, MessageEventListener listener) {
        if (groupMsgActions == null || groupMsgActions.length == 0 || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        // Each action goes through the single-action overload, which skips null entries with a
        // warning and ignores repeats. An array that lists an action twice therefore adds the
        // listener only once.
        for (GroupMsgAction groupMsgAction : groupMsgActions) {
            registerMessageEventListener(groupMsgAction, listener);
        }
    }

    /**
     * 注册消息事件
     *
     * @param groupMsgAction 注册指定事件
     * @param listener listener
     */
    public void registerMessageEventListener(GroupMsgAction groupMsgAction, MessageEventListener listener) {
        if (groupMsgAction == null || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        if (messageListeners.containsKey(groupMsgAction)) {
            List<MessageEventListener> list = messageListeners.get(groupMsgAction);
            // contains matches by equals, so a listener equal to one already registered is not
            // added again.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        } else {
            // Every list in the map is created here as a CopyOnWriteArrayList, so notifyEvent can
            // walk a snapshot while other code adds or removes listeners.
            List<MessageEventListener> list = new CopyOnWriteArrayList<>();
            list.add(listener);
            messageListeners.put(groupMsgAction, list);
        }
    }

    /**
     * 反注册监听器
     *
     * @param listener 监听器
     */
    public void unregisterMessageEventListener(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#unregisterMessageEventListener:unregister invalid listener");
            return;
        }
        Collection<List<MessageEventListener>> collection = messageListeners.values();
        if (collection == null) {
            return;
        }
        // Lists left empty stay in the map; notifyEvent then finds the action but calls no one.
        for (List<MessageEventListener> list : collection) {
            removeMessageEventListener(list, listener);
        }
    }

    /**
     * 检查监听器是否存在
     *
     * @param listener 监听器
     * @return 已注册返回true
     */
    public boolean checkMessageEventListenerExist(MessageEventListener listener) {
        if (listener == null) {
            SuningLog.w(TAG, "_fun#checkMessageEventListenerExist:check invalid listener");
            return false;
        }
        Collection<List<MessageEventListener>> collection = messageListeners.values();
        if (collection == null) {
            return false;
        }
        for (List<MessageEventListener> list : collection) {
            // Matches by equals, while removal below matches by reference.
            if (list != null && list.contains(listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知监听
     *
     * @param event 通知事件
     */
    public void notifyEvent(YXGroupMessageEvent event) {
        if (event == null) {
            SuningLog.w(TAG, "_fun#notifyEvent:invalid event");
            return;
        }

        GroupMsgAction groupMsgAction = event.getGroupMsgAction();
        // The action must not be null, since ConcurrentHashMap throws NullPointerException for a
        // null key in containsKey.
        if (messageListeners == null || !messageListeners.containsKey(groupMsgAction)) {
            return;
        }
        List<MessageEventListener> list = messageListeners.get(groupMsgAction);
        if (null != list) {
            // Listeners run on the calling thread in registration order. An exception from one
            // leaves the rest of the list uncalled and passes up to the caller.
            for (MessageEventListener listener : list) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 删除监听事件
     *
     * @param list     事件列表
     * @param listener 待移除的监听事件
     */
    private void removeMessageEventListener(List<MessageEventListener> list, MessageEventListener listener) {
        if (list == null || listener == null) {
            SuningLog.w(TAG, "_fun#removeMessageEventListener:remove invalid");
        }
        // The list is a CopyOnWriteArrayList, whose iterator walks a snapshot and does not support
        // remove. Removal therefore goes through list.remove while the loop keeps reading the old
        // copy.
        Iterator<MessageEventListener> it = list.iterator();
        while (it.hasNext()) {
            MessageEventListener l = it.next();
            if (listener == l) {
                list.remove(l);
            }
        }
    }

}
