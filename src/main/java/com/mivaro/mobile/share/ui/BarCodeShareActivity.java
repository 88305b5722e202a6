/*
 * Screen that shows a QR code for a URL passed in the intent and lets the user share a snapshot of
 * it to WeChat or QQ. onCreate picks one of two layouts from the "shareFrom" extra, fills the
 * common views, then creates the QQ and WeChat API objects that the share buttons use later. In
 * the dialog layout a share button captures the share_root view into a bitmap, and shareBitmap
 * hands it to ShareHelper on a new thread. QQ sharing first needs write storage permission,
 * requested through an explanation dialog or a settings dialog, and its outcome returns through
 * QqShareListener, which posts to the handler that closes the activity.
 */
package com.mivaro.mobile.share.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.core.ShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class BarCodeShareActivity extends Activity {

    private TextView productNameView;
    /**
     * Read from the "shareFrom" extra with default 102: 101 selects the dialog layout, and 102
     * also enlarges the code image in bindCommonViews.
     */
    private int shareFrom;
    private String desc;
    private IWXAPI wxApi;
    private String title;
    private Tencent tencent;
    /**
     * Eight tenths of the display width, set only by setupDefaultLayout; it stays 0 when the
     * dialog layout is used.
     */
    private int dialogWidth;
    /**
     * Message codes posted by QqShareListener; the handler treats both alike by finishing the
     * activity.
     */
    private static final int SHARE_SUCCESS = 65537;
    private static final int SHARE_FAIL = 65538;
    private static final int REQUEST_SDCARD_PERMISSIONS = 12;
    /**
     * Created during construction, so its messages run on the main thread no matter which thread
     * the QQ callbacks arrive on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE_SUCCESS:
                case SHARE_FAIL:
                    finish();
                    break;
            }
        }
    };
    private int permissionDeniedCount = 0;
    /**
     * Holds the stored "sdcard_permission_count" preference; 0 means no refusal has been recorded
     * yet.
     */
    private int permissionAskCount = 0;

    /**
     * Draws the view as currently laid out into a new ARGB_8888 bitmap of the same size, so the
     * shared image matches the screen; a view with zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(final View view) {
        final Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(image));
        return image;
    }


    private void setupDefaultLayout() {
        setContentView(R.layout.bar_code_share_layout);
        // Example: a 1080-pixel-wide display gives a window 864 pixels wide, with its height
        // wrapping the content.
        dialogWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        productNameView = (TextView) findViewById(R.id.product_share_name);
        desc = getIntent().getStringExtra("desc");
        // bindCommonViews runs afterwards and replaces this text with the "title" extra, or hides
        // the view when that extra is empty.
        productNameView.setText(desc);

    }

    /**
     * Runs the share on a fresh thread. The two WeChat buttons differ only in the third argument,
     * "1" or "", and close the activity right after handing off. The QQ branch first writes the
     * bitmap to a file named by the current time in milliseconds and leaves closing to
     * QqShareListener.
     */
    private void shareBitmap(final Bitmap qrBitmap, final int viewId) {
        new Thread() {
            @Override
            public void run() {
                if (viewId == R.id.barcode_weixin_shareBtn) {
                    ShareHelper.shareImageToWeixin(BarCodeShareActivity.this, qrBitmap, "1", wxApi);
                    finish();
                } else if (viewId == R.id.barcode_weixin_friend_shareBtn) {
                    ShareHelper.shareImageToWeixin(BarCodeShareActivity.this, qrBitmap, "", wxApi);
                    finish();
                } else if (viewId == R.id.barcode_qq_shareBtn) {
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String imgPath = ShareHelper.saveBitmapToFile(qrBitmap, fileName);
                    ShareHelper.shareImageToQQ(BarCodeShareActivity.this, tencent, imgPath,
                            new QqShareListener());
                }
            }
        }.start();
    }

    private void setupDialogLayout() {
        setContentView(R.layout.barcode_share_dialog);

        String url = getIntent().getStringExtra("productUrl");
        // The product picture is loaded only when "productUrl" is non-empty; otherwise share_img
        // keeps its layout default.
        if (!TextUtils.isEmpty(url)) {
            ImageView imageView = (ImageView) findViewById(R.id.share_img);
            Meteor.with(this).loadImage(url, imageView);
        }

        desc = getIntent().getStringExtra("desc");
        // The subtitle row is hidden when "desc" is null or empty, so it takes no space.
        if (!TextUtils.isEmpty(desc)) {
            TextView productSubTitle = (TextView) findViewById(R.id.product_sub_title);
            productSubTitle.setText(desc);
            findViewById(R.id.product_sub_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.product_sub_title).setVisibility(View.GONE);
        }

        // Both WeChat buttons capture share_root at click time, so the image holds the QR code and
        // texts exactly as shown.
        findViewById(R.id.barcode_weixin_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RelativeLayout layout = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap qrBitmap = captureView(layout);
                shareBitmap(qrBitmap, R.id.barcode_weixin_shareBtn);
            }
        });


        findViewById(R.id.barcode_weixin_friend_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RelativeLayout layout = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap qrBitmap = captureView(layout);
                shareBitmap(qrBitmap, R.id.barcode_weixin_friend_shareBtn);
            }
        });

        findViewById(R.id.barcode_qq_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkAppInstalled is called up to three times with the same package: 1 continues
                // to the storage permission check, 0 shows the no-client message, 2 shows a
                // different message, and any other value does nothing.
                if(ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == 1){
                    // Writing the snapshot file for QQ needs WRITE_EXTERNAL_STORAGE; without it
                    // the share waits for the permission flow.
                    if (ActivityCompat.checkSelfPermission(BarCodeShareActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        shareToQq();
                    }
                }else if(ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == 0){
                    showToast(R.string.app_share_no_qq_client);
                    return;
                }else if(ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == 2){
                    showToast(R.string.app_share_huawei);
                    return;
                }


            }
        });
    }


    /**
     * Chooses between two dialogs. When the system says a rationale should be shown, or no refusal
     * has been stored yet, the dialog's button asks for the permission; otherwise the settings
     * path is taken. Example: after one refusal the stored count is 1, and if the system no longer
     * offers a rationale the settings dialog appears.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(BarCodeShareActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionAskCount = SuningSP.getInstance().getPreferencesVal("sdcard_permission_count", 0);
            if (ActivityCompat.shouldShowRequestPermissionRationale(BarCodeShareActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissionAskCount == 0) {
                if (ActivityCompat.checkSelfPermission(BarCodeShareActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The positive button gets null text and no listener; the negative button,
                // labelled with the dismiss string, is the one that fires the permission request.
                showDialog("", getString(R.string.permission_no_sdcard), null, null, getString(
                        R.string.product_dialog_dismiss), new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        requestWritePermission();
                    }
                });
            } else {
                // the user already refused before, only the system settings can grant it now
                showDialog("", getString(R.string.permission_no_sdcard_to_setting), null, null,
                        getString(R.string.to_setting), new View.OnClickListener() {

                            @Override
                            public void onClick(final View view) {
                                openAppSettings();
                            }
                        });
            }
        }
    }

    /**
     * Opens the general system Settings screen in a new task and resets the denial counter.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        permissionDeniedCount = 0;
    }

    /**
     * The answer arrives in onRequestPermissionsResult with REQUEST_SDCARD_PERMISSIONS.
     */
    private void requestWritePermission() {
        ActivityCompat.requestPermissions(BarCodeShareActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_SDCARD_PERMISSIONS);
    }

    /**
     * Used by the QQ click path when permission is already granted and by
     * onRequestPermissionsResult after a grant.
     */
    private void shareToQq() {
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.share_root);
        Bitmap qrBitmap = captureView(layout);
        shareBitmap(qrBitmap, R.id.barcode_qq_shareBtn);
    }

    /**
     * Runs after either layout is set, so both layouts must contain product_share_name,
     * share_close and share_barcode.
     */
    private void bindCommonViews() {
        productNameView = (TextView) findViewById(R.id.product_share_name);
        ImageView closeImage = (ImageView) findViewById(R.id.share_close);
        ImageView barcodeImageView = ((ImageView) findViewById(R.id.share_barcode));
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            productNameView.setText(title);
            productNameView.setVisibility(View.VISIBLE);
        } else {
            productNameView.setVisibility(View.GONE);
        }
        Log.i("mProductNameDesc======", String.valueOf(title));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        String barCodeUrl = getIntent().getStringExtra("url");
        Log.i("mBarCodeUrl======", String.valueOf(barCodeUrl));
        // The "url" extra is first passed through ShareHelper.appendUtmParams with 7; when
        // createQrBitmap returns null the image view is left untouched.
        final Bitmap mBitmap = createQrBitmap(ShareHelper.appendUtmParams(barCodeUrl, 7));
        if (mBitmap != null) {
            barcodeImageView.setImageBitmap(mBitmap);
            // Only shareFrom 102 resizes the code to 0.8 of dialogWidth; example: a width of 864
            // gives (int) 691.2, a 691 by 691 square.
            if (shareFrom == 102) {

                barcodeImageView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (dialogWidth * 0.8), (int) (dialogWidth * 0.8)));
            }
            // FIT_XY stretches the bitmap to the view's bounds.
            barcodeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Encodes the given text as a square QR code bitmap sized relative to the screen width.
     */
    public Bitmap createQrBitmap(final String content) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Side length scales with screen width: a 1080-pixel screen gives (int) (500.0 * 1080 /
        // 960) = 562, so the code is 562 by 562 pixels.
        int heightAndWidth = (int) (500.0 * screenWidth / 960.0);
        Bitmap mBitmap = null;
        // Null or empty content returns null before any encoding, and the caller treats null as no
        // image.
        if (null == content || "".equals(content) || content.length() < 1) {
            return null;
        }
        Map<EncodeHintType, String> hints = new HashMap<>();
        // The UTF-8 hint lets the encoder take non-ASCII characters in the content.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        int barcodeSize = heightAndWidth;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, barcodeSize,
                    barcodeSize, hints);
            // Row-major buffer indexed y * barcodeSize + x, matching the stride passed to
            // setPixels below.
            int[] pixels = new int[barcodeSize * barcodeSize];
            // set modules to opaque black, everything else to transparent white
            for (int y = 0; y < barcodeSize; y++) {
                for (int x = 0; x < barcodeSize; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * barcodeSize + x] = 0xff000000;
                    } else {
                        pixels[y * barcodeSize + x] = 0x00ffffff;
                    }
                }
            }
            mBitmap = Bitmap.createBitmap(barcodeSize, barcodeSize,
                    Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels, 0, barcodeSize, 0, 0, barcodeSize,
                    barcodeSize);
        } catch (WriterException e) {
            Log.e("BarcodeShare", e.getMessage());
        }
        return mBitmap;
    }

    public void showToast(final int resId) {
        SuningToaster.showMessage(this, resId);
    }

    public void showDialog(final CharSequence title, final CharSequence message,
                           final CharSequence confirmText, final View.OnClickListener confirmClick,
                           final CharSequence cancelText, final View.OnClickListener cancelClick) {
        // This overload makes the dialog non-cancelable.
        showDialog(title, message, false, confirmText, confirmClick, cancelText, cancelClick);
    }

    public void showDialog(final CharSequence title, final CharSequence message, final boolean cancelable,
                           final CharSequence confirmText, final View.OnClickListener confirmClick,
                           final CharSequence cancelText, final View.OnClickListener cancelClick) {
        ShareCustomDialog shareDialog = new ShareCustomDialog.Builder().setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, confirmClick)
                .setNegativeButton(cancelText, cancelClick).setCancelable(cancelable).build();
        // The dialog is shown through the platform FragmentManager under the tag that the dialog
        // itself supplies.
        shareDialog.show(getFragmentManager(), shareDialog.getDialogTag());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only QQ and QZone share request codes are forwarded, and only once tencent exists; the
        // SDK then reports through a new QqShareListener, which ends the activity through the
        // handler.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE
                || requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            if (tencent != null)
                Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareFrom must be read before the layout is chosen and before bindCommonViews, which
        // checks it again.
        shareFrom = getIntent().getIntExtra("shareFrom", 102);
        if (shareFrom == 101) {
            setupDialogLayout();
        } else {
            setupDefaultLayout();
        }
        // Called after the layout so its findViewById lookups see the chosen content view and
        // dialogWidth is already set.
        bindCommonViews();
        // The SDK objects are created after the views; they are used only once a share button is
        // tapped.
        tencent = Tencent.createInstance(ShareHelper.qqAppId,
                getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                ShareHelper.wxAppId);
        wxApi.registerApp(ShareHelper.wxAppId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static WeChat API reference held by ShareHelper and drops any pending finish
        // messages before nulling the handler.
        ShareHelper.wxApi = null;
        if (handler != null) {
            handler.removeMessages(SHARE_SUCCESS);
            handler.removeMessages(SHARE_FAIL);
            handler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a single granted result continues the QQ share. Any refusal stores 1 under
        // "sdcard_permission_count", so later taps skip the explanation dialog unless the system
        // asks for a rationale, and then shows the settings dialog.
        if (requestCode == REQUEST_SDCARD_PERMISSIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareToQq();
            } else {
                permissionDeniedCount++;
                SuningSP.getInstance().putPreferencesVal("sdcard_permission_count", 1);
                showDialog("", getString(R.string.permission_no_sdcard_to_setting), null, null,
                        getString(R.string.to_setting), new View.OnClickListener() {

                            @Override
                            public void onClick(final View view) {
                                openAppSettings();
                            }
                        });
            }
        }
    }


    /**
     * Turns every QQ SDK outcome into a handler message: completion posts SHARE_SUCCESS, error and
     * cancel post SHARE_FAIL, and either one finishes the activity.
     */
    public class QqShareListener implements IUiListener {

        @Override
        public void onComplete(final Object response) {
            handler.sendEmptyMessage(SHARE_SUCCESS);
        }

        @Override
        public void onError(final UiError e) {
            handler.sendEmptyMessage(SHARE_FAIL);
        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(SHARE_FAIL);
        }
    }


}
