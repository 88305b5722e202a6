package com.mivaro.mobile.ebuy.snsdk.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.LocalHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GlideBoosterTest {

    /**
     * Starts a load and pumps the main looper until the listener reports, for up to 60 s. Results
     * are posted to the main looper, so without idling they never arrive.
     */
    private static ImageInfo load(Booster booster, String url, ImageView view) {
        // A one-slot array lets the anonymous listener hand back its result.
        final ImageInfo[] out = new ImageInfo[1];
        booster.loadImage(url, view, new LoadListener() {
            @Override
            public void onLoadCompleted(View v, ImageInfo info) {
                out[0] = info;
            }
        });
        long end = System.currentTimeMillis() + 60000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no load result", out[0]);
        return out[0];
    }

    @Test
    public void loadsAPngFileIntoTheViewAndReportsAFailedLoad() throws IOException {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dot.png");
        // A 4x3 bitmap, so the reported width can be told apart from the height.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Booster booster = new GlideManager(-1).getApplicationBooster(activity);
        ImageView view = new ImageView(activity);

        // A plain file path serves as the URL.
        ImageInfo ok = load(booster, png.getAbsolutePath(), view);
        assertTrue(ok.isLoadSuccess());
        assertEquals(4, ok.imageWidth);
        // The drawable reported is the very one set on the view.
        assertSame(ok.getDrawable(), view.getDrawable());

        // A missing file still reaches the listener, with success false. A fresh view keeps the
        // first one's drawable out of it.
        ImageInfo bad = load(booster, new File(png.getParent(), "missing.png").getAbsolutePath(), new ImageView(activity));
        assertFalse(bad.isLoadSuccess());
    }

    @Test
    public void loadsAnImageUrlFromTheServer() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] data = png.toByteArray();
        LocalHttpServer server = new LocalHttpServer();
        // The server answers only this path.
        server.handle("/img/a.png", exchange -> LocalHttpServer.reply(exchange, 200, "image/png", data));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageInfo info = load(new GlideManager(-1).getApplicationBooster(activity),
                    server.url("/img/a.png"), new ImageView(activity));
            assertTrue(info.isLoadSuccess());
            assertEquals(5, info.imageWidth);
        } finally {
            server.stop();
        }
    }

    @Test
    public void finishingPageGetsTheErrorBooster() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A page that is finishing gets an ErrorBooster.
        activity.finish();
        assertTrue(new GlideManager(-1).getBooster(activity) instanceof ErrorBooster);
    }
}
