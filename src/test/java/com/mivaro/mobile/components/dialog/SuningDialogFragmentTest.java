package com.mivaro.mobile.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningDialogFragmentTest {

    @Test
    public void showsEvenAfterStateIsSavedAndPickingAnEnvironmentClosesIt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        controller.saveInstanceState(new Bundle());
        List<String> picked = new ArrayList<>();
        EnvironmentDialog dialog = new EnvironmentDialog.Builder()
                .setOnEnvironmentSelectedListener(picked::add).create();
        dialog.showAllowingStateLoss(activity.getFragmentManager(), dialog.getName());
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("EnvironmentDialog"));
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.tv_envir_pre).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("pre"), picked);
        assertNull(activity.getFragmentManager().findFragmentByTag("EnvironmentDialog"));
    }

    @Test
    public void aDialogWithoutListenerClosesOnAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnvironmentDialog dialog = new EnvironmentDialog.Builder().create();
        dialog.show(activity.getFragmentManager(), dialog.getName());
        activity.getFragmentManager().executePendingTransactions();

        dialog.getView().findViewById(R.id.tv_envir_sit).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("EnvironmentDialog"));
    }
}
