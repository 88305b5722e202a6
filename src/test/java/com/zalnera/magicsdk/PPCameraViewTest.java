package com.zalnera.magicsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.zalnera.magicsdk.focus.CameraController;
import com.zalnera.magicsdk.focus.FocusImageView;
import com.zalnera.ppmagic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPCameraViewTest {

    @Test
    public void previewBuildsAndATapWithoutCameraShowsNoFocusMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPCameraView view = new PPCameraView(activity);
        activity.setContentView(view);

        assertNotNull(view.getLiveView());
        FocusImageView mark = view.findViewById(R.id.focusImageView);
        // The focus mark starts hidden.
        assertEquals(View.GONE, mark.getVisibility());

        view.focusWithDelay(new Point(10, 10), false);
        // Runs whatever the tap posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // no camera is open, so the focus manager refuses and nothing starts
        assertEquals(View.GONE, mark.getVisibility());
        // A refused focus must not leave the controller marked busy.
        assertFalse(CameraController.getInstance(activity).isBusy());
    }
}
