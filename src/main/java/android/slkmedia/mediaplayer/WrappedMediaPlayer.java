/*
 * Adapts the platform MediaPlayer to the package's MediaPlayerApi so it can sit behind a
 * PlayerProxy. Each listener setter stores the PlayerProxy listener in a package-visible field and
 * registers a fixed forwarder object with MediaPlayer. The forwarder reads that field on every
 * event and reports the owning proxy instead of the MediaPlayer. Overloads with extra arguments
 * call the plain MediaPlayer method and ignore the extras. Operations with no MediaPlayer
 * counterpart here have empty bodies, or return 0 for the download size.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class WrappedMediaPlayer extends MediaPlayer implements MediaPlayerApi {
    /**
     * This is the proxy that every forwarder reports as the event source, read as owner.owner from
     * the forwarder side.
     */
    PlayerProxy owner;
    PlayerProxy.BufferingUpdateListener bufferingListener = null;
    /**
     * Each forwarder is made once per instance, so a repeated setter call registers the same
     * object again and only swaps the stored listener.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingForwarder = new BufferingUpdateForwarder(this);
    PlayerProxy.CompletionListener completionListener = null;
    private MediaPlayer.OnCompletionListener completionForwarder = new CompletionForwarder3(this);
    PlayerProxy.ErrorListener errorListener = null;
    private MediaPlayer.OnErrorListener errorForwarder = new ErrorForwarder3(this);
    PlayerProxy.InfoListener infoListener = null;
    private MediaPlayer.OnInfoListener infoForwarder = new InfoForwarder3(this);
    PlayerProxy.PreparedListener preparedListener = null;
    private MediaPlayer.OnPreparedListener preparedForwarder = new PreparedForwarder3(this);
    PlayerProxy.SeekCompleteListener seekCompleteListener = null;
    private MediaPlayer.OnSeekCompleteListener seekForwarder = new SeekCompleteForwarder2(this);
    PlayerProxy.VideoSizeChangedListener sizeListener = null;
    private MediaPlayer.OnVideoSizeChangedListener sizeForwarder = new VideoSizeForwarder2(this);

    public WrappedMediaPlayer(PlayerProxy player) {
        this.owner = player;
    }

    @Override
    public long getDownLoadSize() {
        // Returns 0 in every case.
        return 0L;
    }

    @Override
    public void setVolume(float volume) {
        // Applies one value to both channels, so setVolume(0.5f) sets left and right to 0.5f each.
        super.setVolume(volume, volume);
    }

    @Override
    public void prepareAsyncWithStartPos(int startPosition) throws IllegalStateException {
        // startPosition is not used; preparation is a plain prepareAsync.
        super.prepareAsync();
    }

    @Override
    public void seekTo(int position, boolean waitForCallback) throws IllegalStateException {
        // waitForCallback is not used; a seek-complete listener, if registered, still fires
        // through the forwarder.
        super.seekTo(position);
    }

    @Override
    public void resizeSurface(Surface surface) {
        // Rebinds video output to the given Surface; the holder overload below does the same
        // through setDisplay.
        super.setSurface(surface);
    }

    @Override
    public void resizeSurface(SurfaceHolder displayHolder) {
        super.setDisplay(displayHolder);
    }

    @Override
    public void setDataSource(String url, int localBufferDuration, int connectTimeout, int readTimeout) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // Only the url reaches MediaPlayer; the buffer duration and both timeouts are not used.
        super.setDataSource(url);
    }

    @Override
    public void stop(boolean flush) throws IllegalStateException {
        // flush is not used; this is a plain stop.
        super.stop();
    }

    @Override
    public void recordInputVideoFrame(byte[] nv21, int dataLen, int mode, int frameWidth, int frameHeight) {
    }

    @Override
    public void setPlayRate(float speed) {
        // PlaybackParams and setPlaybackParams exist from API 23, so below that the requested
        // speed is dropped.
        if(Build.VERSION.SDK_INT >= 23) {
            // allowDefaults lets properties other than speed fall back to defaults instead of
            // being left unset.
            PlaybackParams newParam = new PlaybackParams().allowDefaults();
            newParam.setSpeed(speed);
            super.setPlaybackParams(newParam);
        }
    }

    @Override
    public void setVideoRotationMode(int mode) {
    }

    @Override
    public void enableRender(boolean enable) {
    }

    @Override
    public void setVideoScaleRate(float rate) {
    }

    @Override
    public void setVariablePlayRateOn(boolean on) throws IllegalStateException {
    }

    @Override
    public void seekTo(int position) throws IllegalStateException {
        super.seekTo(position);
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerProxy.BufferingUpdateListener listener) {
        // A null listener is stored as given; the forwarder stays registered and then ignores
        // events. The other setters below work the same way.
        this.bufferingListener = listener;
        super.setOnBufferingUpdateListener(this.bufferingForwarder);
    }

    @Override
    public void setOnCompletionListener(PlayerProxy.CompletionListener listener) {
        this.completionListener = listener;
        super.setOnCompletionListener(this.completionForwarder);
    }

    @Override
    public void setOnErrorListener(PlayerProxy.ErrorListener listener) {
        this.errorListener = listener;
        super.setOnErrorListener(this.errorForwarder);
    }

    @Override
    public void setOnInfoListener(PlayerProxy.InfoListener listener) {
        this.infoListener = listener;
        super.setOnInfoListener(this.infoForwarder);
    }

    @Override
    public void setOnPreparedListener(PlayerProxy.PreparedListener listener) {
        this.preparedListener = listener;
        super.setOnPreparedListener(this.preparedForwarder);
    }

    @Override
    public void setOnSeekCompleteListener(PlayerProxy.SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        super.setOnSeekCompleteListener(this.seekForwarder);
    }

    @Override
    public void setOnTimedTextListener(PlayerProxy.TimedTextListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerProxy.VideoSizeChangedListener listener) {
        this.sizeListener = listener;
        super.setOnVideoSizeChangedListener(this.sizeForwarder);
    }

    @Override
    public void setVideoScalingMode(int type) {
        // setVideoScalingMode exists from API 16. Only types 1 and 2 reach MediaPlayer: these are
        // the values of VIDEO_SCALING_MODE_SCALE_TO_FIT and
        // VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING. Any other type, such as 0 or 3, is
        // ignored.
        if(Build.VERSION.SDK_INT >= 16) {
            if(type == 1) {
                super.setVideoScalingMode(1);
            } else if(type == 2) {
                super.setVideoScalingMode(2);
            }
        }
    }
}
