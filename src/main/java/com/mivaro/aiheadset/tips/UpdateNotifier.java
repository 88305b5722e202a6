/*
 * Holds the app-update state behind update prompts: the installed version, the latest version
 * reported by callers, the last version the user was notified of, and flags for prompting,
 * mandatory updates and downloading. init loads the persisted notified version and updated flag
 * from preferences. The setters for latest version, prompt state and notified version tell every
 * UpdateListener so UI can refresh, and hasUpdateToShow combines the newer-version and prompt
 * checks.
 */
package com.mivaro.aiheadset.tips;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;

import java.util.ArrayList;

/**
 * Description : 更新提醒功能的管理类
 */
public class UpdateNotifier {

    private Context context;

    private String currentVersion;
    private String latestVersion;
    /**
     * Starts as an empty string; init replaces it with the stored value.
     */
    private String notifiedVersion = "";

    private boolean downloading = false;

    private boolean mandatory = false;

    private boolean updated = false;

    private boolean promptEnabled = false;

    private ArrayList<UpdateListener> listeners = new ArrayList<>();

    private static class Holder {
        private static UpdateNotifier INSTANCE = new UpdateNotifier();
    }

    private UpdateNotifier() {
    }

    public static UpdateNotifier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Must run before recordNotifiedVersion or markUpdated, which write preferences through the
     * stored context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        this.notifiedVersion = HeadsetPrefs.getAppAlreadyNotifyVersion(context.getApplicationContext());
        this.updated = HeadsetPrefs.isUpdateToHaotingRedPointNotified(context);
        this.currentVersion = AppUtils.getAppVersionName(context.getApplicationContext());
    }

    public void release() {
        this.context = null;
    }

    /**
     * Only moves forward: a version that String.compareTo orders after the stored one is saved and
     * announced. For example, stored "2.1.0" followed by "2.3.0" is recorded, while an equal or
     * earlier version is ignored.
     */
    public void recordNotifiedVersion(String version) {
        if (notifiedVersion.compareTo(version) < 0) {
            this.notifiedVersion = version;
            HeadsetPrefs.setAppAlreadyNotifyVersion(context, version);
            for (UpdateListener listener : listeners) {
                listener.onNotifiedVersionChanged();
            }
        }
    }

    /**
     * Persists that the prompt was handled. shouldPrompt then returns false, including after later
     * inits, because init reads the same preference.
     */
    public void markUpdated() {
        this.updated = true;
        HeadsetPrefs.setUpdateToHaotingRedPointNotified(context);
        for (UpdateListener listener : listeners) {
            listener.onNotifiedVersionChanged();
        }
    }

    public void setPromptEnabled(boolean enabled) {
        if (enabled) {
            promptEnabled = true;
        } else {
            promptEnabled = false;
        }
        for (UpdateListener listener : listeners) {
            listener.onPromptStateChanged();
        }
    }

    public boolean shouldPrompt() {
        return promptEnabled && !updated;
    }

    public void setLatestVersion(String version) {
        this.latestVersion = version;
        for (UpdateListener listener : listeners) {
            listener.onLatestVersionChanged();
        }
    }

    /**
     * True when latestVersion orders after the installed version and after the last notified one
     * (or nothing was notified yet), using String.compareTo. For example, current "2.1.0", latest
     * "2.3.0" and notified "2.3.0" give false.
     */
    public boolean hasNewerVersion() {
        if (TextUtils.isEmpty(latestVersion)) {
            return false;
        }
        return latestVersion.compareTo(currentVersion) > 0 && (TextUtils.isEmpty(notifiedVersion) || latestVersion.compareTo(notifiedVersion) > 0);
    }

    public boolean hasUpdateToShow() {
        return hasNewerVersion() || shouldPrompt();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Plain flags with no listener call; callers read them back through the getters.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void addListener(UpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public interface UpdateListener {
        void onLatestVersionChanged();
        void onPromptStateChanged();
        void onNotifiedVersionChanged();
    }

}
