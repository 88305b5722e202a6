/*
 * Sends an image to the vision service for label detection and turns the JSON reply into a Label.
 * detect checks the calling thread and the frame, runs prepare, then sends the frame's bitmap with
 * a Feature of detect type 131073, returning the reply as a JSONObject. Each failure returns a
 * code wrapped by assemblerResultCode instead of throwing. convertResult then takes the label
 * entry of that object and binds it to Label with Gson.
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
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LabelDetector
 * <p>
 * If the engine does not respond for a long time, please make sure that LabelDetector is used in worker thread.
 *
 * @hide
 */
public class LabelDetector extends VisionBase {

    private static final String TAG = "LabelDetector";

    private static final boolean DEBUG = true;

    public LabelDetector(Context context) {
        super(context);
    }

    /**
     * detect get result
     *
     * @param frame    input image
     * @param visionCallback asynchronous callback
     * @return detection result, JSONObject format
     */
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        Log.d(TAG, "detect");
        checkThread();
        // checkFrame's code is passed through unchanged unless it equals 210, the only value that
        // lets detection continue.
        int assebleCode = checkFrame(frame);
        if (assebleCode != 210) {
            return assemblerResultCode(assebleCode);
        }
        // If prepare fails, STATUS_ERROR_DISCONNECTED becomes 521 and every other non-OK status
        // becomes -1.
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
            // Matches getEngineType's return value.
            int detectType = 131073;
            feature.addDetectType(detectType);
            Bitmap image = frame.getBitmap();
            // The callback goes straight to the service call; the returned AnnotateResult holds
            // the reply as JSON text.
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            // Both a null AnnotateResult and a null payload are reported as 101.
            if ((result == null) || (result.getResult() == null)) {
                Log.e(TAG, "get null result from service");
                return assemblerResultCode(101);
            }

            return new JSONObject(result.getResult());
        } catch (RemoteException e) {
            Log.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "convert json error: " + e.getMessage());
        }
        // Only reached after a caught RemoteException or JSONException, so those also give 101.
        return assemblerResultCode(101);
    }


    /**
     * get label
     *
     * @param resultObject result from json
     * @return label
     */
    public Label convertResult(JSONObject resultObject) {
        if (resultObject == null) {
            Log.e(TAG, "JSONObject is null");
            return null;
        }
        // Without a label key, this returns null rather than letting getString throw.
        if (!resultObject.has("label")) {
            Log.e(TAG, "convertResult no label result ");
            return null;
        }
        Gson gson = new Gson();
        try {
            String key = "label";
            String resultStr = resultObject.getString(key);
            if (resultStr != null) {
                // Gson builds the Label from the entry's text; its unchecked parse exceptions are
                // not caught here and reach the caller.
                return gson.fromJson(resultStr, Label.class);
            } else {
                Log.d(TAG, "There is no label in the object(result)");
            }
        } catch (JSONException e) {
            Log.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gives 131073, the same value detect uses as its detect type.
     */
    @Override
    public int getEngineType() {
        return 131073;
    }
}
