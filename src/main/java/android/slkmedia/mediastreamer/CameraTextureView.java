/*
 * An Android TextureView whose constructors all register one SurfaceTextureListener. The listener
 * stores the current surface and its size and pushes each change into a FrameSync created along
 * with the view. FrameSync takes its own lock, so the callbacks only hand the values over.
 */
package android.slkmedia.mediastreamer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Tracks its SurfaceTexture and its size, and forwards every change to its frameSync.
 */
public class CameraTextureView extends TextureView implements TextureListener
{


    public CameraTextureView(Context context) {
        super(context);
        // surfaceListener is already set here, because field initializers run after super() and
        // before the rest of the constructor body.
        this.setSurfaceTextureListener(surfaceListener);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSurfaceTextureListener(surfaceListener);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * The mode is passed to FrameSync as its rotation value.
     */
    public void setDisplayScalingMode(int mode)
    {
        if( frameSync != null ){
            frameSync.updateRotation(mode);
        }
    }

    public void setListener(TextureListener listener)
    {
        this.listener = listener;
    }

    private int      surfaceWidth  = 0;
    private int      surfaceHeight = 0;
    private SurfaceTexture         surfaceTexture    = null;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            surfaceWidth   = width;
            surfaceHeight  = height;

            if( frameSync != null )
                frameSync.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Clears the stored values and sends null with a 0x0 size, which FrameSync treats as
            // having no surface.
            surfaceTexture = null;
            surfaceWidth   = 0;
            surfaceHeight  = 0;

            if( frameSync != null )
                frameSync.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);

            // Returning true tells TextureView to release the SurfaceTexture itself after this
            // callback.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Keeps the stored surface and updates only the size.
            surfaceWidth   = width;
            surfaceHeight  = height;

            if( frameSync != null )
                frameSync.updateSurfaceSize(surfaceTexture, surfaceWidth, surfaceHeight);
        }

        // Frame updates are ignored.
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private MediaStreamer streamer    = null;
    private FrameSync     frameSync   = new FrameSync();
    private TextureListener listener  = null;
}
