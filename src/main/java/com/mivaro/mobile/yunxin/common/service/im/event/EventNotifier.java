/*
 * A process-wide hub that fans out message events and connection changes to listeners. Message
 * listeners are kept per MsgAction in a map of lists, and notifyEvent(MessageEvent) looks up the
 * event's action and calls each listener in that list. Connection listeners sit in one list, and
 * every one of them gets each ConnectAction with its info string. Registration skips a listener
 * already present, and unregistration removes it by reference from every action list. Both notify
 * methods iterate a copy, so a listener may register or unregister from inside onEvent.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息、系统通路变化通知
 */
public class EventNotifier {
    private final static String TAG = "MessageNotifier";
    private static final EventNotifier INSTANCE = new EventNotifier();
    /**
     * Each list holds listeners in registration order; a listener may appear under several actions
     * but only once per action. Lists are never removed, so an action stays mapped even after its
     * last listener leaves.
     */
    private Map<MsgAction, List<MessageEventListener>> messageListeners = new ConcurrentHashMap<MsgAction, List<MessageEventListener>>();
    private List<ConnectEventListener> connectLiseners = Collections.synchronizedList(new ArrayList<ConnectEventListener>());
    private EventNotifier() {
    }
    public synchronized static EventNotifier getInstance() {
        return INSTANCE;
    }
    /**
     * A null or empty array, or a null listener, rejects the whole call with a warning. Otherwise
     * each action is registered in turn, and the single-action overload skips any null element.
     */
    public void registerMessageEventListener(MsgAction[] actions, MessageEventListener listener) {
        if(actions == null || actions.length == 0 || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        for(MsgAction action : actions) {
            registerMessageEventListener(action, listener);
        }
    }
    /**
     * 注册接收器
     * @param action
     * @param listener
     */
    public void registerMessageEventListener(MsgAction action, MessageEventListener listener) {
        if(action == null || listener == null) {
            SuningLog.w(TAG, "_fun#registerMessageEventListener:register invalid");
            return;
        }
        // Duplicates are checked with equals, so registering the same listener twice for one
        // action leaves one entry.
        if(messageListeners.containsKey(action)) {
            List<MessageEventListener> msgListeners = messageListeners.get(action);
            if(!msgListeners.contains(listener)) {
                msgListeners.add(listener);
            }
        } else {
            List<MessageEventListener> listeners = new ArrayList<MessageEventListener>();
            listeners.add(listener);
            messageListeners.put(action, listeners);
        }
    }
    /**
     * 取消注册
     * @param listener
     */
    public void unregisterMessageEventListener(MessageEventListener listener) {
        if(listener == null) {
            SuningLog.w(TAG, "_fun#unregisterMessageEventListener:unregister invalid listener");
            return;
        }
        // Walks every action's list, because the caller gives no action; a listener registered
        // under several actions is removed from all of them.
        Collection<List<MessageEventListener>> values = messageListeners.values();
        if(values != null) {
            for(List<MessageEventListener> listeners : values) {
                removeMessageEventListener(listeners, listener);
            }
        }
    }
    /**
     * 检测当前监听器是否存在
     * @param listener
     * @return
     */
    public boolean checkMessageEventListenerExist(MessageEventListener listener) {
        if(listener == null) {
            SuningLog.w(TAG, "_fun#checkMessageEventListenerExist:check invalid listener");
            return false;
        }
        Collection<List<MessageEventListener>> messageEventListeners = messageListeners.values();
        if(messageEventListeners != null) {
            for(List<MessageEventListener> listeners : messageEventListeners) {
                if(listeners != null && listeners.contains(listener)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 播报消息或系统变化
     * @param event
     */
    public void notifyEvent(MessageEvent event) {
        // 过滤非法事件
        if(event == null) {
            SuningLog.w(TAG, "_fun#notifyEvent:invalid event");
            return;
        }
        MsgAction action = event.getAction();
        if(messageListeners == null || !messageListeners.containsKey(action)) {
            return;
        }
        // 根据消息类型分发事件
        List<MessageEventListener> listeners = messageListeners.get(action);
        if(listeners != null) {
            // Iterating a snapshot keeps a listener that unregisters itself during onEvent from
            // disturbing this loop. Listeners run on the calling thread, and one that throws stops
            // the rest.
            for(MessageEventListener listener : new ArrayList<MessageEventListener>(listeners)) {
                listener.onEvent(event);
            }
        }
    }
    /**
     * 移除接收器
     * @param listeners
     * @param listener
     */
    private void removeMessageEventListener(
            List<MessageEventListener> listeners, MessageEventListener listener) {
        if(listeners == null || listener == null) {
            SuningLog.w(TAG, "_fun#removeMessageEventListener:remove invalid");
        }
        Iterator<MessageEventListener> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            // Compares by reference, unlike the equals check used at registration, and keeps
            // looping so every identical entry is removed.
            if(listener == iterator.next()) {
                iterator.remove();
            }
        }
    }

    public void registerConnectEventListener(ConnectEventListener listener) {
        if(listener == null) {
            SuningLog.w(TAG, "_fun#registerConnectEventListener:register invalid");
            return;
        }
        if(!connectLiseners.contains(listener)) {
            connectLiseners.add(listener);
        }
    }
    public void unregisterConnectEventListener(ConnectEventListener listener) {
        if(listener == null) {
            SuningLog.w(TAG, "_fun#registerConnectEventListener:register invalid");
            return;
        }
        Iterator<ConnectEventListener> iterator = connectLiseners.iterator();
        while(iterator.hasNext()) {
            if(listener == iterator.next()) {
                iterator.remove();
            }
        }
    }
    /**
     * 播报连接事件变化
     * @param errorCode
     * @param errorInfo
     */
    public void notifyEvent(ConnectAction errorCode, String errorInfo) {
        // Every connection listener gets every ConnectAction, with no filtering; the copy lets
        // listeners unregister while they are being notified.
        for(ConnectEventListener connectLisener : new ArrayList<ConnectEventListener>(connectLiseners)) {
            connectLisener.onEvent(errorCode, errorInfo);
        }
    }
}
