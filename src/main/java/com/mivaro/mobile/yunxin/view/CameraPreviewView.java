package com.mivaro.mobile.yunxin.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览: 表面就绪后把相机画面显示在本 view 上, 按宽高比量尺寸
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreviewView";

    public interface PreviewEventListener {
        void onPrePreviewStart();

        void onPreviewStarted();

        void onPreviewFailed();

        void onPreviewDestoryed();

        void onAutoFocusComplete(boolean autoFocusRet);
    }

    private final List<PreviewEventListener> listeners = new ArrayList<>();
    private Camera camera;
    private int cameraId;
    /**
     * The measured height is width times this value.
     */
    private float whRatio;
    private boolean opCamera;

    public CameraPreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setViewWHRatio(float ratio) {
        this.whRatio = ratio;
        requestLayout();
    }

    /**
     * 是否由本 view 开关预览
     */
    public void setOpCamera(boolean opCamera) {
        this.opCamera = opCamera;
    }

    public void setCamera(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    public void addPreviewEventListener(PreviewEventListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public SurfaceHolder getCameraPreviewHolder() {
        return getHolder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less keeps the size from super. Example: width 720 and ratio 1.5 give
        // height 1080.
        if (whRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * whRatio));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Does nothing unless both opCamera and a camera are set before the surface is created;
        // surfaceChanged does not retry.
        if (!opCamera || camera == null) {
            return;
        }
        for (PreviewEventListener listener : listeners) {
            // Sent before setPreviewDisplay, so it fires even when the preview then fails.
            listener.onPrePreviewStart();
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    for (PreviewEventListener listener : listeners) {
                        listener.onAutoFocusComplete(success);
                    }
                }
            });
            // Sent right after autofocus is requested, before onAutoFocusComplete arrives.
            for (PreviewEventListener listener : listeners) {
                listener.onPreviewStarted();
            }
        } catch (Exception e) {
            // Any exception from the three camera calls above is reported as onPreviewFailed
            // instead of onPreviewStarted.
            SuningLog.e(TAG, "_fun#surfaceCreated: camera " + cameraId + " preview failed " + e);
            for (PreviewEventListener listener : listeners) {
                listener.onPreviewFailed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Sent whatever opCamera says. The camera is not stopped or released here, so whoever
        // supplied it must do that.
        for (PreviewEventListener listener : listeners) {
            listener.onPreviewDestoryed();
        }
    }
}
