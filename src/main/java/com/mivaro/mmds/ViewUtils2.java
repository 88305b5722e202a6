package com.mivaro.mmds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivaro.mmds.tracking.ViewAddHandler;
import com.mivaro.mmds.tracking.reflect.FieldUtils;
import com.mivaro.mmds.view.NoOpTouchListener;
import com.mivaro.mmds.view.RecyclerTouchTracker;
import com.mivaro.mmds.view.ViewClickHandler;
import com.mivaro.mmds.view.ViewHierarchyListener;
import com.mivaro.mmds.view.ViewLongPressHandler;
import com.mivaro.mmds.view.ViewTapHandler;
import com.mivaro.mmds.view.ViewTouchHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 给控件及其子控件的监听器套上记录操作的代理：点击、触摸、列表项点击与长按，
 * 列表控件加触摸跟踪，ViewGroup 监听子控件的加入
 */
public class ViewUtils2 {

    /**
     * Recurses through every child, so the depth follows the view tree.
     */
    public static void trackView(View view) {
        if (view == null) {
            return;
        }
        try {
            // mListenerInfo stays null until a listener is set, so a view with no listener of any
            // kind is skipped here.
            Field listenerInfoField = FieldUtils.getField(View.class, "mListenerInfo", true);
            Object listenerInfo = listenerInfoField == null ? null : listenerInfoField.get(view);
            if (listenerInfo != null) {
                Field click = FieldUtils.getField(listenerInfo.getClass(), "mOnClickListener", true);
                Object onClick = click.get(listenerInfo);
                // The field is written directly, not through setOnClickListener, which would also
                // make the view clickable.
                if (onClick != null && !Proxy.isProxyClass(onClick.getClass())) {
                    click.set(listenerInfo, proxy(View.OnClickListener.class, new ViewClickHandler(onClick)));
                }
                Field touch = FieldUtils.getField(listenerInfo.getClass(), "mOnTouchListener", true);
                Object onTouch = touch.get(listenerInfo);
                // A view with no touch listener gets a no-op one, so its touches are still
                // recorded.
                if (onTouch == null || !Proxy.isProxyClass(onTouch.getClass())) {
                    touch.set(listenerInfo, proxy(View.OnTouchListener.class,
                            new ViewTouchHandler(onTouch == null ? new NoOpTouchListener() : onTouch)));
                }
            }
        } catch (Exception e) {
            // 系统版本不同，字段不存在时不跟踪该控件的监听器
        }

        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            AdapterView.OnItemClickListener itemClick = adapterView.getOnItemClickListener();
            // Already-proxied listeners are left alone, so a second pass does not wrap them twice.
            if (itemClick != null && !Proxy.isProxyClass(itemClick.getClass())) {
                adapterView.setOnItemClickListener(proxy(AdapterView.OnItemClickListener.class, new ViewTapHandler(itemClick)));
            }
            AdapterView.OnItemLongClickListener longClick = adapterView.getOnItemLongClickListener();
            if (longClick != null && !Proxy.isProxyClass(longClick.getClass())) {
                adapterView.setOnItemLongClickListener(proxy(AdapterView.OnItemLongClickListener.class,
                        new ViewLongPressHandler(longClick)));
            }
        }

        // add returns false for a list already tracked, so each list gets one touch tracker.
        if (view instanceof RecyclerView && TRACKED_LISTS.add((RecyclerView) view)) {
            ((RecyclerView) view).addOnItemTouchListener(new RecyclerTouchTracker((RecyclerView) view));
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            try {
                Field field = FieldUtils.getField(ViewGroup.class, "mOnHierarchyChangeListener", true);
                Object listener = field == null ? null : field.get(group);
                // With no listener, this class's own listener is set. An existing one is wrapped,
                // so the app's listener still runs and children added later can be tracked.
                if (listener == null) {
                    group.setOnHierarchyChangeListener(new ViewHierarchyListener());
                } else if (!(listener instanceof ViewHierarchyListener) && !Proxy.isProxyClass(listener.getClass())) {
                    group.setOnHierarchyChangeListener(proxy(ViewGroup.OnHierarchyChangeListener.class,
                            new ViewAddHandler(listener)));
                }
            } catch (Exception e) {
                // 同上
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                trackView(group.getChildAt(i));
            }
        }
    }

    /**
     * 异常是否可由该方法直接抛出：非受检异常，或方法声明了它
     */
    public static boolean isDeclaredException(Method method, Throwable t) {
        // Checked exceptions that the method does not declare come out of a proxy wrapped in
        // UndeclaredThrowableException. This test lets the handlers tell the two cases apart.
        if (t instanceof RuntimeException || t instanceof Error) {
            return true;
        }
        for (Class<?> type : method.getExceptionTypes()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已加触摸跟踪的列表控件
     */
    private static final Set<RecyclerView> TRACKED_LISTS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<RecyclerView, Boolean>()));

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Implements only the one interface, so the proxy can be cast only to that type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
