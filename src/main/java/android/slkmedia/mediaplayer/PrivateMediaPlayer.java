/*
 * Wraps a native media player behind MediaPlayerApi and uses an integer state to decide which
 * calls reach native code, which throw IllegalStateException and which silently do nothing.
 * loadLibraries loads the shared libraries and runs native_init; the native methods here depend on
 * those libraries being loaded before a player is built. The constructor gives native_setup a weak
 * reference and creates a handler on the caller's looper or the main looper, and release clears
 * that handler's queue. This class sets state 0 after setup, 1 after setDataSource, 2 while
 * preparing, 4 when started, 5 when stopped, 6 when paused and 8 when released; start also accepts
 * 3, and several checks accept 9. The wake lock and keep-screen-on follow the playing flag set by
 * setWakeLock.
 */
package android.slkmedia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PrivateMediaPlayer implements MediaPlayerApi {
    int state = -1;
    PlayerProxy target;
    private Handler eventHandler = null;
    /**
     * Both are reset to 0 by stop, prepareAsync and release.
     */
    int cachedPosition = 0;
    int cachedSize = 0;
    private int sourceOffset = 0;
    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean playing = false;
    private boolean screenOnWhilePlaying = false;
    PlayerProxy.BufferingUpdateListener bufferingUpdateListener = null;
    PlayerProxy.CompletionListener completionListener = null;
    PlayerProxy.ErrorListener errorListener = null;
    PlayerProxy.InfoListener infoListener = null;
    PlayerProxy.PreparedListener preparedListener = null;
    PlayerProxy.SeekCompleteListener seekCompleteListener = null;
    PlayerProxy.VideoSizeChangedListener videoSizeListener = null;
    /**
     * Set by loadLibraries; while false, recordInputVideoFrame does nothing.
     */
    private static boolean recordingEnabled;
    private PlayerProxy.TimedTextListener timedTextListener = null;

    public PrivateMediaPlayer(PlayerProxy target, int optionIndex, int optionValue, int startOffset, String defaultCodec, boolean autoSeekEnabled, String route, boolean autoStartEnabled, String startPosition) {
        this.target = target;
        Looper looper;
        // Threads without a Looper fall back to the main looper, so the handler always has a
        // queue.
        if((looper = Looper.myLooper()) == null) {
            looper = Looper.getMainLooper();
        }

        this.eventHandler = new PlayerMessageHandler(this, looper);
        // Only a WeakReference to this player is passed to the native side.
        this.native_setup(new WeakReference(this), optionIndex, optionValue, startOffset, defaultCodec, autoSeekEnabled, route, autoStartEnabled, startPosition);
        this.state = 0;
    }

    private static final native void native_init();

    private native void native_accurateRecordInputVideoFrame(byte[] data, int size, int width, int height, long timestamp, int targetWidth, int targetHeight);

    private native void native_enableRender(boolean enable);

    private final native void native_finalize();

    private native int native_getCurrentPosition();

    private native long native_getDownLoadSize();

    private native int native_getDuration();

    private native boolean native_isPlaying();

    private native void native_pause();

    private native void native_prepareAsync();

    private native void native_prepareAsyncWithStartPos(int startPosition);

    private native void native_resizeSurface();

    private native void native_seekTo(int position);

    private native void native_seekToWithSeekMethod(int position, boolean seekMethod);

    private native void native_setDataSource(String path, int offset, int size, int type);

    private native void native_setLooping(boolean loop);

    private native void native_setPlayRate(float rate);

    private native void native_setSurface(Surface surface);

    private native void native_setVariablePlayRateOn(boolean on);

    private native void native_setVideoRotationMode(int mode);

    private native void native_setVideoScaleRate(float rate);

    private native void native_setVideoScalingMode(int mode);

    private native void native_setVolume(float volume);

    private final native void native_setup(Object weakThis, int optionIndex, int optionValue, int startOffset, String defaultCodec, boolean autoSeekEnabled, String route, boolean autoStartEnabled, String startPosition);

    private native void native_start();

    private native void native_stop(int clearBuffer);

    private void updateScreenOn() {
        // Keep-screen-on needs a SurfaceHolder, so with a bare Surface this does nothing; it is on
        // only while both screenOnWhilePlaying and playing are true.
        if(this.surfaceHolder != null) {
            this.surfaceHolder.setKeepScreenOn(this.screenOnWhilePlaying && this.playing);
        }

    }

    // Loads the native libraries from libraryPath when present there, otherwise from the app's bundled libraries.
    public static void loadLibraries(String libraryPath, NativeCrashListener nativeCrashListener, boolean recordingEnabled) {
        // A null or empty path loads only the app's bundled libraries by short name; the isEmpty
        // check also keeps substring(length - 1) from failing.
        if(libraryPath != null && !libraryPath.isEmpty()) {
            String animPath = null;
            String ffmpegPath = null;
            String streamerPath = null;
            int length = libraryPath.length();
            // Joins directory and file name with exactly one slash: "/a/libs" and "/a/libs/" both
            // give "/a/libs/libffmpeg_pptv.so".
            if(libraryPath.substring(length - 1).equals("/")) {
                animPath = libraryPath + "libanim_util.so";
                ffmpegPath = libraryPath + "libffmpeg_pptv.so";
                streamerPath = libraryPath + "libMediaStreamer.so";
                libraryPath = libraryPath + "libSLKMediaPlayer.so";
            } else {
                animPath = libraryPath + "/libanim_util.so";
                ffmpegPath = libraryPath + "/libffmpeg_pptv.so";
                streamerPath = libraryPath + "/libMediaStreamer.so";
                libraryPath = libraryPath + "/libSLKMediaPlayer.so";
            }

            File libraryFile;
            if(recordingEnabled) {
                // A file is loaded from the directory only if it exists, is a regular file and is
                // or can be made executable; otherwise the bundled library with the same name is
                // loaded.
                if((libraryFile = new File(animPath)).exists() && libraryFile.isFile() && (libraryFile.canExecute() || libraryFile.setExecutable(true))) {
                    System.load(animPath);
                } else {
                    System.loadLibrary("anim_util");
                }
            }

            if((libraryFile = new File(ffmpegPath)).exists() && libraryFile.isFile() && (libraryFile.canExecute() || libraryFile.setExecutable(true))) {
                System.load(ffmpegPath);
            } else {
                System.loadLibrary("ffmpeg_pptv");
            }

            // anim_util and MediaStreamer are loaded only when recording is enabled.
            if(recordingEnabled) {
                if((libraryFile = new File(streamerPath)).exists() && libraryFile.isFile() && (libraryFile.canExecute() || libraryFile.setExecutable(true))) {
                    System.load(streamerPath);
                } else {
                    System.loadLibrary("MediaStreamer");
                }
            }

            // SLKMediaPlayer is loaded last in both branches, and native_init runs only after
            // every load has returned.
            if((libraryFile = new File(libraryPath)).exists() && libraryFile.isFile() && (libraryFile.canExecute() || libraryFile.setExecutable(true))) {
                System.load(libraryPath);
            } else {
                System.loadLibrary("SLKMediaPlayer");
            }

            // Stored only after all loads succeed; a failed load throws before this line and
            // leaves the flag unchanged.
            PrivateMediaPlayer.recordingEnabled = recordingEnabled;
            if(recordingEnabled) {
                Log.d("PrivateMediaPlayer", "Has Load MediaStreamer");
            }

            native_init();
        } else {
            System.loadLibrary("ffmpeg_pptv");
            if(recordingEnabled) {
                System.loadLibrary("anim_util");
                System.loadLibrary("MediaStreamer");
            }

            System.loadLibrary("SLKMediaPlayer");
            PrivateMediaPlayer.recordingEnabled = recordingEnabled;
            native_init();
        }
    }

    final void setWakeLock(boolean acquireWakeLock) {
        if(this.wakeLock != null) {
            // Acquires only when not held and releases only when held, so repeated calls with the
            // same value do not stack holds.
            if(acquireWakeLock && !this.wakeLock.isHeld()) {
                this.wakeLock.acquire();
            } else if(!acquireWakeLock && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }

        // playing records the last request even when there is no wake lock, because updateScreenOn
        // reads it.
        this.playing = acquireWakeLock;
        this.updateScreenOn();
    }

    @Override
    public long getDownLoadSize() {
        // Native size, position and duration are read only in states 3, 4 and 6; every other state
        // returns 0.
        return this.state != 3 && this.state != 4 && this.state != 6?0L:this.native_getDownLoadSize();
    }

    @Override
    public void setVolume(float volume) {
        // After release (state 8), this and the other setters return silently instead of calling
        // native code.
        if(this.state == 8) {
            return;
        }
        this.native_setVolume(volume);
    }

    @Override
    public void prepareAsyncWithStartPos(int startPosition) throws IllegalStateException {
        Log.v("PrivateMediaPlayer", "prepareAsyncWithStartPos");
        // Allowed from 1, 5 or 9; unlike prepareAsync, it leaves cachedPosition and cachedSize
        // unchanged.
        if(this.state != 1 && this.state != 5 && this.state != 9) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            // The state moves to 2 before the native call, so a second prepare issued meanwhile
            // throws.
            this.state = 2;
            this.native_prepareAsyncWithStartPos(startPosition);
        }
    }

    @Override
    public void seekTo(int position, boolean seekMethod) throws IllegalStateException {
        // Seeking needs state 3, 4 or 6; any other state throws.
        if(this.state != 4 && this.state != 6 && this.state != 3) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            this.native_seekToWithSeekMethod(position, seekMethod);
        }
    }

    @Override
    public void resizeSurface(Surface surface) {
        if(this.state == 8) {
            return;
        }
        this.native_resizeSurface();
    }

    @Override
    public void resizeSurface(SurfaceHolder holder) {
        if(this.state == 8) {
            return;
        }

        this.native_resizeSurface();
    }

    @Override
    public void setDataSource(String path, int offset, int size, int type) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // Allowed from 0, 5 or 9; state becomes 1 only after the native call returns, so an
        // exception from it leaves the state unchanged.
        if(this.state != 0 && this.state != 5 && this.state != 9) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            this.native_setDataSource(path, offset, size, type);
            this.state = 1;
            this.sourceOffset = offset;
        }
    }

    @Override
    public void stop(boolean clearBuffer) throws IllegalStateException {
        // Stopping an already stopped player is a no-op, not an error.
        if(this.state == 5) {
            return;
        }

        // States -1, 0, 1 and 8 throw here.
        if(this.state != 2 && this.state != 3 && this.state != 4 && this.state != 6 && this.state != 9) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            // The flag reaches native code as 1 or 0.
            if(clearBuffer) {
                this.native_stop(1);
            } else {
                this.native_stop(0);
            }

            this.cachedPosition = 0;
            this.cachedSize = 0;
            this.setWakeLock(false);
            this.state = 5;
        }
    }

    @Override
    public void recordInputVideoFrame(byte[] source, int imageWidth, int imageHeight, int targetWidth, int targetHeight) {
        // If recording was not enabled when the libraries were loaded, frames are dropped without
        // error.
        if(recordingEnabled) {
            if(this.state == 8) {
                return;
            }

            // Frames are stamped with wall-clock milliseconds at the time of this call, not a
            // media time.
            long timestamp = System.currentTimeMillis();
            this.native_accurateRecordInputVideoFrame(source, source.length, imageWidth, imageHeight, timestamp, targetWidth, targetHeight);
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if(this.state == 8) {
            return;
        }
        this.native_setPlayRate(rate);
    }

    @Override
    public void setVideoRotationMode(int mode) {
        if(this.state == 8) {
            return;
        }
        this.native_setVideoRotationMode(mode);
    }

    @Override
    public void setVariablePlayRateOn(boolean on) {
        if(this.state == 8) {
            return;
        }
        this.native_setVariablePlayRateOn(on);
    }

    @Override
    public void setVideoScaleRate(float rate) {
        if(this.state == 8) {
            return;
        }

        this.native_setVideoScaleRate(rate);
    }

    @Override
    public void enableRender(boolean on) throws IllegalStateException {
        // Accepted in states 2 to 6 and in 9, but in 5 and 9 nothing is sent to native code.
        if(this.state != 4 && this.state != 6 && this.state != 3 && this.state != 2 && this.state != 5 && this.state != 9) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            if(this.state != 5 && this.state != 9) {
                this.native_enableRender(on);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return this.state != 3 && this.state != 4 && this.state != 6?0:this.native_getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.state != 3 && this.state != 4 && this.state != 6?0:this.native_getDuration();
    }

    @Override
    public boolean isPlaying() throws IllegalStateException {
        // Only state 4 asks native code; every other state reports false without a call.
        return this.state == 4?this.native_isPlaying():false;
    }

    @Override
    public void pause() throws IllegalStateException {
        // Pausing while paused, or in any state other than 4, returns without error.
        if(this.state == 6) {
            return;
        }
        if(this.state != 4) {
            return;
        }
        this.native_pause();
        // The wake lock and playing flag are cleared before the state becomes 6.
        this.setWakeLock(false);
        this.state = 6;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.v("PrivateMediaPlayer", "prepareAsync");
        if(this.state != 1 && this.state != 5 && this.state != 9) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            // Cached values are reset together with the state, before the native call.
            this.state = 2;
            this.cachedPosition = 0;
            this.cachedSize = 0;
            this.native_prepareAsync();
        }
    }

    @Override
    public void release() {
        // Repeat releases are no-ops.
        if(this.state == 8) {
            return;
        }
        this.setWakeLock(false);
        // Only states listed here are stopped first; the others go straight to native_finalize.
        if(this.state == 2 || this.state == 3 || this.state == 4 || this.state == 6 || this.state == 9) {
            this.native_stop(0);
        }

        this.cachedPosition = 0;
        this.cachedSize = 0;
        this.native_finalize();
        // Drops queued events so that none is dispatched after release.
        this.eventHandler.removeCallbacksAndMessages(null);

        if(this.wakeLock != null) {
            if(this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }

            this.wakeLock = null;
        }

        // Listener and surface references are dropped so the player no longer holds them.
        this.preparedListener = null;
        this.bufferingUpdateListener = null;
        this.completionListener = null;
        this.seekCompleteListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.videoSizeListener = null;
        this.surface = null;
        this.surfaceHolder = null;
        // State 8 makes most later calls no-ops and makes the state-checked ones throw
        // IllegalStateException.
        this.state = 8;
    }

    @Override
    public void seekTo(int position) throws IllegalStateException {
        if(this.state != 4 && this.state != 6 && this.state != 3) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            this.native_seekTo(position);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if(this.state == 8) {
            return;
        }
        this.surfaceHolder = surfaceHolder;
        Surface surface = null;
        // A null holder passes a null Surface to native code.
        if(surfaceHolder != null) {
            surface = surfaceHolder.getSurface();
        }

        this.surface = surface;
        this.native_setSurface(surface);
        // Screen-on is recomputed against the new holder.
        this.updateScreenOn();
    }

    @Override
    public void setLooping(boolean looping) {
        if(this.state == 8) {
            return;
        }
        this.native_setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerProxy.BufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerProxy.CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerProxy.ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerProxy.InfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerProxy.PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerProxy.SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnTimedTextListener(PlayerProxy.TimedTextListener listener) {
        this.timedTextListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerProxy.VideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a change triggers an update; enabling it without a SurfaceHolder logs a warning and
        // has no visible effect until a holder is set.
        if(this.screenOnWhilePlaying != screenOn) {
            if(screenOn && this.surfaceHolder == null) {
                Log.w("PrivateMediaPlayer", "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }

            this.screenOnWhilePlaying = screenOn;
            this.updateScreenOn();
        }

    }

    @Override
    public void setSurface(Surface surface) {
        if(this.state == 8) {
            return;
        }

        // The stored SurfaceHolder is kept, so keep-screen-on still follows any holder set
        // earlier.
        this.surface = surface;
        this.native_setSurface(this.surface);
        this.updateScreenOn();
    }

    @Override
    public void setVideoScalingMode(int mode) {
        if(this.state == 8) {
            return;
        }
        this.native_setVideoScalingMode(mode);
    }

    @Override
    public void start() throws IllegalStateException {
        // Starting while already started is a no-op.
        if(this.state == 4) {
            return;
        }

        // Only state 3 or 6 may start; every other state throws.
        if(this.state != 3 && this.state != 6) {
            throw new IllegalStateException("Error State: " + this.state);
        } else {
            // The wake lock is taken before native_start, and the state becomes 4 only if that
            // call returns.
            this.setWakeLock(true);
            this.native_start();
            this.state = 4;
        }
    }
}
