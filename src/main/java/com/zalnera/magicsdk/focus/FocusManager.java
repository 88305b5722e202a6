/*
 * Turns a touch point on a GL surface into a Camera.Area focus rectangle and runs one autofocus
 * pass through the android.hardware.Camera API. The autoFocusInProgress flag turns overlapping
 * requests into no-ops until the camera's callback clears it. That callback also forwards the
 * result to the FocusCallback. A focus pass needs a non-null camera, and calculateFocusRect
 * divides by the view's width and height.
 */
package com.zalnera.magicsdk.focus;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zalnera.magicsdk.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {

    public interface FocusCallback {
        void onAutoFocusComplete(boolean success);
    }

    private Camera camera = null;
    private GLSurfaceView view = null;

    /**
     * Set just before autofocus starts and cleared in the camera's autofocus callback.
     */
    private boolean autoFocusInProgress = false;

    private FocusCallback focusCallback;

    public void setFocusCallback(FocusCallback callback) {
        focusCallback = callback;
    }

    /**
     * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to 1000:1000.
     */
    private Rect calculateFocusRect(float x, float y, float floatSize) {
        // Side length in camera units: 200 at size 1.0 and 300 at size 1.5.
        int touchAreaSize = Float.valueOf(200.0f * floatSize).intValue();
        Log.i("PPYStreamer calculate", "areaSize--->" + touchAreaSize);
        Log.i("PPYStreamer calculate", "x--->" + x + ",,,y--->" + y);
        // Maps view pixels onto -1000..1000; for example, x=250 on a 1000-pixel-wide view gives
        // 250/1000*2000-1000 = -500.
        int centerX = (int) (x / view.getWidth() * 2000 - 1000);
        int centerY = (int) (y / view.getHeight() * 2000 - 1000);
        Log.i("PPYStreamer calculate", "getResolution().width--->" + view.getWidth() + ",,,," + "getResolution().height--->" + view.getHeight());
        Log.i("PPYStreamer calculate", "centerX--->" + centerX + ",,,centerY--->" + centerY);
        // Left and top are clamped before the size is added, so the area keeps its full size
        // unless it runs past the right or bottom edge.
        int half = touchAreaSize / 2, intX = centerX - half, intY = centerY - half;
        intX = clamp(intX, -1000, 1000);
        intY = clamp(intY, -1000, 1000);
        Log.i("PPYStreamer calculate", "left--->" + centerX + ",,,top--->" + centerY);
        int right = intX + touchAreaSize, bottom = touchAreaSize + intY;
        RectF rectF = new RectF(intX, intY, right, bottom);
        Log.i("PPYStreamer calculate", "left--->" + intX + ",,,top--->" + intY + ",,,right--->" + right + ",,,bottom--->" + bottom);
        Log.i("PPYStreamer calculate", "centerX--->" + centerX + ",,,centerY--->" + centerY);

        // The final clamp trims the far edges; for example, centerX=950 gives left 850 and right
        // 1050, which becomes 1000.
        return new Rect(clamp(Math.round(rectF.left), -1000, 1000),
                clamp(Math.round(rectF.top), -1000, 1000),
                clamp(Math.round(rectF.right), -1000, 1000),
                clamp(Math.round(rectF.bottom), -1000, 1000));
    }

    /**
     * Returns false only when there is no camera or it reports no focus areas; returns true even
     * when a pass is already running and this call does nothing.
     */
    public boolean focusOnTouch(Point point) {
        DebugLog.debug("focusOnTouch mIsProcessAutoFoucs=" + autoFocusInProgress + " mCamera=" + camera);
        boolean result = isFocusSupported();
        if (!result) {
            DebugLog.debug("focusOnTouch un support focus area");
            return false;
        }
        if (!autoFocusInProgress) {
            if (camera != null) {
                autoFocusInProgress = true;
                DebugLog.debug("focusOnTouch start");
                // Stops any running autofocus before the new mode and area are applied.
                camera.cancelAutoFocus();
                Rect rect = calculateFocusRect(point.x, point.y, 1.0f);
                calculateFocusRect(point.x, point.y, 1.5f);

                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    // Weight 600 on the Camera.Area scale of 1 to 1000; a single area is sent.
                    focusAreas.add(new Camera.Area(rect, 600));
                    parameters.setFocusAreas(focusAreas);
                }
                // Mode and area must be applied before autoFocus, which reads the current
                // parameters.
                camera.setParameters(parameters);
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera cam) {
                            autoFocusInProgress = false;
                            DebugLog.debug("onAutoFocus finish result = " + success);

                            if (null != focusCallback) {
                                focusCallback.onAutoFocusComplete(success);
                            }
                        }
                    });
                } catch (Exception e) {
                    DebugLog.debug("autoFocus failed exception= " + e.getMessage());

                }
            }
        }
        return true;
    }

    /**
     * Any exception from getParameters counts as unsupported.
     */
    private boolean isFocusSupported() {
        boolean result = false;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                result = parameters.getMaxNumFocusAreas() > 0;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Inclusive bounds: values above max become max, values below min become min.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

}
