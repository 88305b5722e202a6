package com.zalnera.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Messages from a bound client: 1 asks for the IP and region of the device id in the data
 * ("deviceId"); the answer goes to msg.replyTo.
 */
final class IpServiceHandler extends Handler {
    final IpService service;

    IpServiceHandler(IpService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 1) {
            // Overwritten on each request, so only the latest requester gets the answer.
            service.clientMessenger = msg.replyTo;
            service.loadIpPage(msg.getData().getString("deviceId"));
        }
    }
}
