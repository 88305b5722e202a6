package com.mivaro.mobile.login.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's dialogs as MainActivity and MineFragment show them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogsTest {

    /**
     * A bare Activity hosts every dialog. JUnit builds a new test instance per method, so each
     * test gets its own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void forcedLogoutNoticeNamesTimeAndPlatform() {
        final boolean[] confirmed = new boolean[1];
        PassiveExitDialog dialog = new PassiveExitDialog(activity, R.style.tips_dialog);
        // The first arg is the time and the second the platform; both go into the content text as
        // asserted below.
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

    /** What the update dialog hands to MainActivity (its DialogActionCallback). */
    private static class Actions implements DialogActionCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPrimaryAction() {
            calls.add("primary");
        }

        @Override
        public void onTextAction(String url) {
            calls.add("download " + url);
        }

        @Override
        public void onCancelAction() {
            calls.add("cancel");
        }

        @Override
        public void onDismissAction() {
            calls.add("dismiss");
        }

        @Override
        public void onRefreshAction() {
            calls.add("refresh");
        }
    }

    /**
     * Fakes a connected active network of the given type; the update dialog acts differently on
     * Wi-Fi and mobile data, as the two tests show.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** MainActivity.showUpdateDialog's calls, in its order. */
    private DownloadUpdateDialog newVersion(boolean forced, Actions actions) {
        DownloadUpdateDialog dialog = new DownloadUpdateDialog(activity, R.style.tips_dialog);
        dialog.setForceUpdate(forced);
        dialog.show();
        dialog.setVersionName("2.1.0");
        dialog.setLogText("修复若干问题");
        dialog.setDownloadUrl("http://127.0.0.1/app.apk");
        dialog.setUpdateListener(actions);
        return dialog;
    }

    @Test
    public void newVersionShowsItsLogAndDownloadsInPlaceOnWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        Actions actions = new Actions();
        DownloadUpdateDialog dialog = newVersion(false, actions);
        assertEquals("新版本：2.1.0", ((TextView) dialog.findViewById(R.id.version_name_tv)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_update_log)).getText().toString());

        dialog.findViewById(R.id.update_now_btn).performClick();
        // On Wi-Fi the update button hands the URL to onTextAction and the dialog stays open with
        // its progress row.
        assertEquals("[download http://127.0.0.1/app.apk]", actions.calls.toString());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_downloading).getVisibility());
        // A progress of 42 reads "42%".
        dialog.setProgress(42);
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void onMobileDataTheFlowWarningDecidesAndAForcedUpdateCannotBeLeft() {
        network(ConnectivityManager.TYPE_MOBILE);
        Actions actions = new Actions();
        DownloadUpdateDialog dialog = newVersion(true, actions);
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.update_exit_btn)).getText().toString());
        // A forced update's exit button leaves the dialog showing.
        dialog.findViewById(R.id.update_exit_btn).performClick();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.update_now_btn).performClick();
        // On mobile data, refresh is called before primary and the dialog closes.
        assertEquals("[refresh, primary]", actions.calls.toString());
        assertFalse(dialog.isShowing());

        final boolean[] confirmed = new boolean[1];
        FlowDataTipsDialog flow = new FlowDataTipsDialog(activity, R.style.tips_dialog);
        flow.show();
        // The listener is set after show(); the OK button still reaches it.
        flow.setOnComfimListener(() -> confirmed[0] = true);
        flow.findViewById(R.id.tv_ok).performClick();
        assertTrue(confirmed[0]);
    }
}
