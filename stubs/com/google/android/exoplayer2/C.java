/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only the
 * members the radio player (fm.qingting.player) uses, under their real names.
 */
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not set. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
