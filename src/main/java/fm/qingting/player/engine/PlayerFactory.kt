package fm.qingting.player.engine

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.ac
import com.google.android.exoplayer2.i
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.a
import com.google.android.exoplayer2.trackselection.e
import com.google.android.exoplayer2.trackselection.g
import com.google.android.exoplayer2.upstream.c
import com.google.android.exoplayer2.upstream.j
import com.google.android.exoplayer2.w
import com.google.android.exoplayer2.z
import java.util.ArrayList

/**
 * One meter shared by this file; the default track selector uses it unless the caller passes
 * another.
 */
private val bandwidthMeter = j()

fun newDefaultPlayerInstance(context: Context, renderersFactory: z,
                             trackSelector: g): ab {

    return i.a(context, renderersFactory, trackSelector)
}

fun createTrackSelector(factory: e.a): DefaultTrackSelector {
    return DefaultTrackSelector(factory)
}

fun createAdaptiveFactory(bandwidthMeter: c?): a.a {
    return a.a(bandwidthMeter)
}

fun getBandwidthMeter(): j {
    return bandwidthMeter
}

fun createPlayer(context: Context, trackSelector: g): ab {

    // The player is built from this subclass, so the override below decides which renderers exist.
    val renderersFactory = object : com.google.android.exoplayer2.g(context) {
        // Intentionally adds no renderers here.
        override fun a(context: Context, drmSessionManager: com.google.android.exoplayer2.drm.c<com.google.android.exoplayer2.drm.g>?, allowedVideoJoiningTimeMs: Long, eventHandler: Handler, eventListener: com.google.android.exoplayer2.video.g?, extensionRendererMode: Int, out: ArrayList<w>) {
        }
    }
    return newDefaultPlayerInstance(context, renderersFactory, trackSelector)

}

fun isShortFiniteTimeline(timeline: ac, window: ac.b): Boolean {
    // Large timelines return early, so at most 100 windows are ever scanned.
    if (timeline.b() > 100) {
        return false
    }
    val windowCount = timeline.b()
    // One unset window makes the whole check fail; an empty timeline returns true.
    for (i in 0 until windowCount) {
        // Marker value for an unset time
        if (timeline.a(i, window).i == -9223372036854775807L) {
            return false
        }
    }
    return true
}

/**
 * Callers may pass null or another meter; otherwise the shared one is used.
 */
fun createDefaultTrackSelector(bandwidthMeter: c? = getBandwidthMeter()): DefaultTrackSelector {
    return createTrackSelector(createAdaptiveFactory(bandwidthMeter))
}
