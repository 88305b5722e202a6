/*
 * Shows a group's QR code and lets the user save or share it. On create it asks
 * GroupQRCodeProcessor for the QR payload using the intent's group id, encodes the answer with
 * ZXing into a bitmap and shows it with the returned tip text. The save button first checks
 * storage-write permission, then snapshots the QR area's drawing cache into a JPEG and asks the
 * media scanner to index it. It then sends a message through MyHandler, so handleMessage can toast
 * whether the file exists. The share buttons need WeChat usable and a finished query, and send its
 * share text and URL with the avatar as thumbnail.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.core.ShareHelper;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupQRCodeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.permission.YXMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;

/**
 * 群二维码
 *
 */
public class GroupQRCodeActivity extends SuningBaseActivity {

    /**
     * Intent extra keys: the id goes to the QR request, while the name is shown and also used as
     * the share title.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR = "group_avatar";
    /**
     * SAVE_PICTURE is both the save type and the message `what` sent after saving, which
     * handleMessage matches; the two share types choose the share target.
     */
    private static final int SAVE_PICTURE = 0;
    private static final int SHARE_TO_WX = 1;
    private static final int SHARE_TO_WX_CIRCLE = 2;
    private ImageView mGroupAvatarImage;    //群头像
    private TextView mGroupNameText;    //群名称
    private ImageView mQrCodeImage; //二维码图片
    private TextView mQrCodeTipText;    //二维码提示文案
    /**
     * Full path of the last saved JPEG, written inside the delayed save task only when a save
     * directory is available.
     */
    private String mSaveImagePath = "";
    /**
     * The layout whose rendered drawing cache becomes the saved image.
     */
    private LinearLayout mQrCodeToImageArea;
    /**
     * Messages go through MyHandler, which reaches handleMessage only while its weak reference to
     * this activity still resolves.
     */
    private Handler mHandler = new MyHandler(GroupQRCodeActivity.this);
    /**
     * Result of the QR query; it stays null until the query succeeds, and sharing does nothing
     * while it is null.
     */
    private QRCodeEntity mQrCodeInfo;
    private String mGroupName;
    private String mGroupAvatar;
    private String mWxPackageName = "com.tencent.mm";
    /**
     * Created on each save click and kept here so onRequestPermissionsResult can route the
     * system's answer to it.
     */
    private YXMultiPermission multiPermission;

    /**
     * Only SAVE_PICTURE is handled. It arrives after the save task has run, so the saved file's
     * existence decides the toast.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SAVE_PICTURE:
                File file = new File(mSaveImagePath);
                if (file.exists()) {
                    displayToast("二维码图片已保存到手机");
                } else {
                    displayToast("图片保存失败，请重试");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode, true);
        // Views must be looked up before the name and avatar are set below, and before the query
        // callback writes the QR image and tip.
        initView();
        queryGroupQRContent();
        mGroupName = getIntent().getStringExtra(GROUP_NAME);
        mGroupAvatar = getIntent().getStringExtra(GROUP_AVATAR);
        mGroupNameText.setText(mGroupName);
        YXImageUtils.loadImageWithDefault(that, mGroupAvatarImage, mGroupAvatar, R.drawable.icon_default_contact_head);
    }

    private void initView() {
        setPageTitle("群二维码");
        setBackBtnOnClickListener(null);
        mGroupAvatarImage = (ProRoundImageView) findViewById(R.id.groupAvatarImage);
        mGroupNameText = (TextView) findViewById(R.id.groupNameText);
        mQrCodeImage = (ImageView) findViewById(R.id.qrCodeImage);
        mQrCodeTipText = (TextView) findViewById(R.id.qrCodeTipText);
        mQrCodeToImageArea = (LinearLayout) findViewById(R.id.ll_qr_code_to_img);
        ShareHelper.getWxApi(that);

        findViewById(R.id.ll_save_to_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
                // Request code handed to the permission helper; the system echoes it back through
                // onRequestPermissionsResult.
                int requestCode = 27;
                YXPermissionHelperCreater.getInstance().startCheckPermission(that, multiPermission, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Only the granted path saves; a refusal or a dialog answer does nothing
                        // here.
                        saveToAlbum(SAVE_PICTURE);
                    }

                    @Override
                    public void onDialogAgreeResult(boolean agree) {

                    }

                    @Override
                    public void onRejected(final List<String> deniedPermissions) {

                    }
                });
            }
        });
        findViewById(R.id.ll_share_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWx(SHARE_TO_WX);
            }
        });
        findViewById(R.id.ll_share_to_wx_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWx(SHARE_TO_WX_CIRCLE);
            }
        });
    }

    // install check result: 1 usable, 0 not installed, 2 system problem, 3 version too low
    private void shareToWx(int shareType) {
        // checkAppInstalled is asked again for each branch. Only 1 leads to sharing, and a result
        // other than 0, 1, 2 or 3 shows nothing.
        if (ShareHelper.checkAppInstalled(that, mWxPackageName) == 1) {
            if (mQrCodeInfo != null) {
                String description = mQrCodeInfo.getShareWXContent();
                String url = mQrCodeInfo.getShareWXUrl();
                // The avatar's drawing cache is enabled just long enough to take its bitmap as the
                // share thumbnail, then disabled after the share call.
                mGroupAvatarImage.setDrawingCacheEnabled(true);
                Bitmap thumbBitmap = mGroupAvatarImage.getDrawingCache();
                if (shareType == SHARE_TO_WX) {
                    // The two share types differ only in the last argument: "1" for SHARE_TO_WX
                    // and an empty string for SHARE_TO_WX_CIRCLE.
                    ShareHelper.shareWebpageToWeixin(that, mGroupName, description, thumbBitmap, url, "1");
                } else if (shareType == SHARE_TO_WX_CIRCLE) {
                    ShareHelper.shareWebpageToWeixin(that, mGroupName, description, thumbBitmap, url, "");
                }
                mGroupAvatarImage.setDrawingCacheEnabled(false);
            }
        } else if (ShareHelper.checkAppInstalled(that, mWxPackageName) == 0) {
            displayToast("您未安装微信客户端，无法分享");
        } else if (ShareHelper.checkAppInstalled(that, mWxPackageName) == 2) {
            displayToast("分享因系统问题暂不可用，请您在“设置-应用管理-苏小团-权限-设置单项权限-读取已安装应用列表”设置为允许后再试");
        } else if (ShareHelper.checkAppInstalled(that, mWxPackageName) == 3) {
            displayToast("您安装的微信版本过低，请升级后再试");
        }
    }

    //type:0-保存相册
    private void saveToAlbum(final int type) {
        // The cache is built now but read 100 ms later on the handler. It is destroyed afterwards
        // either way, and the type is then sent as the message `what`.
        mQrCodeToImageArea.setDrawingCacheEnabled(true);
        mQrCodeToImageArea.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mQrCodeToImageArea.getDrawingCache();
                if (null != bitmap) {
                    // The file name is the current time in milliseconds plus ".jpg", so saves made
                    // in different milliseconds do not collide.
                    String fileName = System
                            .currentTimeMillis() + ".jpg";
                    String filePath = FilesUtils
                            .savePicDirectory();
                    if (!TextUtils.isEmpty(filePath)) {
                        mSaveImagePath = filePath + "/" + fileName;
                        BitmapUtils.saveBitmap(bitmap, filePath,
                                fileName);
                        // Asks the media scanner to index the new file so it shows up in the
                        // gallery.
                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mSaveImagePath)));
                    }
                }
                mQrCodeToImageArea.destroyDrawingCache();
                // Sent even when no bitmap or directory was available, so every save attempt ends
                // with a toast.
                mHandler.sendEmptyMessage(type);
            }
        }, 100);
    }

    /**
     * 查询群二维码内容
     */
    private void queryGroupQRContent() {
        String groupId = getIntent().getStringExtra(GROUP_ID);
        displayInnerLoadView();
        // A null entity on success only hides the loader, leaving the QR image and tip unchanged
        // and sharing disabled.
        new GroupQRCodeProcessor(that, new GroupResultListener<QRCodeEntity>() {
            @Override
            public void onSuccess(QRCodeEntity entity) {
                if (entity != null) {
                    mQrCodeInfo = entity;
                    setGroupQRImage(entity.getGroupQR());
                    mQrCodeTipText.setText(entity.getGroupQRText());
                }
                hideInnerLoadView();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    displayToast(msg);
                } else {
                    displayToast("网络连接失败，请重试");
                }
                hideInnerLoadView();
            }
        }).post(groupId);
    }

    /**
     * 生成二维码图片
     */
    private void setGroupQRImage(String qrContent) {
        // The QR code is rendered as a square 240 dp on a side, converted to pixels for this
        // screen.
        Bitmap bitmap = generateQRCode(qrContent, DimenUtils.dip2px(that, 240));
        if (bitmap != null) {
            mQrCodeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * @param content   the text to code
     * @param qrcode_wh qrcode image width and height
     * @return the qrcode bitmap
     */
    private Bitmap generateQRCode(String content, int qrcode_wh) {
        // Empty content returns null, so setGroupQRImage keeps whatever image was there.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Highest error-correction level, UTF-8 for non-ASCII payloads, and margin 0 so the
            // code fills the bitmap with no quiet zone.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, qrcode_wh, qrcode_wh, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The array starts all zero (transparent in ARGB_8888), so only set modules are
            // written as opaque black. Pixels are row-major: with width 720, (x=3, y=2) is index
            // 2*720+3 = 1443.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoding or bitmap failure is logged as a warning and the method returns null.
            SuningLog.w(this.getClass().getSimpleName(), "createQRCode occurred exception");
        }
        return null;
    }

    /**
     * Holds the activity weakly and forwards each message to its handleMessage, dropping messages
     * once the activity has been collected.
     */
    public static class MyHandler extends Handler {
        private final WeakReference mHandlerReference;

        public MyHandler(SuningBaseActivity activity) {
            mHandlerReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningBaseActivity activity = (SuningBaseActivity) mHandlerReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Forwards the system result to the helper from the last save click, whose callback then
        // calls saveToAlbum on grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (multiPermission != null) {
            multiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
