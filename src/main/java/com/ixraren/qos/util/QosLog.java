/*
 * Writes error messages to the Android log, tagged with the simple class name, method and line
 * number of the code that called logError.
 */
package com.ixraren.qos.util;

import android.util.Log;

public class QosLog {
    private static String getCallerTag() {
        String tag = "***";
        try {
            Exception exception = new Exception();
            if ((exception.getStackTrace() != null) && (exception.getStackTrace().length > 2)) {
                // Frame 0 is getCallerTag and frame 1 is logError, so frame 2 is its caller,
                // giving tags such as "DateUtils2_parseIntOrDefault_116".
                StackTraceElement caller = exception.getStackTrace()[2];
                String className = caller.getClassName();
                // Drops the package prefix; a name without a dot keeps its full form.
                int i = className.lastIndexOf(".");
                if (i > 0)
                    className = className.substring(i + 1);
                tag = className + "_" + caller.getMethodName() + "_" + caller.getLineNumber();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return tag;
    }

    public static void logError(String message) {
        Log.e(getCallerTag(), message);
    }
}
