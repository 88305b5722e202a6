/*
 * Footer version of the loading indicator: a gray, centered TextView whose label follows each pull
 * state (pull, release, loading, no more data). The constructor puts the layout into RESET after
 * super(). Every callback writes to statusText, so createLoadingView must have created it before
 * any of them runs.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 加载容器
 */
public class FooterLoadingLayout extends LoadingLayout {

    private TextView statusText;

    public FooterLoadingLayout(Context context) {
        super(context);
        initState(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(context);
    }

    private void initState(Context context) {
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        statusText = new TextView(context);
        statusText.setTextSize(20f);
        statusText.setTextColor(0xff0000ff);
        // Padding is in pixels, 30 above and 30 below the text.
        statusText.setPadding(0,30,0,30);
        statusText.setGravity(Gravity.CENTER);
        statusText.setBackgroundColor(Color.GRAY);
        return statusText;
    }

    @Override
    public int getContentHeight() {
        // The whole footer, text padding included, counts as its content height.
        return this.getHeight();
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Reset only changes the text, not the visibility; the other states also force the label
        // to be visible.
        statusText.setText("pull to load");
    }

    @Override
    protected void onPrepareReset() {

    }

    @Override
    protected void onPullToRefresh() {
        statusText.setVisibility(VISIBLE);
        statusText.setText("pull to load");
    }

    @Override
    protected void onReleaseToRefresh() {
        statusText.setVisibility(VISIBLE);
        statusText.setText("release to load");
    }

    @Override
    protected void onRefreshing() {
        statusText.setVisibility(VISIBLE);
        statusText.setText("on loading...");
    }

    @Override
    protected void onNoMoreData() {
        statusText.setVisibility(VISIBLE);
        statusText.setText("no more data");
    }
}
