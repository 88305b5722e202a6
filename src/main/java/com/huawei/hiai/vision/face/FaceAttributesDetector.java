/*
 * Validates a Frame, runs face-attribute detection on its bitmap through the remote service, and
 * returns the service's JSON reply, which convertResult then maps to a FaceAttributesInfo.
 * detectFaceAttributes runs checkThread, then checkFrame, then prepare, and calls the service only
 * once all of them pass, so a rejected frame never reaches prepare. Failures are returned as a
 * JSONObject from assemblerResultCode rather than thrown. When convertResult gets such a code-only
 * reply it finds no face_attributes key and returns null.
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
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAttributesDetector extends VisionBase {
    /**
     * Pixel ceiling that this class reports through getPicelLimit in place of the base class
     * value.
     */
    private static final int MAX_SIZE = 12600000;
    private static final String TAG = "FaceAttributesDetector";
    private static final int MIN_WIDTH = 64;
    private static final int MIN_HEIGHT = 64;
    private static final boolean DEBUG = true;

    public FaceAttributesDetector(Context context) {
        super(context);
    }

    /**
     * Returns either the parsed service reply or a code-only JSONObject. The codes are the
     * checkFrame code, 521 when prepare reports a disconnect, -1 for any other prepare failure,
     * and 101 for a null reply, a RemoteException or a reply string that is not valid JSON.
     */
    public JSONObject detectFaceAttributes(Frame image, IVisionCallback visionCallBack) {
        int ret;
        Log.d(TAG, "detectFaceAttributes");
        checkThread();
        ret = checkFrame(image);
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
        try {
            Feature feature = new Feature();
            // The same value getEngineType returns for this class.
            feature.addDetectType(131090);
            Bitmap bitmap = image.getBitmap();
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, visionCallBack);
            if (annotateResult == null || annotateResult.getResult() == null) {
                Log.e(TAG, "detect error: result is null");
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
     * Reads face_attributes as a string and maps it with Gson. A null object, a missing key or a
     * JSONException all yield null, so a code-only reply from detectFaceAttributes converts to
     * null.
     */
    public FaceAttributesInfo convertResult(JSONObject object) {
        if (object == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!object.has("face_attributes")) {
            Log.e(TAG, "convertResult no docdetect result ");
            return null;
        }
        FaceAttributesInfo faceAttributesInfo;
        String result;
        Gson gson = new Gson();
        try {
            result = object.getString("face_attributes");
            faceAttributesInfo = gson.fromJson(result, FaceAttributesInfo.class);
        } catch (JSONException e) {
            Log.e(TAG, "convertResult json error: " + e.getMessage());
            faceAttributesInfo = null;
        }
        return faceAttributesInfo;
    }
    @Override
    public int getEngineType() {
        return 131090;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    @Override
    public int checkFrame(Frame frame) {
        int ret = super.checkFrame(frame);
        if (ret != 210) return  ret;
        int height = frame.getBitmap().getHeight();
        int width = frame.getBitmap().getWidth();
        if ((height < MIN_HEIGHT) || (width < MIN_WIDTH)) {
            Log.e(TAG, "check input: input image width or height < " + MIN_WIDTH);
            ret = 200;
            return ret;
        }
        return ret;
    }
}
