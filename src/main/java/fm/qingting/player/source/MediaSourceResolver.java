/*
 * A resolver turns a UriSource into a MediaSource. The source exposes its Uri and can build a
 * MediaSource from a substitute Uri.
 */
package fm.qingting.player.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import kotlin.Metadata;

@Metadata
public interface MediaSourceResolver {
    MediaSource resolve(MediaSourceResolver.UriSource source);

    @Metadata
    public interface UriSource {
        Uri getUri();

        MediaSource createMediaSource(Uri customUri);
    }
}
