/*
 * Body of the backend's render thread: it creates an EGL helper, then loops holding the backend's
 * lock and sleeps on its condition until signalled. Each wake-up either tears everything down and
 * returns, or detaches the surface if asked, and then, when a pendingTexture exists, attaches it,
 * sets up GL resources once, applies a pending filter, draws a frame and swaps buffers. The flags
 * read here are read with the lock held, so code that changes them must hold the same lock and
 * signal condition for this thread to notice.
 */
package android.slkmedia.mediaplayer;

import android.slkmedia.mediaplayer.egl.EglHelper;
import android.util.Log;

class RenderLoop implements Runnable {
    final HardwarePlayerBackend backend;

    RenderLoop(HardwarePlayerBackend backend) {
        this.backend = backend;
    }

    public void run() {
        // The helper is created on this thread, which is the thread that later attaches surfaces
        // and swaps buffers.
        if (this.backend.eventHelper == null) {
            this.backend.eventHelper = new EglHelper();
            this.backend.eventHelper.initialize();
        }

        while(true) {
            this.backend.lock.lock();
            if (this.backend.quitRequested) {
                // Teardown runs after unlocking, so threads waiting on the lock are not held up by
                // GL cleanup.
                this.backend.lock.unlock();
                this.backend.pixelBufferObject.release();
                this.backend.yuvFrame.release();
                // GL surface resources are released only if initSurface ran, as recorded by
                // unusedReady.
                if (this.backend.unusedReady) {
                    this.backend.releaseSurface();
                    this.backend.unusedReady = false;
                    Log.d("JavaGLVideoTextureView", "closeGPUImageWorker");
                }

                if (this.backend.eventHelper != null) {
                    this.backend.eventHelper.terminate();
                    this.backend.eventHelper = null;
                }

                return;
            }

            // When surfaceReady is set, the EGL surface is detached and the flag cleared within
            // the same locked pass.
            if (this.backend.surfaceReady) {
                if (this.backend.eventHelper != null) {
                    this.backend.eventHelper.detachSurface();
                }

                this.backend.surfaceReady = false;
            }

            // With no texture there is nothing to draw; await releases the lock while waiting and
            // retakes it on wake-up.
            if (this.backend.pendingTexture == null) {
                try {
                    this.backend.condition.await();
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only quitRequested does.
                    e.printStackTrace();
                }
            } else {
                // The texture is attached on each pass before initSurface, so GL resources are
                // created with a surface current.
                this.backend.eventHelper.attachSurface(this.backend.pendingTexture);
                if (!this.backend.unusedReady) {
                    this.backend.initSurface();
                    this.backend.unusedReady = true;
                    Log.d("JavaGLVideoTextureView", "openGPUImageWorker");
                }

                // A requested filter change is applied once here, on the render thread, using
                // unusedCounter and unusedPath as given.
                if (this.backend.unusedFlag) {
                    this.backend.unusedFlag = false;
                    this.backend.setFilter(this.backend.unusedCounter, this.backend.unusedPath);
                    Log.d("JavaGLVideoTextureView", "Switch Filter");
                }

                boolean rendered = this.backend.renderFrame();
                if (this.backend.eventHelper != null) {
                    this.backend.eventHelper.swapBuffers();
                    // report the time to the first rendered frame once
                    if (rendered && !this.backend.buffering) {
                        this.backend.buffering = true;
                        if (this.backend.playerListener != null) {
                            // extra is the milliseconds since lastActionTime; for example, a first
                            // frame drawn 1350 ms after that time reports 1350.
                            this.backend.playerListener.onInfo(403, (int)(System.currentTimeMillis() - this.backend.lastActionTime));
                        }
                    }
                }

                // After drawing, the thread waits for the next signal instead of redrawing in a
                // busy loop.
                try {
                    this.backend.condition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.backend.lock.unlock();
        }
    }
}
