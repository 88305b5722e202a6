package com.mivaro.mobile.ebuy.snsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifImageViewTest {

    /** a 2x1 GIF of one frame: a red and a blue pixel */
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, 0, 0, 0, 0, (byte) 0xff,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 2, 0, 1, 0, 0,
            2, 2, 0x44, 0x0a, 0, 0x3b};

    @Test
    public void playsTheGifGivenAsBytesAndReleasesIt() {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());

        // The bytes are decoded into an AnimationDrawable set on the view.
        view.setBytes(GIF);
        AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
        assertEquals(2, drawable.getIntrinsicWidth());
        // The frame count is checked as at least one, not exactly one.
        assertTrue(drawable.getNumberOfFrames() >= 1);
        // The first frame lasts 100 ms.
        assertEquals(100, drawable.getDuration(0));
        view.play();
        assertTrue(drawable.isRunning());
        // Stopping leaves the drawable in place; only release below removes it.
        view.stopGifAnimation();
        assertFalse(drawable.isRunning());

        view.release();
        // After release the view holds no drawable.
        assertNull(view.getDrawable());
    }
}
