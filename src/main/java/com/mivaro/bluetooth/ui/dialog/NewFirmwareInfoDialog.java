/*
 * Shows a confirmation dialog for an available firmware update and, on confirmation, passes the
 * download details on to an OtaUpgradeDialog. Callers fill the fields through the setters before
 * calling show(). show() formats the current version, the new version and the notes into the info
 * text at that moment, so values set later appear only on the next show(). The confirm button
 * checks the stored device power first, and both buttons close this dialog.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.R;

public class NewFirmwareInfoDialog extends Dialog implements View.OnClickListener {

    private String currentFirmwareVersion;
    private String newFirmwareVersion;
    private String upgradeInfos;
    private String newFirmwareDownloadUrl;
    private String newFirmwareMD5;
    /**
     * Stays 0 if setDevicePower is never called, so the confirm button then always takes the
     * low-power branch.
     */
    private int iDevicePower;

    private TextView infoTv;

    public NewFirmwareInfoDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_new_firmware_info);

        findViewById(R.id.btn_ota_upgrade_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ota_upgrade_ok).setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        infoTv = findViewById(R.id.tv_ota_upgrade_info);
    }

    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        this.newFirmwareVersion = newFirmwareVersion;
    }

    public void setUpgradeInfos(String upgradeInfos) {
        this.upgradeInfos = upgradeInfos;
    }

    public void setNewFirmwareDownloadUrl(String newFirmwareDownloadUrl) {
        this.newFirmwareDownloadUrl = newFirmwareDownloadUrl;
    }

    public void setNewFirmwareMD5(String newFirmwareMD5) {
        this.newFirmwareMD5 = newFirmwareMD5;
    }

    public void setDevicePower(int devicePower) {
        iDevicePower = devicePower;
    }

    @Override
    public void show() {
        // Text is rebuilt on every show(), so it reflects the setter values at display time.
        infoTv.setText(getContext().getString(R.string.ota_upgrade_info, currentFirmwareVersion, newFirmwareVersion, upgradeInfos));
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ota_upgrade_cancel) {
            cancel();

        } else if (v.getId() == R.id.btn_ota_upgrade_ok) {

            //升级前判断电量，需要不低于50

            if (iDevicePower < 50){
                // The threshold is inclusive: a power of 49 stops here with a toast, while 50 goes
                // on to the upgrade.
                ToastUtil.showToast(getContext(),getContext().getString(R.string.update_check_but_power_low));
                cancel();
                return;
            }

            // Only version, URL and MD5 are handed over; the current version, notes and power stay
            // with this dialog.
            OtaUpgradeDialog upgradeDialog = new OtaUpgradeDialog(getContext());
            upgradeDialog.setNewFirmwareVersion(newFirmwareVersion);
            upgradeDialog.setNewFirmwareDownloadUrl(newFirmwareDownloadUrl);
            upgradeDialog.setNewFirmwareMD5(newFirmwareMD5);
            upgradeDialog.show();
            // Closed after the upgrade dialog is shown, so both are never left waiting on each
            // other.
            cancel();
        }
    }
}
