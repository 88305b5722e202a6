package com.zalnera.videoplayer.Vast;

/**
 * Runs on whatever thread executes it, and reports exactly one url to the callback per run.
 */
final class MediaUrlResolver implements Runnable {
    final VastAdController session;
    final VastAdInfo        adInfo;
    final MonitorUrlListener callback;

    MediaUrlResolver(VastAdController session, VastAdInfo adInfo, MonitorUrlListener callback) {
        this.session = session;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = adInfo.currentMediaFile.getUrl();

        // a locally cached ad is played from its cache file instead of the remote url
        if (AdFileCache.compareLocalAd(url)) {
            // Keeps only the part after the last slash; a url with no slash stays whole, since
            // lastIndexOf gives -1.
            url = url.substring(url.lastIndexOf("/") + 1);
            url = AdFileCache.getLocalFileUrl(url);
        }
        callback.onMonitorUrl(url);
    }
}
