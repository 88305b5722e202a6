package fm.qingting.player.engine

import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.util.h

class EventLoggerBinding(private val player: ab, private val eventLogger: h) {
    private var attached = false

    /**
     * Locks on this binding so concurrent detach calls run one at a time.
     */
    @Synchronized
    fun detach() {
        attached = false
        player.a(eventLogger)
    }
}
