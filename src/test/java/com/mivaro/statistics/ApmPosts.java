package com.mivaro.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.mivaro.stubs.StatsCollectorServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/** Test helper: what the APM posted to the collector stand-in, and the app's move to the background. */
public final class ApmPosts {

    /**
     * Static helpers only; no instances.
     */
    private ApmPosts() {
    }

    /** The posted form; large forms are deflated (header ctmam-Encoding). */
    public static Map<String, String> form(StatsCollectorServer.Received r) throws Exception {
        byte[] body = r.body;
        if (r.headers.containsKey("ctmam-encoding")) {
            // InflaterInputStream with its default Inflater expects zlib-wrapped deflate data.
            InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(body));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        Map<String, String> map = new HashMap<>();
        // Splits the body into name=value pairs.
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped. For example, "a=1&b&=x" gives
            // only a=1. A repeated name keeps its last value.
            if (i > 0) {
                // URLDecoder also turns '+' into a space.
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The field of the first form posted to the path whose field contains the text (within 60 s). */
    public static String awaitForm(StatsCollectorServer server, String path, String field, String text)
            throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (StatsCollectorServer.Received r : server.received()) {
                // Only requests whose path ends with the given path are parsed.
                String value = r.path.endsWith(path) ? form(r).get(field) : null;
                if (value != null && value.contains(text)) {
                    return value;
                }
            }
            Thread.sleep(20);
        }
        // On timeout the message lists every request's path and decoded form, to show what did
        // arrive.
        StringBuilder got = new StringBuilder();
        for (StatsCollectorServer.Received r : server.received()) {
            got.append(r.path).append(' ').append(form(r)).append('\n');
        }
        throw new AssertionError("no " + path + " with " + text + " in " + got);
    }

    /** The system now ranks the app's process as cached (in the background). */
    public static void moveToBackground() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        // IMPORTANCE_CACHED ranks the app's own process as not in the foreground, which triggers
        // the background send.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // This replaces the whole running-process list with this single entry.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }
}
