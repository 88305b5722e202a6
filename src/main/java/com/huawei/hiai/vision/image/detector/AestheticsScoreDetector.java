/*
 * Asks the vision service to score an image's aesthetics and turns the JSON reply into an
 * AestheticsScore object. detect checks the thread and the frame, brings the engine up with
 * prepare, sends the frame's bitmap with a Feature of detect type 131074, and parses the reply
 * text into a JSONObject. Failures on that path do not throw; each one comes back as a JSONObject
 * built by assemblerResultCode. convertResult reads the aestheticsScore entry of a JSONObject,
 * such as the one detect returns, and gives null when that entry is absent.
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
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AestheticsScoreDetector
 * <p>
 * If the engine does not respond for a long time, please make sure that AestheticsScoreDetector is used in worker thread.
 *
 * @hide
 */
public class AestheticsScoreDetector extends VisionBase {
    private static final String TAG = "AestheticsScoreDetector";

    private static final boolean DEBUG = true;

    public AestheticsScoreDetector(Context context) {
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
        // Detection goes on only when checkFrame returns 210; any other code is returned to the
        // caller inside the result object.
        int error = checkFrame(frame);
        if (error != 210) {
            return assemblerResultCode(error);
        }
        // The service must be prepared before it is used; a disconnected status is reported as 521
        // and any other status that is not OK as -1.
        VisionStatus status = prepare();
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
            // This is the same value getEngineType returns.
            int detectType = 131074;
            feature.addDetectType(detectType);
            Bitmap image = frame.getBitmap();
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            // A missing AnnotateResult or missing payload gives code 101, the same code used when
            // the remote call or JSON parsing fails.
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
        // Reached only after a RemoteException or JSONException was caught and logged.
        return assemblerResultCode(101);
    }


    /**
     * get Aesthetics Score
     *
     * @param resultObject result from json
     * @return aesthetics score
     */
    public AestheticsScore convertResult(JSONObject resultObject) {
        if (resultObject == null) {
            Log.e(TAG, "Input JSONObject is null");
            return null;
        }

        // Checking has first returns null for a reply without a score, where getString would
        // otherwise throw a JSONException.
        if (!resultObject.has("aestheticsScore")) {
            Log.e(TAG, "convertResult no aesthetics score result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            String key = "aestheticsScore";
            String resultStr = resultObject.getString(key);
            if (resultStr != null) {
                // Gson parses the entry's text into AestheticsScore; a JsonSyntaxException from
                // Gson is unchecked and is not caught here.
                return gson.fromJson(resultStr, AestheticsScore.class);
            } else {
                Log.d(TAG, "There is no value in the object(result)");
            }
        } catch (JSONException e) {
            Log.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gives the same engine id, 131074, that detect puts into its Feature.
     */
    @Override
    public int getEngineType() {
        return 131074;
    }
}
