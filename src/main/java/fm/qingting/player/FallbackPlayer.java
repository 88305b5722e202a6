package fm.qingting.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import fm.qingting.player.controller.PlaybackController;
import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.engine.PlayerFactoryKt;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.player.exception.PlaybackRenderException;
import fm.qingting.player.exception.PlaybackSourceException;
import fm.qingting.player.exception.PlaybackUnexpectedException;
import fm.qingting.player.listener.PlayerListener;
import fm.qingting.player.source.MediaSourceFactory;
import fm.qingting.player.source.MediaSourceResolver;
import fm.qingting.qtsdk.player.callback.ErrorCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The radio player over ExoPlayer. It plays the first of its redirect URLs and, when that stream
 * fails to load, falls back to the next one; only when the last one fails is the error reported.
 */
public class FallbackPlayer implements PlaybackController {
    /**
     * Sent as the User-Agent of every HTTP request the stream sources below make.
     */
    private static final String USER_AGENT = "QT-ANDROID-OPENSDK/1.9.0";

    private final SimpleExoPlayer player;
    /**
     * Progress ticks always run on the main thread, whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback without
     * breaking the loop that is calling it.
     */
    private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<ErrorCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> redirectUrls = new ArrayList<>();
    /**
     * Index of the URL being played. It stays below redirectUrls.size() unless the list is empty,
     * where it is 0.
     */
    private int urlIndex;
    /**
     * Null means nothing is prepared, and the next play() prepares the URL at urlIndex.
     */
    private MediaSource mediaSource;
    private MediaSourceResolver resolver;
    private PlaybackState state = PlaybackState.IDLE;
    private int[] trackTypes;

    private final MediaSourceFactory mediaSourceFactory = new MediaSourceFactory() {
        @Override
        public MediaSource createMediaSource(String uri, String tag) {
            MediaSourceResolver.UriSource source = new MediaSourceResolver.UriSource() {
                @Override
                public Uri getUri() {
                    return Uri.parse(uri);
                }

                @Override
                public MediaSource createMediaSource(Uri customUri) {
                    // A new HTTP data source factory is made for each source. The extractor source
                    // plays a single progressive stream.
                    return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(USER_AGENT))
                            .createMediaSource(customUri);
                }
            };
            // A resolver, when set, decides the source and may call createMediaSource with another
            // URI. Without one the URL is played as given.
            return resolver != null ? resolver.resolve(source) : source.createMediaSource(source.getUri());
        }

        @Override
        public void setResolver(MediaSourceResolver mediaSourceResolver) {
            resolver = mediaSourceResolver;
        }

        @Override
        public void release() {
            resolver = null;
        }
    };

    /**
     * Reports progress once a second while PLAYING. It stops posting itself as soon as the state
     * is anything else.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state != PlaybackState.PLAYING) {
                return;
            }
            long position = getPosition();
            long buffered = player.getBufferedPosition();
            long duration = getDuration();
            for (ErrorCallback callback : callbacks) {
                callback.onProgressUpdate(position, buffered, duration);
            }
            for (PlayerListener listener : playerListeners) {
                listener.onPlaybackStateUpdate(position, buffered, duration);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public FallbackPlayer(Context context) {
        player = PlayerFactoryKt.createPlayer(context,
                PlayerFactoryKt.createDefaultTrackSelector(PlayerFactoryKt.getBandwidthMeter()));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Fires on engine state changes and on playWhenReady flips. updateState drops the
                // ones that map to the current state.
                updateState();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                onEngineError(error);
            }
        });
    }

    public void addListener(ErrorCallback callback) {
        // Null and duplicates are ignored, so each callback hears every event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean addListener(PlayerListener listener) {
        // True only when the listener was added; false for null or one already present.
        return listener != null && !playerListeners.contains(listener) && playerListeners.add(listener);
    }

    public void setMediaSourceResolver(MediaSourceResolver resolver) {
        mediaSourceFactory.setResolver(resolver);
    }

    /** The URLs to play, in order of preference; none clears them and the prepared source. */
    public void setRedirectUrls(String... urls) {
        // The engine is not stopped here, so anything already prepared keeps playing until play()
        // prepares the first new URL.
        redirectUrls.clear();
        redirectUrls.addAll(Arrays.asList(urls));
        urlIndex = 0;
        mediaSource = null;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Prepares the first redirect URL where nothing is prepared, and plays. */
    public void play() {
        // A source that is already prepared is only resumed, not prepared again.
        if (mediaSource == null && urlIndex < redirectUrls.size()) {
            prepare(mediaSourceFactory.createMediaSource(redirectUrls.get(urlIndex), null));
        }
        start();
    }

    @Override
    public void prepare(MediaSource source) {
        // Kept so play() and the fallback know what is prepared.
        mediaSource = source;
        player.prepare(source);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void stop() {
        stop(true);
    }

    @Override
    public void stop(boolean reset) {
        // With reset the source is dropped and the index rewinds, so the next play() starts again
        // from the first URL. Without reset both are kept.
        player.stop(reset);
        if (reset) {
            mediaSource = null;
            urlIndex = 0;
        }
    }

    @Override
    public void release() {
        // The pending tick is removed before the engine is released. Listeners are cleared before
        // state goes to IDLE, so none hears that change.
        handler.removeCallbacks(progressTick);
        mediaSourceFactory.release();
        player.release();
        callbacks.clear();
        playerListeners.clear();
        mediaSource = null;
        state = PlaybackState.IDLE;
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Lets the int-based Player interface seek in ms.
     */
    public void seekTo(int positionMs) {
        seekTo((long) positionMs);
    }

    @Override
    public boolean isPlaying() {
        // Follows the last mapped state, so buffering counts as not playing even while
        // playWhenReady is true.
        return state == PlaybackState.PLAYING;
    }

    @Override
    public long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
        for (PlayerListener listener : playerListeners) {
            listener.onVolumeChanged(volume);
        }
    }

    public float getSpeed() {
        return player.getPlaybackParameters().speed;
    }

    public void setSpeed(float speed) {
        // Pitch 1 leaves the pitch unchanged at any speed.
        setPlaybackParameters(new PlaybackParameters(speed, 1f));
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return player.getPlaybackParameters();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        player.setPlaybackParameters(parameters);
    }

    @Override
    public PlaybackState getState() {
        return state;
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    @Override
    public void setTrackTypes(int[] trackTypes) {
        this.trackTypes = trackTypes;
    }

    private void updateState() {
        PlaybackState next;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                next = PlaybackState.BUFFERING;
                break;
            case Player.STATE_READY:
                // Only a ready engine tells PLAYING from PAUSE. A pause while buffering still
                // reports BUFFERING.
                next = player.getPlayWhenReady() ? PlaybackState.PLAYING : PlaybackState.PAUSE;
                break;
            case Player.STATE_ENDED:
                next = PlaybackState.ENDED;
                break;
            // STATE_IDLE and any other value map to IDLE.
            default:
                next = PlaybackState.IDLE;
        }
        // An unchanged state sends no callbacks and leaves the tick alone.
        if (next == state) {
            return;
        }
        state = next;
        for (ErrorCallback callback : callbacks) {
            callback.onStateChanged(next);
        }
        for (PlayerListener listener : playerListeners) {
            listener.onPlaybackStateChanged(next);
        }
        // Removing first keeps at most one tick queued. Entering PLAYING posts one that runs at
        // once.
        handler.removeCallbacks(progressTick);
        if (next == PlaybackState.PLAYING) {
            handler.post(progressTick);
        }
    }

    private void onEngineError(ExoPlaybackException error) {
        // Only source errors fall back, and only while a later URL exists. With 3 URLs, failures
        // at index 0 and 1 move on, and a failure at index 2 is reported. Renderer errors are
        // reported at once.
        if (error.type == ExoPlaybackException.TYPE_SOURCE && urlIndex + 1 < redirectUrls.size()) {
            urlIndex++;
            // playWhenReady is left as it was, so the next URL plays if the failed one was meant
            // to.
            prepare(mediaSourceFactory.createMediaSource(redirectUrls.get(urlIndex), null));
            return;
        }
        PlaybackException exception;
        // The listeners get the engine error's cause, wrapped by error type.
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            exception = new PlaybackSourceException(error.getCause());
        } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            exception = new PlaybackRenderException(error.getCause());
        } else {
            exception = new PlaybackUnexpectedException(error.getCause());
        }
        for (ErrorCallback callback : callbacks) {
            callback.onError(exception);
        }
        for (PlayerListener listener : playerListeners) {
            listener.onError(exception);
        }
    }
}
