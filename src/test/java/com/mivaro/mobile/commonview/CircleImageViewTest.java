package com.mivaro.mobile.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    @Test
    public void coverBitmapIsDrawnAsCircleAndWrapContentTakesItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CircleImageView cover = new CircleImageView(activity);
        // A 60 × 40 bitmap, not square: wrap_content must take 60 by 40, and the drawable width
        // must be 60.
        cover.setImageBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        parent.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the work posted when the view was added, before the sizes are read.
        ShadowLooper.idleMainLooper();

        assertEquals(60, cover.getLayoutParams().width);
        assertEquals(40, cover.getLayoutParams().height);
        // The bitmap is shown through a ShapeDrawable with an OvalShape.
        assertTrue(cover.getDrawable() instanceof ShapeDrawable);
        ShapeDrawable drawn = (ShapeDrawable) cover.getDrawable();
        assertTrue(drawn.getShape() instanceof OvalShape);
        assertEquals(60, drawn.getIntrinsicWidth());
    }
}
