package com.zalnera.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnera.videoplayer.utils.LogUtil;

/**
 * The ip service page answers by opening "ipservice://result?ip=..&region=.."; that answer is
 * sent to the client as message 2 with "ip" and "region".
 */
final class IpWebViewClient extends WebViewClient {
    final IpService service;

    IpWebViewClient(IpService service) {
        this.service = service;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Any other scheme loads in the page as usual.
        if (!"ipservice".equals(uri.getScheme()))
            return false;
        Bundle data = new Bundle();
        // A missing parameter is sent as null.
        data.putString("ip", uri.getQueryParameter("ip"));
        data.putString("region", uri.getQueryParameter("region"));
        Message msg = Message.obtain(null, 2);
        msg.setData(data);
        // With no client the answer is dropped.
        if (service.clientMessenger != null) {
            try {
                service.clientMessenger.send(msg);
            } catch (RemoteException e) {
                LogUtil.logError("ip service reply error:" + e);
            }
        }
        // Destroyed after its first answer, so this web view gives one reply only.
        view.destroy();
        return true;
    }
}
