package com.mivaro.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's relocated event bus: greenrobot EventBus 3.1.1 (served), whose subscribers
 * are the public one-argument methods named onSuningEvent (no annotations), called on the posting
 * thread, and greenrobot's own @Subscribe methods. registerSticky hands the subscriber the sticky
 * events its onSuningEvent methods take at once.
 */
public class EventBus {

    private static final String METHOD_NAME = "onSuningEvent";

    private static volatile EventBus sDefault;

    private final org.greenrobot.eventbus.EventBus mBus;

    private EventBus() {
        mBus = org.greenrobot.eventbus.EventBus.builder()
                .addIndex(new OnSuningEventIndex())
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build();
    }

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        mBus.register(subscriber);
    }

    public void registerSticky(Object subscriber) {
        mBus.register(subscriber);
        for (Class<?> cls = subscriber.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : subscriberMethods(cls)) {
                Object event = mBus.getStickyEvent(method.getParameterTypes()[0]);
                if (event != null) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    public void registerSticky(Object subscriber, int priority) {
        registerSticky(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return mBus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    public void post(Object event) {
        mBus.post(event);
    }

    public void postSticky(Object event) {
        mBus.postSticky(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return mBus.getStickyEvent(eventType);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return mBus.removeStickyEvent(eventType);
    }

    public boolean removeStickyEvent(Object event) {
        return mBus.removeStickyEvent(event);
    }

    public void removeAllStickyEvents() {
        mBus.removeAllStickyEvents();
    }

    private static List<Method> subscriberMethods(Class<?> cls) {
        List<Method> methods = new ArrayList<>();
        for (Method method : cls.getDeclaredMethods()) {
            if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1
                    && Modifier.isPublic(method.getModifiers()) && !method.isBridge()) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }

    /** Tells greenrobot's finder the onSuningEvent methods of each class. */
    private static class OnSuningEventIndex implements SubscriberInfoIndex {
        @Override
        public SubscriberInfo getSubscriberInfo(final Class<?> subscriberClass) {
            return new SubscriberInfo() {
                @Override
                public Class<?> getSubscriberClass() {
                    return subscriberClass;
                }

                @Override
                public SubscriberMethod[] getSubscriberMethods() {
                    List<SubscriberMethod> result = new ArrayList<>();
                    for (Method method : subscriberMethods(subscriberClass)) {
                        result.add(new SubscriberMethod(method, method.getParameterTypes()[0], ThreadMode.POSTING, 0, false));
                    }
                    for (Method method : subscriberClass.getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && method.getParameterTypes().length == 1 && !METHOD_NAME.equals(method.getName())) {
                            result.add(new SubscriberMethod(method, method.getParameterTypes()[0], subscribe.threadMode(),
                                    subscribe.priority(), subscribe.sticky()));
                        }
                    }
                    return result.toArray(new SubscriberMethod[0]);
                }

                @Override
                public SubscriberInfo getSuperSubscriberInfo() {
                    return null;
                }

                @Override
                public boolean shouldCheckSuperclass() {
                    return true;
                }
            };
        }
    }
}
