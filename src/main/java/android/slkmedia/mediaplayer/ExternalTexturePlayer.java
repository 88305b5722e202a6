/*
 * Extends PlayerProxy with a GL texture id, a SurfaceTexture and a Surface. It reports
 * SurfaceTexture frame-available events through an optional FrameAvailableCallback. Video size is
 * read under a lock into one reused VideoSize object. release() first releases the proxy, then
 * deletes the texture and frees the SurfaceTexture and Surface. Each of those steps is guarded, so
 * a second release call skips what is already gone.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.concurrent.locks.Lock;

public class ExternalTexturePlayer extends PlayerProxy implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * The value -1 means no texture is held; release() resets the field to -1 after deleting.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Lock lock;
    private int videoWidth;
    private int videoHeight;
    /**
     * A single instance is filled in and returned by every getVideoSize call.
     */
    private ExternalTexturePlayer.VideoSize videoSize;
    private ExternalTexturePlayer.FrameAvailableCallback frameListener;

    public int getTextureId() {
        return this.textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    /**
     * Copies width and height together under lock into the shared VideoSize. Each caller gets the
     * same object back, so a VideoSize kept from an earlier call changes when the size is read
     * again.
     */
    public ExternalTexturePlayer.VideoSize getVideoSize() {
        this.lock.lock();
        this.videoSize.width = this.videoWidth;
        this.videoSize.height = this.videoHeight;
        this.lock.unlock();
        return this.videoSize;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // A null callback drops the frame event; it is not queued.
        if(this.frameListener != null) {
            this.frameListener.onFrameReady();
        }

    }

    @Override
    public void release() {
        // The proxy's own release runs before the GL and surface objects are freed.
        super.release();
        if(this.textureId != -1) {
            int[] textures = new int[]{this.textureId};
            // glDeleteTextures acts on the GL context current on the calling thread, so this needs
            // to run on the thread that owns the texture's context.
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = -1;
        }

        if(this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }

        if(this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

    }

    public void setOnVideoFrameAvailableListener(ExternalTexturePlayer.FrameAvailableCallback callback) {
        this.frameListener = callback;
    }

    protected ExternalTexturePlayer() {
        // The protected constructor gives PlayerProxy nulls and 0 for every argument.
        super(null, null, null, 0, null);
    }

    public interface FrameAvailableCallback {
        void onFrameReady();
    }

    public static class VideoSize {
        public int width;
        public int height;
    }
}
