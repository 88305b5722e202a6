package com.mivaro.mobile.components.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningToasterTest {

    @After
    public void clearToastQueue() {
        SuningToast.cancelAllSuperToasts();
    }

    private static List<String> shownToastTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tv = root.findViewById(R.id.tv_suning_toast);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void showMessageAddsTheToastWindowAndRemovesItAfterItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        SuningToaster.showMessage(app, "saved");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("saved"), shownToastTexts());

        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shownToastTexts().isEmpty());
    }

    @Test
    public void emptyTextOrBadIdShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        SuningToaster.showMessage(app, "");
        SuningToaster.showMessage(app, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(shownToastTexts().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
