/*
 * Lets the user pick images from the device's albums. It fills a grid from AlbumHelper and stores
 * each selection in the shared Bimp.tempSelectBitmap list, which the grid adapter, the preview
 * page and the caller all read. Child pages are opened through one reused DLIntent: the folder
 * list, the clip page and the preview page. Each result is told apart by its request code in
 * onActivityResult. When "from" is "modifyHeader", a single tap picks one image and goes straight
 * to clipping. Any other value allows up to five images, with an "original" toggle and a preview
 * bar.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.AlbumGridViewAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.AlbumHelper;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageBucket;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 显示所有照片
 */
public class AlbumActivity extends SuningBaseActivity {
    private String TAG = "AlbumActivity";
    private Context mContext;
    private SuningBaseActivity mActivity;
    private AlbumGridViewAdapter gridImageAdapter;           //自定义的适配器
    private Button okButton;
    private GridView gridView;
    /**
     * 原图按钮
     */
    private Button mPhotoRiginalBtn;
    /**
     * 标题
     */
    private TextView mTitleView;
    /**
     * 预览
     */
    private TextView mPreview;

    /**
     * Read once from the launching intent; only the value "modifyHeader" changes behaviour, and
     * any other value (null included) gives multi-select mode.
     */
    private String from;
    /**
     * These three request codes are the only ones onActivityResult acts on.
     */
    private int pickerImageFile = 12;
    private int clipImageFile = 13;
    private int photosPreview = 14;

    /**
     * The adapter keeps this same list instance, so a folder switch refills it in place rather
     * than replacing it.
     */
    private ArrayList<ImageItem> dataList;          //用来装载数据源

    /**
     * Static so the folder page and this page share one bucket list; selectListPos indexes into
     * it.
     */
    private static List<ImageBucket> contentList;

    public static List<ImageBucket> getContentList() {
        return contentList;
    }

    public static void setContentList(List<ImageBucket> contentList) {
        AlbumActivity.contentList = contentList;
    }

    private static String folderName = "";
    /**
     * A value of -1 means no folder was chosen; onActivityResult only uses it after a range check
     * against contentList.
     */
    private static int selectListPos = -1;

    public static void setSelectListPos(int pos) {
        AlbumActivity.selectListPos = pos;
    }

    public static void setFolderName(String pFolderName) {
        folderName = pFolderName;
    }

    //相册
    private DLIntent intent;
    /**
     * Kept in step with Bimp's send-original flag by photoClick.
     */
    private boolean isRiginal = false;
    private static Bitmap bitmap;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.plugin_camera_album, true);
        mActivity = this;
        mContext = that;
        from = getIntent().getStringExtra("from");
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
        // Resets the shared flag each time the page opens, so the original toggle always starts
        // off.
        Bimp.setIsSendOribinal(isRiginal);
        // The order matters: init creates the adapter and okButton, which initListener and
        // isShowOkBt then use.
        init();
        initListener();
        isShowOkBt();
    }

    /**
     * 取消选择图片
     */
    private void cancelSelectPhoto() {
        // Clearing the shared list means the caller sees no selection and the next picker starts
        // empty.
        Bimp.tempSelectBitmap.clear();
        finish();
    }

    // 初始化，给左上角返回的按钮添加监听器
    private void init() {

        // 得到一个AlbumHelper实例
        AlbumHelper helper = AlbumHelper.getHelper();
        // 初始化
        helper.init(mContext);
        // 得到图片及相关信息列表
        contentList = helper.getImagesBucketList(false);
        SuningLog.d(TAG, contentList.toString());
        // 得到图片列表
        dataList = helper.getAllImageList();

        LinearLayout back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BackListener());
        TextView photoBack = (TextView) findViewById(R.id.tx_photo);
        photoBack.setVisibility(View.VISIBLE);
        photoBack.setOnClickListener(new BackListener());
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(this.getString(R.string.all_album_title));
        ImageView _ImageView = (ImageView) findViewById(R.id.navi_yi);
        _ImageView.setVisibility(View.GONE);
        Button _Button = (Button) findViewById(R.id.btn_right);
        _Button.setVisibility(View.GONE);
        // 取消按钮
        TextView cancelBtn = (TextView) findViewById(R.id.tx_title_calcel);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new CancelListener());

        RelativeLayout mPicBottomRl = (RelativeLayout) findViewById(R.id.bottom_layout);
        mPreview = (TextView) findViewById(R.id.tv_preview);
        mPreview.setOnClickListener(imagePreview);
        mPhotoRiginalBtn = (Button) findViewById(R.id.btn_photo_riginal);
        LinearLayout mPhotoOriginalLl = (LinearLayout) findViewById(R.id.ll_photo_original);
        mPhotoOriginalLl.setOnClickListener(photoClick);
        TextView mTv = (TextView) findViewById(R.id.textView1);

        // 包名，页面实例相关的配置信息
        intent = new DLIntent();

        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets the shared selection list, so grid check marks follow what is already
        // selected, including items kept from an earlier visit.
        gridImageAdapter = new AlbumGridViewAdapter(that, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        TextView textView = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(textView);
        okButton = (Button) findViewById(R.id.ok_button);
        // For example, two items already selected give the label finish text followed by "(2)".
        if (Bimp.tempSelectBitmap.size() > 0) {

            String str = getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + ")";
            okButton.setText(str);
        } else {
            okButton.setText(getResources().getString(R.string.finish));
        }

        // Header mode needs neither preview nor original size, so the whole bottom bar and the
        // original controls are hidden.
        if ("modifyHeader".equals(from)) {
            mPicBottomRl.setVisibility(View.GONE);//隐藏预览栏
            mPhotoRiginalBtn.setVisibility(View.GONE);//隐藏原图
            mTv.setVisibility(View.GONE);//原图缩略图
        } else {
            mPicBottomRl.setVisibility(View.VISIBLE);//显示预览栏
            mPhotoRiginalBtn.setVisibility(View.VISIBLE);//显示原图
            mTv.setVisibility(View.VISIBLE);//原图缩略图
        }

        // 添加事件监听器
        okButton.setOnClickListener(new AlbumSendListener());
    }

    /**
     * Returns the grid's last visible index, clamped to the last data index; if the grid is not
     * built yet, it returns the given position.
     */
    private int getEndPos(int pos) {
        if (gridView == null) {
            return pos;
        }
        int endPos = gridView.getLastVisiblePosition();
        if (endPos >= dataList.size()) {
            endPos = dataList.size() - 1;
        }
        return endPos;
    }

    // 设置各个数据的监听器
    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {

                // Caps the selection at five: a sixth check is undone at once. The item is then
                // removed if it somehow sits in the list; if not, the limit toast is shown.
                if (Bimp.tempSelectBitmap.size() >= 5 && isChecked) {
                    toggleButton.setChecked(false);
                    chooseBt.setSelected(false);
                    if (!removeOneData(dataList.get(position))) {
                        mActivity.displayToast(getResources().getString(R.string.only_choose_num));
                    }
                    return;
                }

                ImageItem item = dataList.get(position);
                // The flag on the item itself is what addCheckedImages scans and what the preview
                // page later toggles.
                item.setSelected(isChecked);
                if (isChecked) {
                    chooseBt.setSelected(true);
                    toggleButton.setChecked(true);
                    if ("modifyHeader".equals(from)) {

                        // Header mode keeps exactly one image, so any earlier pick is replaced
                        // before the clip page opens.
                        Bimp.tempSelectBitmap.clear();
                        Bimp.tempSelectBitmap.add(item);
                        gridImageAdapter.notifyDataSetChanged();
                        // 如果是modifyHeader，切页面
                        intent.setPluginPackage("com.mivaro.mobile.yunxin");
                        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ClipPictureActivity");
                        intent.putExtra("from", "album");
                        mActivity.startPluginActivityForResult(intent, clipImageFile);
                    } else {
                        // Instead of adding only this item, it rescans the whole data list, so any
                        // selected item not yet in the shared list is appended once.
                        addCheckedImages();
                    }
                } else {
                    // Removal relies on ImageItem equality in the list.
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setSelected(false);
                    toggleButton.setChecked(false);
                }
                // Called on every path except the limit case, which refreshes through
                // removeOneData only when something was removed.
                isShowOkBt();
            }
        });

    }

    /**
     * Skips items already in the shared list, so repeated calls never add duplicates.
     */
    private void addCheckedImages() {
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator iterator = dataList.iterator();
            while (iterator.hasNext()) {
                ImageItem curItem = (ImageItem) iterator.next();
                if (curItem.isSelected() && !Bimp.tempSelectBitmap.contains(curItem)) {
                    Bimp.tempSelectBitmap.add(curItem);
                }
            }
        }
    }

    /**
     * Returns whether the item was present, which lets the caller decide whether to show the limit
     * toast.
     */
    private boolean removeOneData(ImageItem ImageItem) {

        if (Bimp.tempSelectBitmap.contains(ImageItem)) {
            Bimp.tempSelectBitmap.remove(ImageItem);
            isShowOkBt();
            return true;
        }
        return false;
    }

    /**
     * The guard covers calls made before init has found the button.
     */
    public void isShowOkBt() {
        if (okButton != null) {
            // With three items selected the label reads finish text plus "(3)", and both send and
            // preview are enabled; with none, both are disabled and greyed out.
            if (Bimp.tempSelectBitmap.size() > 0) {
                String str = getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + ")";
                okButton.setText(str);
                okButton.setEnabled(true);
                mPreview.setEnabled(true);
                mPreview.setTextColor(0xFFFF5500);
            } else {
                okButton.setText(getResources().getString(R.string.finish));
                okButton.setEnabled(false);
                mPreview.setEnabled(false);
                mPreview.setTextColor(0xFF222222);
            }
        }
    }

    /**
     * 返回按钮监听器
     */
    private class BackListener implements View.OnClickListener {// 返回按钮添加的监听器
        @Override
        public void onClick(View v) {
            // Opens the folder list instead of closing. The chosen folder comes back through the
            // static selectListPos and folderName, read under pickerImageFile.
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ImageFileActivity");
            intent.putExtra("from", from);
            mActivity.startPluginActivityForResult(intent, pickerImageFile);
        }

    }

    /**
     * 取消按钮的监听器
     */
    private class CancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) { // 取消选择
            cancelSelectPhoto();
        }
    }

    private class AlbumSendListener implements View.OnClickListener {

        @Override
        public void onClick(View v) { // 选择完成
            // In header mode the finish button reopens clipping for the single selected image.
            if ("modifyHeader".equals(from)) {
                intent.setPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ClipPictureActivity");
                intent.putExtra("from", "album");
                mActivity.startPluginActivityForResult(intent, clipImageFile);
            } else {
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                // The result carries no image data; the caller reads the selection from
                // Bimp.tempSelectBitmap, which is left as it is.
                setPluginResult(RESULT_OK, intent);
                // 关闭Activity
                finish();
            }
        }
    }

    private View.OnClickListener photoClick = new View.OnClickListener() {
        // 点击查看原图
        public void onClick(View v) {
            // The local flag and Bimp's flag are flipped together, so onCreate's reset and this
            // toggle stay in agreement.
            isRiginal = !isRiginal;
            Bimp.setIsSendOribinal(isRiginal);
            SuningLog.w(TAG, "--isSendOribinal = " + Bimp.isSendOribinal());
            if (isRiginal) {
                mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_selected);
            } else {
                mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_normal);
            }
        }
    };

    private View.OnClickListener imagePreview = new View.OnClickListener() {
        // 图片预览
        public void onClick(View v) {
            // Paths are collected in the order of the shared list, because the preview page
            // matches page index to list index.
            ArrayList<String> imagePathlist = new ArrayList<>();
            if (Bimp.tempSelectBitmap == null) {
                return;
            }
            int size = Bimp.tempSelectBitmap.size();
            for (int i = 0; i < size; i++) {
                ImageItem imageItem = Bimp.tempSelectBitmap.get(i);
                imagePathlist.add(imageItem.getImagePath());
            }
            // The reused intent keeps these extras along with any set on earlier launches.
            intent.putStringArrayListExtra(AlbumPreviewActivity.EXTRA_PREVIEW_URLS, imagePathlist);
            intent.putExtra(AlbumPreviewActivity.EXTRA_PREVIEW_ISORIGINAL, Bimp.isSendOribinal());
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumPreviewActivity");
            // 跳转到图片预览Activity，并获取返回值
            startPluginActivityForResult(intent, photosPreview);

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page without clearing the selection, unlike the cancel button.
        // Returning false passes the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onRestart() {
        // The shared selection may have changed while other pages were on top, so the button state
        // is recomputed.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == pickerImageFile) {
                SuningLog.e("AlbumActivity", "selectListPos:" + selectListPos);
                // The range check guards against the -1 default and against a stale index; clear
                // plus addAll keeps the adapter's list instance.
                if ((selectListPos >= 0) && (selectListPos < contentList.size()) && (dataList != null)) {
                    dataList.clear();
                    dataList.addAll(contentList.get(selectListPos).imageList);
                    gridImageAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(folderName)) {
                    mTitleView.setText(folderName);
                }

            } else if (requestCode == clipImageFile) {
                // The clip page reports whether it produced a cropped image, passed as a byte
                // array.
                boolean isClip = data.getBooleanExtra("isClip", false);
                byte[] byteArray = data.getByteArrayExtra("bitmap");
                if (isClip) {
                    intent.putExtra("isClip", true);
                    intent.putExtra("bitmap", byteArray);
                    // -1 is Activity.RESULT_OK; the clipped bytes and flag are forwarded to this
                    // page's caller.
                    setPluginResult(-1, intent);
                    finish();
                } else {
                    // When clipping gives no result, the single header selection is dropped so the
                    // user can pick again.
                    Bimp.tempSelectBitmap.clear();
                    gridImageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == photosPreview) {
                // The preview page sets this flag only from its send button; its back path returns
                // the original flag instead.
                boolean previewsend = data.getBooleanExtra(AlbumPreviewActivity.PREVIEWSEND, false);
                boolean isOriginal = data.getBooleanExtra(AlbumPreviewActivity.EXTRA_PREVIEW_ISORIGINAL, false);
                if (previewsend) {
                    intent.setPluginPackage("com.mivaro.mobile.yunxin");
                    intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                    setPluginResult(RESULT_OK, intent);
                    // 关闭Activity
                    finish();
                } else {
                    // The preview may have removed unchecked items from the shared list and
                    // cleared their flags, so the grid is redrawn.
                    gridImageAdapter.notifyDataSetChanged();
                    if (isOriginal) {
                        mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_selected);

                    } else {
                        mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_normal);
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel from any child page clears the whole selection and closes the picker.
            cancelSelectPhoto();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-所有照片";
    }
}
