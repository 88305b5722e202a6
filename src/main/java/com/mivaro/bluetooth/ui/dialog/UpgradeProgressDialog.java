package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the firmware from url to filePath, then runs the upgrade on the current device and
 * shows its progress. The device reports through {@link ConnectionCallback2} the way
 * SnmaOtaUpgrader calls it: onOpen = done, onRangeChanged = failed (type, code), onError =
 * progress, onClose = rebooting, onCancel = canceled.
 */
public class UpgradeProgressDialog extends Dialog implements ConnectionCallback2 {

    private String description;
    private String url;
    private String filePath;
    private String version;
    private TextView progressTv;
    private TextView statusTv;
    private DownloadTask downloadTask;
    /**
     * Set once the outcome is known (done, failed or canceled), so cancel() leaves an OTA that has
     * already ended alone.
     */
    private boolean isComplete;

    public UpgradeProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_ota_upgrade);
        setCanceledOnTouchOutside(false);
        // Back and outside touches don't close it; it ends on the device's callbacks, a failure,
        // or a direct cancel() call.
        setCancelable(false);
        progressTv = findViewById(R.id.tv_ota_upgrade_progress);
        statusTv = findViewById(R.id.tv_ota_upgrade_status);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void show() {
        // Each show starts a new download, so setUrl and setFilePath must be called before it.
        super.show();
        progressTv.setText("0%");
        statusTv.setText(R.string.ota_upgrade_downloading);
        downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute; the device is looked up only now because it may
     * have dropped during the download.
     */
    private void onDownloaded(boolean ok) {
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (!ok) {
            notifyFailed(R.string.ota_upgrade_download_failed);
        } else if (device == null || !device.isSessionConnected()) {
            notifyFailed(R.string.ota_upgrade_failed_disconnected);
        } else {
            statusTv.setText(R.string.ota_upgrade_upgrading);
            // This dialog is the callback; the class comment maps its methods to outcomes.
            device.startOtaUpgrade(filePath, version, this);
        }
    }

    private void notifyFailed(int msgId) {
        isComplete = true;
        new OtaUpgradeFailedDialog(getContext(), getContext().getString(msgId)).show();
        dismiss();
    }

    @Override
    public void onOpen() {
        isComplete = true;
        // The downloaded file is deleted only on success.
        new File(filePath).delete();
        new OtaUpgradeSuccessDialog(getContext(), false, version).show();
        dismiss();
    }

    @Override
    public void onRangeChanged(int errorType, int errorCode) {
        // The failure arrives here as (errorType, errorCode); only errorType picks the message,
        // and errorCode is only logged.
        LogUtils.debug("OTA upgrade failed with error(" + errorType + ", " + errorCode + ")");
        notifyFailed(errorType == 0 ? R.string.ota_upgrade_write_failed
                : errorType == 1 ? R.string.ota_upgrade_failed_disconnected : R.string.ota_upgrade_unknown_failed);
    }

    @Override
    public void onError(int progress) {
        // onError carries the progress as a percent here.
        progressTv.setText(progress + "%");
    }

    @Override
    public void onClose() {
        statusTv.setText(R.string.ota_upgrade_installing);
    }

    @Override
    public void onCancel() {
        isComplete = true;
        dismiss();
    }

    /**
     * The upgrader's reports don't use this; progress arrives through onError.
     */
    @Override
    public void onProgress(int newProgress, int range) {
    }

    @Override
    public void cancel() {
        super.cancel();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        // The OTA is canceled only if no outcome has arrived and the device still reports one
        // running.
        if (!isComplete && device != null && device.isOtaInProgress()) {
            device.cancelOta();
        }
    }

    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtils.debug("Download firmware " + description + " from " + url);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // Any status other than 200, or a missing body, counts as a failed download.
                if (response.code() != 200 || response.body() == null) {
                    return false;
                }
                File file = new File(filePath);
                // FileOutputStream does not create folders, so the parent folders are made first.
                file.getParentFile().mkdirs();
                try (InputStream is = response.body().byteStream(); FileOutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            onDownloaded(ok);
        }
    }
}
