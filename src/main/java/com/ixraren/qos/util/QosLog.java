package com.ixraren.qos.util;

import android.util.Log;

public class QosLog {
    private static String getCallerTag() {
        // Stays the tag when the stack trace is too short or reading it fails.
        String str = "***";
        try {
            Exception localException = new Exception();
            if ((localException.getStackTrace() != null) && (localException.getStackTrace().length > 2)) {
                // Frame 0 is this method and frame 1 is logError, so index 2 names the code that
                // called logError. Calling this from a different depth would name the wrong frame.
                StackTraceElement localStackTraceElement = localException.getStackTrace()[2];
                String str2 = localStackTraceElement.getClassName();
                int i = str2.lastIndexOf(".");
                if (i > 0)
                    str2 = str2.substring(i + 1);
                str = str2 + "_" + localStackTraceElement.getMethodName() + "_" + localStackTraceElement.getLineNumber();
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
        return str;
    }

    public static void logError(String message) {
        Log.e(getCallerTag(), message);
    }
}
