/*
 * Shows an app update prompt that can switch in place into a download progress view. The host
 * configures it through the setters. The button handler in onClick then starts the download inside
 * the dialog, hands off to the caller, or closes, and every outcome is reported through the single
 * DialogActionCallback. The forceUpdate flag changes both the exit button text and what the exit
 * and cancel buttons do. While the dialog is visible it also registers a Bluetooth callback that
 * answers wake-up queries with a toast.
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
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.mobile.login.R;

public class DownloadUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so the listeners can show toasts, check the network and write preferences.
     */
    private Context context;

    /**
     * Passed unchanged to onTextAction when the download starts, and stays null until
     * setDownloadUrl is called.
     */
    private String downloadUrl;

    private TextView titleView;

    private TextView updateNowButton;

    private TextView exitButton;

    private TextView versionNameView;

    private ProgressView progressView;

    private LinearLayout downloadingLayout;

    private LinearLayout cancelLayout;

    private LinearLayout buttonLayout;

    private LinearLayout ignoreLayout;

    private TextView progressText;

    private TextView totalText;

    private TextView logText;

    private TextView logTitleView;

    private TextView cancelText;

    /**
     * Called without a null check from onClick and startDownload, so it must be set before the
     * user can tap any button.
     */
    private DialogActionCallback updateListener;

    private Resources resources;

    private CheckBox ignoreCheckBox;

    /**
     * initViews reads it once to relabel the exit button, so it must be set before the dialog is
     * first shown for the label to change; onClick reads it again on every tap.
     */
    boolean forceUpdate;

    /**
     * Defaults to empty, so the ignore checkbox stores an empty string rather than null if no
     * version was given.
     */
    private String versionName="";

    public DownloadUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        resources = context.getResources();
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        initViews();
    }

    public void setUpdateListener(DialogActionCallback listener) {
        updateListener = listener;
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
     * Before the dialog is created the view is still null, so only the field is stored. Afterwards
     * the label is the found-version prefix joined directly to the name, for example the prefix
     * followed by "2.1.0".
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
        if (versionNameView != null) {
            versionNameView.setText(resources.getString(R.string.update_found_version) + versionName);
        }
    }

    /**
     * Does nothing before onCreate because the layout has not been inflated yet.
     */
    public void setIgnoreVisible(boolean show){
        if(ignoreLayout!=null){
            if(show){
                ignoreLayout.setVisibility(View.VISIBLE);
            }else {
                ignoreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the views found in initViews, so it may be called only after the dialog has been
     * created.
     */
    public void setMaxProgress(int maxProgress) {
        progressView.setMaxCount(maxProgress);
    }

    /**
     * The label always shows the raw value with a percent sign, so 42 becomes "42%". It therefore
     * matches the bar only when the maximum set through setMaxProgress is 100.
     */
    public void setProgress(int progress) {
        progressView.setCurrentCount(progress);
        progressText.setText(progress + "%");
    }

    public void setTotalText(String text) {
        totalText.setText(text);
    }

    public void setLogText(String logText) {
        if (this.logText != null) {
            this.logText.setText(logText);
            this.logText.setVisibility(View.VISIBLE);
        }
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    /**
     * Runs from onCreate; only after this are the setters that use views without a null check
     * usable.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        titleView.setText(resources.getString(R.string.update_tips));
        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        progressText = (TextView) findViewById(R.id.tv_progress);
        totalText = (TextView) findViewById(R.id.tv_total);
        logText = (TextView) findViewById(R.id.tv_update_log);
        logTitleView = (TextView) findViewById(R.id.tv_update_log_title);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        updateNowButton = (TextView) findViewById(R.id.update_now_btn);
        exitButton = (TextView) findViewById(R.id.update_exit_btn);
        versionNameView = (TextView) findViewById(R.id.version_name_tv);
        ignoreCheckBox = (CheckBox) findViewById(R.id.ignore_version);
        // The listener is attached after the layout's initial state is loaded, so only later
        // toggles write the preference.
        ignoreCheckBox.setOnCheckedChangeListener(ignoreVersionListener);
        ignoreLayout = (LinearLayout) findViewById(R.id.ll_ignore);
        updateNowButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        if (forceUpdate) {
            exitButton.setText(resources.getString(R.string.exit_app));
        }
    }

    /**
     * Checking stores the current versionName as the version to ignore, and unchecking stores an
     * empty string. The saved value is whatever versionName held at the moment of the toggle.
     */
    CompoundButton.OnCheckedChangeListener ignoreVersionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                HeadsetPrefs.setIgnoreAppNewVersion(context,versionName);
            }else {
                HeadsetPrefs.setIgnoreAppNewVersion(context,"");
            }

        }
    };

    /**
     * Each button id leads to a different callback. The update button checks connectivity first,
     * so a tap with no network only shows a toast and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.update_now_btn) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, resources.getString(R.string.no_net_tips));
            } else if (NetworkUtils.isWifi(context)) {
                startDownload();
            } else {
                updateListener.onPrimaryAction();
                dismiss();
            }
        } else if (id == R.id.update_exit_btn) {
            // When the update is forced the dialog stays open and the caller gets onRefreshAction;
            // otherwise the dialog just closes.
            if (forceUpdate) {
                updateListener.onRefreshAction();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel always closes the dialog and reports onCancelAction, and a forced update also
            // reports onDismissAction afterwards.
            dismiss();
            updateListener.onCancelAction();
            if(forceUpdate){
                updateListener.onDismissAction();
            }
        }

    }

    /**
     * Swaps the prompt for the progress view: it hides the buttons, log and version labels and
     * shows the downloading and cancel areas. It then hands downloadUrl to the caller through
     * onTextAction, so setDownloadUrl should come first.
     */
    public void startDownload() {
        titleView.setText(resources.getString(R.string.update_downloading));
        downloadingLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        logText.setVisibility(View.GONE);
        versionNameView.setVisibility(View.GONE);
        versionNameView.setVisibility(View.GONE);
        logTitleView.setVisibility(View.GONE);
        updateListener.onTextAction(downloadUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop limits the callback to the time the dialog
        // is on screen, so the manager does not keep it afterwards.
        BluetoothDeviceManager.getInstance().addListener(wakeupListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().removeListener(wakeupListener);
    }

    /**
     * Answers every wake-up query by showing a toast and returning true. It overrides no other
     * BluetoothCallback method.
     */
    private BluetoothCallback wakeupListener = new BluetoothCallback(){
        @Override
        public boolean isWakeupSupported(WakeupType type) {
            ToastUtils.showToast(context,resources.getString(R.string.intercept_wakeup_event));
            return true;
        }
    };
}
