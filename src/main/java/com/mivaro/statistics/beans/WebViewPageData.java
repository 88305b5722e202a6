package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * A timing record that a page's script pushed: whose (statistics id, WebView, page key), for
 * which page, and the timing text itself. Sent as "statisticsId|webViewId|webviewKey|pageUrl|timing",
 * the URL base64-encoded.
 */
public class WebViewPageData {
    private String statisticsId;
    private String pageUrl;
    private String webviewKey;
    private String webViewId;
    private String timingData;

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setWebviewKey(String webviewKey) {
        this.webviewKey = webviewKey;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public void setTimingData(String timingData) {
        this.timingData = timingData;
    }

    public String getTimingData() {
        return timingData;
    }

    @Override
    public String toString() {
        // webViewId comes before webviewKey in the line, though the setters list them the other
        // way. Only the URL is encoded; timingData goes out as given, and any unset field prints
        // as "null".
        return statisticsId + "|" + webViewId + "|" + webviewKey + "|" + StatisticsUtils.base64Encode(pageUrl)
                + "|" + timingData;
    }
}
