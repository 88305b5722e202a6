/*
 * Declares a media controller contract: it is bound to a MediaPlayerControl and an anchor view,
 * can be shown (optionally with a timeout) or hidden, refreshes its play state, and reports
 * visibility changes to a listener.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.view.View;
import android.widget.MediaController;

public interface ISNPPMediaController {

    interface OnVisibleChangedListener {
        void onVisibleChanged(boolean isVisible);
    }

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show(int timeout);

    void show();

    boolean isShowing();

    void hide();

    void updatePlayState();

    void setOnVisibleChangedListener(OnVisibleChangedListener visibleChangedListener);
}
