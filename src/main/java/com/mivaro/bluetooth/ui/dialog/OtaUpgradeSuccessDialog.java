/*
 * Shows the upgrade result with the new version filled into one of two string resources. The
 * reboot variant is used when needReboot is true, which OtaUpgradeDialog decides from the upgraded
 * device's name.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

/**
 * OTA升级成功的通知框
 */
public class OtaUpgradeSuccessDialog extends Dialog {

    private TextView currVerTv;

    public OtaUpgradeSuccessDialog(Context context, boolean needReboot, String version) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_ota_upgrade_success);
        currVerTv = findViewById(R.id.tv_ota_upgrade_tips);
        // Both branches put the same version argument into the tip text; only the string resource
        // differs.
        if (needReboot) {
            currVerTv.setText(context.getString(R.string.ota_upgrade_current_version_reboot, version));
        } else {
            currVerTv.setText(context.getString(R.string.ota_upgrade_current_version, version));
        }
    }
}
