/*
 * Empty listener type that the video views store statically, one passing it on to its backend.
 */
package android.slkmedia.mediaplayer.nativehandler;

public interface NativeCrashListener
{
}
