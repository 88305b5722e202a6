/*
 * Called once every task of a pause-all request has stopped.
 */
package com.zalnera.download.extend;

public interface OnAllPausedListener {

    public void onAllPaused();
}
