/*
 * Loads both native libraries, then runs native initialization once, when the class is
 * initialized.
 */
package android.slkmedia.mediastreamer;

public class MediaStreamer
{
    /**
     * static block
     */
    static {
        System.loadLibrary("ffmpeg_pptv");
        System.loadLibrary("MediaStreamer");
        Native_Init();
    }
    
    private static final native void Native_Init();
}
