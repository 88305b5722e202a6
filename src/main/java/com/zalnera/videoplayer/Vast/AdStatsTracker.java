/*
 * Turns the ad download callbacks into timing hooks on the shared controller. Each begin callback
 * starts a fresh DurationTimer or stamps the current time, and the matching end callback stops or
 * stamps it, so begin must come before end for a span to be measured.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.statistics.DurationTimer;
import com.zalnera.videoplayer.utils.LogUtil;

final class AdStatsTracker implements
        AdDownloadCallback {
    final VastAdController session;

    AdStatsTracker(VastAdController session) {
        this.session = session;
    }

    @Override
    public final void onAdStart() {
        // A new timer replaces any earlier one, so a repeated start discards the unfinished span.
        session.pauseStatistics = new DurationTimer();
        session.pauseStatistics.start();
    }

    @Override
    public final void onAdEnd() {
        // The null check makes an end without an earlier start do nothing.
        if (session.pauseStatistics != null) {
            session.pauseStatistics.stop(true);
        }
    }

    @Override
    public final void onMaterialDownloadBegin() {
        LogUtil.debug("WHAT_DOWNLOAD_AD_MATERIAL_BEGIN");
        session.playStatistics = new DurationTimer();
        session.playStatistics.start();
    }

    @Override
    public final void onMaterialDownloadEnd() {
        LogUtil.debug("WHAT_DOWNLOAD_AD_MATERIAL_END");
        if (session.playStatistics != null) {
            session.playStatistics.stop(true);
        }
    }

    @Override
    public final void onRequestAdBegin() {
        LogUtil.logError("WHAT_REQUEST_ADINFO_BEGIN");
        // Without a recorder both phase-two stamps are skipped; the stamps are wall-clock
        // milliseconds.
        if (session.videoView.getmVideoViewManager().playCostRecorder != null) {
            session.videoView.getmVideoViewManager().playCostRecorder.phaseTwoStart = System.currentTimeMillis();
        }
    }

    @Override
    public final void onRequestAdEnd() {
        LogUtil.logError("WHAT_REQUEST_ADINFO_END");
        if (session.videoView.getmVideoViewManager().playCostRecorder != null) {
            session.videoView.getmVideoViewManager().playCostRecorder.phaseTwoEnd = System.currentTimeMillis();
        }
    }
}
