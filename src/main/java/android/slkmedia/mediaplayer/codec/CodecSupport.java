package android.slkmedia.mediaplayer.codec;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's hardware H.264 decoders. PlayerProxy uses the first name and turns hardware
 * decoding off when the list is empty.
 */
public class CodecSupport {
    public static String[] getDecoderNames(Context context) {
        List<String> names = new ArrayList<String>();
        // REGULAR_CODECS lists only the codecs usable for normal playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Encoders and the platform's software codecs don't count.
            if (info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // The MIME type is matched ignoring case. The break keeps a codec listed once even
                // when it reports the type more than once.
                if (type.equalsIgnoreCase("video/avc")) {
                    names.add(info.getName());
                    break;
                }
            }
        }
        // An empty array, never null, when nothing matches.
        return names.toArray(new String[0]);
    }
}
