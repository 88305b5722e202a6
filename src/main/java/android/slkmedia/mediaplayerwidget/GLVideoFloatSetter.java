/*
 * Runnable that, when run, stores a float captured at construction as the GLVideoView's scaleRate.
 */
package android.slkmedia.mediaplayerwidget;

class GLVideoFloatSetter implements Runnable {
    final GLVideoView videoView;
    final float value;

    GLVideoFloatSetter(GLVideoView view, float value) {
        this.videoView = view;
        this.value = value;
    }

    @Override
    public void run() {
        this.videoView.scaleRate = this.value;
    }
}
