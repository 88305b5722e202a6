/*
 * A Runnable that, when run, stores its captured int as the GLVideoView's scalingMode.
 */
package android.slkmedia.mediaplayer;

class ViewIntSetter implements Runnable {
    private final GLVideoView view;
    private final int value;

    ViewIntSetter(GLVideoView view, int value) {
        this.view = view;
        this.value = value;
    }

    @Override
    public void run() {
        view.scalingMode = this.value;
    }
}
