/*
 * Runs face landmark detection on a Frame through the remote service's image detection call and
 * turns the reply's landmark field into a list of FaceLandmark objects. detectLandMark checks the
 * calling thread, validates the frame with the 64x64 minimum added in checkFrame, calls prepare,
 * and only then sends the bitmap. An error at any step comes back as a code-only JSONObject from
 * assemblerResultCode. Because such a reply has no landmark key, convertResult returns null for
 * it.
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
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLandMarkDetector extends VisionBase {
    private static final String TAG = "FaceLandMarkDetector";
    /**
     * Pixel ceiling that this detector reports through getPicelLimit.
     */
    private static final int MAX_SIZE = 12600000;
    private static final int MIN_WIDTH = 64;
    private static final int MIN_HEIGHT = 64;
    private static final boolean DEBUG = true;

    public FaceLandMarkDetector(Context context) {
        super(context);
    }

    /**
     * Failure codes are the checkFrame code, 521 for a prepare disconnect, -1 for other prepare
     * failures, and 101 for a null reply, a RemoteException or a reply string that is not valid
     * JSON.
     */
    public JSONObject detectLandMark(Frame image, IVisionCallback visionCallBack) {
        int ret;
        Log.d(TAG, "detect");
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
            // Matches the value getEngineType returns for this class.
            feature.addDetectType(131087);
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
     * Parses the landmark string as a JSON list, using a TypeToken so that the elements become
     * FaceLandmark objects. A JSONException from getString leaves the list null.
     */
    public List<FaceLandmark> convertResult(JSONObject object) {
        List<FaceLandmark> faceLandmarkList;
        if (object == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!object.has("landmark")) {
            Log.e(TAG, "convertResult no docdetect result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            String result = object.getString("landmark");
            Type type = new TypeToken<List<FaceLandmark>>(){}.getType();
            faceLandmarkList = gson.fromJson(result, type);
        } catch (JSONException e) {
            Log.e(TAG, "convertResult json error: " + e.getMessage());
            faceLandmarkList = null;
        }
        return faceLandmarkList;
    }
    @Override
    public int getEngineType() {
        return 131087;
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
