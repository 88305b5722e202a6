/*
 * Blocking contract turning address strings, optionally within an area, into locations; call it
 * off the main thread.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.List;

public interface IGeocode {


    @WorkerThread
    List<Location> getLocation(@Nullable String area, @NonNull List<String> addrs);

}
