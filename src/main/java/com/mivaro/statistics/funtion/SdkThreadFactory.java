package com.mivaro.statistics.funtion;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描   述：sdk检测专用线程池Factory
 */
final class SdkThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public final Thread newThread(@NonNull Runnable r) {
        // Threads are named "com.mivaro.statistics # 1", "# 2" and so on. The counter is shared
        // because the executor holds one static factory.
        return new Thread(r, "com.mivaro.statistics # " + threadNumber.getAndIncrement());
    }
}
