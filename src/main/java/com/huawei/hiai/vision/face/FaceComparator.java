/*
 * Checks two Frames, sends both bitmaps to the remote service for face comparison, and returns the
 * service's JSON reply, which convertResult maps to a FaceCompareResult through its faceCompare
 * key. faceCompare validates the source frame before the target and stops at the first code other
 * than 210. Only after both pass does it call prepare, so neither prepare nor the service is
 * reached when either frame is rejected. Failures come back as code-only JSONObjects from
 * assemblerResultCode, and convertResult returns null for them.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceComparator extends VisionBase {
    private static final String TAG = "FaceComparator";
    private static final boolean debug = true;

    public FaceComparator(Context context) {
        super(context);
    }

    /**
     * @param sourceFrame: the source Frame for comparison
     * @param targetFrame:the target Frame for comparison
     */

    public JSONObject faceCompare(Frame sourceFrame, Frame targetFrame, IVisionCallback visionCallBack) {
        // Returns the source frame's check code if that check fails, otherwise the target's. After
        // that, a disconnect from prepare gives 521 and any other prepare failure gives -1.
        int ret;
        Log.d(TAG, "faceCompare");
        checkThread();
        ret = checkFrame(sourceFrame);
        if (ret != 210) {
            return assemblerResultCode(ret);
        }
        ret = checkFrame(targetFrame);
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
        AnnotateResult annotateResult;
        // Built before the try with the value getEngineType returns. One Feature covers both
        // bitmaps in a single visionCompareFace call.
        Feature feature = new Feature();
        feature.addDetectType(65538);
        try {
            Bitmap sourceBitmap = sourceFrame.getBitmap();
            Bitmap targetBitmap = targetFrame.getBitmap();
            annotateResult = service.visionCompareFace(sourceBitmap, targetBitmap, feature, visionCallBack);
            // A null reply or null result string falls out of the try. It then shares the final
            // 101 return with RemoteException and JSONException.
            if (annotateResult != null && annotateResult.getResult() != null) {
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException e) {
            Log.e(TAG, "faceCompare error: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "faceCompare json error: " + e.getMessage());
        }
        Log.d(TAG, "faceCompare result is null ");
        return assemblerResultCode(101);
    }

    /**
     * Returns null for a null object, a missing faceCompare key or a failed getString. Otherwise
     * Gson maps the string to a FaceCompareResult.
     */
    public FaceCompareResult convertResult(JSONObject object) {
        String result;
        FaceCompareResult faceCompareResult;
        if (object == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!object.has("faceCompare")) {
            Log.e(TAG, "convertResult no face compare result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            result = object.getString("faceCompare");
        } catch (JSONException e) {
            Log.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
        if (result != null) {
            faceCompareResult = gson.fromJson(result, FaceCompareResult.class);
        } else {
            Log.d(TAG, "There is result for face compare!!! ");
            faceCompareResult = null;
        }
        return faceCompareResult;
    }

    @Override
    public int getEngineType() {
        return 65538;
    }
}
