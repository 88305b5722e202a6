package com.mivaro.mobile.login.commonlib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.swipeback.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login screens' base: content in the swipe-back layout, the back button, and the app's exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SNBaseActivityTest {

    /**
     * A minimal screen whose only content is a view carrying the back button's id, so only the
     * base class's handling is exercised.
     */
    public static class Screen extends SNBaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View back = new View(this);
            back.setId(R.id.btn_back);
            setContentView(back);
        }
    }

    @Test
    public void backButtonAndAppExitCloseTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(screen.getSwipeBackLayout() instanceof SwipeBackLayout);
        // The swipe-back layout sits directly in the decor view, around the content.
        assertTrue(screen.getSwipeBackLayout().getParent() == screen.getWindow().getDecorView());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());

        // A second open screen shows that exitApp closes screens still open.
        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(other.isFinishing());
        ((HeadsetApplication) RuntimeEnvironment.getApplication()).exitApp();
        // Runs what exitApp posted before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
