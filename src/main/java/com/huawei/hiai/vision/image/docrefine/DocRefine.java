/*
 * Finds a document's corners in an image and produces a refined image from given corners, both
 * through the vision service. docDetect checks the thread and the frame, runs prepare, sends the
 * bitmap with detect type 131083, and returns the reply as a JSONObject. convertResult turns that
 * object's doc entry into DocCoordinates. docRefine takes such coordinates, serializes them with
 * Gson into the Feature's parameters under detect type 131084, and returns an ImageResult built by
 * buildImageResult. Errors from docDetect come back as result-code JSONObjects; errors from
 * docRefine come back as an ImageResult with a null image and a code.
 */
package com.huawei.hiai.vision.image.docrefine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DocRefine
 * <p>
 * If the engine does not respond for a long time, please make sure that DocRefine is used in worker thread.
 *
 * @hide
 */
public class DocRefine extends VisionBase {

    private static final String TAG = "DocRefine";

    private static final boolean DEBUG = true;

    public DocRefine(Context context) {
        super(context);
    }

    /**
     * get DocRefine result
     *
     * @param frame            input image
     * @param visionCallback asynchronous callback
     * @return detection result, JSONObject format
     */
    public JSONObject docDetect(Frame frame, IVisionCallback visionCallback) {
        Log.d(TAG, "detect");
        checkThread();
        // Any check code other than 210 is returned at once inside the result object.
        int assebleCode = checkFrame(frame);
        if (assebleCode != 210) {
            return assemblerResultCode(assebleCode);
        }
        VisionStatus status = prepare();
        // Same mapping as docRefine: a disconnected engine is reported as 521, any other failed
        // status as -1.
        if (VisionStatus.STATUS_OK != status) {
            int assemblerStatus = -1;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status) {
                assemblerStatus = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status " + assemblerStatus);
            return assemblerResultCode(assemblerStatus);
        }

        try {
            Feature feature = new Feature();
            // This detect type differs from getEngineType's 131082 and from docRefine's 131084.
            int detectType = 131083;
            feature.addDetectType(detectType);
            Bitmap image = frame.getBitmap();
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            // A null reply or null payload is reported as code 101.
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
        // Only reached after a caught RemoteException or JSONException, so both also give 101.
        return assemblerResultCode(101);
    }

    /**
     * docRefine get result
     *
     * @param frame            input image
     * @param coordinate       coordinate
     * @param visionCallback asynchronous callback
     * @return refined image, ImageResult format
     */
    public ImageResult docRefine(Frame frame, DocCoordinates coordinate, IVisionCallback visionCallback) {
        Log.d(TAG, "detect");
        checkThread();
        // Starts at 521 and is changed to -1 only when prepare fails with a status other than
        // disconnected, so a RemoteException during the call below is also reported as 521.
        int assemblerStatus = 521;
        int assebleCode = checkFrame(frame);
        if (assebleCode != 210) {
            // A failed frame check gives an ImageResult with no image and the check code.
            return new ImageResult(null, assebleCode);
        }
        if (coordinate == null) {
            Log.e(TAG, "coordinates is null pls check!!");
            return new ImageResult(null, 210);
        }
        VisionStatus status = prepare();
        if (VisionStatus.STATUS_OK != status) {
            // For example, a disconnected status leaves 521 in place, and any other failing status
            // sets -1.
            if (VisionStatus.STATUS_ERROR_DISCONNECTED != status) {
                assemblerStatus = -1;
            }
            Log.e(TAG, "Can't start engine, try restart app, status " + assemblerStatus);
            return new ImageResult(null, assemblerStatus);
        }
        try {
            Gson gson = new Gson();
            Feature feature = new Feature();
            int detectType = 131084;
            feature.addDetectType(detectType);
            // The caller's corners go to the engine as JSON text in the Feature's parameters, so
            // field names in DocCoordinates decide the wire format.
            feature.setParameters(gson.toJson(coordinate));
            Bitmap image = frame.getBitmap();
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            // buildImageResult handles the reply here, including a null one, since nothing checks
            // it first.
            return buildImageResult(result);
        } catch (RemoteException e) {
            Log.e(TAG, "detect error: " + e.getMessage());
        }
        return new ImageResult(null, assemblerStatus);
    }

    /**
     * get DocCoordinates
     *
     * @param resultObject result from json
     * @return DocCoordinates
     */
    public DocCoordinates convertResult(JSONObject resultObject) {
        if (resultObject == null) {
            Log.e(TAG, "convertResult object is null ");
            return null;
        }
        // Without a doc key, this returns null rather than letting getString throw.
        if (!resultObject.has("doc")) {
            Log.e(TAG, "convertResult no docdetect result ");
            return null;
        }

        Gson gson = new Gson();
        try {
            String key = "doc";
            String resultStr = resultObject.getString(key);
            // Gson binds the entry's text to DocCoordinates, the type docRefine accepts; an
            // unchecked Gson parse error is not caught here.
            return gson.fromJson(resultStr, DocCoordinates.class);
        } catch (JSONException e) {
            Log.e(TAG, "convertResult json error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns 131082, a value different from both detect types that this class sends.
     */
    @Override
    public int getEngineType() {
        return 131082;
    }
}
