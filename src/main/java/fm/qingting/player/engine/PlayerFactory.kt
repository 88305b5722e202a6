/*
 * Builds ExoPlayer instances from a chain of parts: a shared bandwidth meter feeds an adaptive
 * track selection factory, that factory feeds a DefaultTrackSelector, and the selector goes with a
 * renderers factory to ExoPlayerFactory. createPlayer supplies a DefaultRenderersFactory that adds
 * no video renderers, so its player has none. isShortFiniteTimeline checks on its own whether a
 * timeline has a bounded number of windows, all of known duration.
 */
package fm.qingting.player.engine

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.video.VideoRendererEventListener
import java.util.ArrayList

/**
 * One meter is shared by getBandwidthMeter and by the default argument of
 * createDefaultTrackSelector, so those selectors read one bandwidth estimate.
 */
private val bandwidthMeter = DefaultBandwidthMeter()

fun newDefaultPlayerInstance(context: Context, renderersFactory: RenderersFactory,
                             trackSelector: TrackSelector): SimpleExoPlayer {

    return ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector)
}

fun createTrackSelector(factory: TrackSelection.Factory): DefaultTrackSelector {
    return DefaultTrackSelector(factory)
}

fun createAdaptiveFactory(bandwidthMeter: BandwidthMeter?): AdaptiveTrackSelection.Factory {
    return AdaptiveTrackSelection.Factory(bandwidthMeter)
}

fun getBandwidthMeter(): DefaultBandwidthMeter {
    return bandwidthMeter
}

fun createPlayer(context: Context, trackSelector: TrackSelector): SimpleExoPlayer {

    // The override leaves out untouched, so the player has no video renderer; other renderer kinds
    // keep the default factory's behaviour.
    val renderersFactory = object : DefaultRenderersFactory(context) {
        // Intentionally adds no renderers here.
        override fun buildVideoRenderers(context: Context, drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?, allowedVideoJoiningTimeMs: Long, eventHandler: Handler, eventListener: VideoRendererEventListener?, extensionRendererMode: Int, out: ArrayList<Renderer>) {
        }
    }
    return newDefaultPlayerInstance(context, renderersFactory, trackSelector)

}

/**
 * Returns false for more than 100 windows without scanning them, or when any window has an unset
 * duration. For example, 3 windows of known length give true. The window passed in is overwritten
 * on each getWindow call.
 */
fun isShortFiniteTimeline(timeline: Timeline, window: Timeline.Window): Boolean {
    if (timeline.getWindowCount() > 100) {
        return false
    }
    val windowCount = timeline.getWindowCount()
    for (i in 0 until windowCount) {
        // Marker value for an unset time
        if (timeline.getWindow(i, window).durationUs == -9223372036854775807L) {
            return false
        }
    }
    return true
}

/**
 * The shared meter is used only when the argument is omitted; an explicit null gives the adaptive
 * factory a null meter.
 */
fun createDefaultTrackSelector(bandwidthMeter: BandwidthMeter? = getBandwidthMeter()): DefaultTrackSelector {
    return createTrackSelector(createAdaptiveFactory(bandwidthMeter))
}
