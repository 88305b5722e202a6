/*
 * Runs barcode detection on a Frame through the remote vision service and turns the JSON reply
 * into Barcode objects. detect checks the thread and frame, starts the engine through prepare,
 * serializes the current BarcodeConfiguration with Gson into a Feature, and shrinks the bitmap
 * through decodeToThumbnail and its static helpers. It returns the service's JSON, or a
 * {"resultCode": n} object on failure. convertResult is then applied to that JSON to get the list,
 * and setBarcodeConfiguration changes the options used by later detect calls.
 */
package com.huawei.hiai.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.barcode.Barcode;
import com.huawei.hiai.vision.visionkit.barcode.BarcodeConfiguration;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeDetector extends VisionBase {
    private static final String TAG = "BarcodeDetector";
    private static final boolean DEBUG = true;
    /* the longer edge of the image will be resize to TARGET_SIZE */
    public static final int TARGET_SIZE = 720;
    /**
     * Threshold in decodeToThumbnail: a further downscale happens only when TARGET_SIZE over the
     * longer edge is at most this value, so an image whose longer edge is under 1440 keeps its
     * size, while one at 1440 or more is scaled to 720.
     */
    public static final double HALF = 0.5;
    /**
     * Starts with default options, and setBarcodeConfiguration never leaves it null, so detect can
     * always serialize it.
     */
    private BarcodeConfiguration mBarcodeConfiguration = new BarcodeConfiguration();

    public BarcodeDetector(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 262145;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        Log.d(TAG, "detect");
        checkThread();
        int checkFrameResult = checkFrame(frame);
        // 210 is what checkFrame returns when the frame passes; any other code is handed back as
        // the result unchanged.
        if (checkFrameResult != 210) {
            return assemblerResultCode(checkFrameResult);
        }
        VisionStatus status = prepare();
        if (VisionStatus.STATUS_OK != status) {
            // Every non-OK status maps to -1 except a disconnected service, which gets 521.
            int errorCode = -1;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status) {
                errorCode = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status " + errorCode);
            return assemblerResultCode(errorCode);
        }

        try {
            Gson gson = new Gson();
            Feature feature = new Feature();
            // The configuration is serialized on each call, so a change through
            // setBarcodeConfiguration takes effect on the next detect.
            feature.setParameters(gson.toJson(this.mBarcodeConfiguration));
            feature.addDetectType(262145);
            // The service receives the reduced bitmap, not necessarily the frame's own; see
            // decodeToThumbnail for the resulting sizes.
            Bitmap compressBitmap = decodeToThumbnail(frame);
            AnnotateResult annotateResult = service.visionDetectBarcode(compressBitmap, feature, callback);
            // A null reply or null reply text is reported as 101, the same code returned after
            // remote and JSON failures below.
            if (annotateResult == null || annotateResult.getResult() == null) {
                Log.e(TAG, "detect error: result is null");
                return assemblerResultCode(101);
            }
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException e) {
            Log.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "convert json error: " + e.getMessage());
        }
        return assemblerResultCode(101);
    }

    /**
     * convert the json format result to barcode list
     *
     * @param jsonObject json format data
     * @return barcode list
     */
    public List<Barcode> convertResult(JSONObject jsonObject) {
        // Returns null for a null object, a missing "barcode" key or a JSON read error, so callers
        // must check for null before iterating.
        if (jsonObject == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!jsonObject.has("barcode")) {
            Log.e(TAG, "convertResult no barcode result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            String barcodeStr = jsonObject.getString("barcode");
            // The anonymous TypeToken subclass keeps the generic List<Barcode> type so Gson builds
            // Barcode elements rather than generic maps.
            List<Barcode> list = gson.fromJson(barcodeStr, new TypeToken<List<Barcode>>() {
            }.getType());
            return list;
        } catch (JSONException e) {
            Log.e(TAG, "convertResult json error: " + e.getMessage());
        }
        return null;
    }

    /**
     * set  barcodeConfiguration
     *
     * @param barcodeConfiguration offer some options for barcode detect
     */
    public void setBarcodeConfiguration(BarcodeConfiguration barcodeConfiguration) {
        // Null resets to a fresh default configuration instead of storing null, which keeps the
        // Gson serialization in detect working.
        if (barcodeConfiguration == null) {
            Log.d(TAG, "setBarcodeConfiguration barcodeConfiguration is null ");
            this.mBarcodeConfiguration = new BarcodeConfiguration();
            return;
        }
        this.mBarcodeConfiguration = barcodeConfiguration;
    }

    /**
     * Returns the bitmap unchanged for source type 1. For type 2 it first shrinks by a sample
     * factor: a 4000x3000 bitmap gives 720/4000 = 0.18, sample size 4, scale 0.25, so 1000x750.
     * Then, for any type other than 1, it rescales to a 720 longer edge when that ratio is at most
     * HALF: 1000x750 gives 0.72 and stays, while 3000x2000 gives 0.24 and becomes 720x480.
     */
    private Bitmap decodeToThumbnail(Frame decodedFrame) {
        if (decodedFrame.getImageSourceType() == 1) {
            return decodedFrame.getBitmap();
        }
        Bitmap compressedBitmap = decodedFrame.getBitmap();
        float wODeTarget;
        if (decodedFrame.getImageSourceType() == 2) {
            wODeTarget = (float) BarcodeDetector.TARGET_SIZE
                    / (compressedBitmap.getWidth() > compressedBitmap.getHeight()
                    ? compressedBitmap.getWidth() : compressedBitmap.getHeight());
            float scale = 1.0F / BarcodeDetector.computeSampleSizeLarger(wODeTarget);
            compressedBitmap = BarcodeDetector.resizeBitmapByScale(compressedBitmap, scale);
        }
        float widthOrHeightScale = (float) BarcodeDetector.TARGET_SIZE
                / (compressedBitmap.getWidth() > compressedBitmap.getHeight()
                ? compressedBitmap.getWidth() : compressedBitmap.getHeight());

        if (widthOrHeightScale <= HALF) {
            compressedBitmap = BarcodeDetector.resizeBitmapByScale(compressedBitmap, widthOrHeightScale);
        }
        return BarcodeDetector.ensureGLCompatibleBitmap(compressedBitmap);
    }

    /**
     * Turns a target ratio into a whole sample factor: 1/0.18 floors to 5, rounded down to the
     * power of two 4; ratios above 0.5 give 1; factors above 8 are rounded down to a multiple of
     * 8, so 1/0.05 = 20 becomes 16.
     */
    private static int computeSampleSizeLarger(float scale) {
        int sampleSize = (int) Math.floor(1.0 / scale);
        if (sampleSize <= 1) {
            return 1;
        } else {
            return sampleSize <= 8 ? Integer.highestOneBit(sampleSize) : sampleSize / 8 * 8;
        }
    }

    private static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            Log.e(TAG, "resizeBitmapByScale: bitmap null");
            return null;
        }
        // Sizes are rounded to whole pixels; when rounding leaves both equal to the source, the
        // same bitmap is returned and nothing is recycled.
        int width = Math.round((float) bitmap.getWidth() * scale);
        int height = Math.round((float) bitmap.getHeight() * scale);
        if (width == bitmap.getWidth()
                && height == bitmap.getHeight()) {
            return bitmap;
        } else {
            Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            // Drawing at the origin through a scaled canvas maps the whole source onto the smaller
            // target.
            canvas.scale(scale, scale);
            Paint paint = new Paint(6);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            // The source is recycled once drawn, so callers must use only the returned bitmap
            // afterwards.
            bitmap.recycle();
            return target;
        }
    }

    private static Bitmap ensureGLCompatibleBitmap(Bitmap bitmap) {
        // A bitmap with no known config is copied to an immutable ARGB_8888 bitmap and the
        // original recycled; null or bitmaps that already have a config pass through untouched.
        if (bitmap != null && bitmap.getConfig() == null) {
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (DEBUG) {
                Log.d(TAG, String.format("bitmap(%s) will be recycled [mWidth=%d, mHeight=%d]",
                        bitmap, bitmap.getWidth(), bitmap.getHeight()));
            }

            bitmap.recycle();
            return newBitmap;
        } else {
            return bitmap;
        }
    }

}
