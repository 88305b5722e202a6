package com.mivaro.mobile.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivaro.mobile.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests the QR-code share screen: its content, and the storage-permission flow before a QQ share.
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeShareActivityTest {

    /**
     * Opens the screen with the extras it reads. The shareFrom value is passed through as given.
     */
    private static BarCodeShareActivity open(int shareFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarCodeShareActivity.class)
                .putExtra("url", "http://127.0.0.1/p")
                .putExtra("title", "Headset")
                .putExtra("desc", "New earbuds")
                .putExtra("shareFrom", shareFrom);
        return Robolectric.buildActivity(BarCodeShareActivity.class, intent).setup().get();
    }

    /**
     * Runs pending fragment transactions so a dialog committed by a click can be found by its tag.
     */
    private static String dialogMessage(BarCodeShareActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ShareCustomDialog");
        return ((TextView) dialog.getView().findViewById(R.id.tv_custom_dialog_message)).getText().toString();
    }

    @Test
    public void showsTheTitleAndAQrCodeOfTheTrackedLink() throws Exception {
        BarCodeShareActivity activity = open(102);
        assertEquals("Headset", ((TextView) activity.findViewById(R.id.product_share_name)).getText().toString());
        // The QR bitmap is decoded back with ZXing, so the test checks the encoded link and not
        // the pixels.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The link is tagged for the QR-code channel.
        assertEquals("http://127.0.0.1/p?utm_source=share-qrcode&utm_medium=2cd5ed46-qrcode", text);
    }

    @Test
    public void qqShareAsksForStorageFirstAndPointsToSettingsAfterADenial() {
        // Three filler packages make the app list believable, and the QQ package makes QQ count as
        // installed.
        for (String pkg : new String[] {"a.one", "a.two", "a.three", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        BarCodeShareActivity activity = open(101);
        assertEquals("New earbuds", ((TextView) activity.findViewById(R.id.product_sub_title)).getText().toString());
        // Sharing to QQ first saves the image, so the click opens an explaining dialog before
        // asking for storage.
        activity.findViewById(R.id.barcode_qq_shareBtn).performClick();
        assertEquals("分享到QQ需要先保存图片，请允许存储权限", dialogMessage(activity));

        // The test assumes the screen requests storage with code 12. After a denial, the dialog
        // points to the settings and the screen stays open.
        activity.onRequestPermissionsResult(12, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限已关闭，请在设置中开启", dialogMessage(activity));
        assertTrue(!activity.isFinishing());
    }
}
