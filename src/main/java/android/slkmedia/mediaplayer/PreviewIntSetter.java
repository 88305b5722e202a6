/*
 * A Runnable that, when run, writes its captured int into the given GLVideoPreview's frameHeight
 * field.
 */
package android.slkmedia.mediaplayer;

class PreviewIntSetter implements Runnable {
    private final GLVideoPreview preview;
    private final int value;

    PreviewIntSetter(GLVideoPreview view, int value) {
        this.preview = view;
        this.value = value;
    }

    @Override
    public void run() {
        preview.frameHeight = this.value;
    }
}
