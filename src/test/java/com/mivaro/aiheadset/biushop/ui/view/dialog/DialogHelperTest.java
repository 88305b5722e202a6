package com.mivaro.aiheadset.biushop.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /** A screen hands its managed dialogs to DialogHelper, as the shop screens do. */
    public static class HostActivity extends Activity {
        DialogHelper dialogs;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            dialogs = new DialogHelper(this);
        }

        @Override
        protected Dialog onCreateDialog(int id) {
            Dialog dialog = dialogs.getDialog(id);
            // the platform's showDialog creates the dialog before preparing it; Robolectric's does not
            dialog.create();
            return dialog;
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
            dialogs.setDialog(id, dialog);
        }
    }

    /** showProgress shows the message in the progress dialog; hideProgress takes it away. */
    @Test
    public void progressShowsMessageAndHides() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.dialogs.showProgress("加载中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // hideProgress drops the dialog, so the next progress is a new one
        activity.dialogs.hideProgress();
        activity.dialogs.showProgress("再试一次");
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }
}
