/*
 * Shows a dialog whose tip text is exactly the given error message; OtaUpgradeDialog.notifyFailed
 * creates one for each failure it reports.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

/**
 * OTA升级失败的通知框
 */
public class OtaUpgradeFailedDialog extends Dialog {

    private TextView currVerTv;

    public OtaUpgradeFailedDialog(Context context, String ErrMsg) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_ota_upgrade_failed);
        currVerTv = findViewById(R.id.tv_ota_upgrade_tips);
        currVerTv.setText(ErrMsg);
    }
}
