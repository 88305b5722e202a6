package com.mivaro.statistics.nativecrash;

import java.io.File;

/**
 * Stand-in for the native crash catcher (a Breakpad build shipped as a .so, not here). It keeps
 * the folder the minidumps would be written to; with no native handler nothing is written there,
 * so NativeCrashUploader finds no dump to send.
 */
public class BreakpadUtil {

    private static File dumpDirectory;

    public static void registerBreakpad(File directory) {
        dumpDirectory = directory;
    }
}
