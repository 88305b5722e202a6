/*
 * Runs a render-thread loop that draws frames into a texture view's surface texture, sharing the
 * view's lock, condition and flags with it. Each pass holds renderLock and builds or tears down
 * EGL and the GPU worker depending on whether surfaceTexture is set. It then applies any pending
 * filter change, renders and swaps, and waits for the next signal.
 */
package android.slkmedia.mediaplayer;

import android.slkmedia.mediaplayer.egl.EglHelper;
import android.util.Log;

class RenderWorker implements Runnable {

    final DeprecatedGLVideoTextureView view;

    RenderWorker(DeprecatedGLVideoTextureView view) {
        this.view = view;
    }

    // Renders one frame per signal on renderCondition until deletion is requested,
    // setting up or tearing down EGL as the surface texture appears or goes away.
    @Override
    public void run() {
        for (; ; ) {
            view.renderLock.lock();
            // The lock is released here because the unlock at the bottom of the loop is skipped by
            // the break.
            if (view.deleteRequested) {
                view.renderLock.unlock();
                break;
            }
            try {
                if (view.surfaceTexture == null) {
                    // The worker is closed before EGL is terminated, the reverse of the setup
                    // order in the other branch.
                    if (view.workerOpen) {
                        view.onSurfaceDestroyed();
                        view.workerOpen = false;
                        Log.d("DeprecatedGLVideoTextureView", "closeGPUImageWorker");
                    }
                    if (view.eglHelper != null) {
                        view.eglHelper.terminate();
                        view.eglHelper = null;
                        Log.d("DeprecatedGLVideoTextureView", "Egl_Terminate");
                    }
                    // await releases renderLock while waiting, so other threads can set
                    // surfaceTexture and signal.
                    view.renderCondition.await();

                } else {
                    if (view.eglHelper == null) {
                        view.eglHelper = new EglHelper();
                        view.eglHelper.initAndAttach(view.surfaceTexture);
                        Log.d("DeprecatedGLVideoTextureView", "Egl_Initialize");
                    }
                    if (!view.workerOpen) {
                        view.onSurfaceAvailable();
                        view.workerOpen = true;
                        Log.d("DeprecatedGLVideoTextureView", "openGPUImageWorker");
                    }
                    // The flag is cleared first, so one change request applies the filter once.
                    if (view.filterChanged) {
                        view.filterChanged = false;
                        view.setFilterType(view.filterType, view.filterName);
                        Log.d("DeprecatedGLVideoTextureView", "Switch Filter");
                    }
                    view.renderFrame();
                    if (view.eglHelper != null)
                        view.eglHelper.swapBuffers();
                    view.renderCondition.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            view.renderLock.unlock();
        }
        // Teardown on exit repeats the surface-gone path in the same order.
        if (view.workerOpen) {
            view.onSurfaceDestroyed();
            view.workerOpen = false;
            Log.d("DeprecatedGLVideoTextureView", "closeGPUImageWorker");
        }
        if (view.eglHelper != null) {
            view.eglHelper.terminate();
            view.eglHelper = null;
            Log.d("DeprecatedGLVideoTextureView", "Egl_Terminate");
        }
    }
}
