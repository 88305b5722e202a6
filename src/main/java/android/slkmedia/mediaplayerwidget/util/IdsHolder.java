package android.slkmedia.mediaplayerwidget.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Names and times for the play stats log.
 */
public class IdsHolder {
    private static final Random random = new Random();

    /**
     * A timestamp plus a random id, so two logs started in the same millisecond get different
     * files.
     */
    public static String fileNameSuffix() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The random part is
        // 0..0xffff in hex without padding, so 1 to 4 digits, e.g. "_3f".
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + "_" + Integer.toHexString(random.nextInt(0x10000));
    }

    public static String logTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
