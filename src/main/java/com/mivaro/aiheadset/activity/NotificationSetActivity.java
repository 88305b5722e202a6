package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.notification.AppInfo2;
import com.mivaro.cloud.notification.AppListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息播报 (action NOTIFICATION_SET, the Mine tab's row with a bound headset): the installed apps of
 * the advised list (AppListManager), each with a switch. A switch sends RECEIVER_PACKAGENAME to
 * MainActivity, which reads out the notifications of the apps switched on; the switches start from
 * the list it keeps in HeadsetPrefs.
 */
public class NotificationSetActivity extends BaseActivity {
    private final List<AppInfo2> apps = new ArrayList<>();
    private RecyclerView.Adapter<AppHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_set);
        RecyclerView list = findViewById(R.id.rv_notification_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter();
        list.setAdapter(adapter);
        // Read once, before the fetch, so each row starts from the saved state. Later changes go
        // out by broadcast and are not written back here.
        final List<String> opened = HeadsetPrefs.getIndexedStringList(this, "preference_state_name", "preference_state_key");
        // init comes before fetchAppList; the application context outlives this screen.
        AppListManager.getInstance().init(getApplicationContext());
        AppListManager.getInstance().fetchAppList(new AppListManager.AppListCallback() {
            @Override
            public void onSuccess(List<String> appList) {
                // Package lookups run on the callback's thread. Only the swap of apps and the
                // notify run on the UI thread, so apps changes only there.
                final List<AppInfo2> installed = installedApps(appList, opened);
                runOnUiThread(() -> {
                    apps.clear();
                    apps.addAll(installed);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code) {
                // On error the list stays empty.
                LogUtils.debug("advised apps not fetched: " + code);
            }
        });
    }

    private List<AppInfo2> installedApps(List<String> packageNames, List<String> opened) {
        PackageManager pm = getPackageManager();
        List<AppInfo2> result = new ArrayList<>();
        for (String packageName : packageNames) {
            try {
                // Flags 0: only existence, label and icon are needed. A package that is not
                // installed throws and gets no row.
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                AppInfo2 app = new AppInfo2();
                app.setIcon(info.loadIcon(pm));
                app.setName(info.loadLabel(pm).toString());
                app.setPackageName(packageName);
                app.setSelected(opened.contains(packageName));
                result.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: no row
            }
        }
        return result;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final Switch state;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            state = itemView.findViewById(R.id.sw_app_state);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {

        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(NotificationSetActivity.this)
                    .inflate(R.layout.item_notification_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            final AppInfo2 app = apps.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.name.setText(app.getName());
            // The recycled holder's old listener is cleared before setChecked, or binding would
            // broadcast a change for the app shown there before.
            holder.state.setOnCheckedChangeListener(null);
            holder.state.setChecked(app.isSelected());
            holder.state.setOnCheckedChangeListener((button, checked) -> {
                // Stored on the row's model, so a rebind after scrolling shows the new state.
                app.setSelected(checked);
                // Sent only to this package. state is the string state_open or state_close, not a
                // boolean.
                sendBroadcast(new Intent("com.mivaro.aiheadset.action.RECEIVER_PACKAGENAME")
                        .setPackage(getPackageName())
                        .putExtra("packageName", app.getPackageName())
                        .putExtra("state", checked ? "state_open" : "state_close"));
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
