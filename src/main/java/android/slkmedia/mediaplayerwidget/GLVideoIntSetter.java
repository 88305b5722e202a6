/*
 * Runnable that, when run, writes an int captured at construction into the GLVideoView's
 * scalingMode.
 */
package android.slkmedia.mediaplayerwidget;

class GLVideoIntSetter implements Runnable {
    final GLVideoView videoView;
    final int value;

    GLVideoIntSetter(GLVideoView view, int value) {
        this.videoView = view;
        this.value = value;
    }

    @Override
    public void run() {
        this.videoView.scalingMode = this.value;
    }
}
