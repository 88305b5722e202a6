/*
 * Holds the surface, its size and a rotation value behind one ReentrantLock. After each change it
 * signals frameReady, so a thread waiting on that condition wakes and reads the new values.
 * setSurface also marks the state dirty, while size and rotation updates do not.
 */
package android.slkmedia.mediastreamer;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameSync {

    /**
     * These static fields are shared by every FrameSync instance.
     */
    private static boolean      running;
    private static boolean      paused;
    private static boolean      released;
    private static Camera       camera;
    private static int          cameraId;
    private static int          facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static int[]        pixelsA;
    private static int[]        pixelsB;

    private int                 rotation;
    private boolean             dirty;
    private int                 textureWidth;
    private int                 textureHeight;
    private SurfaceTexture      surfaceTexture;


    private Lock        lock = new ReentrantLock();
    /**
     * Condition tied to lock; signal may only be called while holding the lock, which each setter
     * does.
     */
    private Condition   frameReady = lock.newCondition();

    private void setRotation(int rotation)
    {
        lock.lock();

        this.rotation = rotation;
        frameReady.signal();


        lock.unlock();
    }

    public void updateRotation(int rotation)
    {
        setRotation(rotation);
    }

    public void setSurface(SurfaceTexture surface, int width, int height)
    {
        // A null surface or a non-positive size clears the stored surface to null and the size to
        // 0x0, as happens when the view's surface is destroyed.
        if( surface == null || width <= 0 || height <= 0 ){
            lock.lock();

            this.textureWidth   = 0;
            this.textureHeight  = 0;
            this.surfaceTexture = null;
        }
        else
        {
            lock.lock();

            this.surfaceTexture = surface;
            this.textureWidth   = width;
            this.textureHeight  = height;
        }

        this.dirty = true;
        frameReady.signal();

        lock.unlock();
    }

    public void updateSurfaceSize(SurfaceTexture surface, int width, int height)
    {
        lock.lock();

        // Stores the size as given, without the checks that setSurface applies.
        this.textureWidth  = width;
        this.textureHeight = height;
        frameReady.signal();

        lock.unlock();
    }
}
