/*
 * Shows a fixed list of five permission rows built from four parallel arrays, all indexed by row
 * position: description, feature title, bundled page name and Android permission. On each bind, a
 * row shows its texts and checks whether its permission is granted, then sets the status text to
 * match. Tapping the row opens the system settings page for this app. Tapping the check area opens
 * the row's bundled page in a web view activity whose class name comes from LoginConfig. refresh
 * re-runs every bind so the status text follows permission changes.
 */
package com.mivaro.aiheadset.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.PrivacySettingsActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.LoginConfig;

public class PrivacySettingsAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * All four arrays share row indexes and must keep the same length, since the count comes from
     * featureTitles alone.
     */
    private String[] permissionDescriptions = {
            "允许小Biu耳机访问位置信息权限",
            "允许小Biu耳机访问相册权限",
            "允许小Biu耳机访问摄像头权限",
            "允许小Biu耳机访问麦克风权限",
            "允许小Biu耳机读取联系人权限"
    };

    private String[] featureTitles = {
            "提供语音导航等功能",
            "提供上传照片等功能",
            "提供拍照等功能",
            "提供语音识别等功能",
            "提供语音打电话等功能"
    };

    private String[] pageUrls = {
            "position_information_url.htm",
            "photo_gallery_url.htm",
            "access_camera_url.htm",
            "microphone_url.htm",
            "contacts_url.htm"
    };

    String[] permissionNames = {
            Manifest.permission.ACCESS_FINE_LOCATION, // 位置信息权限
            Manifest.permission.READ_EXTERNAL_STORAGE, // 相册权限
            Manifest.permission.CAMERA, // 摄像头权限
            Manifest.permission.RECORD_AUDIO, // 麦克风权限
            Manifest.permission.READ_CONTACTS // 读取联系人权限
    };

    /**
     * Takes the activity as its context, and openAppSettings and openWebPage launch activities
     * through it.
     */
    public PrivacySettingsAdapter(PrivacySettingsActivity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_settings_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((ViewHolder)viewHolder).bind(position);
    }

    @Override
    public int getItemCount() {
        // Five rows, one for each entry in the parallel arrays.
        return featureTitles.length;
    }

    /**
     * Permission status is only read during binding, so this full redraw is how the status texts
     * get updated.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private LinearLayout checkPrivacyLayout;
        private TextView titleView;
        private TextView settingsView;
        private TextView explainView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_privacy);
            checkPrivacyLayout = (LinearLayout) itemView.findViewById(R.id.fl_check_privacy);
            titleView = (TextView) itemView.findViewById(R.id.privacy_title);
            settingsView = (TextView) itemView.findViewById(R.id.go_settings);
            explainView = (TextView) itemView.findViewById(R.id.privacy_explain_title);
            // Listeners are attached once per holder rather than per bind. This click ignores the
            // row, so every row opens the same app settings page.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });

            checkPrivacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position set by bind, so the click needs a bind to have
                    // happened first; the Integer tag is unboxed here.
                    int position = (int)v.getTag();
                    openWebPage("file:///android_asset/" + pageUrls[position], featureTitles[position]);
                }
            });
        }

        public void bind(int position) {
            // Each view is null-checked, so a layout lacking one of these ids still binds the
            // others.
            if(container != null) {
                container.setTag(position);
            }
            if(checkPrivacyLayout != null) {
                checkPrivacyLayout.setTag(position);
            }
            if(titleView != null) {
                titleView.setText(permissionDescriptions[position]);
            }
            if(settingsView != null) {
                // Anything other than PERMISSION_GRANTED, for example a denied permission, shows
                // the prompt to go to settings.
                if (ContextCompat.checkSelfPermission(context, permissionNames[position]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug("chekPermissions未授权  " + permissionNames[position]);
                    settingsView.setText("去设置");
                } else {
                    LogUtils.debug("chekPermissions已授权 " + permissionNames[position]);
                    settingsView.setText("已开启");
                }
            }
            if(explainView != null) {
                explainView.setText(featureTitles[position]);
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI targets this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public void openWebPage(String pageUrl, String title) {
        LogUtils.debug("toWebview url: " + pageUrl);
        // With no web view class configured, the tap does nothing.
        if(LoginConfig.getInstance().getWebViewClassName() == null) {
            return;
        }
        Intent intent = new Intent();
        // The activity class is resolved by name inside this app's context, and the page URL and
        // title travel as intent extras.
        intent.setClassName(context, LoginConfig.getInstance().getWebViewClassName());
        intent.putExtra("url", pageUrl);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
