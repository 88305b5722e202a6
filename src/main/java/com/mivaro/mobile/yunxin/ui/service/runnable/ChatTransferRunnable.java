/*
 * Counts a message down on a loading view, one step per second, by re-posting itself to the given
 * handler.
 */
package com.mivaro.mobile.yunxin.ui.service.runnable;

import android.os.Handler;

import com.mivaro.mobile.yunxin.ui.view.common.LoadingView;

public class ChatTransferRunnable implements Runnable {
    private Handler handler;
    private LoadingView loadingView;
    private String message;
    private int number = 3;

    public ChatTransferRunnable(Handler keyReturnHandler, LoadingView lv, String keyReturnMessge, int keyReturnNumber) {
        this.handler = keyReturnHandler;
        this.loadingView = lv;
        this.message = keyReturnMessge;
        this.number = keyReturnNumber;
    }

    @Override
    public void run() {
        // With number 3, successive runs show the message followed by 3, 2 and 1 one second apart;
        // the fourth run finds 0 and stops re-posting.
        if(1 <= number) {
            loadingView.show(message + " " + number + " ");
            handler.postDelayed(this, 1000);
            number--;
        }
    }
}
