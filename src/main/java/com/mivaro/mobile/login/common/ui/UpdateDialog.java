/*
 * Presents an available app update and reports the user's choice to an InstallListener. Views are
 * bound in onCreate, so forceUpdate must be set before the first show for the exit button to be
 * relabelled, and the setters that touch views do nothing until then. The ignore checkbox writes
 * the current version name into HeadsetPrefs. While the dialog is started, it registers with
 * BluetoothDeviceManager so wakeup queries are answered with a toast.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.update.ProgressView;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.mobile.login.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, versionNameView,
            updateNowButton, exitButton, progressText,
            totalText, updateLogView, updateLogTitleView,
            cancelView;
    private ProgressView progressView;
    private LinearLayout downloadingLayout, buttonLayout,
            cancelLayout, ignoreLayout;
    private CheckBox ignoreCheckBox;

    /**
     * Must be set before the user taps install, and before exit or cancel when forceUpdate is
     * true, since those paths call it without a null check.
     */
    InstallListener installListener;
    private Resources resources;
    private Context context;
    /**
     * Starts empty so the checkbox listener has a value to store even if setVersionName was never
     * called.
     */
    private String versionName = "";
    private String versionUrl;

    boolean forceUpdate;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        resources = context.getResources();
        this.context = context;
    }

    CompoundButton.OnCheckedChangeListener ignoreCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The name is read when the box is toggled, so a later setVersionName does not change
            // an already stored choice. Unchecking stores an empty string in its place.
            if (isChecked) {
                HeadsetPrefs.setIgnoreAppNewVersion(context, versionName);
            } else {
                HeadsetPrefs.setIgnoreAppNewVersion(context, "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initViews();
    }

    public interface InstallListener {
        void onUpdateClick();

        void onCancelClick();

        void onExitClick();
    }

    public void setOnApkInstallListener(InstallListener listener) {
        this.installListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * The name is always stored, but the label is refreshed only when the view exists. initViews
     * does not copy a stored name into versionNameView.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
        if (versionNameView != null) {
            versionNameView.setText(resources.getString(R.string.update_found_version) +
                    versionName);
        }
    }

    /**
     * Like the other view setters, this does nothing before onCreate. Hiding uses GONE, so the row
     * takes no space.
     */
    public void setIgnoreLayoutVisible(boolean visible) {
        if (ignoreLayout != null) {
            if (visible) {
                ignoreLayout.setVisibility(View.VISIBLE);
            } else {
                ignoreLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showUpdateLog(String str) {
        if (updateLogView != null) {
            updateLogView.setText(str);
            updateLogView.setVisibility(View.VISIBLE);
        }
    }

    public void setVersionUrl(String version) {
        this.versionUrl = version;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        titleView.setText(resources.getString(R.string.update_tips));
        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        progressText = (TextView) findViewById(R.id.tv_progress);
        totalText = (TextView) findViewById(R.id.tv_total);
        updateLogView = (TextView) findViewById(R.id.tv_update_log);
        updateLogTitleView = (TextView) findViewById(R.id.tv_update_log_title);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        updateNowButton = (TextView) findViewById(R.id.update_now_btn);
        updateNowButton.setText(resources.getString(R.string.install_apk));
        exitButton = (TextView) findViewById(R.id.update_exit_btn);
        versionNameView = (TextView) findViewById(R.id.version_name_tv);
        ignoreCheckBox = (CheckBox) findViewById(R.id.ignore_version);
        ignoreCheckBox.setOnCheckedChangeListener(ignoreCheckedListener);
        ignoreLayout = (LinearLayout) findViewById(R.id.ll_ignore);

        updateNowButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (forceUpdate) {
            exitButton.setText(resources.getString(R.string.exit_app));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the version and log views and shows the progress and cancel rows, then hands
        // control to the listener and dismisses.
        if (id == R.id.update_now_btn) {
            titleView.setText(resources.getString(R.string.update_downloading));
            downloadingLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            updateLogView.setVisibility(View.GONE);
            versionNameView.setVisibility(View.GONE);
            versionNameView.setVisibility(View.GONE);
            updateLogTitleView.setVisibility(View.GONE);
            installListener.onUpdateClick();
            dismiss();
        } else if (id == R.id.update_exit_btn) {
            // In forced mode the exit button, labelled in initViews to exit the app, leaves the
            // dialog open and lets the listener act; otherwise it only dismisses.
            if (forceUpdate) {
                installListener.onExitClick();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel always dismisses, but it reports to the listener only when the update is
            // forced.
            dismiss();
            if (forceUpdate) {
                installListener.onCancelClick();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so the manager holds the listener only while
        // the dialog is started.
        BluetoothDeviceManager.getInstance().addListener(wakeupListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().removeListener(wakeupListener);
    }

    private BluetoothCallback wakeupListener = new BluetoothCallback() {
        @Override
        public boolean isWakeupSupported(WakeupType type) {
            ToastUtils.showToast(context, resources.getString(R.string.intercept_wakeup_event));
            return true;
        }
    };
}
