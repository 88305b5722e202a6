/*
 * Passes the player's error codes what and extra to the view's listener, returning true whether or
 * not a listener is set.
 */
package android.slkmedia.mediaplayer;

class ErrorForwarder implements PlayerProxy.ErrorListener {

    final GLVideoView view;

    ErrorForwarder(GLVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(PlayerProxy mp, int what, int extra) {
        if (this.view.listener != null) {
            this.view.listener.onError(what, extra);
        }
        return true;
    }
}
