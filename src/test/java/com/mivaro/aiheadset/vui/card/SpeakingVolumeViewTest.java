package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakingVolumeViewTest {

    /** Keeps the top edge of every bar drawn. */
    static class BarCanvas extends Canvas {
        final List<Float> tops = new ArrayList<>();

        @Override
        public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
            tops.add(top);
        }
    }

    private static List<Float> draw(SpeakingVolumeView view) {
        BarCanvas canvas = new BarCanvas();
        view.draw(canvas);
        return canvas.tops;
    }

    /** 41 bars; speaking raises the middle of each hump most, and the level falls frame by frame. */
    @Test
    public void barsFollowTheVoiceAndFallBack() {
        SpeakingVolumeView view = new SpeakingVolumeView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        int radius = view.getResources().getDimensionPixelSize(
                com.mivaro.aiheadset.R.dimen.speaking_volume_react_width) / 2;

        List<Float> silent = draw(view);
        assertEquals(41, silent.size());
        assertEquals(100f - radius, silent.get(5), 0.01f);

        view.setVolume(60);
        List<Float> loud = draw(view);
        assertEquals(100f - 60f - radius, loud.get(5), 0.01f);           // bar 10: full weight
        assertEquals(100f - 60f * 0.08571429f - radius, loud.get(0), 0.01f); // bar 0: the smallest
        List<Float> next = draw(view);
        assertEquals(100f - 55f - radius, next.get(5), 0.01f);           // 5 lower each frame
    }
}
