package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MapSettingAdapter;
import com.mivaro.aiheadset.utils.ToastUtils;

/**
 * 地图设置 (action MY_MAP, the Mine tab's row): the map apps of MapSettingAdapter; tapping an
 * installed one makes it the default navigation app, tapping one not installed asks for its install.
 */
public class MapSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        RecyclerView list = findViewById(R.id.rv_map_setting);
        list.setLayoutManager(new LinearLayoutManager(this));
        MapSettingAdapter adapter = new MapSettingAdapter(this);
        // This listener only shows the not-installed toast with the map's name; making an
        // installed map the default is the adapter's own job.
        adapter.setOnMapSelectListener((view, mapName) ->
                ToastUtils.showToast(this, getString(R.string.map_not_installed, mapName)));
        list.setAdapter(adapter);
    }
}
