/*
 * Shows the image paths passed in by the album page as swipeable zoomable pages, and lets the user
 * uncheck images, toggle original size and send. Page index is used directly as an index into
 * Bimp.tempSelectBitmap, so the path list must be in that list's order. Unchecking only clears an
 * item's selected flag. The items are removed from the shared list by tempSelectedPhoto, which
 * runs on both the send and back paths before the result is set.
 */
package com.mivaro.mobile.yunxin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.AlbumPreviewAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;
import com.mivaro.mobile.yunxin.view.zoom.PhotoViewAttacher;
import com.mivaro.mobile.yunxin.view.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 相册预览
 */
public class AlbumPreviewActivity extends SuningBaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared with the album page. The paths and original flag come in; the send flag,
     * or the original flag on back, goes out.
     */
    public static final String PREVIEWSEND = "previewsend";
    public static final String EXTRA_PREVIEW_URLS = "preview_urls";
    public static final String EXTRA_PREVIEW_ISORIGINAL = "preview_isoriginal";


    private View mPreviewBack;
    private Button mPreviewSelected;
    private RelativeLayout mPreviewTop;
    private RelativeLayout mPreviewBottom;
    private LinearLayout mPreviewOriginalLL;
    private Button mPreviewOriginal;
    private Button mPreviewSend;

    /**
     * False at start, so the first tap hides the top and bottom bars and the next tap shows them
     * again.
     */
    private boolean isVisible = false;
    private int mCurrentPosition = 0;
    /**
     * The number of pages still checked; it starts at the page count and is moved by one on each
     * toggle.
     */
    private int count = 0;
    private boolean mOriginalIsSelected = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_preview_pager);

        ViewPagerFixed mPreviewVp = (ViewPagerFixed) findViewById(R.id.album_preview_pager);
        mPreviewTop = (RelativeLayout) findViewById(R.id.rl_preview_top);
        mPreviewBack = findViewById(R.id.preview_image_back);
        mPreviewSelected = (Button) findViewById(R.id.btn_preview_selected);
        mPreviewBottom = (RelativeLayout) findViewById(R.id.rl_preview_bottom);
        mPreviewOriginalLL = (LinearLayout) findViewById(R.id.ll_preview_original);
        mPreviewOriginal = (Button) findViewById(R.id.btn_preview_original);
        mPreviewSend = (Button) findViewById(R.id.btn_preview_send);

        mPreviewBack.setOnClickListener(this);
        mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
        mPreviewSelected.setOnClickListener(this);
        mPreviewOriginalLL.setOnClickListener(this);
        mPreviewSend.setOnClickListener(this);

        ArrayList<String> bundle = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_URLS);
        ArrayList<View> viewList = initImageViewList(bundle);
        // Assumes every passed item starts selected, which matches the selected icon set a few
        // lines above.
        count = viewList.size();
        mOriginalIsSelected = getIntent().getBooleanExtra(EXTRA_PREVIEW_ISORIGINAL, false);
        if (mOriginalIsSelected) {
            mPreviewOriginal.setBackgroundResource(R.drawable.photo_selected);
        }
        isSendBtn(count);

        mPreviewVp.setAdapter(new AlbumPreviewAdapter(that, viewList));
        mPreviewVp.setCurrentItem(0);
        mPreviewVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Reads the check state straight from the shared list by page index, so pages and
                // list entries must line up one to one.
                boolean isSelected = Bimp.tempSelectBitmap.get(mCurrentPosition).isSelected();
                if (isSelected) {
                    mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
                } else {
                    mPreviewSelected.setBackgroundResource(R.drawable.btn_pic_normal);
                }
                Log.d("AlbumPreviewActivity", "_fun#onPageSelected:position = " + position + "isSelected="
                        + isSelected);
            }
        });
    }

    /**
     * For example, three pages with one unchecked gives "确定(2)"; at zero the button is disabled
     * and greyed out.
     */
    public void isSendBtn(int size) {// 设置确定按钮
        if (size > 0) { // 已经选中了图片
            mPreviewSend.setText("确定(" + size + ")");
            mPreviewSend.setEnabled(true);
            mPreviewSend.setTextColor(Color.WHITE);
        } else {
            mPreviewSend.setText("确定");
            mPreviewSend.setEnabled(false);
            mPreviewSend.setTextColor(0xFF222222);
        }
    }

    private ArrayList<View> initImageViewList(ArrayList<String> imagePaths) {
        ArrayList<View> list = new ArrayList<View>();
        // A null extra gives no pages and a count of zero, so the send button starts disabled.
        int size = imagePaths == null ? 0 : imagePaths.size();
        for (int i = 0; i < size; i++) {
            View mphotoDetail = LayoutInflater.from(that).inflate(R.layout.image_detail, null);
            PhotoView mPhotoView = ((PhotoView) mphotoDetail.findViewById(R.id.image));
            // The path is stored as the view's tag; the photo view itself is not given an image
            // here.
            mPhotoView.setTag(imagePaths.get(i));
            mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (isVisible) {
                        ViewUtils.setViewVisibility(mPreviewTop, View.VISIBLE);
                        ViewUtils.setViewVisibility(mPreviewBottom, View.VISIBLE);

                    } else {
                        ViewUtils.setViewVisibility(mPreviewTop, View.GONE);
                        ViewUtils.setViewVisibility(mPreviewBottom, View.GONE);
                    }
                    isVisible = !isVisible;
                }
            });
            list.add(mphotoDetail);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_image_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_preview_selected) {
            boolean checked = Bimp.tempSelectBitmap.get(mCurrentPosition).isSelected();
            // Only the flag changes here, so a page stays swipeable after being unchecked and can
            // be checked again.
            Bimp.tempSelectBitmap.get(mCurrentPosition).setSelected(!checked);
            if (!checked) {
                mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
                count++;
            } else {
                mPreviewSelected.setBackgroundResource(R.drawable.btn_pic_normal);
                count--;
            }
            isSendBtn(count);
        } else if (v.getId() == R.id.ll_preview_original) {
            mOriginalIsSelected = !mOriginalIsSelected;
            // The shared flag is set at once, so the album page can read it even though only the
            // back path returns it as an extra.
            Bimp.setIsSendOribinal(mOriginalIsSelected);
            if (mOriginalIsSelected) {
                mPreviewOriginal.setBackgroundResource(R.drawable.photo_selected);
            } else {
                mPreviewOriginal.setBackgroundResource(R.drawable.photo_normal);
            }
        } else if (v.getId() == R.id.btn_preview_send) {
            // Unchecked items are pruned before returning, so the album page sends only what is
            // still checked.
            tempSelectedPhoto();
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
            intent.putExtra(PREVIEWSEND, true);
            setPluginResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back is also treated as RESULT_OK, carrying the original flag so the album page can
        // redraw its toggle; a cancel result would clear the whole selection there.
        tempSelectedPhoto();
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
        intent.putExtra(EXTRA_PREVIEW_ISORIGINAL, mOriginalIsSelected);
        setPluginResult(RESULT_OK, intent);
        // 关闭当前的Activity
        finish();
    }

    public void tempSelectedPhoto() {
        // Iterator.remove is used so entries can be dropped while iterating without a
        // ConcurrentModificationException.
        Iterator<ImageItem> iterator = Bimp.tempSelectBitmap.iterator();
        while (iterator.hasNext()) {//复选框没有选中的去除掉
            ImageItem item = iterator.next();
            if (!item.isSelected()) {
                iterator.remove();
            }
        }
    }
}
