/*
 * Shows a dialog with an optional caller-supplied content view and a ring-then-tick path
 * animation, and dismisses it after a delay. The caller sets the content view, listeners and
 * cancelable flag, then calls showToastDialog, which stores the delay and shows the fragment.
 * onCreateView inflates the layout and adds the content view. It attaches a one-shot layout
 * listener that starts both animations, creates the handler and schedules the dismiss. The dismiss
 * reaches the dialog through TipHandler, which holds the dialog only weakly.
 */
package com.mivaro.mobile.components.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.toast.svg.PathView;

import java.lang.ref.WeakReference;

/**
 * Custom toast dialog
 */

public class CustomToastDialog extends SuningDialogFragment {

    /**
     * Returned by getName and used as the fragment tag when showing.
     */
    private static final String NAME = "CustomToastDialog";
    /**
     * Default for mDuration, which only sets the animation start offset.
     */
    private static final int DURIATION = 1500;
    private static final int MESSAGE_DISMISS_DIALOG = 0x1001;
    /**
     * Default auto-dismiss delay, 5000 ms.
     */
    private static final long DISMISS_DURATION = 5 * 1000;

    private int mDuration = DURIATION;
    /**
     * Overwritten by showToastDialog and read in onCreateView, so the delay passed at show time is
     * the one used.
     */
    private long mDismissDuration = DISMISS_DURATION;
    /**
     * Applied only in onCreateView, so setDialogCancelable has no effect once the view exists.
     */
    private boolean mCancelable = true;
    private FrameLayout mTickLayout;
    private PathView mRingView;
    private PathView mTickView;
    private RelativeLayout mContentLayout;
    private TipHandler mHandler;
    private View mContentView;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;

    /**
     * Holds the dialog through a weak reference; if the dialog has been collected, the message is
     * dropped.
     */
    private static class TipHandler extends Handler {

        WeakReference<CustomToastDialog> mRefrence;

        TipHandler(CustomToastDialog dialog) {
            mRefrence = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomToastDialog dialog = mRefrence.get();
            if (dialog != null) {
                dialog.handleMessage(msg);
            }
        }
    }

    /**
     * Only the dismiss message acts; state loss is allowed, so the dismiss does not fail after the
     * host has saved its state.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_DISMISS_DIALOG) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_custom_toast_dialog, container, false);

        mTickLayout = (FrameLayout) rootView.findViewById(R.id.fl_custom_dialog_toast_tick);
        mRingView = (PathView) rootView.findViewById(R.id.pv_custom_dialog_toast_ring);
        mRingView.setRotate(90);
        // A scale of -1 mirrors the ring horizontally.
        mRingView.setScaleX(-1);
        mTickView = (PathView) rootView.findViewById(R.id.pv_custom_dialog_toast_tick);

        mContentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_custom_dialog_tip_content);

        // The content view is added only when both the container and a view exist; the view must
        // not already have a parent, or addView throws.
        if (mContentLayout != null) {
            if (mContentView != null) {
                mContentLayout.addView(mContentView);
            }
        }

        setCancelable(mCancelable);

        // The animations start on the first layout, once the tick area has been measured.
        mTickLayout.addOnLayoutChangeListener(mTickLayoutListener);
        // Must be created before sendMessageDelay, which does nothing while the handler is null;
        // it uses the looper of the thread running onCreateView.
        mHandler = new TipHandler(this);

        // The countdown starts at view creation, not at the show call, and each view creation
        // schedules another dismiss.
        sendMessageDelay(mDismissDuration);
        return rootView;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.mOnShowListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Set before super.onStart shows the dialog, so setOnShowListener must be called before
        // the dialog starts.
        getDialog().setOnShowListener(mOnShowListener);
        super.onStart();
    }

    /**
     * With the default mDuration of 1500, the offset is 1500 >> 3 = 187 ms. The ring then draws
     * from 187 to 387 ms, and the tick from 387 to 537 ms.
     */
    private View.OnLayoutChangeListener mTickLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int offsetDelay = mDuration >> 3;
            mRingView.getPathAnimator().delay(offsetDelay).duration(200).interpolator(new LinearInterpolator()).start();
            // The tick's delay adds the ring's 200 ms duration, so it starts as the ring finishes.
            mTickView.getPathAnimator().delay(offsetDelay + 200).duration(150).interpolator(new LinearInterpolator()).start();
            // Removing itself keeps later layout passes from restarting the animations.
            mTickLayout.removeOnLayoutChangeListener(this);
        }
    };

    /**
     * Show dialog
     *
     * @param manager        FragmentManager
     */
    public void showToastDialog(FragmentManager manager) {
        // Uses the default 5000 ms delay.
        showToastDialog(manager, DISMISS_DURATION);
    }

    /**
     * Show dialog
     *
     * @param manager        FragmentManager
     * @param dismissDuration that can stay in milliseconds.
     */
    public void showToastDialog(FragmentManager manager, long dismissDuration) {
        // A null manager is ignored silently, and the stored delay stays unchanged.
        if (manager == null) {
            return;
        }
        this.mDismissDuration = dismissDuration;
        showAllowingStateLoss(manager, getName());
    }

    /**
     * Set dialog can be canceled or not when clicking the dialog area.
     *
     * @param cancelable boolean
     */
    public void setDialogCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    /**
     * After the delay, the posted runnable enqueues the dismiss message, so the dismiss runs in
     * handleMessage.
     */
    private void sendMessageDelay(long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendDisMissMessage();
                }
            }, delay);
        }
    }

    private void sendDisMissMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_DIALOG);
        }
    }

    /**
     * Must be set before the view is created; it is read only in onCreateView.
     */
    public void setContentView(View view) {
        this.mContentView = view;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
