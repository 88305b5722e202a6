package com.mivaro.statistics.agent.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.mivaro.statistics.agent.tracing.TraceMachine;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * Watches the main thread's frames while the ADR switch of the settings is on: when the gap
 * between two frames is longer than the setting's frame latency (in frames of 16 ms), the stall
 * is recorded with the page trace (TraceMachine.syncAdrData).
 */
public class CloudytraceFpsStateMonitor implements Choreographer.FrameCallback {

    private static final long FRAME_MS = 16L;

    private static CloudytraceFpsStateMonitor instance;

    private boolean started;
    private long lastFrameNanos;

    public static synchronized CloudytraceFpsStateMonitor getInstance() {
        if (instance == null) {
            instance = new CloudytraceFpsStateMonitor();
        }
        return instance;
    }

    public synchronized void start() {
        // Starts only once. If the ADR switch is off at this call, a later call can still start
        // it.
        if (started || !StatisticsUtils.needAdrData()) {
            return;
        }
        started = true;
        // Choreographer.getInstance() is per thread, so the callback is posted from the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 0 marks that there is no previous frame, so the first frame only sets the
                // baseline.
                lastFrameNanos = 0;
                Choreographer.getInstance().postFrameCallback(CloudytraceFpsStateMonitor.this);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameNanos != 0) {
            long gapMs = (frameTimeNanos - lastFrameNanos) / 1000000L;
            StatisticsService service = StatisticsService.getInstance();
            if (service.getSettings() != null
                    && gapMs > service.getSettings().getAdrFramesLatency() * FRAME_MS) {
                String[] trace = service.getPageTrace();
                TraceMachine.syncAdrData(gapMs, trace[0], trace[1], gapMs);
            }
        }
        lastFrameNanos = frameTimeNanos;
        // Each frame callback fires once, so it is posted again to see the next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
