package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;

import com.zalnera.stub.IpServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class IpServiceTest {

    @Test
    public void boundClientLearnsItsAddressAndRegion() throws Exception {
        File regions = File.createTempFile("regions", ".txt");
        FileWriter w = new FileWriter(regions);
        w.write("10. office\n127. local\n");
        w.close();
        IpServiceServer server = new IpServiceServer(regions);
        // The service reads this static field, so it is set before the service is built.
        IpService.serviceUrl = server.start();
        try {
            IpService service = Robolectric.buildService(IpService.class).create().get();
            Messenger messenger = new Messenger(service.onBind(null));
            List<Bundle> replies = new ArrayList<>();
            Message ask = Message.obtain(null, 1);
            // This handler runs on the main looper, so replies arrive only when that looper is
            // idled.
            ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only replies of kind 2 are collected; anything else the service sends is
                    // ignored.
                    if (msg.what == 2) replies.add(msg.getData());
                }
            });
            Bundle data = new Bundle();
            data.putString("deviceId", "dev42");
            ask.setData(data);
            messenger.send(ask);
            // Runs the queued ask, which makes the service load its page into the web view.
            shadowOf(Looper.getMainLooper()).idle();

            WebView webView = service.webView;
            String loaded = shadowOf(webView).getLastLoadedUrl();
            assertEquals(IpService.serviceUrl + "#plt=fsaph&did=dev42", loaded);
            assertTrue(webView.getSettings().getJavaScriptEnabled());

            // the page's script opens the answer URL; the web view hands it to the client
            InputStream in = new URL(loaded).openStream();
            // "\\A" as the delimiter makes next() return the whole page at once.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            Matcher m = Pattern.compile("location.href=\"([^\"]+)\"").matcher(page);
            assertTrue(m.find());
            // Other URLs are left to the web view to load; only the answer URL is taken over and
            // turned into a reply.
            assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/other"));
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, m.group(1)));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, replies.size());
            assertEquals("127.0.0.1", replies.get(0).getString("ip"));
            assertEquals("local", replies.get(0).getString("region"));
        } finally {
            server.stop();
        }
    }
}
