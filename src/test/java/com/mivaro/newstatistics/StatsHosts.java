package com.mivaro.newstatistics;

import com.mivaro.newstatistics.network.Requester;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Points the Requester's host setting at a local server and picks out the events it received. */
public final class StatsHosts {
    private StatsHosts() {
    }

    public static void pointAt(String baseUrl) {
        Requester.getInstance().setHost(baseUrl.substring("http://".length()));
    }

    /** The biz blocks of the log posts of type t, waiting until at least count have arrived. */
    public static List<JSONObject> events(StatsCollectorServer server, String t, int count) throws Exception {
        // After 60 s it returns what it has, even fewer than count, and leaves the assertion to
        // the caller.
        long end = System.currentTimeMillis() + 60000;
        List<JSONObject> found = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            // received() returns everything so far, so the list is rebuilt on each pass.
            found.clear();
            for (StatsCollectorServer.Received r : server.received()) {
                if (r.path.endsWith("sa/appSdkLog.gif") && t.equals(r.query.get("t"))) {
                    found.add(new JSONObject(r.form.get("biz")));
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return found;
    }
}
