/*
 * Extends GLSurfaceView to turn touches into a single-tap callback carrying the raw event. It also
 * builds a scale detector whose listener keeps a zoom level clamped to 0.01..1 and reports it
 * through onZoom. Both detectors are built in every constructor. The callback is optional, and
 * each listener returns false when no callback is set.
 */
package com.zalnera.magicsdk.focus;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zalnera.magicsdk.logging.DebugLog;

public class PPGLSurfaceView extends GLSurfaceView {
    private GestureCallback gestureCallback;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public interface GestureCallback {
        boolean onSingleTap(MotionEvent event);
        boolean onZoom(float factor);
    }


    public PPGLSurfaceView(Context context) {
        super(context);
        initGestures(context);
    }

    public PPGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public void setListener(GestureCallback listener) {
        gestureCallback = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Events go only to the tap detector, and true is returned so the whole gesture arrives.
        return true;
    }

    private void initGestures(Context context) {
        DebugLog.debug("initialize");
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, tapListener);
    }

    /**
     * Forwards the raw up event, so the receiver reads x and y in this view's pixel coordinates.
     */
    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (gestureCallback != null)
                return gestureCallback.onSingleTap(event);
            else return false;
        }
    };

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Persists across gestures for the life of this listener, starting at 1.
        private float currentZoom = 1.f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true lets the detector go on delivering onScale for this gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Factors multiply across events before clamping; from 1.0, a factor of 1.2 stays at
            // 1.0, while 0.5 gives 0.5.
            currentZoom *= scaleGestureDetector.getScaleFactor();
            currentZoom = Math.max(0.01f, Math.min(currentZoom, 1.f));
            DebugLog.debug("camera view scale factor=" + currentZoom);
            if (gestureCallback != null)
                return gestureCallback.onZoom(currentZoom);
            return false;
        }
    };
}
