/*
 * Lists navigation apps from two parallel string arrays of package names and display names. Each
 * row shows whether that package is installed, and shows a check on the one matching the saved
 * default navigation app. Tapping an installed app that has a mapping saves it as the default;
 * tapping an app that is not installed passes its display name to the listener. Every tap ends
 * with notifyDataSetChanged, so all rows rebind and the check mark moves.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图设置adapter
 */
public class MapSettingAdapter extends RecyclerView.Adapter<MapSettingAdapter.ViewHolder> {
    private Context context;
    /**
     * Package names read from resources; entry i must match display name i, and the count is taken
     * from the display names.
     */
    private String[] packageNames;
    private String[] displayNames;

    public MapSettingAdapter(Context context) {
        this.context = context;
        packageNames = this.context.getResources().getStringArray(R.array.map_item);
        displayNames = this.context.getResources().getStringArray(R.array.map_item_name);
    }

    public interface OnMapSelectListener {
        void onMapSelected(View view, String mapName);
    }

    private OnMapSelectListener listener;

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MapSettingAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public MapSettingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.map_installed_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Public record of the last tapped layout position, set on each click.
     */
    public int selectedPosition = -1;

    public void bindItem(@NonNull final ViewHolder holder, final int position) {
        String packageName = packageNames[position];
        // Queries the full installed package list on every bind.
        boolean isInstalled = isPackageInstalled(context, packageName);
        // Without a listener no click handler is set, so tapping an installed app does not save it
        // as default either.
        if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        selectedPosition = pos;
                        String packageN = packageNames[pos];
                        String mapName = displayNames[pos];
                        // Checked again at click time, since the app may have been installed or
                        // removed after the row was bound.
                        boolean isInstalled = isPackageInstalled(context, packageN);
                        if (!isInstalled) {
                            listener.onMapSelected(holder.itemView, mapName);
                        } else {
                            setDefaultNavigation(packageN);

                        }
                        notifyDataSetChanged();
                    }
                });
        }
        holder.nameView.setText(displayNames[position]);
        // The saved default is turned back into a package name, so it can be compared with this
        // row's entry.
        String naviAppPkgName = NavigationUtils.getPackageName(HeadsetPrefs.getDefaultNaviApp(context));
        if (isInstalled) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_081022));
            holder.uninstalledView.setVisibility(View.GONE);
            // The check mark appears only on an installed row whose package equals the saved
            // default; a row that is not installed never shows it.
            if (packageNames[position].equals(naviAppPkgName)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_999));
            holder.uninstalledView.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }
    /**
     * Only the two package names compared here map to a NaviApp constant; any other installed
     * package leaves the saved default unchanged.
     */
    private void setDefaultNavigation(String packageN) {
        if (packageN.equals("com.autonavi.minimap")) {
            HeadsetPrefs.setDefaultNaviApp(context, NavigationUtils.NaviApp.NAVI_AMAP);
        } else if (packageN.equals("com.baidu.BaiduMap")) {
            HeadsetPrefs.setDefaultNaviApp(context, NavigationUtils.NaviApp.NAVI_BAIDU);
        }
    }

    @Override
    public int getItemCount() {
        return displayNames.length;
    }

    /**
     * Collects the names of all installed packages and tests membership; a null package list
     * counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }

        return packageNames.contains(packageName);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView uninstalledView;
        private TextView nameView;
        private ImageView selectedIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            uninstalledView = itemView.findViewById(R.id.tv_not_installed);
            nameView = itemView.findViewById(R.id.tv_map_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}
