/*
 * Renders decoded video frames with OpenGL ES 2 and forwards playback controls to a PlayerProxy.
 * The player writes into a Surface built on a SurfaceTexture over an OES texture. Each new frame
 * triggers requestRender, and onDrawFrame then latches it and passes it through oesFilter into a
 * texture. It next sets the viewport and texture coordinates for the chosen scaling mode, and
 * displayFilter draws the result. The lock guards the texture, SurfaceTexture and Surface, which
 * onSurfaceCreated rebuilds, against onDrawFrame; rotation, scale rate and scaling-mode changes
 * are posted with queueEvent so they run on the render thread.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.GpuFilterRenderer;
import android.slkmedia.mediaplayer.gpuimage.GpuFrameFilter;
import android.slkmedia.mediaplayer.gpuimage.GpuRenderer;
import android.slkmedia.mediaplayer.gpuimage.RotationCoords;
import android.slkmedia.mediaplayer.gpuimage.TextureGenerator;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, VideoPlayerControl {
    private static String externalLibraryDirectory = null;
    private static NativeCrashListener nativeCrashListener = null;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Eight floats, four texture coordinate pairs, rewritten by each draw helper and then copied
     * into textureBuffer.
     */
    private float[] textureCoords;
    GPUImageRotationMode rotationMode;
    GpuFrameFilter oesFilter = null;
    GpuRenderer displayFilter = null;
    /**
     * -1 means no OES texture exists yet; onDrawFrame then only clears the screen.
     */
    int textureId = -1;
    SurfaceTexture surfaceTexture = null;
    Surface surface = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    PlayerProxy player = null;
    Lock lock = null;
    /**
     * Selects the draw helper in onDrawFrame; starts at 1, the fit mode.
     */
    int scalingMode = 1;
    /**
     * Fraction of the view that the video area covers, centered; 1.0 uses the full view.
     */
    float scaleRate = 1.0F;
    PlayerEventListener listener = null;
    PlayerProxy.PreparedListener preparedListener = new PreparedForwarder(this);
    PlayerProxy.ErrorListener errorListener = new ErrorForwarder(this);
    PlayerProxy.InfoListener infoListener = new InfoForwarder(this);
    PlayerProxy.CompletionListener completionListener = new CompletionForwarder(this);
    PlayerProxy.VideoSizeChangedListener videoSizeListener = new GLVideoSizeListener(this);
    PlayerProxy.BufferingUpdateListener bufferingListener = new GLBufferingListener(this);
    PlayerProxy.SeekCompleteListener seekCompleteListener = new GLSeekListener(this);
    /**
     * Last size passed to displayFilter.onOutputSizeChanged; -1 makes the first draw always report
     * a size.
     */
    private int frameWidth = -1;
    private int frameHeight = -1;
    /**
     * Forces the next draw to resend the output size even when it has not changed;
     * onSurfaceCreated sets it after the filters are reinitialised.
     */
    private boolean sizeDirty = false;

    public GLVideoView(Context context) {
        super(context);
        initView();
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // Stretches the frame over the whole viewport.
    private void drawStretched(GPUImageRotationMode rotationMode, int viewX, int viewY, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // A 90-degree rotation turns the frame on its side, so width and height are swapped before
        // the frame is compared with the view.
        if(rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int tmp = videoHeight;
            videoHeight = videoWidth;
            videoWidth = tmp;
        }

        // Only a change in the effective frame size marks the display filter for a new output
        // size, so it is not called on every frame.
        if(this.frameWidth != videoWidth || this.frameHeight != videoHeight) {
            this.frameWidth = videoWidth;
            this.frameHeight = videoHeight;
            this.sizeDirty = true;
        }

        if(this.sizeDirty) {
            this.sizeDirty = false;
            this.displayFilter.onOutputSizeChanged(this.frameWidth, this.frameHeight);
        }

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        // Full texture range: the whole frame is mapped onto the viewport whatever its aspect
        // ratio, so it can appear stretched.
        RotationCoords.computeTextureCoords(rotationMode, 0.0F, 0.0F, 1.0F, 1.0F, this.textureCoords);
        // put advances the buffer position; resetting it to 0 lets the draw read the coordinates
        // from the start.
        this.textureBuffer.put(this.textureCoords).position(0);
    }

    // Shrinks the viewport to the frame's aspect ratio and centers it.
    private void drawFit(GPUImageRotationMode rotationMode, int viewX, int viewY, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        if(rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int tmp = videoHeight;
            videoHeight = videoWidth;
            videoWidth = tmp;
        }

        // Compares aspect ratios by cross multiplication in ints instead of dividing. Example:
        // view 1080x1920, video 1920x1080 gives widthProduct 1,166,400 < heightProduct 3,686,400,
        // so the else branch sets fitHeight 1,166,400/1920 = 607 and viewY += (1920-607)/2 = 656,
        // a 1080x607 band centered vertically.
        int widthProduct = viewWidth * videoHeight;
        int heightProduct = videoWidth * viewHeight;
        // The view is relatively wider than the video: keep the height, narrow the viewport and
        // center it horizontally.
        if(widthProduct > heightProduct) {
            int fitWidth = heightProduct / videoHeight;
            viewX += (viewWidth - fitWidth) / 2;
            viewWidth = fitWidth;
        } else {
            int fitHeight = widthProduct / videoWidth;
            viewY += (viewHeight - fitHeight) / 2;
            viewHeight = fitHeight;
        }

        // Fit reports the (possibly swapped) video size, not the viewport size, as the output
        // size.
        if(this.frameWidth != videoWidth || this.frameHeight != videoHeight) {
            this.frameWidth = videoWidth;
            this.frameHeight = videoHeight;
            this.sizeDirty = true;
        }

        if(this.sizeDirty) {
            this.sizeDirty = false;
            this.displayFilter.onOutputSizeChanged(this.frameWidth, this.frameHeight);
        }

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        RotationCoords.computeTextureCoords(rotationMode, 0.0F, 0.0F, 1.0F, 1.0F, this.textureCoords);
        this.textureBuffer.put(this.textureCoords).position(0);
    }

    private void initView() {
        this.lock = new ReentrantLock();
        // Direct buffers in native byte order, 4 bytes per float, because GLES reads vertex data
        // from native memory.
        this.vertexBuffer = ByteBuffer.allocateDirect(RotationCoords.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(RotationCoords.VERTEX_COORDS).position(0);
        this.textureCoords = new float[8];
        // Starts with unrotated full-range coordinates so textureBuffer holds valid data before
        // the first draw.
        RotationCoords.computeTextureCoords(GPUImageRotationMode.kGPUImageNoRotation, 0.0F, 0.0F, 1.0F, 1.0F, this.textureCoords);
        this.textureBuffer = ByteBuffer.allocateDirect(this.textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer.put(this.textureCoords).position(0);
        this.oesFilter = new GpuFrameFilter();
        this.displayFilter = new GpuFilterRenderer();
        this.rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        // GLSurfaceView requires the context version to be set before setRenderer.
        this.setEGLContextClientVersion(2);
        this.setRenderer(this);
        // Frames are drawn only when requestRender is called, by onFrameAvailable and
        // onSurfaceChanged, not continuously.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    // Fills the whole viewport by cropping the frame through its texture coordinates.
    private void drawFill(GPUImageRotationMode rotationMode, int viewX, int viewY, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // Fill keeps the full viewport and crops the frame instead, by narrowing the texture
        // range.
        int actualWidth = videoWidth;
        int actualHeight = videoHeight;
        if(rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            actualWidth = videoHeight;
            actualHeight = videoWidth;
        }

        int cropX = 0;
        int cropY = 0;
        int cropWidth = actualWidth;
        int cropHeight = actualHeight;
        // Example: video 1920x1080, view 1080x1920 gives 3,686,400 > 1,166,400, so cropWidth =
        // 1080*1080/1920 = 607 and cropX = (1920-607)/2 = 656; equal ratios leave the frame
        // uncropped.
        if(actualWidth * viewHeight > viewWidth * actualHeight) {
            cropWidth = viewWidth * actualHeight / viewHeight;
            cropX = (actualWidth - cropWidth) / 2;
        } else if(actualWidth * viewHeight < viewWidth * actualHeight) {
            cropHeight = actualWidth * viewHeight / viewWidth;
            cropY = (actualHeight - cropHeight) / 2;
        }

        // Crop offsets become texture fractions, symmetric about the middle: in the example
        // viewStartX = 656/1920 ≈ 0.342 and viewEndX ≈ 0.658.
        float viewStartX = (float)cropX / (float)actualWidth;
        float viewStartY = (float)cropY / (float)actualHeight;
        float viewEndX = 1.0F - viewStartX;
        float viewEndY = 1.0F - viewStartY;
        // Here the output size is the cropped size, so a change in the crop alone resends it.
        if(this.frameWidth != cropWidth || this.frameHeight != cropHeight) {
            this.frameWidth = cropWidth;
            this.frameHeight = cropHeight;
            this.sizeDirty = true;
        }

        if(this.sizeDirty) {
            this.sizeDirty = false;
            this.displayFilter.onOutputSizeChanged(this.frameWidth, this.frameHeight);
        }

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        RotationCoords.computeTextureCoords(rotationMode, viewStartX, viewStartY, viewEndX, viewEndY, this.textureCoords);
        this.textureBuffer.put(this.textureCoords).position(0);
    }

    /**
     * Null or empty paths are ignored and leave any earlier directory in place; a new String is
     * stored only when the value differs.
     */
    public static void setExternalLibraryDirectory(String libraryDirectory) {
        if(libraryDirectory != null && !libraryDirectory.isEmpty()) {
            if(externalLibraryDirectory == null || !externalLibraryDirectory.equals(libraryDirectory)) {
                externalLibraryDirectory = new String(libraryDirectory);
            }

        }
    }

    public static void setOnNativeCrashListener(NativeCrashListener listener) {
        nativeCrashListener = listener;
    }

    @Override
    public void start() {
        // Does nothing before a player is attached; an IllegalStateException from the player is
        // printed rather than rethrown.
        try {
            if(this.player != null) {
                this.player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void pause() {
        // Same guard and exception handling as start.
        try {
            if(this.player != null) {
                this.player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Release is handed to the render thread through queueEvent, since GL objects belong
            // to that thread's context.
            this.queueEvent(new ViewResourceReleaser(this));
        } finally {
            super.finalize();
        }

    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player is attached, as do getDownLoadSize and getDuration.
        return this.player != null?this.player.getCurrentPosition():0;
    }

    @Override
    public long getDownLoadSize() {
        return this.player != null?this.player.getDownLoadSize():0L;
    }

    @Override
    public int getDuration() {
        return this.player != null?this.player.getDuration():0;
    }

    public View getView() {
        return this;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        // Without the full set of texture, SurfaceTexture, Surface and filter, nothing can be
        // latched, so only the clear above remains.
        if(this.textureId != -1 && this.surfaceTexture != null && this.surface != null && this.oesFilter != null) {
            // Held while texture state and video size are read, so onSurfaceCreated cannot swap
            // them mid-frame.
            this.lock.lock();
            // Until both video dimensions are positive, no frame is latched or drawn.
            if(this.videoWidth > 0 && this.videoHeight > 0) {
                // Latches the newest decoded frame into the OES texture; the transform matrix is
                // read after this call so it matches that frame.
                this.surfaceTexture.updateTexImage();
                float[] matrix = new float[16];
                this.surfaceTexture.getTransformMatrix(matrix);
                this.oesFilter.setTransformMatrix(matrix);
                int outputTexture = this.oesFilter.drawToTexture(this.textureId, this.videoWidth, this.videoHeight);
                // Every path after lock() unlocks before returning; a -1 result drops this frame.
                if(outputTexture == -1) {
                    this.lock.unlock();
                    return;
                }

                // Example: view 1000x800 with scaleRate 0.5 gives a 500x400 area at (250, 200); a
                // rate above 1 gives a larger area with negative offsets, clipped by the view
                // edges.
                int finalWidth = (int)((float)this.viewWidth * this.scaleRate);
                int finalHeight = (int)((float)this.viewHeight * this.scaleRate);
                int finalX = (this.viewWidth - finalWidth) / 2;
                int finalY = (this.viewHeight - finalHeight) / 2;
                // 1: fit, 2: fill, anything else: stretch
                if(this.scalingMode == 1) {
                    this.drawFit(this.rotationMode, finalX, finalY, finalWidth, finalHeight, this.videoWidth, this.videoHeight);
                } else if(this.scalingMode == 2) {
                    this.drawFill(this.rotationMode, finalX, finalY, finalWidth, finalHeight, this.videoWidth, this.videoHeight);
                } else {
                    this.drawStretched(this.rotationMode, finalX, finalY, finalWidth, finalHeight, this.videoWidth, this.videoHeight);
                }

                // The final draw runs outside the lock, using the buffers the helper has just
                // filled.
                this.lock.unlock();
                this.displayFilter.onDrawFrame(outputTexture, this.vertexBuffer, this.textureBuffer);
                return;
            }

            this.lock.unlock();
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // requestRender can be called from any thread and schedules onDrawFrame on the render
        // thread.
        this.requestRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("GLVideoView", "onSurfaceChanged");
        this.viewWidth = width;
        this.viewHeight = height;
        this.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("GLVideoView", "onSurfaceCreated");
        // Runs for each new GL context; any earlier texture, SurfaceTexture and Surface are
        // released and rebuilt together under the lock.
        this.lock.lock();
        if(this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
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

        if(this.textureId == -1) {
            this.textureId = TextureGenerator.createOesTexture();
            this.surfaceTexture = new SurfaceTexture(this.textureId);
            this.surfaceTexture.setOnFrameAvailableListener(this);
            // The player renders into this Surface, and each frame it queues fires
            // onFrameAvailable.
            this.surface = new Surface(this.surfaceTexture);
        }

        // An attached player is moved to the new Surface, so playback keeps showing after the
        // context is recreated.
        if(this.player != null) {
            this.player.setSurface(this.surface);
        }

        this.lock.unlock();
        // The filters are rebuilt for the new context after the lock is released; sizeDirty then
        // makes the next draw resend the output size.
        this.oesFilter.destroy();
        this.oesFilter.init();
        this.displayFilter.destroy();
        this.displayFilter.init();
        this.sizeDirty = true;
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        if(this.player != null) {
            this.player.setLooping(looping);
        }

    }

    @Override
    public void setPlayRate(float rate) {
        if(this.player != null) {
            this.player.setPlayRate(rate);
        }

    }

    @Override
    public void setVariablePlayRateOn(boolean on) {
        if(this.player != null) {
            this.player.setVariablePlayRateOn(on);
        }

    }

    @Override
    public void setVideoRotationMode(int mode) {
        // Takes effect on the render thread between frames, not on the caller's thread.
        this.queueEvent(new RotationUpdater(this, mode));
    }

    @Override
    public void setVideoScaleRate(float rate) {
        // Zero or negative rates are dropped, because they would give an empty or inverted
        // viewport.
        if(rate > 0.0F) {
            this.queueEvent(new ViewFloatSetter(this, rate));
        }

    }

    @Override
    public void setVideoScalingMode(int mode) {
        // Queued like rotation; onDrawFrame treats 1 as fit, 2 as fill and any other value as
        // stretch.
        this.queueEvent(new ViewIntSetter(this, mode));
    }

    @Override
    public void setVolume(float volume) {
        if(this.player != null) {
            this.player.setVolume(volume);
        }

    }
}
