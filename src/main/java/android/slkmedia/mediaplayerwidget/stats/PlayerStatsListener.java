/*
 * Seek-complete and info callbacks, implemented by PlayerStatsLogger to record playback state.
 */
package android.slkmedia.mediaplayerwidget.stats;

import android.slkmedia.mediaplayerwidget.PlayerControl;

public interface PlayerStatsListener
{
    void onSeekComplete(PlayerControl player);
    void onInfo(PlayerControl player, int event, int code);
}
