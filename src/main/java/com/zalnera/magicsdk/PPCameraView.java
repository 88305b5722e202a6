/*
 * Lays out a camera preview made of a GL surface and a focus indicator, and drives tap-to-focus on
 * it. Surface taps and CameraController focus requests, which target the surface centre, both go
 * through focusWithDelay. It posts to the handler, skips the request while the controller is busy,
 * and asks FocusManager to focus. When autofocus completes, the indicator shows success or
 * failure, and the controller's focus is reset one second later.
 */
package com.zalnera.magicsdk;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalnera.magicsdk.focus.CameraController;
import com.zalnera.magicsdk.focus.FocusImageView;
import com.zalnera.magicsdk.focus.FocusManager;
import com.zalnera.magicsdk.focus.PPGLSurfaceView;
import com.zalnera.magicsdk.logging.DebugLog;
import com.zalnera.ppmagic.R;

public class PPCameraView extends FrameLayout {

    private PPGLSurfaceView liveView;
    CameraController focusController;
    private FocusImageView focusImage;
    private FocusManager focusManager;
    private double zoomLevel = -1;

    /**
     * Bound to the looper of the constructing thread; all focus requests and the delayed reset run
     * through it.
     */
    Handler handler = new Handler();
    public PPCameraView(Context context) {
        super(context);
        initView(context);
    }

    public PPCameraView(Context context, AttributeSet attr){
        super(context, attr);
        initView(context);
    }

    public PPCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.custom_camera_container, this);
        focusImage = (FocusImageView) findViewById(R.id.focusImageView);
        liveView = (PPGLSurfaceView)findViewById(R.id.cameraView);
        focusController = CameraController.getInstance(context);
        focusManager = new FocusManager();
        focusManager.setFocusCallback(new FocusManager.FocusCallback() {
            @Override
            public void onAutoFocusComplete(boolean success) {
                DebugLog.debug("onAutoFocusComplete success=" + success);
                if (success)
                    focusImage.showSuccess();
                else
                    focusImage.showFailure();
                // The success or failure mark stays for 1000 ms before the controller resets
                // focus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusController.resetFocus();
                    }
                }, 1000);
            }
        });

        focusController.setFocusRequestListener(new CameraController.FocusRequestListener() {
            @Override
            public void onFocusRequest() {
                // Centre of the surface in view pixels; for example, a 1080x1920 surface focuses
                // at (540, 960).
                Point point = new Point(liveView.getWidth() / 2, liveView.getHeight() / 2);
                focusAt(point);
            }
        });

        liveView.setListener(new PPGLSurfaceView.GestureCallback() {
            @Override
            public boolean onSingleTap(MotionEvent event) {
                DebugLog.debug("onSingleTapUp");
                Point point = new Point((int)event.getX(), (int)event.getY());
                focusAt(point);
                return true;
            }

            @Override
            public boolean onZoom(float factor) {
                DebugLog.debug("onZoomValueChanged factor=" +factor);

                // Returning false reports the zoom as unhandled; the factor is only logged.
                return false;
            }
        });
    }

    private void focusAt(final Point point) {
        focusWithDelay(point, false);
    }

    public void focusWithDelay(final Point point, boolean delay) {
        long duration = 0;
        // The delay is 300 ms when requested and otherwise 0, which still defers the work to a
        // later pass of the handler's queue.
        if (delay) duration = 300;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The indicator is placed only when the controller is idle and FocusManager
                // accepts the request by returning true.
                if (!focusController.isBusy()) {
                    if (null != focusManager && focusManager.focusOnTouch(point)) {
                        focusController.startFocus();
                        focusImage.showAt(point);
                    }
                }
            }
        }, duration);
    }

    public GLSurfaceView getLiveView() {
        return liveView;
    }
}
