/*
 * Serialises toast display through one Handler-backed queue so that only one toast window is up at
 * a time. A toast enters the queue via add(), and showNextSuningToast looks at the head. If the
 * head is not yet visible, an ADD message adds its view to the window and schedules a REMOVE
 * message. REMOVE takes the view down, drops the head and, half a second later, posts DISPLAY to
 * look at the next head. The queue and the cached accessibility manager are shared by every toast
 * through the single instance.
 */
package com.mivaro.mobile.components.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Each timing step runs as a message on this handler's looper, so the adds and removes happen in
 * order on one thread.
 */
public class SuningToastManager extends Handler {

	/**
	 * The head is the toast that is showing or about to be shown. It stays in the queue until
	 * removeSuningToast polls it.
	 */
	private final Queue<SuningToast> mQueue = new LinkedBlockingQueue<SuningToast>();

    /**
     * Resolved lazily on the first successful display and then reused.
     */
    private AccessibilityManager mAccessibilityManager = null;

    private SuningToastManager(){
        super();
    }

    private SuningToastManager(Looper looper){
        super(looper);
    }

    private static SuningToastManager mSuningToastManager;

    /**
     * The first call decides the looper. From a background thread the main looper is passed
     * explicitly, and from the main thread the default constructor binds to it, so either way
     * messages run on the main looper.
     */
    protected static synchronized SuningToastManager getInstance(){
        if(mSuningToastManager != null){
            return mSuningToastManager;
        }else{
            if(Looper.getMainLooper() != Looper.myLooper()){
                mSuningToastManager = new SuningToastManager(Looper.getMainLooper());
            }else{
                mSuningToastManager = new SuningToastManager();
            }
            return mSuningToastManager;
        }
    }

    protected void add(SuningToast superToast) {
        mQueue.add(superToast);
        showNextSuningToast();
    }

    /**
     * Peeks rather than polls, so the head is not consumed here. If the head is already visible,
     * the check is repeated after its duration plus one second instead of adding it again.
     */
    private void showNextSuningToast(){
        if (mQueue.isEmpty()){
            return;
        }
        SuningToast suningToast = mQueue.peek();
        if (!suningToast.isShowing()){
            Message message = obtainMessage(Messages.ADD_SUNINGTOAST);
            message.obj = suningToast;
            sendMessage(message);
        }else{
            sendMessageDelayed(suningToast, Messages.DISPLAY_SUNINGTOAST, getDuration(suningToast));
        }
    }

    private void sendMessageDelayed(SuningToast obj, int message, long delay) {
        Message msg = obtainMessage(message);
        msg.obj = obj;
        sendMessageDelayed(msg, delay);
    }

    /**
     * For example, a 1500 ms toast is rechecked after 2500 ms.
     */
    private long getDuration(SuningToast suningToast) {
        return suningToast.getDuration() + 1000L;
    }

    @Override
    public void handleMessage(Message message) {
        SuningToast suningToast = (SuningToast) message.obj;

        switch(message.what){
            case Messages.ADD_SUNINGTOAST:
                displaySuningToast(suningToast);
                break;

            case Messages.DISPLAY_SUNINGTOAST:
                showNextSuningToast();
                break;

            case Messages.REMOVE_SUNINGTOAST:
                removeSuningToast(suningToast);
                break;

            default:
                super.handleMessage(message);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void displaySuningToast(SuningToast superTost){
        if (superTost.isShowing()){
            return;
        }

        WindowManager windowManager = superTost.getWindowManager();
        View view = superTost.getView();
        WindowManager.LayoutParams params = superTost.getWindowManagerParams();

        if (windowManager != null) {
            // If the window cannot be added, the toast is dropped from the queue and the next one
            // is tried at once. No REMOVE is scheduled for it.
            try {
                windowManager.addView(view, params);
            } catch (Exception e) {
            	// 添加窗口失败时不再显示
            	mQueue.remove(superTost);
            	showNextSuningToast();
            	return;
            }

            // The manager is obtained through its non-public getInstance(Context) by reflection.
            // If that fails, the error is logged and the field stays null, so the lookup is tried
            // again on the next display.
            if (mAccessibilityManager == null) {
                try {
                    Method method = AccessibilityManager.class.getDeclaredMethod("getInstance", Context.class);
                    method.setAccessible(true);
                    Object object = method.invoke(null, view.getContext());
                    if (object != null && object instanceof AccessibilityManager) {
                        mAccessibilityManager = (AccessibilityManager) object;
                    }
                } catch (Exception e) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e(this, e);
                    }
                    mAccessibilityManager = null;
                }
            }

            // The event is filled from the toast view's own content before it is sent, so
            // accessibility services receive the message text.
            if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
                event.setClassName(SuningToastManager.this.getClass().getName());
                event.setPackageName(view.getContext().getPackageName());
                view.dispatchPopulateAccessibilityEvent(event);
                mAccessibilityManager.sendAccessibilityEvent(event);
            }
        }
        // Removal is scheduled for the duration plus 500 ms, for example 2000 ms for a 1500 ms
        // toast. This happens even when there is no window manager.
        sendMessageDelayed(superTost, Messages.REMOVE_SUNINGTOAST, superTost.getDuration() + 500);
    }

    /**
     * poll drops the queue head rather than searching for the given toast. A failed removeView is
     * only logged. The next toast is considered 500 ms later. With no window manager, nothing
     * happens.
     */
    protected void removeSuningToast(SuningToast suningToast){
        WindowManager windowManager = suningToast.getWindowManager();
        View view = suningToast.getView();

        if (windowManager != null) {
            mQueue.poll();
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
            	if (SuningLog.logEnabled) {
            		SuningLog.e(e.getMessage());
				}            	
            }

            sendMessageDelayed(suningToast, Messages.DISPLAY_SUNINGTOAST, 500);
        }
    }

    /**
     * Pending messages are cleared first so that no scheduled add, recheck or removal acts on
     * toasts after the queue is emptied. Only toasts currently visible have a view to remove.
     */
    protected void cancelAllSuningToasts() {
        removeMessages(Messages.ADD_SUNINGTOAST);
        removeMessages(Messages.DISPLAY_SUNINGTOAST);
        removeMessages(Messages.REMOVE_SUNINGTOAST);
        for (SuningToast output : mQueue) {
            if (output.isShowing()) {
                output.getWindowManager().removeView(
                		output.getView());
            }
        }
        mQueue.clear();
    }

    /**
     * Message codes for the three steps that handleMessage dispatches on.
     */
    private static final class Messages {
        private static final int ADD_SUNINGTOAST = 0x415354;
        private static final int DISPLAY_SUNINGTOAST = 0x445354;
        private static final int REMOVE_SUNINGTOAST = 0x525354;
    }
}
