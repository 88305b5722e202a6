/*
 * Shows a swipeable set of images listed in the launching intent, one inflated page per URL or
 * path, and lets the user save the current image or scan it for a QR code. onCreate builds every
 * page up front and hands the whole list to the pager adapter. Each image view stores its URL as
 * its tag, and both save paths read it back. Saving first passes a storage permission check and
 * then runs an ImageSaveRunnable on a worker thread, which reports back through mHandler; isSaving
 * is set before each save starts and cleared there, and blocks new save menus and downloads
 * meanwhile. A long press opens a bottom menu and starts QR decoding on another thread, whose
 * result shows or hides the menu's QR item.
 */
package com.mivaro.mobile.yunxin.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.ImagePagerAdapter;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.permission.YXMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;
import com.mivaro.mobile.yunxin.view.zoom.PhotoViewAttacher;
import com.mivaro.mobile.yunxin.view.zoom.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片浏览类
 */
public class ImagePagerActivity extends SuningBaseActivity implements OnClickListener {
    /**
     * Key under which onSaveInstanceState stores the pager's current index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String TAG = "ImagePagerActivity";
    /**
     * Intent extras read in onCreate: the page to open first and the list of image URLs or local
     * paths, one page per entry.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Codes that ImageSaveRunnable sends to mHandler when a save ends; mHandler shows a toast for
     * each.
     */
    private static final int MSG_SAVE_IMAGE_FAILED = 1;
    private static final int MSG_SAVE_IMAGE_SUCCESS = 2;
    // 来路参数：发送方来源
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_VALUE_FROM_GROUP = "group";
    public static final String INTENT_VALUE_FROM_OS = "os";
    /**
     * Sender source taken from the INTENT_KEY_FROM extra; it becomes null if the extra is absent.
     */
    private String mComeFrom = "";
    /**
     * One inflated page per image, in intent order; the download button looks up the current page
     * here by pager index.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    private SuningBaseActivity mActivity;
    private ViewPagerFixed mPager;
    /**
     * True while a save thread runs; set just before the thread starts and cleared by mHandler on
     * either result message, so repeated taps on the long-press menu or download button are
     * ignored meanwhile.
     */
    private boolean isSaving;

    /**
     * QR retry tuning: each shrink step takes 100 pixels off the shorter side, and at most 15
     * shrink steps follow the first full-size try.
     */
    private static final int RESIZE_BITMAP_OFFSET = 100;
    private static final int RESIZE_MAX_COUNT = 15;
    private YXMultiPermission multiPermission;
    /**
     * Holds the last bitmap rendered by drawableToBitmap; the field outlives each call.
     */
    private Bitmap gifBitmap;
    /**
     * Set when a scanned web link opens another page, just before finish() runs.
     */
    boolean isFinish = false;
    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * activity; save threads post here so the toast and the isSaving reset run on that thread.
     * Both branches skip the toast once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (MSG_SAVE_IMAGE_SUCCESS == msg.what) {
                isSaving = false;
                if (mActivity != null && !mActivity.isFinishing()) {
                    // The toast ends with the save folder returned by FilesUtils.
                    mActivity.displayToast("\u56fe\u7247\u4fdd\u5b58\u5728: " + FilesUtils.savePicDirectory());
                }
            } else if (MSG_SAVE_IMAGE_FAILED == msg.what) {
                isSaving = false;
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.displayToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.image_detail_pager);
        mActivity = this;
        // A missing index extra opens page 0.
        int pagerPosition = this.getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mComeFrom = this.getIntent().getStringExtra(INTENT_KEY_FROM);
        SuningLog.i(TAG, "pagerPosition = " + pagerPosition);

        // A null list produces no pages, because initImageViewList treats it as length 0.
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (ViewPagerFixed) findViewById(R.id.pager);
        mViewList = initImageViewList(imageUrls);
        // The adapter receives the complete page list at once; no pages are added later.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(that, mViewList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);

        ImageView back = (ImageView) findViewById(R.id.image_back);
        back.setOnClickListener(this);
        Button mDownload = (Button) findViewById(R.id.btn_download);
        mDownload.setOnClickListener(this);
    }

    /**
     * 网络图片集合生成图片View集合
     */
    private ArrayList<View> initImageViewList(ArrayList<String> imageUrls) {
        // Inflates one image_detail page per entry and wires its listeners. The image itself is
        // not loaded here; only its URL is kept as the view's tag for the long-press menu and the
        // download button.
        ArrayList<View> viewList = new ArrayList<View>();
        int lenght = imageUrls == null ? 0 : imageUrls.size();
        for (int i = 0; i < lenght; i++) {
            View view = LayoutInflater.from(that).inflate(R.layout.image_detail, null);
            PhotoView imageView = view.findViewById(R.id.image);
            final ProgressBar progressBar = view.findViewById(R.id.loading);
            // Both save paths cast this tag back to String.
            imageView.setTag(imageUrls.get(i));
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is ignored while the page's loading indicator is still
                    // visible, so the menu opens only over a shown image; true is returned either
                    // way to consume the event.
                    if (progressBar.getVisibility() == View.GONE) {
                        ImageView imageView = (ImageView) v;
                        String url = (String) imageView.getTag();
                        savePicPopWindow(url, imageView);
                    }
                    return true;
                }
            });
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the photo closes the viewer.
                    finish();
                }
            });
            viewList.add(view);
        }
        return viewList;
    }

    /**
     * 长按图片，图片识别二维码
     */
    private void identityQRCode(final ImageView imageView, final TextView tvIdentityQRCode, final PopupWindow menuWindow) {
        // Decoding runs off the UI thread; only the menu item update is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                Result result = null;
                Drawable drawable = imageView.getDrawable();
                // Only BitmapDrawable content is scanned; any other drawable leaves bitmap null,
                // the loop is skipped and the QR item is hidden.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                int count = 0;
                // Try 0 decodes the full-size bitmap, and each later try shrinks it first, so
                // count 0..15 allows at most 16 decodes. A null from compressQRCode also ends the
                // loop. E.g. 400x300 is tried at 400x300, then 266x200, then 133x100, and stops
                // there.
                while (bitmap != null && count <= RESIZE_MAX_COUNT) {
                    if (count > 0) {
                        // 只执行压缩bitmap逻辑
                        bitmap = compressQRCode(bitmap);
                    }
                    result = handleQRCode(bitmap);
                    if (result != null) {
                        break;
                    }
                    count++;
                }
                // Copied to a final local so the UI runnable can read it.
                final Result finalResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 执行UI操作
                        if (finalResult != null) {
                            final String qrCodeUrl = finalResult.getText();
                            // The QR item is shown only when the decoded text is non-empty.
                            if (!TextUtils.isEmpty(qrCodeUrl)) {
                                ViewUtils.setViewVisibility(tvIdentityQRCode, View.VISIBLE);
                            } else {
                                ViewUtils.setViewVisibility(tvIdentityQRCode, View.GONE);
                            }
                            tvIdentityQRCode.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only text matching Patterns.WEB_URL is routed and closes the
                                    // viewer; other text shows a toast and the viewer stays open.
                                    // The menu is dismissed in both cases.
                                    if (Patterns.WEB_URL.matcher(qrCodeUrl).matches()) {
                                        ActivityJumpUtils.jumpPageRouter(mActivity.that, qrCodeUrl);
                                        isFinish = true;
                                        finish();
                                    } else {
                                        displayToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                    }
                                    if (menuWindow != null) {
                                        menuWindow.dismiss();
                                    }
                                }
                            });
                        } else {
                            ViewUtils.setViewVisibility(tvIdentityQRCode, View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 识别二维码
     *
     * @param bitmap
     * @return
     */
    private Result handleQRCode(Bitmap bitmap) {
        // Turns the bitmap's ARGB pixels into a ZXing luminance source, binarizes it with
        // HybridBinarizer and lets MultiFormatReader try its supported formats. Any exception,
        // including ZXing's not-found error when the image holds no code, is swallowed and gives
        // null, the same as a null bitmap.
        Result result = null;
        if (bitmap == null) {
            return result;
        }
        try {
            // 获得待解析的图片
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, width*height entries.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // 建立新的LuminanceSource对象
            RGBLuminanceSource rgbSource = new RGBLuminanceSource(width, height, pixels);
            // bitmap据格式转换
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(rgbSource));
            // 通过meutireader 二维码格式支持
            MultiFormatReader reader = new MultiFormatReader();
            result = reader.decode(bitmap1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 压缩图片
     */
    private Bitmap compressQRCode(Bitmap bitmap) {
        // Removes RESIZE_BITMAP_OFFSET from the shorter side and scales the longer side to keep
        // the aspect ratio. E.g. 400x300: newHeight 200, newWidth (int)(200*400/300.0) = 266. It
        // returns null when either side is 100 px or less.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bitmapTemp = null;
        if (width > RESIZE_BITMAP_OFFSET && height > RESIZE_BITMAP_OFFSET) {
            int newWidth = width - RESIZE_BITMAP_OFFSET;
            int newHeight = height - RESIZE_BITMAP_OFFSET;
            if (width > height) {
                // Square input takes the else branch and keeps equal sides, e.g. 300x300 becomes
                // 200x200.
                newWidth = (int) (newHeight * ((double) width / height));
            } else {
                newHeight = (int) (newWidth * ((double) height / width));
            }
            bitmapTemp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmapTemp;
    }

    /**
     * 长按保存图片pop
     */
    private void savePicPopWindow(final String imageUrl, final ImageView photoView) {
        // Opens the bottom save menu for a long-pressed page, or returns at once while a save is
        // running. The forward item is hidden, QR detection starts once the menu is shown, and the
        // save item follows the same permission-then-thread path as the download button,
        // dismissing the menu at every exit of onGranted.
        SuningLog.i(TAG, "_fun#savePicPopWindow:isSaving = " + isSaving + " ,imageUrl=" + imageUrl);
        if (isSaving) {
            // 规避快速连点的问题
            return;
        }
        LayoutInflater inflater = (LayoutInflater) that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View llMenu = inflater.inflate(R.layout.popup_pic_menu, null);
        final PopupWindow menuWindow = initPopup(llMenu);
        menuWindow.showAtLocation((View) llMenu.findViewById(R.id.llPopup), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView tvSavePic = (TextView) llMenu.findViewById(R.id.tvSavePic);
        TextView tvCancel = (TextView) llMenu.findViewById(R.id.tvCancel);
        TextView tvForward = (TextView) llMenu.findViewById(R.id.tvForward);
        final TextView tvIdentifyQRCode = (TextView) llMenu.findViewById(R.id.tv_identify_QRCode);
        tvForward.setVisibility(View.GONE);

        // The QR item's visibility changes later, when the background decode finishes.
        identityQRCode(photoView, tvIdentifyQRCode, menuWindow);

        tvSavePic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SuningLog.i(TAG, "_fun#savePicPopWindow:onClick = " + v);
                // A new helper is created per tap and kept in the field so
                // onRequestPermissionsResult can forward the system's answer to it.
                multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
                // Request code 27 is also used by the download button.
                YXPermissionHelperCreater.getInstance().startCheckPermission(ImagePagerActivity.this.that, multiPermission, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The file name comes from the URL; the saved file goes to
                        // FilesUtils.savePicDirectory() under this name.
                        String saveName = PictureUtils.getPicNameByUrl(imageUrl);
                        if (TextUtils.isEmpty(saveName) && mActivity != null || menuWindow == null) {
                            mActivity.displayToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25");
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                            return;
                        }
                        // A file already present under that name counts as saved: a toast reports
                        // it and no thread starts.
                        File file = new File(FilesUtils.savePicDirectory(), saveName);
                        if (file != null && file.exists()) {
                            if (mActivity != null) {
                                mActivity.displayToast(ImagePagerActivity.this.that.getResources().getString(R.string.chat_pic_existed));
                            }
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                        } else {
                            // Set before the thread starts so repeat taps are blocked at once.
                            isSaving = true;
                            // 开始保存图片
                            new Thread(new ImageSaveRunnable(that, imageUrl, FilesUtils.savePicDirectory(), saveName, photoView)).start();
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                        }
                    }

                    // Dialog and refusal results take no action; isSaving was never set, so saving
                    // can be tried again.
                    @Override
                    public void onDialogAgreeResult(boolean giveUp) {

                    }

                    @Override
                    public void onRejected(List<String> deniedPermission) {

                    }
                });
            }

        });
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
            }
        });
    }


    /**
     * 初始化弹出的菜单，并添加监听事件
     */
    public PopupWindow initPopup(View contentView) {
        // Builds a full-width, wrap-height popup. Being focusable, with a background drawable and
        // outside touches enabled, lets a touch outside or the back key dismiss it. 0x000000 has
        // alpha 0, so the background is fully transparent.
        PopupWindow mPopwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopwindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopwindow.setBackgroundDrawable(cd); // 设置弹出窗口的背景
        mPopwindow.setAnimationStyle(R.style.bottomPopupAnimation);  // 设置弹出窗口的动画效果
        mPopwindow.setOutsideTouchable(true); //点击外部可退出
        return mPopwindow;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mPager != null) {
            // Keeps the current page index under STATE_POSITION.
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
            SuningLog.i(TAG, "_fun#onSaveInstanceState: currentItem = " + mPager.getCurrentItem());
        }
    }

    @Override
    public void finish() {
        // With the base class's animation switch on, the base finish(boolean) overload is used
        // with true for both isFinish values; otherwise the plain finish runs.
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(that)) {
            if (isFinish) {
                super.finish(true);
            } else {
                super.finish(true);
            }
        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SuningLog.i(TAG, "onKeyDown keyCode----" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    private class ImageSaveRunnable implements Runnable {
        private Context context;
        private String imageUrl;
        private String saveDirectory;
        private String saveName;
        private ImageView savePhotoView;  // 保存图片，获取bitmap用

        public ImageSaveRunnable(Context context, String imageUrl, String saveDirectory, String saveName, ImageView savePhotoView) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.saveDirectory = saveDirectory;
            this.saveName = saveName;
            this.savePhotoView = savePhotoView;
        }

        @Override
        public void run() {
            // Writes the image to saveDirectory/saveName, asks the media scanner to index that
            // path, and reports success only if the file exists afterwards.
            SuningLog.i(TAG, "_fun#ImageSaveRunnable:saveDirectory = " + saveDirectory + " ,imageUrl=" + imageUrl + ",saveName = " + saveName);
            // A missing URL, folder or name reports failure at once.
            if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(saveDirectory) || TextUtils.isEmpty(saveName)) {
                mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAILED);
                return;
            }
            if (savePhotoView == null) {
                SuningLog.i(TAG, "_fun#ImageSaveRunnable:savePhotoView is null ");
                return;
            }
            String saveImagePath = saveDirectory + "/" + saveName;
            SuningLog.i(TAG, "_fun#ImageSaveRunnable:saveImagePath = " + saveImagePath);
            // 先把文件保存到本地
            if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                Bitmap bm = null;
                try {
                    // The suffix is everything after the last dot, e.g. ".../a/b.gif" gives "gif"
                    // and takes the drawableToBitmap route. Other suffixes cast the drawable to
                    // BitmapDrawable, and any exception is caught and logged. A URL with no dot
                    // writes nothing.
                    int pos = imageUrl.lastIndexOf('.');
                    if (pos >= 0) {
                        String suffixName = imageUrl.substring(pos + 1);
                        SuningLog.i(TAG, "_fun#ImageSaveRunnable:suffixName=" + suffixName);
                        if ("gif".equals(suffixName)) {
                            // gif
                            bm = drawableToBitmap(savePhotoView.getDrawable());
                        } else {
                            bm = ((BitmapDrawable) savePhotoView.getDrawable()).getBitmap();
                        }
                    }
                    if (bm != null) {
                        BitmapUtils.saveBitmap(bm, saveDirectory, saveName);
                    }
                } catch (Exception e) {
                    SuningLog.e(TAG, "fun#ImageSaveRunnable :" + e);
                }
            } else {
                BitmapUtils.copyPicByPath(imageUrl, saveImagePath);
            }
            // 再通知系统刷新图库
            context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveImagePath)));
            // 回调
            if (new File(saveImagePath).exists()) { // 判断图片是否存在
                mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAILED);
            }
        }
    }

    /**
     * Gif转bitmap
     *
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // Draws any drawable at its intrinsic size into a new bitmap, using RGB_565 only when the
        // drawable reports itself opaque and ARGB_8888 otherwise. The result is kept in gifBitmap;
        // a null drawable returns whatever gifBitmap already held, null before the first call.
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            gifBitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if (gifBitmap != null && !gifBitmap.isRecycled()) {
                Canvas canvas = new Canvas(gifBitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        }
        return gifBitmap;
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs, but the two ids differ, so only one branch runs per click.
        if (view.getId() == R.id.image_back) {
            finish();
        }
        if (view.getId() == R.id.btn_download) {
            // 保存文件
            if (isSaving || mPager == null) {
                // 规避快速连点的问题
                return;
            }
            multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
            YXPermissionHelperCreater.getInstance().startCheckPermission(that, multiPermission, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                @Override
                public void onGranted() {
                    // The page to save is read when permission is granted, not when the button was
                    // tapped.
                    int pos = mPager.getCurrentItem();
                    // An index outside the page list returns silently with no toast.
                    if (mViewList == null || mViewList.size() <= pos) {
                        // 防止数组越界
                        return;
                    }
                    View v = mViewList.get(pos);
                    if (v == null) {
                        return;
                    }
                    ImageView imageView = v.findViewById(R.id.image);
                    if (imageView == null) {
                        return;
                    }
                    // URL stored as the tag in initImageViewList.
                    String imageUrl = (String) imageView.getTag();
                    String saveName = PictureUtils.getPicNameByUrl(imageUrl);
                    // An empty name shows the failure toast and starts no thread.
                    if (TextUtils.isEmpty(saveName) && mActivity != null) {
                        mActivity.displayToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25");
                        return;
                    }
                    File file = new File(FilesUtils.savePicDirectory(), saveName);
                    if (file != null && file.exists()) {
                        if (mActivity != null) {
                            mActivity.displayToast(ImagePagerActivity.this.that.getResources().getString(R.string.chat_pic_existed));
                        }
                    } else {
                        isSaving = true;
                        new Thread(new ImageSaveRunnable(that, imageUrl, FilesUtils.savePicDirectory(), saveName, imageView)).start();
                    }
                }

                @Override
                public void onDialogAgreeResult(boolean giveUp) {

                }

                @Override
                public void onRejected(List<String> deniedPermission) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each save tap replaces multiPermission, so results go to the helper from the latest tap;
        // before any tap nothing is forwarded.
        if (multiPermission != null) {
            multiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getStatisticsTitle() {
        // Fixed page title reported for statistics.
        return "\u4e91\u4fe1\u6d88\u606f-\u56fe\u7247\u6d4f\u89c8";
    }
}
