package com.zalnera.videoplayer;

import java.util.Map;

/**
 * Player status listener with every callback empty, so a user overrides only the events it needs
 * ("b_2" is the name the SDK's users know it by).
 */
public abstract class b_2 implements PlayerStatusListener {

    /**
     * Every body is empty, so an event not overridden is ignored. A method added to
     * PlayerStatusListener needs an empty body here too, or every subclass must implement it.
     */
    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdSizeChanged(int width, int height) {
    }

    @Override
    public void onAdHasLink(boolean adHasLink) {
    }

    @Override
    public void onAdLoading() {
    }

    @Override
    public void onAdCountDown(int currentTime) {
    }

    @Override
    public void onAdClick(String url, int control) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStoped() {
    }

    @Override
    public void onSeekComplete(int position, int controlId) {
    }

    @Override
    public void onError(int what, int extra, int controlId) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferEnd() {
    }

    @Override
    public void onProgressUpdate(int pos, int duration) {
    }

    @Override
    public void onBufferingUpdate(int controlId) {
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onVideoLoop() {
    }

    @Override
    public void onSeekStartFromUser() {
    }

    @Override
    public void onPauseAdView() {
    }

    @Override
    public void onPauseAdFinished() {
    }

    @Override
    public void onGetFirstKeyFrame(int time) {
    }

    @Override
    public void onStatisticInfo(Map<String, String> info, int controlId) {
    }

    @Override
    public void onLoading(boolean visible) {
    }

    @Override
    public void onAdError(int what, int extra) {
    }

    @Override
    public void onResolutionChanged(int ft) {
    }
}
