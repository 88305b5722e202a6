/*
 * Detects faces in a Frame through the remote service, sending the current FaceConfiguration as
 * JSON parameters, and turns the reply's faces field into a list of Face objects. detect runs
 * checkThread, checkFrame and then prepare before any service call. The configuration in
 * mFaceConfiguration is serialised on each call, so setFaceConfiguration affects every later
 * detect. Failures return code-only JSONObjects from assemblerResultCode, which convertResult
 * turns into null.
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
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetector extends VisionBase {
    private static final String TAG = "FaceDetector";
    private static final boolean DEBUG = true;
    /**
     * Starts as a new FaceConfiguration, so detect has parameters to send even if
     * setFaceConfiguration is never called.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();

    public FaceDetector(Context context) {
        super(context);
    }

    /**
     * Result codes are the checkFrame code on rejection, 521 on a prepare disconnect, -1 on other
     * prepare failures, and 101 for a null reply, a RemoteException or invalid JSON.
     */
    public JSONObject detect(Frame image, IVisionCallback visionCallBack) {
        Log.d(TAG, "detect");
        checkThread();
        int ret;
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
            Gson gson = new Gson();
            Feature feature = new Feature();
            feature.addDetectType(65537);
            // Serialised here on every call rather than stored as a string, so a configuration
            // replaced or changed between calls is picked up.
            feature.setParameters(gson.toJson(mFaceConfiguration));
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
            Log.e(TAG,"convert json error: "+e.getMessage());
        }
        return assemblerResultCode(101);
    }

    public List<Face> convertResult(JSONObject object) {
        String result;
        List<Face> mFaces;
        if (object == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!object.has("faces")) {
            Log.e(TAG, "convertResult no faces result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            result = object.getString("faces");
        } catch (JSONException e) {
            Log.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
        if (result != null) {
            // The TypeToken keeps the List<Face> element type, which a plain List.class would lose
            // to erasure. With it, Gson builds Face objects instead of generic maps.
            Type type = new TypeToken<List<Face>>(){}.getType();
            mFaces = gson.fromJson(result, type);
        } else {
            Log.d(TAG, "There is no face in the object(result)");
            mFaces = null;
        }
        return mFaces;
    }
    /**
     * Stores the reference as given. It is read only when detect serialises it, so later changes
     * to the same object also apply.
     */
    public void setFaceConfiguration(FaceConfiguration configuration){
        mFaceConfiguration = configuration;
    }

    @Override
    public int getEngineType() {
        return 65537;
    }
}
