/*
 * Blocking lookup of the current location, meant for a worker thread.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;

public interface ILocator {

    @WorkerThread
    Location getLocation();

}
