/*
 * A Runnable that, when run, stores its captured float as the GLVideoView's scaleRate.
 */
package android.slkmedia.mediaplayer;

class ViewFloatSetter implements Runnable {
    private final GLVideoView view;
    private final float value;

    ViewFloatSetter(GLVideoView view, float value) {
        this.view = view;
        this.value = value;
    }

    @Override
    public void run() {
        view.scaleRate = this.value;
    }
}
