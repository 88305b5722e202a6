/*
 * Wraps a native media player in a Java state machine guarded by a single ReentrantLock. The
 * static loadLibraries must run first: it loads the shared libraries and calls native_init, and
 * each constructor then calls native_setup. Every control method takes the lock, checks the state
 * field, calls the matching native method and, for transitions, updates state. Calls made in a
 * disallowed state are either ignored or rejected with an IllegalStateException after the lock is
 * released. No method here assigns STATE_PREPARED or STATE_ERROR; the package-visible state field
 * and listener fields are left for other code to update and read.
 */
package android.slkmedia.mediaplayer;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SLKMediaPlayer implements MediaPlayerApi {

    /**
     * Records whether the MediaStreamer libraries were requested in the last loadLibraries call;
     * recordInputVideoFrame returns at once while this is false.
     */
    private static boolean mediaStreamerLoaded = false;

    /**
     * Loads the native libraries either by name or, when libPath is given, from that directory
     * file by file, falling back to a by-name load for each file that is missing or cannot be made
     * executable. In both branches libSLKMediaPlayer is loaded last and native_init runs only
     * after all loads succeed; a failed load throws from System.load or System.loadLibrary before
     * native_init is reached.
     */
    public static void loadLibraries(String libPath, NativeCrashListener listener, boolean loadMediaStreamer) {
        // A null or empty path means every library is resolved by name through the system library
        // search path, in the order ffmpeg_pptv, then anim_util and MediaStreamer if requested,
        // then SLKMediaPlayer.
        if (libPath == null || libPath.isEmpty()) {
            // 从系统目录下面加载
            System.loadLibrary("ffmpeg_pptv");
            if (loadMediaStreamer) {
                System.loadLibrary("anim_util");
                System.loadLibrary("MediaStreamer");
            }
            System.loadLibrary("SLKMediaPlayer");
            mediaStreamerLoaded = loadMediaStreamer;
            SLKMediaPlayer.native_init();
        } else {
            String anim_utilFile = null;
            String ffmpegFile = null;
            String mediastreamerFile = null;
            String slkplayerFile = null;
            // Adds a separator only when libPath lacks a trailing slash. For example, "/data/libs"
            // and "/data/libs/" both give "/data/libs/libffmpeg_pptv.so". libPath is known to be
            // non-empty here, so substring cannot fail.
            if (libPath.substring(libPath.length() - 1).equals("/")) {
                anim_utilFile = libPath + "libanim_util.so";
                ffmpegFile = libPath + "libffmpeg_pptv.so";
                mediastreamerFile = libPath + "libMediaStreamer.so";
                slkplayerFile = libPath + "libSLKMediaPlayer.so";
            } else {
                anim_utilFile = libPath + "/libanim_util.so";
                ffmpegFile = libPath + "/libffmpeg_pptv.so";
                mediastreamerFile = libPath + "/libMediaStreamer.so";
                slkplayerFile = libPath + "/libSLKMediaPlayer.so";
            }
            // Reused for each library: true only when the file exists, is a regular file, and is
            // executable or could be made executable.
            boolean loaded = false;
            if (loadMediaStreamer) {
                final File animUtilLib = new File(anim_utilFile);
                if (animUtilLib.exists()) {
                    if (animUtilLib.isFile()) {
                        // setExecutable is tried only when canExecute is false, so an already
                        // executable file is not touched.
                        if (animUtilLib.canExecute() || animUtilLib.setExecutable(true)) {
                            loaded = true;
                        }
                    }
                }

                // Loads by absolute path when the checks passed; otherwise falls back to the
                // library name, so a bad directory still works if the library is installed
                // normally.
                if (loaded) {
                    System.load(anim_utilFile);
                } else {
                    System.loadLibrary("anim_util");
                }
            }

            // Reset before each library so that one library's result cannot carry over to the
            // next.
            loaded = false;
            final File ffmpegLib = new File(ffmpegFile);
            if (ffmpegLib.exists()) {
                if (ffmpegLib.isFile()) {
                    if (ffmpegLib.canExecute() || ffmpegLib.setExecutable(true)) {
                        loaded = true;
                    }
                }
            }
            if (loaded) {
                System.load(ffmpegFile);
            } else {
                System.loadLibrary("ffmpeg_pptv");
            }

            if (loadMediaStreamer) {
                loaded = false;
                final File mediaStreamerLib = new File(mediastreamerFile);
                if (mediaStreamerLib.exists()) {
                    if (mediaStreamerLib.isFile()) {
                        if (mediaStreamerLib.canExecute() || mediaStreamerLib.setExecutable(true)) {
                            loaded = true;
                        }
                    }
                }
                if (loaded) {
                    System.load(mediastreamerFile);
                } else {
                    System.loadLibrary("MediaStreamer");
                }
            }

            loaded = false;
            final File slkPlayerLib = new File(slkplayerFile);
            if (slkPlayerLib.exists()) {
                if (slkPlayerLib.isFile()) {
                    if (slkPlayerLib.canExecute() || slkPlayerLib.setExecutable(true)) {
                        loaded = true;
                    }
                }
            }
            if (loaded) {
                System.load(slkplayerFile);
            } else {
                System.loadLibrary("SLKMediaPlayer");
            }

            // Set only after every System.load or System.loadLibrary call has returned, so a load
            // that throws leaves the previous value in place.
            mediaStreamerLoaded = loadMediaStreamer;
            if (loadMediaStreamer) {
                Log.d("SLKMediaPlayer", "Has Load MediaStreamer");
            }
            SLKMediaPlayer.native_init();
        }
    }

    /**
     * Values for the state field; value 7 is not used.
     */
    public final static int STATE_IDLE                 = 0;
    public final static int STATE_INITIALIZED          = 1;
    public final static int STATE_PREPARING            = 2;
    public final static int STATE_PREPARED             = 3;
    public final static int STATE_STARTED              = 4;
    public final static int STATE_STOPPED              = 5;
    public final static int STATE_PAUSED               = 6;
    public final static int STATE_CLOSED               = 8;
    public final static int STATE_ERROR                = 9;

    /**
     * -1 marks an object whose constructor has not yet finished; the constructor sets STATE_IDLE
     * as its last step.
     */
    int state = -1;

    /**
     * One lock serializes every state-checked call. releaseCondition is the condition release()
     * waits on while the shutdown task runs.
     */
    Lock   lock = null;
    Condition releaseCondition = null;

    /**
     * Dedicated looper thread for MediaPlayerHandler and the ShutdownTask posted by release();
     * release() quits this thread.
     */
    private HandlerThread handlerThread = null;
    Handler          handler = null;

    PlayerProxy delegate = null;

    // video size
    int videoWidth       = 0;
    int videoHeight      = 0;

    private int dataSourceType = 0;
    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;

    /**
     * Polled by release() after it posts the shutdown task. No method in this class sets it to
     * true, so release() depends on other code setting it.
     */
    boolean released = false;

    /**
     * Never assigned in this class, so updateWakeLock and release skip their wake lock steps while
     * it stays null.
     */
    private PowerManager.WakeLock wakeLock = null;
    private boolean keepAwake;
    private boolean screenOnWhilePlaying;

    PlayerProxy.BufferingUpdateListener  onBufferingUpdateListener = null;
    PlayerProxy.CompletionListener       onCompletionListener = null;
    PlayerProxy.ErrorListener            onErrorListener = null;
    PlayerProxy.InfoListener             onInfoListener = null;
    PlayerProxy.PreparedListener         onPreparedListener = null;
    PlayerProxy.SeekCompleteListener     onSeekCompleteListener = null;
    PlayerProxy.VideoSizeChangedListener onVideoSizeChangedListener = null;
    private PlayerProxy.TimedTextListener onTimedTextListener = null;

    /**
     * Creates the lock and condition and starts the handler thread before native_setup, so both
     * exist when native code starts. The state is set to IDLE only at the end.
     */
    public SLKMediaPlayer(PlayerProxy delegate, int qmax, int timeout, int low, String headers, boolean useImage, String socket, boolean multiview, String uuid) {
        this.delegate = delegate;
        this.keepAwake = false;
        this.screenOnWhilePlaying = false;

        lock = new ReentrantLock();
        releaseCondition = lock.newCondition();
        handlerThread = new HandlerThread("SLKMediaPlayerHandlerThread");
        handlerThread.start();
        handler = new MediaPlayerHandler(this, handlerThread.getLooper());
        // Passes a WeakReference to native code, so the native side's handle does not by itself
        // keep this player reachable.
        native_setup(new WeakReference(this), qmax, timeout, low, headers, useImage, socket, multiview, uuid);
        state = STATE_IDLE;
    }

    private static final native void native_init();
    private final native void native_setup(Object mediaplayer_ref, int qmax, int timeout, int hwcodec, String headers, boolean useImage, String socket, boolean multiview, String uuid);
    private final native void native_finalize();

    private native void native_setDataSource(String path, int type, int position, int duration);
    private native void native_prepareAsync();
    private native void native_prepareAsyncWithStartPos(int startPos);
    private native boolean native_isPlaying();
    private native void native_start();
    private native void native_pause();
    private native void native_stop(int hash);
    private native void native_seekTo(int msec);
    private native void native_seekToWithSeekMethod(int msec, boolean seekMethod);
    private native int native_getCurrentPosition();
    private native int native_getDuration();
    private native long native_getDownLoadSize();

    private native void native_setSurface(Surface surface);
    private native void native_resizeSurface();
    private native void native_setLooping(boolean looping);
    private native void native_setPlayRate(float rate);
    private native void native_setVolume(float volume);
    private native void native_enableRender(boolean enable);

    private native void native_accurateRecordInputVideoFrame(byte [] data, int length, int width, int height, long timeStampMi, int timeout, int channel);

    private native void native_setVideoScaleRate(float rate);
    private native void native_setVideoRotationMode(int rotationMode);
    private native void native_setVideoScalingMode(int scalingMode);
    private native void native_setVariablePlayRateOn(boolean isVariablePlayRateOn);

    /**
     * Returns 0 in any state other than PREPARED, STARTED or PAUSED, without calling into native
     * code.
     */
    @Override
    public long getDownLoadSize() {
        long size = 0;
        lock.lock();
        if (state == STATE_PREPARED  ||
            state == STATE_STARTED   ||
            state == STATE_PAUSED) {
            size = native_getDownLoadSize();
        }
        lock.unlock();
        return size;
    }

    @Override
    public void setVolume(float volume) {
        lock.lock();
        if (state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED) {
            native_setVolume(volume);
        }
        lock.unlock();
    }

    /**
     * Allowed only in STARTED, PAUSED or PREPARED; the boolean is passed to
     * native_seekToWithSeekMethod unchanged.
     */
    @Override
    public void seekTo(int msec, boolean seekMethod) throws IllegalStateException {
        lock.lock();
        if (state == STATE_STARTED ||
            state == STATE_PAUSED  ||
            state == STATE_PREPARED) {
            native_seekToWithSeekMethod(msec, seekMethod);
        } else {
            // The lock must be released before throwing, because no finally block does it.
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) throws IllegalStateException {
        Log.v("SLKMediaPlayer", "prepareAsyncWithStartPos");
        lock.lock();
        // Preparing is allowed again after STOPPED or ERROR, which is how a stopped player is
        // reused without setting the data source again.
        if (state == STATE_INITIALIZED ||
            state == STATE_STOPPED ||
            state == STATE_ERROR) {
            // State moves to PREPARING before the native call, so a callback from native code
            // already sees PREPARING.
            state = STATE_PREPARING;
            native_prepareAsyncWithStartPos(startPos);
        } else {
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.v("SLKMediaPlayer", "prepareAsync");
        lock.lock();
        if (state == STATE_INITIALIZED ||
            state == STATE_STOPPED ||
            state == STATE_ERROR) {
            state = STATE_PREPARING;
            // Clears the cached video size so no size from the previous source is visible during
            // preparation.
            videoWidth = videoHeight = 0;
            native_prepareAsync();
        } else {
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    /**
     * Both overloads ignore their argument; native_resizeSurface works on whatever surface was
     * last given through setSurface or setDisplay.
     */
    @Override
    public void resizeSurface(Surface surface) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_resizeSurface();
        }
        lock.unlock();
    }

    @Override
    public void resizeSurface(SurfaceHolder holder) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_resizeSurface();
        }
        lock.unlock();
    }

    @Override
    public void setDataSource(String path, int type, int position, int duration) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // Accepted in IDLE, STOPPED or ERROR; INITIALIZED is not accepted, so a source cannot be
        // replaced before prepare or stop.
        lock.lock();
        if (state == STATE_IDLE ||
            state == STATE_STOPPED ||
            state == STATE_ERROR) {
            try {
                native_setDataSource(path, type, position, duration);
            } catch (Throwable e) {
                lock.unlock();
                throw e;
            }
            state = STATE_INITIALIZED;
            dataSourceType = type;
        } else {
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    @Override
    public void stop(boolean force) throws IllegalStateException {
        lock.lock();
        if (state != STATE_STOPPED) {
            if(state == STATE_PREPARING ||
               state == STATE_PREPARED  ||
               state == STATE_STARTED   ||
               state == STATE_PAUSED    ||
               state == STATE_ERROR) {
                // force maps to the int 1, and false maps to 0, the same value release() passes.
                if (force) {
                    native_stop(1);
                } else {
                    native_stop(0);
                }
                videoWidth = videoHeight = 0;
                updateWakeLock(false);
                state = STATE_STOPPED;
            } else {
                lock.unlock();
                throw new IllegalStateException("Error State: " + state);
            }
        }
        lock.unlock();
    }

    /**
     * data must be non-null, since its length is read. The frame is stamped with the wall-clock
     * time in milliseconds at the moment of the call, not the capture time.
     */
    @Override
    public void recordInputVideoFrame(byte [] data, int width, int height, int timeout, int channel) {
        // MediaStreamer was not loaded, so return now
        if (!mediaStreamerLoaded) {
            return;
        }
        lock.lock();
        if (state != STATE_CLOSED) {
            long timeStampMi = System.currentTimeMillis();
            native_accurateRecordInputVideoFrame(data, data.length, width, height, timeStampMi, timeout, channel);
        }
        lock.unlock();
    }

    @Override
    public void setPlayRate(float rate) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setPlayRate(rate);
        }
        lock.unlock();
    }

    @Override
    public void	setVideoRotationMode(int mode) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setVideoRotationMode(mode);
        }
        lock.unlock();
    }

    @Override
    public void setVariablePlayRateOn(boolean turnOn) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setVariablePlayRateOn(turnOn);
        }
        lock.unlock();
    }

    @Override
    public void	setVideoScaleRate(float rate) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setVideoScaleRate(rate);
        }
        lock.unlock();
    }

    @Override
    public void enableRender(boolean needRender) throws IllegalStateException {
        // STOPPED and ERROR are accepted without an exception but have no effect. IDLE,
        // INITIALIZED and CLOSED throw.
        lock.lock();
        if (state == STATE_STARTED ||
            state == STATE_PAUSED  ||
            state == STATE_PREPARED ||
            state == STATE_PREPARING ||
            state == STATE_STOPPED||
            state == STATE_ERROR) {
            if (state != STATE_STOPPED && state != STATE_ERROR) {
                native_enableRender(needRender);
            }
        } else {
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    @Override
    public int	getCurrentPosition() {
        int position = 0;
        lock.lock();
        if (state == STATE_STARTED ||
            state == STATE_PAUSED  ||
            state == STATE_PREPARED) {
                position = native_getCurrentPosition();
        }
        lock.unlock();
        return position;
    }

    @Override
    public int	getDuration() {
        int duration = 0;
        lock.lock();
        if (state == STATE_STARTED ||
            state == STATE_PAUSED  ||
            state == STATE_PREPARED) {
            duration = native_getDuration();
        }
        lock.unlock();
        return duration;
    }

    /**
     * Returns false without asking native code unless the Java state is STARTED.
     */
    @Override
    public boolean	isPlaying()	throws IllegalStateException {
        boolean isPlaying = false;
        lock.lock();
        if (state == STATE_STARTED) {
                isPlaying = native_isPlaying();
        }
        lock.unlock();
        return isPlaying;
    }

    @Override
    public void	pause()	throws IllegalStateException {
        lock.lock();
        // Only STARTED moves to PAUSED. Any other state returns quietly rather than throwing, and
        // the wake lock is released after the native pause.
        if (state != STATE_PAUSED) {
            if (state == STATE_STARTED) {
                native_pause();
                updateWakeLock(false);
                state = STATE_PAUSED;
            }
        }
        lock.unlock();
    }

    /**
     * Shuts down in a fixed order: release the wake lock, stop native playback if it is active,
     * let the handler thread run the shutdown task, wait for it, end that thread, and only then
     * call native_finalize. A second call finds STATE_CLOSED and does nothing.
     */
    @Override
    public void	release() {
        lock.lock();
        if (state != STATE_CLOSED) {
            updateWakeLock(false);
            if (state == STATE_PREPARING ||
                state == STATE_PREPARED  ||
                state == STATE_STARTED   ||
                state == STATE_PAUSED  ||
                state == STATE_ERROR) {
                // Stops with the non-forced value only in states where native playback may be
                // running; IDLE, INITIALIZED and STOPPED skip this step.
                native_stop(0);
            }
            videoWidth = videoHeight = 0;
            // The shutdown task is queued behind messages already on the handler thread, so it
            // runs after them.
            handler.post(new ShutdownTask(this));
            try {
                // await gives up the lock while waiting, so other threads can take it during
                // shutdown. The 10 ms timeout makes the loop check released again even without a
                // signal. An interrupt ends the wait, is logged, and shutdown continues.
                while (!released) {
                    releaseCondition.await(10, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Log.e("SLKMediaPlayer", String.valueOf(e.getLocalizedMessage()));
            }
            // quitSafely, available from API 18, lets messages that are already due run before the
            // looper stops; older versions drop pending messages.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            // Native state is finalized only after the handler thread has been told to quit, and
            // before listeners and surfaces are cleared.
            native_finalize();
            if (wakeLock != null) {
                if (wakeLock.isHeld()) wakeLock.release();
                wakeLock = null;
            }
            onPreparedListener = null;
            onBufferingUpdateListener = null;
            onCompletionListener = null;
            onSeekCompleteListener = null;
            onErrorListener = null;
            onInfoListener = null;
            onVideoSizeChangedListener = null;
            surface = null;
            surfaceHolder = null;
            state = STATE_CLOSED;
        }
        lock.unlock();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        lock.lock();
        if (state == STATE_STARTED ||
            state == STATE_PAUSED  ||
            state == STATE_PREPARED) {
            native_seekTo(msec);
        } else {
            lock.unlock();
            throw new IllegalStateException("Error State: " + state);
        }
        lock.unlock();
    }

    /**
     * A null holder also clears the surface passed to native code. The keep-screen-on flag is then
     * applied to the new holder.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        lock.lock();
        if (state != STATE_CLOSED) {
            surfaceHolder = sh;
            // The surface is taken from the holder here, so setDisplay replaces any surface set
            // earlier through setSurface.
            surface = (surfaceHolder != null)?surfaceHolder.getSurface() : null;
            native_setSurface(surface);
            updateKeepScreenOn();
        }
        lock.unlock();
    }

    @Override
    public void setLooping(boolean looping) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setLooping(looping);
        }
        lock.unlock();
    }

    /**
     * The listener setters do not take the lock and work in any state; release() sets them back to
     * null, apart from the timed-text listener.
     */
    @Override
    public void setOnBufferingUpdateListener(PlayerProxy.BufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerProxy.CompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerProxy.ErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerProxy.InfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerProxy.PreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerProxy.SeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnTimedTextListener(PlayerProxy.TimedTextListener listener) {
        onTimedTextListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerProxy.VideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Does something only when the value changes. With no SurfaceHolder the flag is stored but has
     * no visible effect until setDisplay supplies one.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        lock.lock();
        if (this.screenOnWhilePlaying != screenOn) {
            if (screenOn && surfaceHolder == null) {
                Log.w("SLKMediaPlayer", "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            this.screenOnWhilePlaying = screenOn;
            updateKeepScreenOn();
        }
        lock.unlock();
    }

    /**
     * Leaves surfaceHolder unchanged, so keep-screen-on still acts on a holder set earlier through
     * setDisplay.
     */
    @Override
    public void setSurface(Surface surface) {
        lock.lock();
        if (state != STATE_CLOSED) {
            this.surface = surface;
            native_setSurface(this.surface);
            updateKeepScreenOn();
        }
        lock.unlock();
    }

    @Override
    public void setVideoScalingMode(int mode) {
        lock.lock();
        if (state != STATE_CLOSED) {
            native_setVideoScalingMode(mode);
        }
        lock.unlock();
    }

    /**
     * Calling this while already STARTED does nothing. Only PREPARED or PAUSED may start, and
     * every other state throws.
     */
    @Override
    public void start()	throws IllegalStateException {
        lock.lock();
        if (state != STATE_STARTED) {
            if (state == STATE_PREPARED || state == STATE_PAUSED) {
                // The wake lock is requested before native playback begins, so the device is kept
                // awake from the first frame.
                updateWakeLock(true);
                native_start();
                state = STATE_STARTED;
            } else {
                lock.unlock();
                throw new IllegalStateException("Error State: " + state);
            }
        }
        lock.unlock();
    }

    /**
     * The screen stays on only while both flags are true. For example, screenOnWhilePlaying=true
     * after pause() (keepAwake=false) lets the screen turn off.
     */
    private void updateKeepScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && keepAwake);
        }
    }

    /**
     * The keepAwake field is updated even when no wake lock exists, because updateKeepScreenOn
     * reads it. The callers in this class call this while holding the lock.
     */
    final void updateWakeLock(boolean keepAwake) {
        if (wakeLock != null) {
            if (keepAwake && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!keepAwake && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        this.keepAwake = keepAwake;
        updateKeepScreenOn();
    }
}
