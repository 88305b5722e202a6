package com.mivaro.mobile.ebuy.snsdk.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.LocalHttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** The image facade as the app calls it: Meteor.with(page) on its default own-cache ImageLoader. */
@RunWith(RobolectricTestRunner.class)
public class MeteorTest {

    /** Robolectric's device reports no free memory; the loader sizes its memory cache from it. */
    @Before
    public void giveTheDeviceMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 256 << 20 is 268,435,456 bytes, 256 MB.
        info.availMem = 256L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static ImageInfo load(Activity page, String url, ImageView view) {
        // With no replace URL the plain loadImage path is used.
        return load(page, url, view, null);
    }

    /** Loads through Meteor; with a replace URL, through LoadOptions. */
    private static ImageInfo load(Activity page, String url, ImageView view, String replace) {
        final ImageInfo[] out = new ImageInfo[1];
        final View[] target = new View[1];
        // The listener also records the view it was called with, so the check at 627 covers both
        // load paths.
        LoadListener listener = new LoadListener() {
            @Override
            public void onLoadCompleted(View v, ImageInfo info) {
                target[0] = v;
                out[0] = info;
            }
        };
        if (replace == null) {
            Meteor.with(page).loadImage(url, view, listener);
        } else {
            Meteor.with(page).loadImage(url, LoadOptions.with(view, replace).callback(listener));
        }
        long end = System.currentTimeMillis() + 60000;
        // Results are posted to the main looper, so it is idled until one arrives or 60 s pass.
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no load result", out[0]);
        assertSame(view, target[0]);
        return out[0];
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void loadsAPngUrlIntoTheViewAndReportsABadUrl() throws IOException {
        final byte[] data = png(6, 3);
        LocalHttpServer server = new LocalHttpServer();
        server.handle("/img/a.png", exchange -> LocalHttpServer.reply(exchange, 200, "image/png", data));
        // A 404 with an empty body, sent with no Content-Length.
        server.handle("/img/none.png", exchange -> LocalHttpServer.reply(exchange, 404, "text/plain", new byte[0]));
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(page);
            ImageInfo ok = load(page, server.url("/img/a.png"), view);
            assertTrue(ok.isLoadSuccess());
            assertEquals(6, ok.imageWidth);
            assertNotNull(view.getDrawable());

            // A bad URL reports failure to the listener instead of staying silent.
            assertFalse(load(page, server.url("/img/none.png"), new ImageView(page)).isLoadSuccess());

            ImageView fallback = new ImageView(page);
            // The primary URL fails and the replace URL is loaded instead, so the result is a
            // success and the view gets a drawable.
            ImageInfo replaced = load(page, server.url("/img/none.png"), fallback, server.url("/img/a.png"));
            assertTrue(replaced.isLoadSuccess());
            assertNotNull(fallback.getDrawable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void ownCacheServesARepeatedUrlWithoutTheServer() throws IOException {
        final byte[] data = png(7, 2);
        final AtomicInteger hits = new AtomicInteger();
        LocalHttpServer server = new LocalHttpServer();
        server.handle("/img/b.png", exchange -> {
            hits.incrementAndGet();
            LocalHttpServer.reply(exchange, 200, "image/png", data);
        });
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            String url = server.url("/img/b.png");
            assertTrue(load(page, url, new ImageView(page)).isLoadSuccess());
            // The server is stopped after the first load, so the second one can only come from the
            // cache.
            server.stop();
            // A new page shows that the cache outlives one page's Meteor.with.
            ImageInfo again = load(Robolectric.buildActivity(Activity.class).setup().get(), url,
                    new ImageView(page));
            assertTrue(again.isLoadSuccess());
            assertEquals(7, again.imageWidth);
            // The server saw exactly one request.
            assertEquals(1, hits.get());
        } finally {
            server.stop();
        }
    }
}
