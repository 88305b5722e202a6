package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsUtils;

/** A script error of a page in a WebView, sent as one "|"-separated line (URL, message and stack base64-encoded). */
public class JsErrorInfo {
    private final String statisticsId;
    private final String href;
    private final String webviewKey;
    private final String webViewId;
    private final String filename;
    private final String lineno;
    private final String colno;
    private final String msg;
    private final String stacks;
    /**
     * Stamped when the record is built, not when toString runs, so the line carries the time the
     * error was reported.
     */
    private final String time = StatisticsUtils.getCurrentTimeString();

    public JsErrorInfo(String statisticsId, String href, String webviewKey, String webViewId, String filename,
                       String lineno, String colno, String msg, String stacks) {
        this.statisticsId = statisticsId;
        this.href = href;
        this.webviewKey = webviewKey;
        this.webViewId = webViewId;
        this.filename = filename;
        this.lineno = lineno;
        this.colno = colno;
        this.msg = msg;
        this.stacks = stacks;
    }

    @Override
    public String toString() {
        // The field order here is the line format. Only URL, message and stack are encoded;
        // filename, line and column go out raw, and a null one prints as "null".
        return statisticsId + "|" + webViewId + "|" + webviewKey + "|" + StatisticsUtils.base64Encode(href) + "|"
                + filename + "|" + lineno + "|" + colno + "|" + StatisticsUtils.base64Encode(msg) + "|"
                + StatisticsUtils.base64Encode(stacks) + "|" + time;
    }
}
