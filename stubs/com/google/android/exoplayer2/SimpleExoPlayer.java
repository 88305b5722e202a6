/*
 * Stand-in for ExoPlayer 2.9's SimpleExoPlayer: a plain engine that lets the radio player run. On
 * prepare it opens the media source's URI through its data source (so an unreachable or refused
 * stream fails as a source error, as in ExoPlayer), then reports READY; it decodes nothing and
 * counts the position by the clock while it plays.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private long basePositionMs;
    private long startedAtMs = -1;
    private int generation;

    SimpleExoPlayer(Context context) {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final int current = ++generation;
        basePositionMs = 0;
        startedAtMs = -1;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            ExoPlaybackException error = null;
            try {
                // Only ExtractorMediaSource works here; any other source fails as an unexpected
                // error, unlike ExoPlayer.
                ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
                try (InputStream in = source.dataSourceFactory.createDataSource().open(source.uri)) {
                    if (in.read(new byte[4096]) < 0) {
                        throw new IOException("Empty media at " + source.uri);
                    }
                }
            } catch (IOException e) {
                error = ExoPlaybackException.createForSource(e);
            } catch (RuntimeException e) {
                error = ExoPlaybackException.createForUnexpected(e);
            }
            final ExoPlaybackException failure = error;
            handler.post(() -> {
                if (current != generation) {
                    return;
                }
                if (failure != null) {
                    setState(STATE_IDLE);
                    for (Player.EventListener l : listeners) {
                        l.onPlayerError(failure);
                    }
                } else {
                    setState(STATE_READY);
                }
            });
        }, "SimpleExoPlayer-load").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        long position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        basePositionMs = position;
        startedAtMs = playWhenReady ? SystemClock.elapsedRealtime() : -1;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady && startedAtMs >= 0) {
            return basePositionMs + (long) ((SystemClock.elapsedRealtime() - startedAtMs) * parameters.speed);
        }
        return basePositionMs;
    }

    public long getBufferedPosition() {
        // Nothing is buffered ahead, unlike ExoPlayer, which reports how far loading has got.
        return getCurrentPosition();
    }

    public long getDuration() {
        // Always unknown here; ExoPlayer reports the duration once the timeline knows it.
        return C.TIME_UNSET;
    }

    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        startedAtMs = playWhenReady ? SystemClock.elapsedRealtime() : -1;
    }

    public void stop(boolean reset) {
        generation++;
        if (reset) {
            basePositionMs = 0;
        }
        startedAtMs = -1;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        listeners.clear();
        analyticsListeners.clear();
        state = STATE_IDLE;
    }

    public void setVolume(float volume) {
        // Only stored; ExoPlayer scales the audio output by it.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        basePositionMs = getCurrentPosition();
        startedAtMs = playWhenReady ? SystemClock.elapsedRealtime() : -1;
        this.parameters = parameters == null ? PlaybackParameters.DEFAULT : parameters;
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    private void setState(int state) {
        this.state = state;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
