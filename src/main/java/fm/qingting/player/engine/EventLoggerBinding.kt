/*
 * Pairs a player with its EventLogger; the synchronized detach clears the attached flag and
 * unregisters the logger from the player.
 */
package fm.qingting.player.engine

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.EventLogger

class EventLoggerBinding(private val player: SimpleExoPlayer, private val eventLogger: EventLogger) {
    private var attached = false

    @Synchronized
    fun detach() {
        attached = false
        player.removeAnalyticsListener(eventLogger)
    }
}
