/*
 * Passes the player's info codes what and extra to the view's listener, returning true whether or
 * not a listener is set.
 */
package android.slkmedia.mediaplayer;

class InfoForwarder implements PlayerProxy.InfoListener {

    final GLVideoView view;

    InfoForwarder(GLVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(PlayerProxy mp, int what, int extra) {
        if (this.view.listener != null) {
            this.view.listener.onInfo(what, extra);
        }
        return true;
    }
}
