/*
 * Plays video into a TextureView through two OpenGL ES 2.0 filter stages, using a render thread
 * that every constructor starts and that re-attaching restarts. The scaling and rotation setters
 * write their field under renderLock and signal renderCondition, and stopRenderThread sets
 * deleteRequested the same way before joining the thread. renderFrame latches the newest image
 * from the SurfaceTexture and runs it through frameFilter with the SurfaceTexture transform.
 * drawFitted or drawFilled then sets the viewport and texture coordinates, and gpuFilter draws the
 * result. onSurfaceAvailable builds the external texture, SurfaceTexture and Surface and hands the
 * Surface to the player, and onSurfaceDestroyed takes it back and releases them.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.slkmedia.mediaplayer.egl.EglHelper;
import android.slkmedia.mediaplayer.gpuimage.AmaroFilter;
import android.slkmedia.mediaplayer.gpuimage.BrannanFilter;
import android.slkmedia.mediaplayer.gpuimage.BrooklynFilter;
import android.slkmedia.mediaplayer.gpuimage.Filter1;
import android.slkmedia.mediaplayer.gpuimage.Filter10;
import android.slkmedia.mediaplayer.gpuimage.Filter3;
import android.slkmedia.mediaplayer.gpuimage.Filter4;
import android.slkmedia.mediaplayer.gpuimage.Filter5;
import android.slkmedia.mediaplayer.gpuimage.Filter7;
import android.slkmedia.mediaplayer.gpuimage.Filter9;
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
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeprecatedGLVideoTextureView extends TextureView {

    /**
     * Eight-float scratch array that drawFitted and drawFilled refill through
     * RotationCoords.fillCoords before copying it into textureBuffer.
     */
    private float[] textureCoords;
    /**
     * Direct, native-order buffer holding RotationCoords.vertexCoords; filled once in initBuffers
     * and not rewritten afterwards.
     */
    private FloatBuffer vertexBuffer;

    /**
     * Rewritten from textureCoords on each draw and rewound to position 0, so gpuFilter.draw reads
     * the new coordinates from the start.
     */
    private FloatBuffer textureBuffer;
    /**
     * Lock and condition are replaced on each startRenderThread call; setScalingMode,
     * setRotationMode, signalRender and stopRenderThread all take renderLock and signal
     * renderCondition.
     */
    Lock renderLock = null;
    Condition renderCondition = null;
    private Thread renderThread = null;
    /**
     * Stop request for the render thread, set under renderLock by stopRenderThread and cleared in
     * onAttachedToWindow before a new thread starts.
     */
    boolean deleteRequested = false;
    EglHelper eglHelper = null;

    /**
     * Created once per view with a reference to it, and reused by every thread that
     * startRenderThread creates.
     */
    private Runnable renderRunnable = new RenderWorker(this);
    // 1 fits the frame inside the view, any other value crops it to fill the view
    private int scalingMode = 1;
    private GPUImageRotationMode rotationMode = GPUImageRotationMode.kGPUImageNoRotation;

    int pendingFrames = 0;
    String dataPath = null;
    boolean ready = false;

    /**
     * Target size read by renderFrame; both start at 0 and this class does not assign them. A zero
     * size never divides by zero below, because drawFitted divides only by frame sides and
     * drawFilled divides by a view side only in the branch where that side is non-zero.
     */
    int viewWidth = 0;
    int viewHeight = 0;

    SurfaceTexture pendingSurfaceTexture = null;

    private TextureView.SurfaceTextureListener surfaceTextureListener = new DeprecatedSurfaceTextureListener(this);

    // Filter
    private GpuFrameFilter frameFilter = null;
    /**
     * frameFilter above turns the external texture into the texture that gpuFilter draws;
     * gpuFilter is replaced by setFilterType and initialized again in onSurfaceAvailable.
     */
    private GpuRenderer gpuFilter = null;

    // MediaPlayer
    private int textureId = -1;
    /**
     * textureId is -1 whenever no external texture exists; the texture, SurfaceTexture and Surface
     * are created together and cleared together.
     */
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;
    /**
     * While either side is 0 or less, renderFrame only clears the surface; this class does not
     * assign them.
     */
    int frameWidth = 0;
    int frameHeight = 0;
    private SurfaceTexture.OnFrameAvailableListener frameListener = new DeprecatedFrameListener(this);
    boolean frameDirty = false;

    // filter
    private int filterWidth = -1;
    /**
     * Size last given to gpuFilter.setSize; starting at -1 forces the first setSize. filterChanged
     * forces setSize on the next draw even when the size is unchanged, and is set after each
     * filter init.
     */
    private int filterHeight = -1;
    private boolean filterChanged = false;

    /**
     * Static, so shared by every instance; stored here but not read within this class.
     */
    private static String libraryDirectory = null;
    private static NativeCrashListener crashListener = null;

    /**
     * Null until assigned; each forwarding method checks it and does nothing, or returns 0,
     * without a player.
     */
    PlayerProxy player = null;
    PlayerEventListener listener = null;
    PlayerProxy.PreparedListener preparedListener = new DeprecatedPreparedListener(this);
    PlayerProxy.ErrorListener errorListener = new DeprecatedErrorListener(this);
    PlayerProxy.InfoListener infoListener = new DeprecatedInfoListener(this);
    PlayerProxy.CompletionListener completionListener = new DeprecatedCompletionListener(this);
    PlayerProxy.VideoSizeChangedListener videoSizeListener = new DeprecatedSizeListener(this);
    PlayerProxy.BufferingUpdateListener bufferingListener = new DeprecatedBufferingListener(this);
    PlayerProxy.SeekCompleteListener seekCompleteListener = new DeprecatedSeekCompleteForwarder(this);

    /**
     * Buffers, filters and the render thread are set up before the surface listener is registered,
     * so the lock and condition already exist when a listener callback runs.
     */
    public DeprecatedGLVideoTextureView(Context context) {
        super(context);
        initBuffers();
        startRenderThread();
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public DeprecatedGLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBuffers();
        startRenderThread();
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public DeprecatedGLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBuffers();
        startRenderThread();
        setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * Builds a new lock and condition on every call, then starts a new thread on the shared
     * renderRunnable; onAttachedToWindow calls it again only once the previous thread has ended.
     */
    private void startRenderThread() {
        renderLock = new ReentrantLock();
        renderCondition = renderLock.newCondition();

        renderThread = new Thread(renderRunnable);
        renderThread.start();
    }

    /**
     * The write is made under renderLock and followed by a signal, so a thread waiting on
     * renderCondition wakes and can read the new mode.
     */
    private void setScalingMode(int scalingMode) {
        renderLock.lock();
        this.scalingMode = scalingMode;
        renderCondition.signal();
        renderLock.unlock();
    }

    /**
     * Destroys the current filter, then maps 1 to 10 to specific filters and any other value to
     * GpuFilterRenderer; userData reaches only types 2, 6, 7 and 8. The new filter is initialized
     * at once, and filterChanged makes the next draw call setSize on it.
     */
    final void setFilterType(int filterType, String userData) {
        if (gpuFilter != null) {
            gpuFilter.destroy();
            gpuFilter = null;
        }

        switch (filterType) {
            case 1:
                gpuFilter = new Filter1();
                break;
            case 2:
                gpuFilter = new AmaroFilter(userData);
                break;
            case 3:
                gpuFilter = new Filter3();
                break;
            case 4:
                gpuFilter = new Filter4();
                break;
            case 5:
                gpuFilter = new Filter5();
                break;
            case 6:
                gpuFilter = new BrannanFilter(userData);
                break;
            case 7:
                gpuFilter = new Filter7(userData);
                break;
            case 8:
                gpuFilter = new BrooklynFilter(userData);
                break;
            case 9:
                gpuFilter = new Filter9();
                break;
            case 10:
                gpuFilter = new Filter10();
                break;
            default:
                gpuFilter = new GpuFilterRenderer();
                break;
        }

        gpuFilter.init();
        filterChanged = true;
    }

    // Letterboxes the whole frame inside the view.
    private void drawFitted(GPUImageRotationMode mode, int viewWidth, int viewHeight,
                            int frameWidth, int frameHeight) {
        // For the four modes tested here, width and height are swapped first, so the aspect
        // comparison uses the frame as it appears after rotation.
        if (mode == GPUImageRotationMode.kGPUImageRotateLeft || mode == GPUImageRotationMode.kGPUImageRotateRight ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = frameHeight;
            frameHeight = frameWidth;
            frameWidth = temp;
        }

        // Cross-multiplying compares the two aspect ratios without division. Example: view
        // 1080x1920 and frame 1920x1080 give viewProduct 1,166,400 and frameProduct 3,686,400, so
        // the else branch sets displayHeight 607 and y 656, a centred 1080x607 band.
        int viewProduct = viewWidth * frameHeight;
        int frameProduct = frameWidth * viewHeight;

        int x = 0;
        int y = 0;
        int displayWidth = viewWidth;
        int displayHeight = viewHeight;
        // A relatively wider view gets bars at the sides: displayWidth is the frame scaled to the
        // view height, and x centres it. Equal ratios take the else branch, where displayHeight
        // works out to exactly viewHeight and y is 0.
        if (viewProduct > frameProduct) {
            displayWidth = frameProduct / frameHeight;
            x = (displayWidth - viewWidth) * -1 / 2;
        } else {
            displayHeight = viewProduct / frameWidth;
            y = (displayHeight - viewHeight) * -1 / 2;
        }

        // The filter is sized to the whole frame (after any swap), not to the viewport.
        if (filterWidth != frameWidth || filterHeight != frameHeight) {
            filterWidth = frameWidth;
            filterHeight = frameHeight;
            filterChanged = true;
        }

        if (filterChanged) {
            filterChanged = false;
            gpuFilter.setSize(filterWidth, filterHeight);
        }

        // glClear is not limited by the viewport, so the whole surface is cleared to transparent
        // black and the area outside the viewport remains as bars.
        GLES20.glClearColor(0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glViewport(x, y, displayWidth, displayHeight);

        RotationCoords.fillCoords(mode, 0f, 0f, 1f, 1f, textureCoords);
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * Join blocks the caller until the render thread returns; an InterruptedException only prints
     * its stack trace, and the method returns without waiting further.
     */
    private void stopRenderThread() {
        renderLock.lock();
        deleteRequested = true;
        renderCondition.signal();
        renderLock.unlock();

        try {
            renderThread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        Log.d("DeprecatedGLVideoTextureView", "Finish deleteRenderThread");
    }

    /**
     * 1 maps to RotateRight, 2 to RotateLeft, 3 to Rotate180 and any other value to NoRotation.
     */
    private void setRotationMode(int rotationMode) {
        renderLock.lock();
        this.rotationMode =
                (rotationMode == 1) ? GPUImageRotationMode.kGPUImageRotateRight :
                        (rotationMode == 2) ? GPUImageRotationMode.kGPUImageRotateLeft :
                                (rotationMode == 3) ? GPUImageRotationMode.kGPUImageRotate180 : GPUImageRotationMode.kGPUImageNoRotation;
        renderCondition.signal();
        renderLock.unlock();
    }

    // Crops the frame through the texture coordinates so that it fills the view.
    private void drawFilled(GPUImageRotationMode mode, int viewWidth, int viewHeight,
                            int frameWidth, int frameHeight) {
        if (mode == GPUImageRotationMode.kGPUImageRotateLeft || mode == GPUImageRotationMode.kGPUImageRotateRight ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                mode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = frameHeight;
            frameHeight = frameWidth;
            frameWidth = temp;
        }

        // The display size starts as the whole frame, and the larger product marks the side to
        // crop. Example: frame 1920x1080 and view 1080x1920 give frameProduct 3,686,400 and
        // viewProduct 1,166,400, so displayWidth becomes 607 and x 656, keeping the centre 607
        // columns.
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

        // Crop offsets as fractions of the frame: in the example xt is 656/1920, about 0.342. wt
        // and ht mirror them as far edges, about 0.658, in place of the 0, 0, 1, 1 that drawFitted
        // passes. Equal ratios leave the full range.
        float xt = (float) x / frameWidth;
        float yt = (float) y / frameHeight;
        float wt = 1.0f - xt;
        float ht = 1.0f - yt;

        // Here the filter is sized to the cropped region in frame pixels.
        if (filterWidth != displayWidth || filterHeight != displayHeight) {
            filterWidth = displayWidth;
            filterHeight = displayHeight;
            filterChanged = true;
        }

        if (filterChanged) {
            filterChanged = false;
            gpuFilter.setSize(filterWidth, filterHeight);
        }

        GLES20.glClearColor(0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The viewport covers the whole view; the cropping happens only in the texture
        // coordinates.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        RotationCoords.fillCoords(mode, xt, yt, wt, ht, textureCoords);
        textureBuffer.put(textureCoords).position(0);
    }

    final void signalRender() {
        renderLock.lock();
        renderCondition.signal();
        renderLock.unlock();
    }

    /**
     * Each float takes 4 bytes; direct buffers in native byte order are the form GLES20 needs for
     * client-side vertex arrays. The filters are only constructed here, and their init runs in
     * onSurfaceAvailable.
     */
    private void initBuffers() {
        vertexBuffer = ByteBuffer.allocateDirect(RotationCoords.vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(RotationCoords.vertexCoords).position(0);

        textureCoords = new float[8];

        RotationCoords.fillCoords(GPUImageRotationMode.kGPUImageNoRotation, 0f, 0f, 1f, 1f, textureCoords);

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);

        frameFilter = new GpuFrameFilter();
        gpuFilter = new GpuFilterRenderer();
    }

    /**
     * The texture, SurfaceTexture and Surface are created only while textureId is -1, so repeated
     * calls reuse them; the filters are initialized on every call.
     */
    final void onSurfaceAvailable() {
        if (textureId == -1) {
            textureId = TextureGenerator.generateTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(frameListener);
            surface = new Surface(surfaceTexture);
        }

        frameFilter.init();
        gpuFilter.init();
        filterChanged = true;

        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * The player is detached before the Surface is released; resetting textureId to -1 makes the
     * next onSurfaceAvailable build everything anew and set filterChanged again.
     */
    final void onSurfaceDestroyed() {
        if (player != null) {
            player.setSurface(null);
        }

        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        frameFilter.destroy();
        gpuFilter.destroy();
        filterChanged = false;
    }

    final void renderFrame() {
        // Clearing first means each early return below still leaves a cleared surface.
        GLES20.glClearColor(0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (textureId == -1 || surfaceTexture == null || surface == null || frameFilter == null ||
                frameWidth <= 0 || frameHeight <= 0)
            return;
        // updateTexImage latches the newest frame into textureId and needs the GL context owning
        // that texture to be current on this thread.
        surfaceTexture.updateTexImage();
        float[] mat = new float[16];
        surfaceTexture.getTransformMatrix(mat);
        frameFilter.setTransform(mat);
        int outputTexture = frameFilter.process(textureId, frameWidth, frameHeight);
        if (outputTexture == -1)
            return;

        // Mode 1 letterboxes through the viewport; any other value crops through the texture
        // coordinates.
        if (scalingMode == 1)
            drawFitted(rotationMode, viewWidth, viewHeight, frameWidth, frameHeight);
        else
            drawFilled(rotationMode, viewWidth, viewHeight, frameWidth, frameHeight);

        gpuFilter.draw(outputTexture, vertexBuffer, textureBuffer);
    }

    /**
     * Remembers the external library directory. Null, empty or unchanged values are ignored.
     */
    public static void setExternalLibraryDirectory(String directory) {

        if (directory != null && !directory.isEmpty()) {
            // Example: "a" is stored as a copy, a second "a" is ignored, then "b" replaces it.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when the previous thread has ended, such as after onDetachedFromWindow
        // joined it; the stop flag is cleared first so the new thread does not inherit the old
        // request.
        if (!renderThread.isAlive()) {
            deleteRequested = false;
            startRenderThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRenderThread();
        super.onDetachedFromWindow();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // If the thread has already ended, the join returns at once.
            stopRenderThread();
        } finally {
            super.finalize();
        }
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }


    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the play rate.
     */
    public void setPlayRate(float rate) {
        if (player != null) {
            player.setPlayRate(rate);
        }
    }

    /**
     * Sets the video rotation mode.
     */
    public void setVideoRotationMode(int mode) {

        // Applied by this view's renderer while drawing, so it takes effect with or without a
        // player.
        setRotationMode(mode);
    }

    /**
     * Sets the video scaling mode.
     */
    public void setVideoScalingMode(int mode) {
        setScalingMode(mode);
    }

    /**
     * Sets the audio volume.
     */
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }
}
