/*
 * Draws a player's video into a GLSurfaceView that renders only on request. onSurfaceCreated
 * builds an external texture, a SurfaceTexture and a Surface, gives the Surface to the player and
 * re-creates both GPU filters; each new frame then calls requestRender. onDrawFrame latches the
 * frame and passes it through sourceFilter into a texture. It then sets a viewport and texture
 * coordinates for the fit, fill or stretch mode, and outputFilter draws the result. Rotation,
 * scale rate and scaling mode are set by events queued onto the GL thread, and playback calls go
 * to the player when one is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.GpuFilterRenderer;
import android.slkmedia.mediaplayer.gpuimage.GpuFrameFilter;
import android.slkmedia.mediaplayer.gpuimage.GpuRenderer;
import android.slkmedia.mediaplayer.gpuimage.RotationCoords;
import android.slkmedia.mediaplayer.gpuimage.TextureGenerator;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.slkmedia.mediaplayerwidget.stats.PlayerStatsListener;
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

public class GLVideoView
        extends GLSurfaceView
        implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, PlayerControl
{
    /**
     * Static, so one value serves every instance; it is set only through
     * setExternalLibraryDirectory.
     */
    private static String externalLibraryDirectory = null;
    private int unusedCounter = 0;
    /**
     * Static listener shared by every instance and replaced by setOnNativeCrashListener.
     */
    private static NativeCrashListener nativeCrashListener = null;
    PlayerStatsListener statsListener = null;
    GpuFrameFilter sourceFilter = null;
    GpuRenderer outputFilter = null;
    /**
     * Name of the external texture that the SurfaceTexture feeds; -1 means none, and onDrawFrame
     * draws nothing in that state.
     */
    int textureId = -1;
    SurfaceTexture surfaceTexture = null;
    Surface surface = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Video frame size in pixels; onDrawFrame skips a frame unless both are positive, and it reads
     * them under frameLock.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    PlayerProxy player = null;
    /**
     * Held while onSurfaceCreated swaps the texture, SurfaceTexture and Surface, and while
     * onDrawFrame reads them together with the video size.
     */
    Lock frameLock = null;
    /**
     * 1 selects aspect fit and 2 aspect fill in onDrawFrame; any other value stretches.
     */
    int scalingMode = 1;
    GPUImageRotationMode rotationMode;
    /**
     * Fraction of the surface size used for the centred target rectangle; setVideoScaleRate
     * accepts only values above zero.
     */
    float scaleRate = 1.0F;
    PlayerEventListener listener = null;
    /**
     * Player callback objects, one per PlayerProxy listener type, each built with a reference to
     * this view; the declared type, not the field name, tells which interface each implements.
     */
    PlayerProxy.PreparedListener frameAvailableHandler = new GLVideoPreparedListener(this);
    PlayerProxy.ErrorListener infoHandler = new GLVideoErrorListener(this);
    PlayerProxy.InfoListener seekHandler = new GLVideoInfoListener(this);
    PlayerProxy.CompletionListener completionHandler = new GLVideoEndListener(this);
    PlayerProxy.VideoSizeChangedListener errorHandler = new GLVideoSizeListener(this);
    PlayerProxy.BufferingUpdateListener preparedHandler = new GLVideoBufferingListener(this);
    PlayerProxy.SeekCompleteListener videoSizeHandler = new GLVideoCompletionListener(this);

    /**
     * Direct buffers in native byte order, because GL reads them outside the Java heap; the render
     * methods rewrite textureBuffer before every draw.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Eight floats, two for each of four corners, matching the 32 bytes of textureBuffer.
     */
    private float[] textureCoords;
    /**
     * Output size last given to outputFilter; it starts at -1 so the first frame always differs
     * and sets it.
     */
    private int viewportWidth = -1;
    private int viewportHeight = -1;
    /**
     * Forces setOutputSize on the next frame even when the size is unchanged; onSurfaceCreated
     * sets it after re-creating the filters.
     */
    private boolean sizeDirty = false;

    public GLVideoView(Context context)
    {
        super(context);
        initialize();
    }

    public GLVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    /**
     * Fills the whole target rectangle with the full frame and ignores the aspect ratio. It only
     * clears, sets the viewport and loads the texture coordinates; onDrawFrame draws with
     * outputFilter afterwards, so the viewport and textureBuffer set here must still hold then.
     */
    private void renderStretch(GPUImageRotationMode rotation, int x, int y, int width, int height, int videoFrameWidth, int videoFrameHeight)
    {
        // Rotated by 90 degrees: the frame's width and height trade places
        if ((rotation == GPUImageRotationMode.kGPUImageRotateLeft) || (rotation == GPUImageRotationMode.kGPUImageRotateRight) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal))
        {
            int step = videoFrameWidth;
            videoFrameWidth = videoFrameHeight;
            videoFrameHeight = step;
        }
        // The output size is the frame size after any swap, so a 1920x1080 frame rotated left
        // gives 1080x1920.
        if ((viewportWidth != videoFrameWidth) || (viewportHeight != videoFrameHeight))
        {
            viewportWidth = videoFrameWidth;
            viewportHeight = videoFrameHeight;
            sizeDirty = true;
        }
        if (sizeDirty)
        {
            sizeDirty = false;
            outputFilter.setOutputSize(viewportWidth, viewportHeight);
        }
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(x, y, width, height);
        // Full texture range 0 to 1 on both axes, remapped for the rotation into textureCoords.
        RotationCoords.calculateTextureCoords(rotation, 0.0F, 0.0F, 1.0F, 1.0F, textureCoords);
        // position(0) rewinds the buffer so the draw reads from the first coordinate.
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * Letterboxes: keeps the frame's aspect ratio and shrinks the viewport on one axis, centred
     * inside the target rectangle.
     */
    private void renderAspectFit(GPUImageRotationMode rotation, int x, int y, int width, int height, int frameWidth, int frameHeight)
    {
        int offsetX = 0;
        int offsetY = 0;
        int i;
        // Rotated by 90 degrees: the frame's width and height trade places
        if ((rotation == GPUImageRotationMode.kGPUImageRotateLeft) || (rotation == GPUImageRotationMode.kGPUImageRotateRight) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal))
        {
            i = frameWidth;
            frameWidth = frameHeight;
            frameHeight = i;
        }
        // Comparing cross products avoids float division, and i greater than j means the target is
        // wider than the frame. The divisors below are the frame sizes, which onDrawFrame has
        // checked to be positive.
        i = width * frameHeight;
        int j = frameWidth * height;
        // Shrink the viewport on one axis and center it so the whole frame fits
        if (i > j)
        {
            // Example: target 1920x1080 and frame 640x480 give i=921600 and j=691200, so width
            // becomes 691200/480=1440 and offsetX=(1920-1440)/2=240.
            j /= frameHeight;
            offsetX = (width - j) / 2;
            width = j;
        }
        else
        {
            // Example: target 1080x1920 and frame 1920x1080 give i=1166400, which is not above
            // j=3686400, so height becomes 1166400/1920=607 and offsetY=(1920-607)/2=656. Equal
            // ratios also land here, with a zero offset.
            i /= frameWidth;
            offsetY = (height - i) / 2;
            height = i;
        }
        if ((viewportWidth != frameWidth) || (viewportHeight != frameHeight))
        {
            viewportWidth = frameWidth;
            viewportHeight = frameHeight;
            sizeDirty = true;
        }
        if (sizeDirty)
        {
            sizeDirty = false;
            outputFilter.setOutputSize(viewportWidth, viewportHeight);
        }
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        // These offsets add to the centring offsets that onDrawFrame already put in x and y.
        GLES20.glViewport(x + offsetX, y + offsetY, width, height);
        RotationCoords.calculateTextureCoords(rotation, 0.0F, 0.0F, 1.0F, 1.0F, textureCoords);
        textureBuffer.put(this.textureCoords).position(0);
    }

    /**
     * Crops: keeps the frame's aspect ratio and fills the whole target rectangle by cutting the
     * frame's centre on one axis through the texture coordinates, while the viewport stays the
     * full rectangle.
     */
    private void renderAspectFill(GPUImageRotationMode rotation, int x, int y, int width, int height, int frameWidth, int frameHeight)
    {
        // Rotated by 90 degrees: the frame's width and height trade places
        if ((rotation == GPUImageRotationMode.kGPUImageRotateLeft) || (rotation == GPUImageRotationMode.kGPUImageRotateRight) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical) || (rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal))
        {
            int step = frameWidth;
            frameWidth = frameHeight;
            frameHeight = step;
        }
        int viewProportion = frameWidth * height;
        int paramProportion = width * frameHeight;
        int displayWidth = frameWidth;
        int displayHeight = frameHeight;
        int offsetX = 0;
        int offsetY = 0;
        // Crop the frame on one axis so it fills the whole viewport
        if (viewProportion > paramProportion)
        {
            displayWidth = paramProportion / height;
            offsetX = (frameWidth - displayWidth) / 2;
        }
        else if (viewProportion < paramProportion)
        {
            displayHeight = viewProportion / width;
            offsetY = (frameHeight - displayHeight) / 2;
        }
        float textX = (float) offsetX / frameWidth;
        float textY = (float) offsetY / frameHeight;
        float textX2 = 1.0F - textX;
        float textY2 = 1.0F - textY;
        // Unlike the other modes, the output size here is the cropped part, 607x1080 in the
        // example above.
        if ((this.viewportWidth != displayWidth) || (this.viewportHeight != displayHeight))
        {
            viewportWidth = displayWidth;
            this.viewportHeight = displayHeight;
            sizeDirty = true;
        }
        if (sizeDirty)
        {
            this.sizeDirty = false;
            outputFilter.setOutputSize(viewportWidth, viewportHeight);
        }
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glViewport(x, y, width, height);
        RotationCoords.calculateTextureCoords(rotation, textX, textY, textX2, textY2, this.textureCoords);
        this.textureBuffer.put(this.textureCoords).position(0);
    }

    /**
     * Runs from every constructor. GLSurfaceView requires setEGLContextClientVersion before
     * setRenderer. Render mode 0 is RENDERMODE_WHEN_DIRTY, so frames are drawn only when
     * requestRender is called.
     */
    private void initialize()
    {
        frameLock = new ReentrantLock();
        // Four bytes for each float.
        vertexBuffer = ByteBuffer.allocateDirect(RotationCoords.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(RotationCoords.VERTICES).position(0);
        textureCoords = new float[8];
        // Starts with unrotated full-frame coordinates, so textureBuffer is valid before the first
        // frame.
        RotationCoords.calculateTextureCoords(GPUImageRotationMode.kGPUImageNoRotation, 0.0F, 0.0F, 1.0F, 1.0F, textureCoords);
        textureBuffer = (ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer());
        textureBuffer.put(this.textureCoords).position(0);
        sourceFilter = new GpuFrameFilter();
        outputFilter = new GpuFilterRenderer();
        rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(0);
    }

    /**
     * Ignores null and empty values and replaces the stored directory only when the new value
     * differs; the value is static, so it applies to every instance.
     */
    public static void setExternalLibraryDirectory(String directory)
    {
        if ((directory == null) || (directory.isEmpty()))
        {
            return;
        }
        if ((externalLibraryDirectory == null) || (!externalLibraryDirectory.equals(directory)))
        {
            externalLibraryDirectory = new String(directory);
            return;
        }
    }

    public static void setOnNativeCrashListener(NativeCrashListener crashListener)
    {
        nativeCrashListener = crashListener;
    }

    /**
     * Queues a GLVideoViewReleaser on the GL thread instead of touching GL objects here, since GL
     * calls belong on that thread. The finally block still runs super.finalize although the try
     * returns.
     */
    @Override
    protected void finalize()
            throws Throwable
    {
        try
        {
            queueEvent(new GLVideoViewReleaser(this));
            return;
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Returns 0 while no player is set; getDownLoadSize and getDuration work the same way.
     */
    @Override
    public int getCurrentPosition()
    {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDownLoadSize()
    {
        if (player != null) {
            return player.getDownLoadSize();
        }
        return 0L;
    }

    @Override
    public int getDuration()
    {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public View getView()
    {
        return this;
    }

    /**
     * An IllegalStateException from the player is printed and swallowed, so the caller gets no
     * sign that the call failed; pause does the same.
     */
    @Override
    public void start()
    {
        try
        {
            if (player != null) {
                player.start();
            }
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void pause()
    {
        try
        {
            if (player != null) {
                player.pause();
            }
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying()
    {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }

    /**
     * Runs on the GL thread for each requested render. It clears first, so the surface shows black
     * whenever nothing can be drawn yet.
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        // These checks run before frameLock is taken, so this return needs no unlock.
        if ((this.textureId == -1) || (this.surfaceTexture == null) || (this.surface == null) || (this.sourceFilter == null)) {
            return;
        }
        // Every return after this point unlocks first; a new exit path must do the same, or the
        // lock stays held.
        this.frameLock.lock();
        if ((this.videoWidth <= 0) || (this.videoHeight <= 0))
        {
            this.frameLock.unlock();
            return;
        }
        // Latches the newest frame into textureId; getTransformMatrix must follow this call to
        // describe that frame.
        this.surfaceTexture.updateTexImage();
        float[] transformMatrix = new float[16];
        this.surfaceTexture.getTransformMatrix(transformMatrix);
        this.sourceFilter.setTransformMatrix(transformMatrix);
        // -1 signals that no output texture was produced, so the frame is skipped.
        int outputTexture = this.sourceFilter.renderToTexture(this.textureId, this.videoWidth, this.videoHeight);
        if (-1 == outputTexture)
        {
            this.frameLock.unlock();
            return;
        }
        // Example: a 1080x1920 surface with scaleRate 0.5 gives a 540x960 target at offset
        // 270,480. A rate above 1 gives negative offsets and a target larger than the surface.
        int scaledWidth = (int)(this.surfaceWidth * this.scaleRate);
        int scaledHeight = (int)(this.surfaceHeight * this.scaleRate);
        int offsetX = (this.surfaceWidth - scaledWidth) / 2;
        int offsetY = (this.surfaceHeight - scaledHeight) / 2;
        if (this.scalingMode == 1)
        {
            renderAspectFit(this.rotationMode, offsetX, offsetY, scaledWidth, scaledHeight, this.videoWidth, this.videoHeight);
        }
        else if (this.scalingMode == 2)
        {
            renderAspectFill(this.rotationMode, offsetX, offsetY, scaledWidth, scaledHeight, this.videoWidth, this.videoHeight);
        }
        else
        {
            renderStretch(this.rotationMode, offsetX, offsetY, scaledWidth, scaledHeight, this.videoWidth, this.videoHeight);
        }
        // The lock is released before drawing; draw uses only vertexBuffer, textureBuffer and
        // outputTexture, all set above.
        this.frameLock.unlock();
        this.outputFilter.draw(outputTexture, this.vertexBuffer, this.textureBuffer);
    }

    /**
     * SurfaceTexture may call this off the GL thread; requestRender only schedules onDrawFrame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture)
    {
        requestRender();
    }

    /**
     * The new size takes effect in the next onDrawFrame, which requestRender schedules at once.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Log.d("GLVideoView", "onSurfaceChanged");
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        requestRender();
    }

    /**
     * Runs on the GL thread each time the EGL context is created, including after it is lost, when
     * the old texture and filter objects no longer hold.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.d("GLVideoView", "onSurfaceCreated");
        this.frameLock.lock();
        // Drops the previous texture, SurfaceTexture and Surface before new ones are made.
        if (textureId != -1)
        {
            int[] textures = new int[1];
            textures[0] = this.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = -1;
        }
        if (this.surfaceTexture != null)
        {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        if (this.surface != null)
        {
            this.surface.release();
            this.surface = null;
        }
        if (this.textureId == -1)
        {
            this.textureId = TextureGenerator.createTexture();
            this.surfaceTexture = new SurfaceTexture(this.textureId);
            this.surfaceTexture.setOnFrameAvailableListener(this);
            this.surface = new Surface(this.surfaceTexture);
        }
        // Points an existing player at the new Surface.
        if (this.player != null) {
            this.player.setSurface(this.surface);
        }
        this.frameLock.unlock();
        // The filters are rebuilt for the new context, and sizeDirty makes the next frame resend
        // the output size.
        this.sourceFilter.destroy();
        this.sourceFilter.init();
        this.outputFilter.destroy();
        this.outputFilter.init();
        this.sizeDirty = true;
    }

    /**
     * Only stored; the player is not touched.
     */
    @Override
    public void setListener(PlayerEventListener eventListener)
    {
        this.listener = eventListener;
    }

    /**
     * Ignored while no player is set, like the other player setters in this class.
     */
    @Override
    public void setLooping(boolean looping)
    {
        if (this.player != null) {
            this.player.setLooping(looping);
        }
    }

    @Override
    public void setPlayRate(float rate)
    {
        if (this.player != null) {
            this.player.setPlayRate(rate);
        }
    }

    @Override
    public void setVariablePlayRateOn(boolean enabled)
    {
        if (this.player != null) {
            this.player.setVariablePlayRateOn(enabled);
        }
    }

    /**
     * Hands the mode to a GLVideoRotationSetter queued on the GL thread, where it runs between
     * frames; no redraw is requested here.
     */
    @Override
    public void setVideoRotationMode(int mode)
    {
        queueEvent(new GLVideoRotationSetter(this, mode));
    }

    /**
     * Rates of zero or below are ignored; other rates go to a GLVideoFloatSetter queued on the GL
     * thread.
     */
    @Override
    public void setVideoScaleRate(float rate)
    {
        if (rate > 0.0F) {
            queueEvent(new GLVideoFloatSetter(this, rate));
        }
    }

    @Override
    public void setVideoScalingMode(int mode)
    {
        // Queued on the GL thread like the other display setters, with no redraw requested.
        queueEvent(new GLVideoIntSetter(this, mode));
    }

    @Override
    public void setVolume(float volume)
    {
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }
}
