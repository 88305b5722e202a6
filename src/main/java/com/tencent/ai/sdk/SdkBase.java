/*
 * Gives subclasses a process-wide serial counter and an argument check that throws
 * NullPointerException on null, and on empty strings.
 */
package com.tencent.ai.sdk;

import android.text.TextUtils;

/**
 * Base class for SDK.
 */
public abstract class SdkBase {

    private static int sVersionSerial = 0;

    /**
     * Synchronized so concurrent callers each get a distinct value; the first call returns 1.
     */
    public static synchronized int nextVersionNumber() { return ++sVersionSerial; }

    public void assertNULL(Object tempObject) {
        if (tempObject == null) {
            throw new NullPointerException("Objcet is null");
        }
        if (tempObject instanceof String) {
            if (TextUtils.isEmpty(((String) tempObject))) {
                throw new NullPointerException("String is null");
            }
        }
    }
}
