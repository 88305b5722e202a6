/*
 * Ties a VideoView's SurfaceHolder to its player across the surface lifecycle: creation stores the
 * holder and sets it as the player's display, and destruction clears both.
 */
package android.slkmedia.mediaplayerwidget;

import android.util.Log;
import android.view.SurfaceHolder;

class VideoViewSurfaceCallback implements SurfaceHolder.Callback {
    final VideoView videoView;

    VideoViewSurfaceCallback(VideoView view) {
        this.videoView = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("VideoView", "surfaceChanged: w:" + String.valueOf(width) + " h:" + String.valueOf(height));
        // The holder is stored even without a player. On a change the player gets
        // resizeSurface, not a new display.
        this.videoView.surfaceHolder = holder;
        if (this.videoView.player != null) {
            this.videoView.player.resizeSurface(holder);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("VideoView", "surfaceCreated");
        // The holder is stored before the null check, so the view keeps it even when no player
        // exists yet.
        this.videoView.surfaceHolder = holder;
        if (this.videoView.player != null) {
            this.videoView.player.setDisplay(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("VideoView", "surfaceDestroyed");
        // Clearing the holder and passing null to setDisplay leaves the player with no display
        // once the surface is gone.
        this.videoView.surfaceHolder = null;
        if (this.videoView.player != null) {
            this.videoView.player.setDisplay((SurfaceHolder)null);
        }

    }
}
