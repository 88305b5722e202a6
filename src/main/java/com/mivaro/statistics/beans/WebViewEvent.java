package com.mivaro.statistics.beans;

/** The calls the page script sends through the WebView's prompt channel (by name). */
public enum WebViewEvent {
    /**
     * These names are the call names the script sends; renaming a constant changes which call it
     * matches.
     */
    onPushPageData, onPushResData, onPushAjaxData, onSaveResult, onCollectJsError, logDebug
}
