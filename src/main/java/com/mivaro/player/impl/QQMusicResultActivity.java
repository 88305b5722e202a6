package com.mivaro.player.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * QQ Music's answer to a caller verification: it opens the callback "qqmusicresult://<method>",
 * which is handed to {@link QQMusicPlayingController} as ACTION_QQ_MUSIC_RESULT (extra "method"),
 * so that the calls parked until then are made.
 */
public class QQMusicResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The method name is the URI's host. setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_QQ_MUSIC_RESULT")
                    .setPackage(getPackageName())
                    .putExtra("method", uri.getHost()));
        }
        // Finishes at once, with or without data, so nothing is ever shown.
        finish();
    }
}
