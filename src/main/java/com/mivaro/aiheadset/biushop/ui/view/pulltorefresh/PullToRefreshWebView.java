package com.mivaro.aiheadset.biushop.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Pull-to-refresh around a WebView: ready at the page's top or bottom. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed to the WebView; they apply to the outer layout.
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // Content height times scale gives view pixels: content 1000 at scale 2 is 2000 px.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        // The floor lets a fractional content height count as reached.
        return webView.getScrollY() + webView.getHeight() >= Math.floor(contentHeight);
    }
}
