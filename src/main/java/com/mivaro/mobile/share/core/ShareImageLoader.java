/*
 * Fetches and prepares bitmaps for sharing: the app's own launcher icon centred on a white 200x200
 * square, and remote images downloaded over HttpURLConnection. Before connecting, downloadBitmap
 * passes the URL through an optional filter. It reads the whole response into memory with
 * readStreamBytes and then decodes it. Failures are logged and yield null instead of throwing.
 */
package com.mivaro.mobile.share.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareImageLoader extends SuningImageUtil {

    /**
     * 获取应用icon
     */
    public static synchronized Bitmap getAppIconBitmap(Context context) {

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable iconDrawable = packageManager.getApplicationIcon(applicationInfo);
        Bitmap bt;
        if (iconDrawable instanceof BitmapDrawable) {
            bt = ((BitmapDrawable) iconDrawable).getBitmap();
        } else {
            // Drawables that are not BitmapDrawable are drawn into a new ARGB_8888 bitmap at their
            // intrinsic size.
            bt = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(bt);
            iconDrawable.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
            iconDrawable.draw(iconCanvas);
        }

        Bitmap bt_bg = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bt_bg);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        Paint paint = new Paint();

        // Half the leftover space is the offset that centres the icon: a 144-pixel icon lands at
        // 28. An icon wider than 200 gets a negative offset and is clipped evenly on both sides.
        int bt_bg_w = bt_bg.getWidth() - bt.getWidth();
        int bt_bg_h = bt_bg.getHeight() - bt.getHeight();
        canvas.drawBitmap(bt, bt_bg_w / 2, bt_bg_h / 2, paint);

        return bt_bg;
    }

    public static Bitmap downloadBitmap(String urlStr, boolean smallImg) {
        // These options take effect only when smallImg is true; RGB_565 stores 2 bytes per pixel
        // against 4 for the default ARGB_8888.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[12 * 1024];
        if (smallImg) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        URL url = null;
        Bitmap resultBitmap = null;
        try {
            url = new URL(urlStr);
            // 经过Url过滤器
            SuningHurlStack.UrlFilter urlfilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (urlfilter != null) {
                url = urlfilter.performFiltering(url);
            }
        } catch (MalformedURLException e) {
            SuningLog.e("SuningImageUtil MalformedURLException", e);
        }
        if (url != null) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                urlConnection = HttpUrlConnectionUtils.openConnection(url);
                urlConnection.setDoInput(true);
                urlConnection.connect();
                in = urlConnection.getInputStream();
                byte[] data = readStreamBytes(in);
                if (smallImg) {
                    resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } else {
                    resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Throwable e) {
                SuningLog.e("returnBitmapFail", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    SuningLog.e("IOException", e.getMessage());
                }
            }
        }
        return resultBitmap;
    }

    /**
     * 输入流转字节码数组
     */
    public static byte[] readStreamBytes(InputStream inStream) throws IOException {
        // Copies 1024-byte chunks until read returns -1. It closes the caller's input stream
        // before returning.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
}
