package com.mivaro.newstatistics;

import com.mivaro.newstatistics.network.Requester;

import java.lang.reflect.Field;

/** Points the Requester's host settings (its URL fields) at a local server. */
public final class StatsHosts {
    private StatsHosts() {
    }

    public static void pointAt(String baseUrl) throws Exception {
        Requester r = Requester.getInstance();
        for (String name : new String[]{"sitHttpUrl", "preHttpUrl", "prodHttpUrl", "sitHttpsUrl", "preHttpsUrl", "prodHttpsUrl"}) {
            Field f = Requester.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(r, baseUrl + "sa/conf/appSDKConfig.gif");
        }
    }
}
