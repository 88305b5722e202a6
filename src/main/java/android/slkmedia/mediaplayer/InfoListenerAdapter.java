/*
 * Forwards player info events, with their what and extra codes, to the
 * DeprecatedVideoTextureView's listener when one is present, and returns true in every case.
 */
package android.slkmedia.mediaplayer;

class InfoListenerAdapter implements PlayerProxy.InfoListener {
    private final DeprecatedVideoTextureView view;

    InfoListenerAdapter(DeprecatedVideoTextureView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(PlayerProxy mp, int what, int extra) {
        if (null != view.listener) {
            view.listener.onInfo(what, extra);
        }
        return true;
    }
}
