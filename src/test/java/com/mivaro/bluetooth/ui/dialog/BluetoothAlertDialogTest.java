package com.mivaro.bluetooth.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Bluetooth alert (connection failed / unavailable): each button closes it and says which it was. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAlertDialogTest {

    @Test
    public void eachButtonClosesTheDialogAndReportsWhichItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        BluetoothAlertDialog dialog = new BluetoothAlertDialog.Builder(activity)
                .setTitle("连接失败")
                .setMessage("请在系统设置中打开耳机的通话音频")
                .setPositiveButton(R.string.bluetooth_alert_dialog_ok, (d, which) -> clicks.add(which))
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (d, which) -> clicks.add(which))
                .show();
        assertEquals("连接失败", ((TextView) dialog.findViewById(R.id.tv_bluetooth_alert_title)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.btn_bluetooth_alert_ok)).getText().toString());

        dialog.findViewById(R.id.btn_bluetooth_alert_ok).performClick();
        assertFalse(dialog.isShowing());

        BluetoothAlertDialog second = new BluetoothAlertDialog.Builder(activity)
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (d, which) -> clicks.add(which))
                .show();
        second.findViewById(R.id.btn_bluetooth_alert_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals("[-1, -2]", clicks.toString());
    }

    /** OK confirms: it closes the dialog without reporting a cancel to the caller's cancel listener. */
    @Test
    public void okDoesNotReportACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        BluetoothAlertDialog dialog = new BluetoothAlertDialog.Builder(activity)
                .setPositiveButton(R.string.bluetooth_alert_dialog_ok, (d, which) -> events.add("ok"))
                .setOnCancelListener(d -> events.add("cancel"))
                .show();
        dialog.findViewById(R.id.btn_bluetooth_alert_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[ok]", events.toString());
    }
}
