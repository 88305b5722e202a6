/*
 * Asks the vision service to classify an image's scene and turns the reply into a Scene. detect
 * checks the thread and the frame, prepares the engine, and sends the frame's bitmap with a
 * Feature of detect type 131081, parsing the reply into a JSONObject. Errors come back as
 * result-code objects from assemblerResultCode, never as exceptions. convertResult reads the scene
 * entry of that object and binds it to Scene with Gson.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.detector.Scene;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SceneDetector
 * <p>
 * If the engine does not respond for a long time, please make sure that SceneDetector is used in worker thread.
 *
 * @hide
 */
public class SceneDetector extends VisionBase {

    private static final String TAG = "SceneDetector";

    private static final boolean DEBUG = true;

    public SceneDetector(Context context) {
        super(context);
    }

    /**
     * detect get result
     *
     * @param frame  input image
     * @param visionCallback asynchronous callback
     * @return detection result, JSONObject format
     */
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        Log.d(TAG, "detect");
        checkThread();
        // Only 210 lets detection proceed; any other check code is wrapped and returned at once.
        int assebleCode = checkFrame(frame);
        if (assebleCode != 210) {
            return assemblerResultCode(assebleCode);
        }
        VisionStatus status = prepare();

        // A disconnected engine maps to 521; every other failed prepare maps to -1.
        if (VisionStatus.STATUS_OK != status) {
            int assemblerError = -1;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status) {
                assemblerError = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status " + assemblerError);
            return assemblerResultCode(assemblerError);
        }

        try {
            Feature feature = new Feature();
            // The same value that getEngineType reports.
            int detectType = 131081;
            feature.addDetectType(detectType);
            Bitmap image = frame.getBitmap();
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            // When the reply or its payload is null, the code is 101.
            if ((result == null) || (result.getResult() == null)) {
                Log.e(TAG, "detect error: result is null");
                return assemblerResultCode(101);
            }
            return new JSONObject(result.getResult());
        } catch (RemoteException e) {
            Log.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "convert json error: " + e.getMessage());
        }
        // Reached after a caught RemoteException or JSONException, which are also reported as 101.
        return assemblerResultCode(101);
    }


    /**
     * get Scene
     *
     * @param sceneObj result from json
     * @return scene
     */
    public Scene convertResult(JSONObject sceneObj) {

        if (sceneObj == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        // A missing scene key gives null instead of a JSONException from getString.
        if (!sceneObj.has("scene")) {
            Log.e(TAG, "convertResult no scene result ");
            return null;
        }

        Gson gson = new Gson();
        try {
            String key = "scene";
            String resultStr = sceneObj.getString(key);
            // Gson builds the Scene from the entry's text; JsonSyntaxException is unchecked and
            // not caught.
            return gson.fromJson(resultStr, Scene.class);
        } catch (JSONException e) {
            Log.e(TAG, "convertResult json error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reports 131081, the detect type used by detect.
     */
    @Override
    public int getEngineType() {
        return 131081;
    }
}
