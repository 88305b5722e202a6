package com.huawei.hiai.vision.image.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ImageSuperResolutionTest {

    /**
     * Each call builds a new ImageSuperResolution with the same configuration, runs it on a fresh
     * single-thread executor and waits for the result.
     */
    private static ImageResult enlarge(Application app, Bitmap bitmap) throws Exception {
        ImageSuperResolution sr = new ImageSuperResolution(app);
        sr.setSuperResolutionConfiguration(new SuperResolutionConfiguration(3.0F, 30));
        Frame frame = new Frame();
        frame.setBitmap(bitmap);
        // Detection must run off the main thread.
        return Executors.newSingleThreadExecutor().submit(() -> sr.doSuperResolution(frame, null)).get();
    }

    @Test
    public void withoutTheVisionEngineNoImageComesBackAndTheCallerKeepsItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VisionBase.init(app, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
            }

            @Override
            public void onServiceDisconnect() {
            }
        });
        // With no vision engine connected, the result carries no bitmap and code 521; the caller's
        // bitmap stays with the caller.
        ImageResult result = enlarge(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertNull(result.getBitmap());
        assertEquals(521, result.getResultCode());
        VisionBase.destroy();
    }

    @Test
    public void badInputIsRefusedBeforeTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null bitmap is refused with 201 before the engine is reached.
        assertEquals(201, enlarge(app, null).getResultCode());
        // More than 20,000,000 pixels is refused with 200.
        Frame frame = new Frame();
        // 5000 × 4001 = 20,005,000 pixels, just over the limit. ALPHA_8 keeps the bitmap at one
        // byte per pixel.
        frame.setBitmap(Bitmap.createBitmap(5000, 4001, Bitmap.Config.ALPHA_8));
        assertEquals(200, new ImageSuperResolution(app).checkFrame(frame));
        try {
            // A null context is refused with an AIRuntimeException carrying 201; reaching the
            // throw below means init accepted it.
            VisionBase.init(null, null);
        } catch (AIRuntimeException e) {
            assertEquals(201, e.getErrorCode());
            return;
        }
        throw new AssertionError("init without a context must fail");
    }
}
