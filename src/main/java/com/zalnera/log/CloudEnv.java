/*
 * Declares the nine-constant Err enum and four private static concurrent maps keyed by String, two
 * holding Boolean and two holding Long, all created through ConcurrentMaps.
 */
package com.zalnera.log;

import java.util.Map;

public class CloudEnv {
    public static enum Err {
        ECREAT, EUPLOAD, EPROGRESS, ECALCMD5, EUPLOADMD5, ECALCFEATURES, EUPLOADFEATURES, ERANGE, EUPLOADRANGE;
    }

    private static final Map<String, Boolean> boolFlags = ConcurrentMaps.newConcurrentMap();
    private static final Map<String, Long> longValues = ConcurrentMaps.newConcurrentMap();
    private static final Map<String, Boolean> boolOverrides = ConcurrentMaps.newConcurrentMap();
    private static final Map<String, Long> longOverrides = ConcurrentMaps.newConcurrentMap();
}
