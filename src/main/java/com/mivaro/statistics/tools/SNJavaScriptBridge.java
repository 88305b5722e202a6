/*
 * Receives timing and error reports from page scripts, called either directly as a JavaScript
 * interface or through the chrome clients' prompt decoding, and buffers them per webviewKey. Page
 * timing, resource timing and sampled Ajax timing wait in three maps until onSaveResult combines
 * them into one WebViewTimingData for SNInstrumentation.mWebViewInfoList. Ajax errors and JS
 * errors go straight to shared lists in SNInstrumentation. Each shared list asks
 * StatisticsService's handler to flush once it passes its size limit. The maps are used without
 * locks, while each shared list is guarded by synchronizing on the list itself.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivaro.statistics.beans.AjaxData;
import com.mivaro.statistics.beans.JsErrorInfo;
import com.mivaro.statistics.beans.WebViewPageData;
import com.mivaro.statistics.beans.WebViewTimingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SNJavaScriptBridge {
    private final String webViewId;
    /**
     * Latest page timing per webviewKey; a second push for the same key replaces the first.
     */
    private HashMap<String, WebViewPageData> pageDataMap = new HashMap<String, WebViewPageData>();
    /**
     * Sampled Ajax records per webviewKey, in arrival order.
     */
    private HashMap<String, ArrayList<AjaxData>> ajaxDataMap = new HashMap<String, ArrayList<AjaxData>>();
    /**
     * Resource timing records per webviewKey, appended across pushes until onSaveResult takes
     * them.
     */
    private HashMap<String, ArrayList<WebViewPageData>> resDataMap = new HashMap<String, ArrayList<WebViewPageData>>();

    public SNJavaScriptBridge(String webViewId) {
        this.webViewId = webViewId;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushPageData(String webviewKey, String pageUrl, String timingData) {
        // Pushes with an empty key or empty timing are ignored, since records are matched by key
        // in onSaveResult.
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) return;
        WebViewPageData pageData = new WebViewPageData();
        pageData.setStatisticsId(StatisticsUtils.getDeviceId());
        pageData.setPageUrl(pageUrl);
        pageData.setWebviewKey(webviewKey);
        pageData.setWebViewId(webViewId);
        pageData.setTimingData(timingData);
        pageDataMap.put(webviewKey, pageData);
        logDebug("wv_page_data: " + pageData);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushResData(String webviewKey, String pageUrl, String timingData) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) return;
        String statisticsId = StatisticsUtils.getDeviceId();
        // Several resource entries arrive joined by the literal separator $^$; for example "a$^$b"
        // gives two records with timings a and b, and text without the separator gives one.
        String[] timings = timingData.split("\\$\\^\\$");
        ArrayList<WebViewPageData> recordList = new ArrayList<WebViewPageData>();

        for (int i = 0; i < timings.length; i++) {
            WebViewPageData record = new WebViewPageData();
            record.setStatisticsId(statisticsId);
            record.setPageUrl(pageUrl);
            record.setWebViewId(webViewId);
            record.setWebviewKey(webviewKey);
            record.setTimingData(timings[i]);
            recordList.add(record);
        }
        // The first push for a key stores the new list; later pushes append to the stored list.
        if(resDataMap.get(webviewKey) ==  null){
            resDataMap.put(webviewKey,recordList);
        }else{
            ArrayList<WebViewPageData> resFifo = resDataMap.get(webviewKey);
            resFifo.addAll(recordList);
        }
        StatisticsLog.logDebugMessage("wv_res_data size: " + recordList.size());
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushAjaxData(String webviewKey, String pageUrl, String timingData,boolean isSampling) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) return;
        AjaxData ajaxData = new AjaxData();
        ajaxData.setStatisticsId(StatisticsUtils.getDeviceId());
        ajaxData.setPageUrl(pageUrl);
        ajaxData.setWebviewKey(webviewKey);
        ajaxData.setWebViewId(webViewId);
        ajaxData.setTimingData(timingData);
        StatisticsLog.logErrorMessage("timingData" + timingData);
        StatisticsLog.logDebugMessage("ajaxData isSampling >>>== "+isSampling);
        // Only sampled requests are kept for onSaveResult, but every request is still checked for
        // an error status below.
        if (isSampling){
            if (ajaxDataMap.get(webviewKey) == null) {
                ajaxDataMap.put(webviewKey, new ArrayList<AjaxData>());
            }
            ArrayList<AjaxData> ajaxFifo = ajaxDataMap.get(webviewKey);
            ajaxFifo.add(ajaxData);
        }
        try {
            // Any exception while reading the status or the settings skips the error check and
            // only logs the status.
            int httpStatusCode = Integer.valueOf(ajaxData.getHttpStatusCode());
            if (StatisticsService.getInstance().getSettings().isAjaxErrorSamp()) {
                // Status 400 and above counts as an error; for example 404 is queued and 304 is
                // not.
                if (httpStatusCode >= 400) {
                    synchronized (SNInstrumentation.mAjaxErrorData) {
                        SNInstrumentation.mAjaxErrorData.add(ajaxData);
                        // With more than 50 queued errors the handler gets message 48, and it gets
                        // it again on each further error until the list shrinks.
                        if (SNInstrumentation.mAjaxErrorData.size() > 50) {
                            StatisticsService.getInstance().getHandler().sendEmptyMessage(48);
                        }
                        StatisticsLog.logDebugMessage("mAjaxErrorData.size() ==" + SNInstrumentation.mAjaxErrorData.size());
                    }
                }
            }
        } catch (Exception e) {
            StatisticsLog.logDebugMessage("ajaxData.getHttpStatusCode() >>> " + ajaxData.getHttpStatusCode());
        }
        logDebug("wv_ajax_data: " + ajaxData);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onSaveResult(String webviewKey) {
        // Without a stored page timing for the key nothing is saved, and any resource or Ajax
        // records for that key stay in their maps.
        if (TextUtils.isEmpty(webviewKey)) return;
        WebViewPageData pageData = pageDataMap.get(webviewKey);
        if (pageData == null) return;

        WebViewTimingData timingData = new WebViewTimingData();
        timingData.setPageTiming(pageData);
        // Each entry is removed once used, so a second save for the same key finds no page timing
        // and returns early.
        pageDataMap.remove(webviewKey);

        ArrayList<WebViewPageData> recordList = resDataMap.get(webviewKey);
        if(recordList!=null && recordList.size()>0){
            timingData.addResourceTimings(recordList);
            resDataMap.remove(webviewKey);
        }
        List<AjaxData> ajaxDataList = ajaxDataMap.get(webviewKey);
        if (ajaxDataList != null && ajaxDataList.size() > 0) {
            timingData.setAjaxTimings(ajaxDataList);
            ajaxDataMap.remove(webviewKey);
        }

        synchronized (SNInstrumentation.mWebViewInfoList) {
            SNInstrumentation.mWebViewInfoList.add(timingData);

            int size = SNInstrumentation.mWebViewInfoList.size();
            // 获取webTiming&res
            int totalSize = 0;
            // Sums getCount over all queued results rather than counting results; once that total
            // passes 150 the handler gets message 2.
            for (int i = 0; i < size; i++) {
                WebViewTimingData data = SNInstrumentation.mWebViewInfoList.get(i);
                totalSize += data.getCount();
            }

            if (totalSize > 150) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(2);
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onCollectJsError(String webviewKey, String filename, String msg, String lineno, String colno, String href, String stacks) {
        // Only the key is required; the other fields are passed into JsErrorInfo as they are.
        if (TextUtils.isEmpty(webviewKey)) return;
        JsErrorInfo error = new JsErrorInfo(StatisticsUtils.getDeviceId(), href, webviewKey,
                webViewId, filename, lineno, colno, msg, stacks);
        logDebug("wv_jserror: " + error);
        synchronized (SNInstrumentation.mJsErrorList) {
            SNInstrumentation.mJsErrorList.add(error);
            // More than 100 queued JS errors sends message 3 to the handler on each further error.
            if (SNInstrumentation.mJsErrorList.size() > 100) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(3);
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void logDebug(String debug) {
        StatisticsLog.logDebugMessage(debug);
    }
}
