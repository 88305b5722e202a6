/*
 * Relays the player's prepared callback to the view's listener, doing nothing when no listener is
 * set.
 */
package android.slkmedia.mediaplayer;

class PreparedForwarder implements PlayerProxy.PreparedListener {

    final GLVideoView view;

    PreparedForwarder(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(PlayerProxy mp) {
        if (this.view.listener != null) {
            this.view.listener.onPrepared();
        }
    }
}
