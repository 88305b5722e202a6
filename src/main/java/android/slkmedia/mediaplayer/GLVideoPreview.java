/*
 * Renders frames from an ExternalTexturePlayer on a GLSurfaceView that is its own renderer and
 * draws only on request. onFrameReady requests a render. onDrawFrame, on the GL thread, takes the
 * texture, SurfaceTexture and video size under frameLock, latches the newest image and runs it
 * through frameFilter. drawFitted or drawFilled then sets the viewport and texture coordinates
 * before gpuFilter draws. onSurfaceCreated rebuilds both filters for the new context,
 * onSurfaceChanged records the view size, and the rotation and scaling setters are queued onto the
 * GL thread.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.GpuFilterRenderer;
import android.slkmedia.mediaplayer.gpuimage.GpuFrameFilter;
import android.slkmedia.mediaplayer.gpuimage.GpuRenderer;
import android.slkmedia.mediaplayer.gpuimage.RotationCoords;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoPreview extends GLSurfaceView implements GLSurfaceView.Renderer, ExternalTexturePlayer.FrameAvailableCallback {


    private static String libraryDirectory = null;
    private static NativeCrashListener crashListener = null;
    /**
     * Eight-float scratch array refilled by drawFitted and drawFilled and copied into
     * textureBuffer on each draw; vertexBuffer is filled once in initialize.
     */
    private float[] textureCoords;
    private FloatBuffer vertexBuffer;

    private FloatBuffer textureBuffer;
    // Filter
    private GpuFrameFilter frameFilter;
    /**
     * frameFilter above converts the external texture, and gpuFilter draws its output; both are
     * rebuilt in onSurfaceCreated.
     */
    private GpuRenderer gpuFilter;

    // MediaPlayer
    private int viewWidth;
    /**
     * The view size comes from onSurfaceChanged; videoWidth and videoHeight keep the last valid
     * frame size, so a redraw without a new frame still has one.
     */
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * frameLock is held by onDrawFrame while it reads from eventHandlerThread and latches a frame;
     * positionLock and durationLock guard reads of currentPositionMs and durationMs.
     */
    private Lock frameLock = null;
    private Lock durationLock = null;
    private Lock positionLock = null;
    private Condition durationCondition = null;
    /**
     * Stays -1 until a frame has been processed, then persists across draws, so a render without a
     * new frame redraws the last output.
     */
    private int outputTexture = -1;
    private int lastTexture = -1;
    private PlayerProxy.Config config = new PlayerProxy.Config();
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    private ExternalTexturePlayer eventHandlerThread = null;
    private int frameCount = 0;
    private ArrayList<Object> listeners = new ArrayList<>();
    private PlayerEventListener listener = null;
    private boolean ready = false;
    private long currentPositionMs = 0;
    private long durationMs = 0;
    // 1 fits the frame inside the view, any other value crops it to fill the view
    int scalingMode = 1;
    /**
     * Size last passed to gpuFilter.setSize; -1 forces the first call, and filterChanged forces
     * another after the filters are rebuilt.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private boolean filterChanged = false;
    GPUImageRotationMode rotationMode;

    public GLVideoPreview(Context context) {

        super(context);

        initialize();
    }

    public GLVideoPreview(Context context, AttributeSet attrs) {

        super(context, attrs);

        initialize();
    }

    // Letterboxes the whole frame inside the view.
    private void drawFitted(GPUImageRotationMode mode, int viewWidth, int viewHeight,
                            int frameWidth, int frameHeight) {

        if (mode == GPUImageRotationMode.kGPUImageRotateLeft ||
                mode == GPUImageRotationMode.kGPUImageRotateRight ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = frameHeight;
            frameHeight = frameWidth;
            frameWidth = temp;
        }

        // Example: view 1920x1080 and frame 720x1280 give viewProduct 2,457,600 and frameProduct
        // 777,600, so displayWidth is 607 and x 656, a centred 607x1080 viewport with bars at the
        // sides.
        int viewProduct = viewWidth * frameHeight;
        int frameProduct = frameWidth * viewHeight;

        int x = 0;
        int y = 0;
        int displayWidth = viewWidth;
        int displayHeight = viewHeight;
        if (viewProduct > frameProduct) {
            displayWidth = frameProduct / frameHeight;
            x = (displayWidth - viewWidth) * -1 / 2;
        } else {
            displayHeight = viewProduct / frameWidth;
            y = (displayHeight - viewHeight) * -1 / 2;
        }

        // The filter is sized to the whole frame after any swap.
        if (lastWidth != frameWidth || lastHeight != frameHeight) {
            lastWidth = frameWidth;
            lastHeight = frameHeight;
            filterChanged = true;
        }

        if (filterChanged) {
            filterChanged = false;
            gpuFilter.setSize(lastWidth, lastHeight);
        }

        GLES20.glClearColor(0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glViewport(x, y, displayWidth, displayHeight);

        RotationCoords.fillCoords(mode, 0f, 0f, 1f, 1f, textureCoords);
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * The client version is set before setRenderer and the render mode after it, the order
     * GLSurfaceView requires; RENDERMODE_WHEN_DIRTY draws only after requestRender. The filters
     * are initialized later, in onSurfaceCreated.
     */
    private void initialize() {

        vertexBuffer = ByteBuffer.allocateDirect(RotationCoords.vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(RotationCoords.vertexCoords).position(0);

        textureCoords = new float[8];
        RotationCoords.fillCoords(GPUImageRotationMode.kGPUImageNoRotation, 0f, 0f, 1f, 1f, textureCoords);

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);

        frameFilter = new GpuFrameFilter();
        gpuFilter = new GpuFilterRenderer();

        rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        frameLock = new ReentrantLock();
        durationLock = new ReentrantLock();
        durationCondition = durationLock.newCondition();
        positionLock = new ReentrantLock();

        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    // Crops the frame through the texture coordinates so that it fills the view.
    private void drawFilled(GPUImageRotationMode mode, int viewWidth, int viewHeight,
                            int frameWidth, int frameHeight) {

        if (mode == GPUImageRotationMode.kGPUImageRotateLeft ||
                mode == GPUImageRotationMode.kGPUImageRotateRight ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = frameHeight;
            frameHeight = frameWidth;
            frameWidth = temp;
        }

        // Example: frame 720x1280 and view 1920x1080 give frameProduct 777,600 and viewProduct
        // 2,457,600, so displayHeight becomes 405 and y 437, keeping the centre 405 rows; yt is
        // then about 0.341 and ht about 0.659.
        int frameProduct = frameWidth * viewHeight;
        int viewProduct = viewWidth * frameHeight;

        int x = 0;
        int y = 0;
        int displayWidth = frameWidth;
        int displayHeight = frameHeight;
        if (frameProduct > viewProduct) {
            displayWidth = viewProduct / viewHeight;
            x = (frameWidth - displayWidth) / 2;
        } else if (frameProduct < viewProduct) {
            displayHeight = frameProduct / viewWidth;
            y = (frameHeight - displayHeight) / 2;
        }

        // wt and ht are far edges mirrored from xt and yt; equal ratios leave the full 0 to 1
        // range.
        float xt = (float) x / frameWidth;
        float yt = (float) y / frameHeight;
        float wt = 1.0f - xt;
        float ht = 1.0f - yt;

        if (lastWidth != displayWidth || lastHeight != displayHeight) {
            lastWidth = displayWidth;
            lastHeight = displayHeight;
            filterChanged = true;
        }

        if (filterChanged) {
            filterChanged = false;
            gpuFilter.setSize(lastWidth, lastHeight);
        }

        GLES20.glClearColor(0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The viewport covers the whole view, and the crop lives only in the texture coordinates.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        RotationCoords.fillCoords(mode, xt, yt, wt, ht, textureCoords);
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * Remembers the external library directory. Null, empty or unchanged values are ignored.
     */
    public static void setExternalLibraryDirectory(String directory) {

        if (directory != null && !directory.isEmpty()) {
            if (libraryDirectory == null ||
                    (!libraryDirectory.isEmpty() && !libraryDirectory.equals(directory))) {
                libraryDirectory = new String(directory);
            }
        }
    }

    /**
     * It is used to set the callback when a native library crash is happening.
     */
    public static void setOnNativeCrashListener(NativeCrashListener listener) {
        crashListener = listener;
    }

    /**
     * requestRender may be called from any thread and makes the GL thread run onDrawFrame.
     */
    @Override
    public void onFrameReady() {
        requestRender();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (gpuFilter != null) {
                gpuFilter.destroy();
                gpuFilter = null;
            }

            if (frameFilter != null) {
                frameFilter.destroy();
                frameFilter = null;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Narrows the stored millisecond value to int; neither this field nor durationMs is written in
     * this class, so both read 0.
     */
    public int getCurrentPosition() {
        positionLock.lock();
        int position = (int) currentPositionMs;
        positionLock.unlock();
        return position;
    }

    /**
     * Only the lock is taken; durationCondition is not waited on.
     */
    public int getDuration() {

        durationLock.lock();
        int duration = (int) durationMs;
        durationLock.unlock();

        return duration;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        frameLock.lock();
        // With no eventHandlerThread nothing is latched, and the output from the previous draw is
        // used.
        if (eventHandlerThread != null) {
            int texture = eventHandlerThread.getTextureId();
            SurfaceTexture surfaceTexture = eventHandlerThread.getSurfaceTexture();
            ExternalTexturePlayer.VideoSize videoSize =  eventHandlerThread.getVideoSize();

            // Without a new frame the previous output texture is drawn again.
            if (texture != -1 && surfaceTexture != null &&
                    videoSize.width > 0 && videoSize.height > 0) {
                // The size is copied while the lock is held, so the drawing after the unlock uses
                // a consistent pair.
                videoWidth = videoSize.width;
                videoHeight = videoSize.height;

                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                surfaceTexture.updateTexImage();
                float[] mat = new float[16];
                surfaceTexture.getTransformMatrix(mat);
                frameFilter.setTransform(mat);
                outputTexture = frameFilter.process(texture, videoWidth, videoHeight);
            }
        }
        frameLock.unlock();

        // -1 means no frame has been processed yet, so nothing is drawn.
        if (outputTexture == -1)
            return;

        // Mode 1 letterboxes through the viewport; other values crop through the texture
        // coordinates.
        if (scalingMode == 1)
            drawFitted(rotationMode, viewWidth, viewHeight, videoWidth, videoHeight);
        else
            drawFilled(rotationMode, viewWidth, viewHeight, videoWidth, videoHeight);

        gpuFilter.draw(outputTexture, vertexBuffer, textureBuffer);
    }

    /**
     * Only records the size, since the viewport is set on each draw; requestRender redraws at the
     * new size even without a new frame.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

        Log.d("GLVideoPreview", "onSurfaceChanged");
        viewWidth = width;
        viewHeight = height;
        requestRender();
    }

    /**
     * Runs whenever a GL context is created, so both filters are destroyed and initialized again
     * for it, and filterChanged makes the next draw call setSize.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        Log.d("GLVideoPreview", "onSurfaceCreated");
        frameFilter.destroy();
        frameFilter.init();

        gpuFilter.destroy();
        gpuFilter.init();
        filterChanged = true;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the video rotation mode.
     */
    public void setVideoRotationMode(int mode) {

        // Queued so the change runs on the GL thread, between calls to onDrawFrame rather than
        // during one.
        queueEvent(new PreviewRotationSetter(this, mode));
    }

    /**
     * Sets the video scaling mode.
     */
    public void setVideoScalingMode(int mode) {

        // Queued onto the GL thread the same way; the helper receives this view and the raw mode
        // value.
        queueEvent(new PreviewIntSetter(this, mode));
    }
}
