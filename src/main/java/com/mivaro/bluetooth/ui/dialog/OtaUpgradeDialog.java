/*
 * Runs one firmware upgrade. show() starts a background download, or reuses a cached file in
 * app-private storage, and checks it against the expected MD5. The checked file is then handed to
 * the connected accessory, and the dialog receives progress, reboot, success, failure and cancel
 * results through the OTAUpgradeListener callbacks. While the dialog is started, a status listener
 * is registered that intercepts wake-up events. After a reboot report, a 60-second timeout posted
 * on the status view either offers a reconnect or reports failure. isComplete decides whether
 * cancel() also aborts the upgrade on the device.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OtaUpgradeDialog extends Dialog implements OTAUpgradeListener {

    private DownloadTask downloadTask;
    /**
     * Set by the success, failure and cancel callbacks; while it is false, cancel() asks a
     * connected device to abort the upgrade.
     */
    private boolean isComplete = false;
    /**
     * Set only when the user picks reconnect after the timeout, so a later success or failure
     * callback still shows its result after this dialog has closed.
     */
    private boolean isWaitingReconnect = false;
    /**
     * Highest progress shown so far; reset to 0 just before each upgrade starts.
     */
    private int currentProgress = 0;
    private String newFirmwareVersion;
    private String newFirmwareDownloadUrl;
    private String newFirmwareMD5;
    private File newFirmWareFile;
    /**
     * Captured when the upgrade starts; stays null if the download never got that far, which makes
     * the timeout task take its failure branch.
     */
    private BluetoothDevice currentDevice;
    private TextView progressTv;
    private TextView statusTv;

    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {

        // Interception follows isShowing(), so wake-up events pass through again as soon as the
        // dialog is hidden.
        @Override
        public boolean onInterceptWakeUpEvent(WakeupType type) {
            // 上层有OTA任务的情况下，禁用唤醒事件的监听
            return isShowing();
        }

    };

    /**
     * Runs 60 seconds after onOTADeviceReboot unless onOTAUpgradeSuccess or notifyFailed removes
     * it first.
     */
    private Runnable waitReconnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (currentDevice != null) {
                new BluetoothAlertDialog.Builder(getContext())
                        .setTitle(R.string.ota_upgrade_failed)
                        .setMessage(R.string.ota_upgrade_failed_reconnect)
                        .setPositiveButton(R.string.ota_upgrade_failed_btn_reconnect, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Flag set before connecting so that the result callback arriving
                                // after this dialog is cancelled below still shows a dialog.
                                isWaitingReconnect = true;
                                BluetoothDeviceManager.getInstance().connect(currentDevice);
                            }
                        })
                        .show();
            } else {
                notifyFailed(R.string.ota_upgrade_failed_disconnected);
            }
            // Closes this dialog in both branches; isComplete is still false here, so cancel()
            // also aborts the OTA if a session is still connected.
            cancel();
        }
    };

    public OtaUpgradeDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_ota_upgrade);

        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it; only the code paths calling cancel() do.
        setCancelable(false);

        progressTv = findViewById(R.id.tv_ota_upgrade_progress);
        statusTv = findViewById(R.id.tv_ota_upgrade_status);

        newFirmWareFile = new File(context.getFilesDir(), "ota_firmware.bin");
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        this.newFirmwareVersion = newFirmwareVersion;
    }

    public void setNewFirmwareDownloadUrl(String newFirmwareDownloadUrl) {
        this.newFirmwareDownloadUrl = newFirmwareDownloadUrl;
    }

    public void setNewFirmwareMD5(String newFirmwareMD5) {
        this.newFirmwareMD5 = newFirmwareMD5;
    }

    @Override
    public void show() {
        // super.show() triggers onStart, so the wake-up listener is registered before the download
        // begins.
        super.show();

        // A repeated show() stops the earlier download before starting a new one, so only one task
        // writes the shared file.
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        // 启动下载任务
        downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 升级期间拦截唤醒事件
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so the listener is removed whenever the dialog
        // stops.
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    public void cancel() {
        super.cancel();

        // Stops a download still in progress; once the task has finished this only sets its flag.
        downloadTask.cancel();

        // Success, failure and cancel callbacks set isComplete before calling cancel(), so only
        // user or timeout closes, or download failures, send an abort to the device.
        if (!isComplete) {
            MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
            if (device != null && device.isSessionConnected()) {
                device.cancelOTAUpgrade();
            }
        }
    }

    @Override
    public void onOTAProgressChanged(int progress) {
        // Lower or repeated values are ignored so the display never goes back; for example, 40
        // then 35 keeps showing 40%.
        if (progress > currentProgress) {
            currentProgress = progress;
            progressTv.setText(progress + "%");
        }
    }

    @Override
    public void onOTAUpgradeSuccess() {
        // The device answered after a reboot, so the reconnect timeout is no longer needed.
        statusTv.removeCallbacks(waitReconnectTimeoutTask);

        // Removing the cached file means the next upgrade downloads afresh instead of reusing this
        // image.
        newFirmWareFile.delete();

        if (isShowing() || isWaitingReconnect) {
            // currentDevice was set when the upgrade started; a device with that exact name gets
            // the reboot variant of the success message.
            boolean needReboot = "SEWD-901".equals(currentDevice.getName());
            new OtaUpgradeSuccessDialog(getContext(), needReboot, newFirmwareVersion).show();
            isWaitingReconnect = false;
        }
        // Set before cancel() so that closing the dialog does not send an abort for an upgrade
        // that already finished.
        isComplete = true;
        cancel();
    }

    @Override
    public void onOTADeviceReboot() {
        statusTv.setText(R.string.ota_upgrade_installing);

        statusTv.removeCallbacks(waitReconnectTimeoutTask);
        // 60 * 1000L is 60000 ms; removing and then reposting restarts the full window on every
        // reboot report.
        statusTv.postDelayed(waitReconnectTimeoutTask, 60 * 1000L);
    }

    @Override
    public void onOTAUpgradeFailed(int errorType, int errorCode) {
        LogUtils.debug("OTA upgrade failed with error(" + errorType + ", " + errorCode + ")");
        // Set first so that the cancel() calls below do not send an abort to the device.
        isComplete = true;

        if (isShowing() || isWaitingReconnect) {
            isWaitingReconnect = false;

            // Error type 0 maps to the write-failed message, 1 to the disconnected message, and
            // any other value to the unknown-failure message.
            switch (errorType) {
                case 0:
                    notifyFailed(R.string.ota_upgrade_write_failed);
                    cancel();
                    break;

                case 1:
                    notifyFailed(R.string.ota_upgrade_failed_disconnected);
                    cancel();
                    break;

                default:
                    notifyFailed(R.string.ota_upgrade_unknown_failed);
                    cancel();
                    break;
            }
        }
    }

    /**
     * Stops the reconnect timeout, shows the message both as a toast and in a failure dialog, then
     * closes this dialog. It does not set isComplete itself, so when the download path calls it,
     * cancel() may still abort on a connected device.
     */
    private void notifyFailed(int errorId) {
        statusTv.removeCallbacks(waitReconnectTimeoutTask);

        String msg = getContext().getString(errorId);
        ToastUtil.showToast(getContext(), msg);
        new OtaUpgradeFailedDialog(getContext(), msg).show();
        cancel();
    }

    @Override
    public void onOTAUpgradeCanceled() {
        // Set before cancel() so the device, which already reported the cancel, gets no second
        // abort request.
        isComplete = true;
        cancel();
    }

    /**
     * Returns RESULT_OK, RESULT_DOWNLOAD_FAILED or RESULT_CHECK_FAILED, or null when cancelled
     * before the download began; onPostExecute on the main thread turns these into a failure
     * report or the start of the upgrade.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Integer> {

        private static final int RESULT_OK = 1;
        private static final int RESULT_DOWNLOAD_FAILED = -1;
        private static final int RESULT_CHECK_FAILED = -2;

        /**
         * Checked only before the download starts; cancel(true) additionally interrupts the
         * background thread.
         */
        private boolean isCanceled;

        public void cancel() {
            isCanceled = true;
            cancel(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // 如果旧的文件存在，MD5更新了，需删除
            if (newFirmWareFile.exists()) {
                // A cached file whose MD5 matches, ignoring hex letter case, skips the network
                // entirely.
                if (MD5Utils.calculateFileMD5(newFirmWareFile).equalsIgnoreCase(newFirmwareMD5)) {
                    return RESULT_OK;
                } else if (!newFirmWareFile.delete()) {
                    LogUtils.warn("Old OTA firmware is delete failed.");
                    return RESULT_DOWNLOAD_FAILED;
                }
            }

            // 开始下载文件
            if (!isCanceled) {
                try {
                    LogUtils.debug("Start download OTA firmware from " + newFirmwareDownloadUrl);
                    long startTime = System.currentTimeMillis();
                    Call call = new OkHttpClient().newCall(new Request.Builder().url(newFirmwareDownloadUrl).build());
                    Response response = call.execute();
                    // Only status 200 with a body counts; any other response, including other 2xx
                    // codes, is a download failure.
                    if (response == null || response.code() != 200 || response.body() == null) {
                        return RESULT_DOWNLOAD_FAILED;
                    }

                    InputStream is = response.body().byteStream();
                    FileOutputStream os = new FileOutputStream(newFirmWareFile);

                    // Copies in 4096-byte chunks; totalLength is used only for the log line below.
                    byte[] buffer = new byte[4096];
                    int length;
                    long totalLength = 0;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                        totalLength += length;
                    }
                    is.close();
                    os.flush();
                    os.close();

                    LogUtils.debug("Download OTA firmware complete. use time " + (System.currentTimeMillis() - startTime) + "ms, file length is " + totalLength);
                    String md5 = MD5Utils.calculateFileMD5(newFirmWareFile);
                    // The freshly written file is checked the same way as a cached one; a mismatch
                    // leaves the file in place, and the next attempt deletes it at the check
                    // above.
                    if (md5.equalsIgnoreCase(newFirmwareMD5)) {
                        return RESULT_OK;
                    } else {
                        LogUtils.warn("OTA firmware is checking failed. need MD5 is " + newFirmwareMD5.toLowerCase() + ", but current file is " + md5.toLowerCase());
                        return RESULT_CHECK_FAILED;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return RESULT_DOWNLOAD_FAILED;
                }
            }
            // Reached only when cancelled before downloading; the null result is ignored in
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null result means the download was skipped by cancellation, so nothing is
            // reported.
            if (result == null) {
                return;
            }

            switch (result) {
                case RESULT_DOWNLOAD_FAILED:
                    notifyFailed(R.string.ota_upgrade_download_failed);
                    OtaUpgradeDialog.this.cancel();
                    break;

                case RESULT_CHECK_FAILED:
                    notifyFailed(R.string.ota_upgrade_check_failed);
                    OtaUpgradeDialog.this.cancel();
                    break;

                case RESULT_OK:
                    // The session is checked again on the main thread because the connection may
                    // have dropped during the download.
                    MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
                    if (device == null || !device.isSessionConnected()) {
                        notifyFailed(R.string.ota_upgrade_failed_disconnected);
                        OtaUpgradeDialog.this.cancel();

                    } else {
                        // 启动升级操作
                        currentDevice = device.getBluetoothDevice();
                        currentProgress = 0;
                        // This dialog is passed as the listener, so the device's progress and
                        // result callbacks arrive in the methods above.
                        device.startOTAUpgrade(newFirmWareFile.getAbsolutePath(), newFirmwareVersion, OtaUpgradeDialog.this);
                    }
                    break;
            }
        }
    }
}
