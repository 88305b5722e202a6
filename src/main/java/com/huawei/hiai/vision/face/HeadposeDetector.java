/*
 * Estimates head pose for a Frame through the remote service's face detection call and maps the
 * reply's headposevl field to a HeadPoseResult. Its checkFrame replaces the base checks entirely.
 * It rejects a missing frame or bitmap, an image above getPicelLimit pixels, and any size other
 * than exactly 640x480. detect runs checkThread, that checkFrame and then prepare before sending
 * the bitmap, and on failure returns code-only JSONObjects from assemblerResultCode, which
 * convertResult turns into null.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadposeDetector extends VisionBase {
    private static final String TAG = "HeadposeDetector";
    private static final boolean DEBUG = true;
    /**
     * Together with mRequiredHeight, this is the exact size checkFrame requires. Nothing here
     * scales the bitmap, so callers must supply a 640x480 image.
     */
    private static final int mRequiredWidth = 640;
    private static final int mRequiredHeight = 480;


    public HeadposeDetector(Context context) {
        super(context);
    }

    /**
     * Failure codes are 201 or 200 from checkFrame, 521 for a prepare disconnect, -1 for other
     * prepare failures, and 101 for a null reply, a RemoteException or invalid JSON.
     */
    public JSONObject detect(Frame image, IVisionCallback visionCallBack) {
        Log.d(TAG, "headpose detector");

        checkThread();
        int ret = checkFrame(image);
        if (ret != 210) {
            return assemblerResultCode(ret);
        }
        VisionStatus status = prepare();
        if (VisionStatus.STATUS_OK != status) {
            int resultCode = -1;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status){
                resultCode = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status "+resultCode);
            return assemblerResultCode(resultCode);
        }
        Feature feature = new Feature();
        // The same value getEngineType returns.
        feature.addDetectType(65539);
        try {
            Bitmap bitmap = image.getBitmap();
            AnnotateResult annotateResult = service.visionDetectFaces(bitmap, feature, visionCallBack);
            if (annotateResult == null || annotateResult.getResult() == null) {
                Log.e(TAG, "get null result from service");
                return assemblerResultCode(101);
            }
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException e) {
            Log.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG,"convert json error: "+ e.getMessage());
        }
        return assemblerResultCode(101);
    }

    /**
     * Returns null for a null object, a missing headposevl key or a failed getString. Otherwise
     * Gson maps the string to a HeadPoseResult.
     */
    public HeadPoseResult convertResult(JSONObject object) {
        if (object == null) {
            Log.e(TAG, "JSONObject is null");
            return null;
        }
        String result;
        HeadPoseResult headPoseResult;
        if (!object.has("headposevl")) {
            Log.e(TAG, "convertResult no head pose result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            result = object.getString("headposevl");
        } catch (JSONException e) {
            Log.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
        if (result != null) {
            // Using a TypeToken for a single non-generic class gives the same result as passing
            // HeadPoseResult.class.
            Type type = new TypeToken<HeadPoseResult>(){}.getType();
            headPoseResult = gson.fromJson(result, type);
        } else {
            Log.d(TAG, "There is no headpose in the object(result)");
            headPoseResult = null;
        }
        return headPoseResult;
    }

    @Override
    public int checkFrame(Frame frame) {
        // Checked first so that the bitmap getters below never see a null. A null frame or a null
        // bitmap gives 201.
        if (frame == null || frame.getBitmap() == null) {
            Log.e(TAG, "Input frame or bitmap is null");
            return 201;
        }
        Bitmap bitmap = frame.getBitmap();
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // The pixel limit is tested before the exact-size rule, so an oversized image is reported
        // here with 200. A 640x480 image is 307200 pixels.
        if (height * width > getPicelLimit()) {
            Log.e(TAG, "Image is too large than " + getPicelLimit());
            return 200;
        }
        // Either dimension being off gives 200. For example, a portrait bitmap with width 480 and
        // height 640 fails even though its pixel count matches.
        if (height != mRequiredHeight || width != mRequiredWidth) {
            Log.e(TAG, String.format("Input illegal, width = %d, height = %d, " +
                            "but the required width = %d, height = %d",
                    width, height, mRequiredWidth, mRequiredHeight));
            return 200;
        }
        return 210;
    }

    @Override
    public int getEngineType() {
        return 65539;
    }
}
