package android.slkmedia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The native player's state machine. Under the plain Robolectric runner its native methods do
 * nothing, so the test posts the events the engine would post.
 */
@RunWith(RobolectricTestRunner.class)
public class SLKMediaPlayerTest {
    /**
     * Posts an engine event and runs the handler's looper, so the listeners have run before the
     * next assertion.
     */
    private static void engine(SLKMediaPlayer player, int what, int arg1, int arg2) {
        player.handler.obtainMessage(what, arg1, arg2).sendToTarget();
        shadowOf(player.handler.getLooper()).idle();
    }

    @Test
    public void stateFollowsCallsAndEngineEventsAndErrorsStopEvents() throws IOException {
        SLKMediaPlayer player = new SLKMediaPlayer(null, 0, 1, 0, null, true, null, false, null);
        List<String> events = new ArrayList<>();
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnErrorListener((p, what, extra) -> events.add("error " + what + " " + extra));
        player.setOnInfoListener((p, what, extra) -> events.add("info " + what));

        // Starting is refused before a source is set and again while preparing; only after event 1
        // does start succeed.
        assertThrows(IllegalStateException.class, player::start);
        player.setDataSource("http://127.0.0.1/clip.mp4", 3, 10000, 1000);
        player.prepareAsync();
        assertThrows(IllegalStateException.class, player::start);
        engine(player, 1, 0, 0);
        player.start();
        assertEquals(SLKMediaPlayer.STATE_STARTED, player.state);
        player.pause();
        // A second pause is accepted and leaves the state paused.
        player.pause();
        assertEquals(SLKMediaPlayer.STATE_PAUSED, player.state);

        // after an error only the info events 8000 and 8001 still reach the listener
        engine(player, 2, 1, -1004);
        engine(player, 3, 701, 0);
        engine(player, 5, 0, 0);
        engine(player, 3, 8000, 0);
        assertEquals(List.of("prepared", "error 1 -1004", "info 8000"), events);
        assertEquals(SLKMediaPlayer.STATE_ERROR, player.state);

        // Release may be called twice, and afterwards the duration reads 0.
        player.release();
        player.release();
        assertEquals(SLKMediaPlayer.STATE_CLOSED, player.state);
        assertEquals(0, player.getDuration());
    }
}
