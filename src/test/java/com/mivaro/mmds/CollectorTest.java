package com.mivaro.mmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.Button;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {

    /** The login screen path: the collector is started, then a screen with a button is resumed. */
    private Button screenWithButton(int id, android.view.View.OnClickListener listener) {
        Collector.getInstance().buildReport(RuntimeEnvironment.getApplication(), Collector.SCENE.LOGIN);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = new Button(controller.get());
        button.setId(id);
        button.setOnClickListener(listener);
        controller.get().setContentView(button);
        controller.start().resume();
        return button;
    }

    @Test
    public void clickOnTrackedScreenIsInTheLoginReport() throws Exception {
        final int[] clicks = {0};
        Button button = screenWithButton(4242, v -> clicks[0]++);
        button.performClick();

        assertEquals(1, clicks[0]);
        JSONObject report = new JSONObject(Collector.getInstance().buildReport(Collector.SCENE.REGISTER));
        assertEquals("REGISTER", report.getString("scene"));
        JSONArray events = report.getJSONArray("events");
        JSONObject last = events.getJSONObject(events.length() - 1);
        assertEquals(2, last.getInt("tp"));
        assertEquals(4242, last.getInt("id"));
    }

    @Test
    public void listenerExceptionReachesTheCallerUnwrapped() {
        Button button = screenWithButton(7, v -> {
            throw new IllegalStateException("boom");
        });
        int before = EventBuffer.getInstance().getRecords().size();
        try {
            button.performClick();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("boom", e.getMessage());
        }
        assertTrue(EventBuffer.getInstance().getRecords().size() > before);
    }
}
