/*
 * Reports the library version as a fixed string literal.
 */
package android.slkmedia.mediaplayer;

public class VersionInfo {
    public static String getVersion() {
        return "2.1.6";
    }
}
