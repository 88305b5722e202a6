package com.mivaro.mobile.view.verifycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.net.LocalHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageCodeViewTest {

    @Test
    public void loadsThePictureCodeFromTheUrlAndShowsFailureForABadOne() throws Exception {
        // Robolectric's device reports no free memory; the image loader sizes its cache from it
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 256L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        LocalHttpServer server = new LocalHttpServer();
        server.handle("/captcha", exchange -> LocalHttpServer.reply(exchange, 200, "image/png", png.toByteArray()));
        server.handle("/none", exchange -> LocalHttpServer.reply(exchange, 404, "text/plain", new byte[0]));
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ImageCodeView code = new ImageCodeView(page);
            List<String> states = new ArrayList<>();
            code.setmOnRefreshStateListenter(new ImageCodeView.ImageRefreshStateListener() {
                @Override
                public void onNetworkUnavailable() {
                    states.add("offline");
                }

                @Override
                public void onLoading() {
                    states.add("loading");
                }

                @Override
                public void onLoadFailed() {
                    states.add("failed");
                }

                @Override
                public void onLoadSucceeded() {
                    states.add("ok");
                }
            });
            code.setRequestUrl(server.url("/captcha?uuid=1"));
            code.performClick();
            waitFor(states, 2);
            assertEquals(List.of("loading", "ok"), states);
            assertNotNull(((ImageView) code.findViewById(R.id.cpt_iv_image_code_pic)).getDrawable());
            assertEquals(View.GONE, code.findViewById(R.id.cpt_tv_image_code_loading).getVisibility());

            code.setRequestUrl(server.url("/none?uuid=2"));
            code.refresh();
            waitFor(states, 4);
            assertEquals("failed", states.get(3));
            assertEquals(View.VISIBLE, code.findViewById(R.id.cpt_tv_image_code_failed).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theGetCodeButtonCountsDownFromItsTimesAndIsThenEnabledAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RegetCodeButton button = new RegetCodeButton(page);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("countTimes", 2);
        button.setAttributeBundle(bundle);
        button.startCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("重发验证码", button.getText().toString());
        assertEquals(true, button.isEnabled());
    }

    private static void waitFor(List<String> states, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (states.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
