package com.mivaro.statistics.beans;

/**
 * An AJAX request's timing as the page script pushed it; the timing text is "|"-separated with
 * the HTTP status as its first field.
 */
public class AjaxData extends WebViewPageData {

    public String getHttpStatusCode() {
        String timing = getTimingData();
        if (timing == null) {
            return "";
        }
        int end = timing.indexOf('|');
        // Text with no '|' gives the whole text. "200|12|30" gives "200".
        return end < 0 ? timing : timing.substring(0, end);
    }
}
