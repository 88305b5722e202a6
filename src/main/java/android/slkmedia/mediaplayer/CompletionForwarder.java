/*
 * Relays the player's completion callback to the view's listener, doing nothing when no listener
 * is set.
 */
package android.slkmedia.mediaplayer;

class CompletionForwarder implements PlayerProxy.CompletionListener {

    final GLVideoView view;

    CompletionForwarder(GLVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(PlayerProxy mp) {
        if (this.view.listener != null) {
            this.view.listener.onCompletion();
        }
    }
}
