/*
 * Builds ExoPlayer MediaSource objects from a URI string and an optional tag, takes a
 * MediaSourceResolver and can be released. The nested helper handles a call that leaves the tag
 * out.
 */
package fm.qingting.player.source;

import com.google.android.exoplayer2.source.MediaSource;

import kotlin.Metadata;

@Metadata
public interface MediaSourceFactory {
    MediaSource createMediaSource(String uri, String tag);

    void setResolver(MediaSourceResolver resolver);

    void release();

    @Metadata
    public static final class MediaSourceFactoryKt {
        // Bit 2 of the mask means the tag was omitted and defaults to null.
        public static MediaSource createMediaSource$default(MediaSourceFactory factory, String uri, String tag, int mask, Object handler) {
            // A non-null handler always throws.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: mediaSource");
            }
            // Example: mask 2 passes null whatever tag was given, while mask 0 passes the tag
            // through.
            return factory.createMediaSource(uri, (mask & 2) != 0 ? null : tag);
        }
    }
}
