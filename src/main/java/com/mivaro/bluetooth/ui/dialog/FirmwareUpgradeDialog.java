/*
 * Shows firmware update details. On confirmation it checks, in order, the network and then
 * battery. For names BluetoothUtils treats as TWS, it also checks that both left and right sides
 * are connected, neither is charging or fully charged, and both have at least 50 power. It then
 * opens UpgradeProgressDialog, after an extra size confirmation when NetworkMonitor reports
 * transport type 0. The setters must be called before show(), and setDevice before OK is tapped.
 * While started, it listens for wakeup queries and shows a hint.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.CommonDialog;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus.DeviceStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

public class FirmwareUpgradeDialog extends Dialog implements View.OnClickListener {

	private TextView infoView;
	private String version;
	private String description;
	private float fileSize;
	private String releaseDate;
	private String filePath;
	private String url;
	private MobileAccessoryDevice device;

	

	/**
	 * Registered only between onStart and onStop; each query shows the hint and returns whether
	 * this dialog is showing.
	 */
	private BluetoothCallback wakeupListener = new BluetoothCallback() {
		@Override
		public boolean isWakeupSupported(WakeupType type) {
			ToastUtils.showToastRes(getContext(), R.string.ota_upgrade_tips_wakeup);
			return isShowing();
		}
	};
	

	public FirmwareUpgradeDialog(Context context) {
		super(context, R.style.DialogTheme);

		setContentView(R.layout.dialog_new_firmware_info);
		findViewById(R.id.btn_ota_upgrade_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ota_upgrade_ok).setOnClickListener(this);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);

		infoView = (TextView) findViewById(R.id.tv_ota_upgrade_info);
	}


	public void setVersion(String version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReleaseDate(String date) {
		this.releaseDate = date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setDevice(MobileAccessoryDevice device) {
		this.device = device;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public void show() {
		// Fields are read at show time, so setters called after show() do not change the text;
		// fileSize is formatted as a float.
		infoView.setText(getContext().getString(R.string.ota_upgrade_info, version, description, fileSize, releaseDate));

		super.show();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_ota_upgrade_cancel) {
			cancel();
		} else if (v.getId() == R.id.btn_ota_upgrade_ok) {

			// Each failed check shows a toast, cancels this dialog and returns without upgrading.
			if (!NetworkUtils.isNetworkConnected(getContext())) {
				ToastUtils.showToast(getContext(), getContext().getString(R.string.no_net_tips2));
				cancel();
				return;
			}


			if (BluetoothUtils.isTwsDevice(device.getDevice().getName())) {

				TWSStatus twsStatus = device.getTwsStatus();

				// A null status is treated like a disconnected side.
				if (twsStatus == null||twsStatus.getLeftStatus()== DeviceStatus.DISCONNECTED||twsStatus.getRightStatus()==DeviceStatus.DISCONNECTED) {
					ToastUtils.showToast(getContext(), getContext().getString(R.string.update_tws_not_connect));
					cancel();
					return;
				}

				if (twsStatus.getLeftStatus() == DeviceStatus.CHARGING || twsStatus.getLeftStatus() == DeviceStatus.FULLY_CHARGED ||
						twsStatus.getRightStatus() == DeviceStatus.CHARGING || twsStatus.getRightStatus() == DeviceStatus.FULLY_CHARGED) {
					ToastUtils.showToast(getContext(), getContext().getString(R.string.update_tws_not_outside));
					cancel();
					return;
				}

				// Both sides need at least 50, e.g. left 80 and right 45 is rejected. Unlike the
				// single-device check, no config flag lifts this limit.
				if (twsStatus.getLeftPower() < 50 || twsStatus.getRightPower() < 50) {
					ToastUtils.showToast(getContext(), getContext().getString(R.string.update_tws_power_low));
					cancel();
					return;
				}
			} else {


				// A single device below 50 is blocked unless the disable_ota_power_limit flag is
				// set.
				if (device.getBattery() < 50 && !ConfigManager.getInstance().getBoolean("disable_ota_power_limit")) {
					ToastUtils.showToast(getContext(), getContext().getString(R.string.update_check_but_power_low));
					cancel();
					return;
				}
			}

			// Ask before downloading the package size over this transport
			if (NetworkMonitor.getInstance().hasTransportType(0)) {

				// The upgrade then starts only from the positive button, with fileSize shown in
				// the message.
				new CommonDialog.Builder(getContext())
						.setTitle(R.string.ota_upgrade_size_notify_title)
						.setMessage(getContext().getString(R.string.ota_upgrade_size_notify_msg, fileSize))
						.setNegativeButton(R.string.bluetooth_alert_dialog_cancel, FirmwareUpgradeDialog::onCancelUpgrade)
						.setPositiveButton(R.string.bluetooth_alert_dialog_ok, this::onConfirmUpgrade)
						.show();
			} else {
				startUpgrade();
			}

			// This dialog is cancelled in both branches once the confirmation or the progress
			// dialog has been shown; those are separate Dialog windows.
			cancel();
		}
	}

	private static void onCancelUpgrade(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void onConfirmUpgrade(DialogInterface dialog, int which) {
		startUpgrade();
		dialog.cancel();
	}

	/**
	 * Passes version, description, url and filePath; fileSize, releaseDate and device are not
	 * passed on.
	 */
	private void startUpgrade() {
		UpgradeProgressDialog progressDialog = new UpgradeProgressDialog(getContext());
		progressDialog.setVersion(version);
		progressDialog.setDescription(description);
		progressDialog.setUrl(url);
		progressDialog.setFilePath(filePath);
		progressDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();


		// Paired with removeListener in onStop, so the callback is active only while the dialog is
		// started.
		BluetoothDeviceManager.getInstance().addListener(wakeupListener);
	}

	@Override
	protected void onStop() {
		super.onStop();

		BluetoothDeviceManager.getInstance().removeListener(wakeupListener);

	}

}
