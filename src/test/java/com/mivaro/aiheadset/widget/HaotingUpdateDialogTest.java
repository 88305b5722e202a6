package com.mivaro.aiheadset.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The forced update dialog (mode 2) that MainActivity shows for the new app. */
@RunWith(RobolectricTestRunner.class)
public class HaotingUpdateDialogTest {

    @Test
    public void forcedUpdateHidesIgnoreAndOpensTheDownloadPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HaotingUpdateDialog dialog = new HaotingUpdateDialog(activity, R.style.tips_dialog);
        dialog.show();
        dialog.setDescription("new app");
        dialog.setIgnoreHidden(true);
        dialog.setDownloadUrl("http://127.0.0.1/app.apk");

        assertEquals("new app", ((TextView) dialog.findViewById(R.id.update_descipt)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_ignore).getVisibility());
        assertTrue(!dialog.findViewById(R.id.ignore_tv).isShown());
        dialog.findViewById(R.id.ignore_tv).performClick();
        assertTrue(dialog.isShowing());

        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.confirm_btn)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
        assertTrue(dialog.isShowing());
    }
}
