package com.zalnera.magicsdk.focus;

import android.content.Context;

/**
 * Focus state of the camera preview: one focus attempt at a time, from startFocus until
 * resetFocus.
 */
public class CameraController {

    public interface FocusRequestListener {
        void onFocusRequest();
    }

    /**
     * One controller per process.
     */
    private static CameraController instance;

    private FocusRequestListener focusRequestListener;
    /**
     * Changed only by startFocus and resetFocus; an attempt never reset stays busy.
     */
    private boolean busy = false;

    private CameraController() {
    }

    /**
     * Synchronized so two first calls can't make two instances; the context is not kept.
     */
    public static synchronized CameraController getInstance(Context context) {
        if (instance == null)
            instance = new CameraController();
        return instance;
    }

    public void setFocusRequestListener(FocusRequestListener listener) {
        focusRequestListener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void startFocus() {
        busy = true;
    }

    public void resetFocus() {
        busy = false;
    }
}
