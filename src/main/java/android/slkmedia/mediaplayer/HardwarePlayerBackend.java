package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.slkmedia.mediaplayer.egl.EglHelper;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Backend for hardware decoding: the player decodes into a SurfaceTexture of its own, and a render
 * thread (RenderLoop) draws each new frame into the view's SurfaceTexture through EGL. The calls
 * reach the PlayerProxy in the same way as TextureMediaPlayer's do.
 */
public class HardwarePlayerBackend implements MediaPlayerApi2 {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Two triangles as a strip covering all of clip space, as x,y pairs; TEXTURE_COORDS gives each
     * of these corners its texture corner in the same order.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    PlayerEventListener playerListener = null;
    PlayerProxy mediaPlayer = null;

    /**
     * lock guards everything the render thread reads; condition wakes it.
     */
    Lock lock = new ReentrantLock();
    Condition condition = lock.newCondition();
    EglHelper eventHelper = null;
    private Thread renderThread = null;

    // the view's texture, drawn into; surfaceReady asks the render thread to detach the old one
    SurfaceTexture pendingTexture = null;
    boolean surfaceReady = false;
    boolean quitRequested = false;
    private int viewWidth = 0;
    private int viewHeight = 0;

    // the decoder's texture
    int frameWidth = 0;
    int frameHeight = 0;
    private int textureId = -1;
    private int program = 0;
    private SurfaceTexture decoderTexture = null;
    private Surface decoderSurface = null;
    private boolean frameAvailable = false;
    private final float[] transform = new float[16];
    /**
     * Direct buffers in native byte order, because GL reads them from outside the Java heap.
     */
    private FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private FloatBuffer textureBuffer = floatBuffer(TEXTURE_COORDS);

    // first rendered frame after setDataSource: reported once as info 403
    boolean buffering = false;
    long lastActionTime = 0;

    // surface set up on the render thread; filter change request (no filters in this backend)
    boolean unusedReady = false;
    boolean unusedFlag = false;
    int unusedCounter = 0;
    String unusedPath = null;

    // recording: frames read back from the view and handed to the player as NV21
    private boolean recording = false;
    private int recordWidth = 0;
    private int recordHeight = 0;
    FrameBuffer pixelBufferObject = new FrameBuffer();
    FrameBuffer yuvFrame = new FrameBuffer();

    PlayerProxy.PreparedListener preparedForwarder = new PreparedForwarder2(this);
    PlayerProxy.ErrorListener errorForwarder = new ErrorForwarder2(this);
    PlayerProxy.InfoListener infoForwarder = new InfoForwarder2(this);
    PlayerProxy.CompletionListener completionForwarder = new CompletionForwarder2(this);
    PlayerProxy.VideoSizeChangedListener videoSizeForwarder = new VideoSizeForwarder(this);
    PlayerProxy.BufferingUpdateListener bufferingForwarder = new BufferingForwarder(this);
    PlayerProxy.SeekCompleteListener seekCompleteForwarder = new SeekCompleteForwarder(this);

    /**
     * The render thread starts with the object and ends only in release(), which sets
     * quitRequested and joins it.
     */
    public HardwarePlayerBackend() {
        renderThread = new Thread(new RenderLoop(this));
        renderThread.start();
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float: the 8 floats of VERTICES take 32 bytes. position(0) makes GL read
        // from the first value after the put.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * The flag is set under the lock that the render thread waits on, so a signal sent before it
     * starts waiting is not lost.
     */
    final void wakeRenderThread() {
        lock.lock();
        frameAvailable = true;
        condition.signal();
        lock.unlock();
    }

    /**
     * Runs on the render thread with the EGL context current.
     */
    final void initSurface() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Decoder output reaches GL as an external OES texture, so it has to be bound and sampled
        // as GL_TEXTURE_EXTERNAL_OES, and only CLAMP_TO_EDGE wrapping is allowed for it.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // The SurfaceTexture attaches to the GL context current on this thread, so updateTexImage
        // has to be called on this same thread.
        decoderTexture = new SurfaceTexture(textureId);
        decoderTexture.setOnFrameAvailableListener(new FrameAvailableListener(this));
        decoderSurface = new Surface(decoderTexture);
        // If setDataSource came first, the player gets the surface here. If it comes later,
        // setDataSource hands the surface over.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(decoderSurface);
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Runs on the render thread; the player is detached before its surface is released.
     */
    final void releaseSurface() {
        // The player is detached first so that the decoder does not write into a released Surface.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (decoderTexture != null) {
            decoderTexture.release();
            decoderTexture = null;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    final void setFilter(int filterType, String userData) {
        // This backend draws the frame as decoded; a filter request is dropped.
    }

    /**
     * Returns true when a new decoded frame was drawn.
     */
    final boolean renderFrame() {
        // No draw happens until the surface exists and a frame has arrived since the last draw.
        if (decoderTexture == null || !frameAvailable) {
            return false;
        }
        // The flag is cleared before the latch, so a frame that arrives during this draw sets it
        // again and gets its own draw.
        frameAvailable = false;
        decoderTexture.updateTexImage();
        // The matrix belongs to the frame just latched, so it can only be read after
        // updateTexImage.
        decoderTexture.getTransformMatrix(transform);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, transform, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        // The stride is 8 bytes: two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // The read-back takes what was just drawn, so the recording follows the view's content.
        if (recording && mediaPlayer != null) {
            recordFrame();
        }
        return true;
    }

    /**
     * Reads the drawn frame back as RGBA and hands it to the player as NV21.
     */
    private void recordFrame() {
        int w = recordWidth;
        int h = recordHeight;
        // RGBA takes 4 bytes a pixel, so 640x480 needs 1,228,800 bytes. Both buffers are reused
        // and only reallocated when the size changes.
        byte[] rgba = pixelBufferObject.get(w * h * 4);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
        // NV21 is a full Y plane of w*h bytes followed by interleaved chroma at quarter
        // resolution, w*h/2 bytes. At 640x480 that is 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = yuvFrame.get(w * h * 3 / 2);
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            // glReadPixels starts at the bottom row
            int row = (h - 1 - y) * w * 4;
            for (int x = 0; x < w; x++) {
                int r = rgba[row + x * 4] & 0xff;
                int g = rgba[row + x * 4 + 1] & 0xff;
                int b = rgba[row + x * 4 + 2] & 0xff;
                // This is the integer form of the BT.601 limited-range conversion. The +128 rounds
                // before the >>8, and the +16 offset puts Y in 16..235.
                nv21[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma pair is written per 2x2 block, sampled from its top-left pixel. NV21
                // stores V (Cr) before U (Cb), which is why the Cr coefficients come first.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        mediaPlayer.recordInputVideoFrame(nv21, w, h, 0, 0);
    }

    final void setRecording(boolean on, int width, int height) {
        lock.lock();
        // Recording needs both sizes to be positive. The size is stored even when recording is
        // off.
        recording = on && width > 0 && height > 0;
        recordWidth = width;
        recordHeight = height;
        lock.unlock();
    }

    public void start() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setVolume(float volume) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume);
        }
    }

    public void setDisplayMode(int mode) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setSurface(this.decoderSurface);
                this.mediaPlayer.prepareAsyncWithStartPos(mode);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int position, boolean toKeyFrame) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(position, toKeyFrame);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A texture with a positive size becomes the render target; anything else detaches it.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        lock.lock();
        // surfaceReady is set on every call, so a null or zero-sized texture reaches the render
        // thread as a detach. A detach keeps the old view size.
        this.surfaceReady = true;
        if (surfaceTexture != null && width > 0 && height > 0) {
            this.pendingTexture = surfaceTexture;
            this.viewWidth = width;
            this.viewHeight = height;
        } else {
            this.pendingTexture = null;
        }
        condition.signal();
        lock.unlock();
    }

    public void setDataSource(PlayerProxy.Config config, String localCachePath, NativeCrashListener crashListener, Context context) {
        this.lastActionTime = System.currentTimeMillis();
        PlayerProxy player = new PlayerProxy(config, localCachePath, crashListener, 0, context);
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(this.preparedForwarder);
        player.setOnErrorListener(this.errorForwarder);
        player.setOnInfoListener(this.infoForwarder);
        player.setOnCompletionListener(this.completionForwarder);
        player.setOnVideoSizeChangedListener(this.videoSizeForwarder);
        player.setOnBufferingUpdateListener(this.bufferingForwarder);
        player.setOnSeekCompleteListener(this.seekCompleteForwarder);
        // The player is published under the lock so that it and initSurface agree on the order:
        // whichever of the two runs second attaches decoderSurface.
        lock.lock();
        this.mediaPlayer = player;
        if (this.decoderSurface != null) {
            player.setSurface(this.decoderSurface);
        }
        lock.unlock();
    }

    public void setListener(PlayerEventListener listener) {
        this.playerListener = listener;
    }

    public void setOptionInt(String name, int value) {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.setDataSource(name, value);
            } catch (IllegalStateException | IllegalArgumentException | SecurityException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOptionRange(String name, int start, int end) {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.setDataSourceWithTimeout(name, start, end);
            } catch (IllegalStateException | IllegalArgumentException | SecurityException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLooping(boolean looping) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop(looping);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setSurface(this.decoderSurface);
                this.mediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setPlayRate(float rate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setPlayRate(rate);
        }
    }

    public void setVideoRotationMode(int mode) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(mode);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onSurfaceSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
        lock.lock();
        this.viewWidth = w;
        this.viewHeight = h;
        condition.signal();
        lock.unlock();
    }

    public void setVariablePlayRate(boolean isVariable) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVariablePlayRateOn(isVariable);
        }
    }

    public void stop() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setVideoScaleRate(float rate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoScaleRate(rate);
        }
    }

    public void setStartPosition(int msec) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoScalingMode(msec);
        }
    }

    public void setMute(boolean mute) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(mute);
        }
    }

    /**
     * Releases the player, then ends the render thread, which frees the GL objects.
     */
    public void release() {
        lock.lock();
        // The field is cleared under the lock so the render thread stops handing a surface to this
        // player. player.release() then runs outside the lock so the render thread is not held up
        // meanwhile.
        PlayerProxy player = this.mediaPlayer;
        this.mediaPlayer = null;
        lock.unlock();
        if (player != null) {
            player.release();
        }
        lock.lock();
        this.quitRequested = true;
        condition.signal();
        lock.unlock();
        // If the join is interrupted, this returns while the render thread may still be running.
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setCacheSize(int maxSize) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoRotationMode(maxSize);
        }
    }

    public void prepareAsync() {
    }

    public int getCurrentPosition() {
        return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
    }

    public long getDownLoadSize() {
        return this.mediaPlayer != null ? this.mediaPlayer.getDownLoadSize() : 0L;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public void reset() {
    }

    /**
     * A reusable byte buffer for the read-back frames.
     */
    static class FrameBuffer {
        private byte[] data = null;

        byte[] get(int size) {
            // The same array comes back for the same size, so each call overwrites the previous
            // content.
            if (data == null || data.length != size) {
                data = new byte[size];
            }
            return data;
        }

        void release() {
            data = null;
        }
    }
}
