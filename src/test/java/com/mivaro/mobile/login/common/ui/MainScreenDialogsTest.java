package com.mivaro.mobile.login.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's dialogs as MainActivity and MineFragment show them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void forcedLogoutNoticeNamesTimeAndPlatform() {
        final boolean[] confirmed = new boolean[1];
        PassiveExitDialog dialog = new PassiveExitDialog(activity, R.style.tips_dialog);
        dialog.setFirstArg("2026-12-13 20:00");
        dialog.setSecondArg("iPhone");
        dialog.setOnComfimListener(() -> confirmed[0] = true);
        dialog.show();

        assertEquals("您的账号于2026-12-13 20:00在iPhone登录。如非本人操作，请及时修改密码。",
                ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        dialog.findViewById(R.id.update_exit_btn).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeWithoutPlatformKeepsTheLayoutText() {
        PassiveExitDialog dialog = new PassiveExitDialog(activity, R.style.tips_dialog);
        dialog.setFirstArg("2026-12-13 20:00");
        dialog.show();
        assertEquals("您的账号已在其他设备登录。",
                ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
    }

    @Test
    public void exitDialogConfirmsOnlyOnItsConfirmButton() {
        final int[] confirmed = new int[1];
        ExitDialog dialog = new ExitDialog(activity, R.style.tips_dialog);
        dialog.setOnComfimListener(() -> confirmed[0]++);
        dialog.show();
        dialog.findViewById(R.id.update_exit_btn).performClick();
        assertEquals(0, confirmed[0]);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.update_now_btn).performClick();
        assertEquals(1, confirmed[0]);
    }
}
