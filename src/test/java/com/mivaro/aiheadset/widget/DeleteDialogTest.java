package com.mivaro.aiheadset.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The delete dialog the favourite/recent/search screens show. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDialogTest {

    @Test
    public void confirmDismissesThenCallsListenerAndBackCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DeleteDialog dialog = new DeleteDialog(activity, R.style.permission_dialog);
        dialog.setConfirmOnClickListener(v -> calls.add("confirm:" + (v.getId() == R.id.confirm_btn)));
        dialog.setCancelOnClickListener(v -> calls.add("cancel:" + (v.getId() == R.id.cancel_btn)));
        dialog.show();
        dialog.setTitle("delete?");
        assertEquals("delete?", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());

        assertEquals("确定", ((TextView) dialog.findViewById(R.id.confirm_btn)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm:true, cancel:true]", calls.toString());
    }

    /** The permission dialog, built through a subclass, shows; continue dismisses it and calls its listener. */
    @Test
    public void permissionDialogShowsAndContinueCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionDialog dialog = new PermissionDialog(activity, R.style.permission_dialog) { };
        dialog.setContinueOnClickListener(v -> calls.add("continue"));
        dialog.show();
        dialog.findViewById(R.id.continue_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[continue]", calls.toString());
    }
}
