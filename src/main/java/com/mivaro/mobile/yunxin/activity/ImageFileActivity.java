/*
 * Shows image folders in a grid for choosing a photo album, and returns its choice to the caller
 * through plugin results. Picking a folder stores its index and bucket name in AlbumActivity's
 * static state and returns RESULT_OK with an intent naming AlbumActivity and "from" set to
 * "imgFile". The back key and the cancel label both reset that static state to -1 and "", clear
 * Bimp.tempSelectBitmap and return an intent naming ChatActivity. Cancel always reports
 * RESULT_CANCELED, while the back key does so only when the activity was opened with "from" set to
 * "modifyHeader".
 */
package com.mivaro.mobile.yunxin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.FolderAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;

/**
 * 图片文件夹
 *
 */
public class ImageFileActivity extends SuningBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file, true);
        GridView fileGridView = (GridView) findViewById(R.id.fileGridView);
        //隐藏返回按钮
        LinearLayout imageback = (LinearLayout) findViewById(R.id.btn_back);
        imageback.setVisibility(View.GONE);

        //图片
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.photo));

        ImageView imageLine = (ImageView) findViewById(R.id.navi_yi);
        imageLine.setVisibility(View.GONE);

        //隐藏double图标
        Button doubbtn = (Button) findViewById(R.id.btn_right);
        doubbtn.setVisibility(View.GONE);

        //取消按钮
        TextView calcel = (TextView) findViewById(R.id.tx_title_calcel);
        calcel.setVisibility(View.VISIBLE);
        calcel.setOnClickListener(new CancelListener());//添加取消按钮监听器

        // The click handler reads AlbumActivity.getContentList() at the same position, so this
        // adapter's items must keep the same order as that list.
        fileGridView.setAdapter(new FolderAdapter(that));
        fileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored first, then the folder name is read from the content list at
                // that same index.
                AlbumActivity.setSelectListPos(position);
                AlbumActivity.setFolderName(AlbumActivity.getContentList().get(position).bucketName);
                DLIntent dlIntent = new DLIntent();
                dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
                dlIntent.putExtra("from", "imgFile");
                dlIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
                // setPluginResult followed by finish delivers the result to the activity that
                // opened this one.
                setPluginResult(RESULT_OK, dlIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlbumActivity.setSelectListPos(-1);

            AlbumActivity.setFolderName("");
            Bimp.tempSelectBitmap.clear();
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
            dlIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            // With "from" set to "modifyHeader" the back key reports a cancel; with any other or a
            // missing value it reports RESULT_OK, although the selection has just been cleared.
            if ("modifyHeader".equals(getIntent().getStringExtra("from"))) {
                setPluginResult(RESULT_CANCELED, dlIntent);
            } else {
                setPluginResult(RESULT_OK, dlIntent);
            }

            finish();
        }
        // True is returned for every key code, so other keys are consumed as well, and the back
        // key never reaches the default handling.
        return true;
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-选择相册";
    }

    /**
     * 取消按钮监听器
     *
     */
    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Performs the same reset as the back key, but always reports RESULT_CANCELED whatever
            // "from" holds.
            AlbumActivity.setSelectListPos(-1);
            AlbumActivity.setFolderName("");
            Bimp.tempSelectBitmap.clear();
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
            dlIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            setPluginResult(RESULT_CANCELED, dlIntent);
            finish();
        }
    }
}
