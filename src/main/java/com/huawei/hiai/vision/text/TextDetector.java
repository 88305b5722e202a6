/*
 * Runs text detection on a bitmap through a bound vision service and turns the JSON reply into a
 * Text object. detect checks the frame and the bitmap size, calls prepare and checks the service,
 * then serializes the current TextConfiguration with Gson into a Feature and makes one remote
 * visionDetectTexts call. Failures come back as a JSONObject built by assemblerResultCode rather
 * than as exceptions. convertResult is a separate later step that reads the "common_text" field of
 * that JSON. setTextConfiguration replaces the configuration that later detect calls send.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class TextDetector extends VisionBase {
    private static final String TAG = "TextDetector";

    /**
     * Default code reported when prepare fails for any reason other than a disconnect.
     */
    private static final int HANDLE_INITIAL_VALUE = -1;
    /**
     * Inclusive size limits: a 1440 x 15210 bitmap is accepted, while a width of 1441 or a height
     * of 15211 makes detect return code 200 before any service work starts.
     */
    private static final int maxW = 1440;
    private static final int maxH = 15210;

    private static final boolean DEBUG = true;
    /**
     * Starts as a default configuration and is sent with every detect call; only a non-null
     * argument to setTextConfiguration replaces it.
     */
    private TextConfiguration mTextConfiguration = new TextConfiguration();

    public TextDetector(Context context) {
        super(context);
    }

    public JSONObject detect(Frame frame, IVisionCallback mcallback) {
        JSONObject result = null;
        if (DEBUG) {
            Log.d(TAG, "Text detect");
        }

        checkThread();

        // A null frame and a frame without a bitmap both give code 201, so callers cannot tell the
        // two apart from the result.
        if (null == frame) {
            Log.e(TAG, "Input frame is null");
            return assemblerResultCode(201);
        }

        Bitmap bm = frame.getBitmap();

        if (null == bm) {
            Log.e(TAG, "bitmap is null");
            return assemblerResultCode(201);
        }

        int bmW = bm.getWidth();
        int bmH = bm.getHeight();

        // The limits are compared against the bitmap itself, so a bitmap that is too large is
        // rejected even when the configured region of interest is small.
        if (bmW > maxW || bmH > maxH) {
            Log.e(TAG, String.format("bmW(%d)>maxW(%d) || bmH(%d)>maxH(%d)", bmW, maxW, bmH, maxH));
            return assemblerResultCode(200);
        }

        VisionStatus status = this.prepare();
        if (VisionStatus.STATUS_OK != status) {
            // Any non-OK status maps to -1, except a disconnect, which maps to 521.
            int retCode = HANDLE_INITIAL_VALUE;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status) {
                retCode = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status " + retCode);

            result = this.assemblerResultCode(retCode);
            return result;
        }

        // Checked after prepare, which comes first; if the service field is still null at this
        // point, detect returns code 500.
        if (null == this.service) {
            Log.e(TAG, "null == service");
            return this.assemblerResultCode(500);
        }

        try {
            Gson gson = new Gson();
            Feature feature = new Feature();
            feature.addDetectType(196609);
            // The region of interest is clipped to the bitmap's right and bottom edges and then
            // stored again; for example, a right of 2000 on a 1080-wide bitmap becomes 1080.
            Rect roi = mTextConfiguration.getROI();
            if (roi != null) {
                if (roi.right > bmW) {
                    roi.right = bmW;
                }
                if (roi.bottom > bmH) {
                    roi.bottom = bmH;
                }
                mTextConfiguration.setROI(roi);
            }
            // The whole configuration, including the clipped region, travels as one Gson JSON
            // string in the feature parameters.
            feature.setParameters(gson.toJson(mTextConfiguration));

            AnnotateResult annotateResult = this.service.visionDetectTexts(bm, feature, mcallback);
            if (null != annotateResult && null != annotateResult.getResult()) {
                result = new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException exception) {
            Log.e(TAG, "detect error: " + exception.getMessage());
            result = this.assemblerResultCode(101);
        } catch (JSONException exception) {
            Log.e(TAG, "convert json error: " + exception.getMessage());
            result = this.assemblerResultCode(101);
        }
        // Covers a null AnnotateResult and a null result string alike, so a missing reply is
        // reported as code 101 rather than as null.
        if (null == result) {
            result = this.assemblerResultCode(101);
        }
        return result;
    }

    public Text convertResult(JSONObject result) {
        if (null == result) {
            Log.e(TAG, "JSONObject is null");
            return null;
        }

        // Returns null for a null input, a missing "common_text" key or a JSONException; the
        // caller has to check for null.
        if (!result.has("common_text")) {
            Log.e(TAG, "convertResult no common text result ");
            return null;
        }

        Gson gson = new Gson();
        String jsonString;
        try {
            jsonString = result.getString("common_text");

            if (null != jsonString) {
                // The value of "common_text" is itself a JSON string, which Gson parses a second
                // time into a Text.
                Type type = new TypeToken<Text>(){}.getType();
                Text text = gson.fromJson(jsonString, type);
                return text;
            } else {
                Log.d(TAG, "There is no text in the object(result)");
                return null;
            }
        } catch (JSONException exception) {
            Log.e(TAG, "get json string error: " + exception.getMessage());
            return null;
        }
    }

    /**
     * A null argument is logged and ignored, so the previous configuration stays in use.
     */
    public void setTextConfiguration(TextConfiguration textConfiguration) {
        if (null == textConfiguration) {
            Log.e(TAG, "setTextConfiguration null == textConfiguration");
            return;
        }

        this.mTextConfiguration = textConfiguration;
    }

    @Override
    public int getEngineType() {
        // The same value that detect sets as the feature's detect type.
        return 196609;
    }
}
