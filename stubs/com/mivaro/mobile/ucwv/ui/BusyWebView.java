package com.mivaro.mobile.ucwv.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * Stand-in for the app's UC web view module (not in the first commit): the web view the chat's
 * web dialogs show. It loads pages in the UC WebView stand-in, tells the page-load listener before
 * and after each page and on errors, and keeps the chat's callback for a page's result.
 */
public class BusyWebView extends WebView {

    private OnPageLoadListener mPageLoadListener;
    private YunXinCallBack mYunXinCallBack;

    public interface YunXinCallBack {
        void invokeCallBack(Intent intent);
    }

    public BusyWebView(Context context) {
        this(context, null);
    }

    public BusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mPageLoadListener != null && mPageLoadListener.handleRedirect(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                if (mPageLoadListener != null) {
                    mPageLoadListener.onBeforePageLoad(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mPageLoadListener != null) {
                    mPageLoadListener.onAfterPageLoad(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mPageLoadListener != null) {
                    mPageLoadListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    /** The loading bar is not drawn by this stand-in; the setting is accepted. */
    public void setEnableLoadingProgressShow(boolean show) {
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        mPageLoadListener = listener;
    }

    public void setOnYunXinCallBack(YunXinCallBack callBack) {
        mYunXinCallBack = callBack;
    }

    public void handleDestroy() {
        mPageLoadListener = null;
        mYunXinCallBack = null;
    }
}
