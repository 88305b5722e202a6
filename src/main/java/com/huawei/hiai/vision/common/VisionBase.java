/*
 * Shared base for vision detectors: it holds a static connection manager set up by init, a
 * per-instance service handle obtained in prepare, and helpers that check input frames and build
 * or read {"resultCode": n} JSON. init must run before prepare, getVersionInfo or destroy, since
 * they dereference the static manager it assigns. Subclasses supply getEngineType, call
 * checkThread and checkFrame before work, prepare to start their engine on the service, and
 * release to stop it. buildImageResult wraps an image-returning service reply into an ImageResult
 * with a derived error code.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.common.UnsupportedAbilityException;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VisionBase {
    private static final String TAG = "VisionBase";
    private static final boolean DEBUG = true;
    /**
     * Static, so one manager serves every detector instance; it is reassigned each time init is
     * called.
     */
    protected static HwVisionManager mHwVisionManager;
    /**
     * Null until prepare fetches it; prepare refreshes it on every call from the shared manager.
     */
    protected IHwVisionService service = null;
    private Context mContext;
    /**
     * Upper bound on width times height accepted by checkFrame, read through getPicelLimit so
     * subclasses can override it.
     */
    protected static final int PICEL_LIMIT = 20000000;

    protected VisionBase(Context context) {
        mContext = context;
    }

    /***
     * get Vision lib engine Type
     */
    public abstract int getEngineType();

    public static void init(Context context, ConnectionCallback connectionCallback) {
        // A null context is rejected with AIRuntimeException(201) before the manager is touched.
        if (context == null) {
            throw new AIRuntimeException(201);
        }
        mHwVisionManager = HwVisionManager.getInstance();
        mHwVisionManager.init(context, connectionCallback);
    }

    public static void destroy() {
        mHwVisionManager.destroy();
    }

    /**
     * get hiai versionInfo
     *
     * @return current version info
     */
    public String getVersionInfo() {
        return mHwVisionManager.getVersionInfo();
    }

    private boolean checkInWorkThread() {
        // Compares the calling thread with the main looper's thread; any other thread counts as a
        // worker.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return true;
        }
        return false;
    }

    public void checkThread() {
        if (!checkInWorkThread()) {
            // Throws rather than returning a code, so detection and prepare fail immediately when
            // called on the main thread.
            throw new AIRuntimeException("detect shoud do in work thread");
        }
    }

    /**
     * start engine
     */
    public VisionStatus prepare() {
        checkThread();
        int engineType = getEngineType();

        if (DEBUG) {
            Log.d(TAG, "prepare() engine type:" + engineType + "thread" + android.os.Process.myTid());
        }
        // The handle is fetched again each time, so the next prepare picks up whatever service the
        // manager currently holds.
        service = mHwVisionManager.getHwVisionService();
        if (service == null) {
            Log.e(TAG, "Bind service Failed.");
            return VisionStatus.STATUS_ERROR_DISCONNECTED;
        }
        boolean ret = false;
        try {
            // A RemoteException or a false return both give STATUS_ERROR_UNKNOWN, while an
            // unsupported engine gives STATUS_ERROR_UNSUPPORTED.
            ret = service.startEngine(engineType);
        } catch (RemoteException e) {
            Log.e(TAG, "Start engine error: " + e.getMessage());
            return VisionStatus.STATUS_ERROR_UNKNOWN;
        } catch (UnsupportedAbilityException aiSdkE) {
            Log.e(TAG, "Start engine error: " + aiSdkE.getMessage());
            return VisionStatus.STATUS_ERROR_UNSUPPORTED;
        }
        if (!ret) {
            // start engine failed
            return VisionStatus.STATUS_ERROR_UNKNOWN;
        }
        return VisionStatus.STATUS_OK;
    }

    /**
     * close engine
     */
    public VisionStatus release() {
        int engineType = getEngineType();
        if (DEBUG) {
            Log.d(TAG, "release() engine type:" + engineType + "thread" + android.os.Process.myTid());
        }
        boolean ret;
        try {
            // If prepare never obtained a service, service is null and the resulting
            // NullPointerException is reported as DISCONNECTED, the same as a remote failure.
            ret = service.stopEngine(engineType);
        } catch (RemoteException e) {
            Log.e(TAG, "Stop engine error " + e.getMessage());
            return VisionStatus.STATUS_ERROR_DISCONNECTED;
        } catch (NullPointerException e) {
            Log.e(TAG, "Service disconnected " + e.getMessage());
            return VisionStatus.STATUS_ERROR_DISCONNECTED;
        }
        if (!ret) {
            // stop engine failed
            return VisionStatus.STATUS_ERROR_UNKNOWN;
        }
        return VisionStatus.STATUS_OK;
    }

    /***
     * @param code - error code
     * @return json format data with error code data{"resultCode":-1}
     */
    public JSONObject assemblerResultCode(int code) {
        // On success the object is {"resultCode": code}; if the put fails the error is logged and
        // an empty object is returned.
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("resultCode", code);
        } catch (JSONException e) {
            Log.e(TAG, "setResultErrorCode " + e.getMessage());
        }
        return resultObject;
    }

    /***
     * @param jsonObject format data
     * @return result errorCode (result Code in json )
     */
    public int getResultCode(JSONObject jsonObject) {
        // -1 is returned for a null object, a missing key and a non-integer value alike, so these
        // cases cannot be told apart from a real -1 code.
        if (jsonObject == null) {
            Log.e(TAG, "getResultCode object is null ");
            return -1;
        }
        if (!jsonObject.has("resultCode")) {
            Log.e(TAG, "getResultCode no result code ");
            return -1;
        }
        try {
            return jsonObject.getInt("resultCode");
        } catch (JSONException e) {
            Log.e(TAG, "getResultCode json error: " + e.getMessage());
        }
        return -1;
    }

    /**
     * get the limit pices  for detect
     */
    protected int getPicelLimit() {
        return PICEL_LIMIT;
    }

    /***
     * check frame data
     *
     * @return ErrorCode
     */
    public int checkFrame(Frame frame) {
        if (frame == null || frame.getBitmap() == null) {
            Log.e(TAG, "Input frame or bitmap is null");
            return 201;
        }
        Bitmap currentBitmap = frame.getBitmap();
        // For example 5000x4001 is 20,005,000 pixels, above the limit, giving 200; 5000x4000
        // equals the limit and passes with 210.
        int pices = currentBitmap.getHeight() * currentBitmap.getWidth();
        if (pices > getPicelLimit()) {
            Log.e(TAG, "Image is too large than " + getPicelLimit());
            return 200;
        }
        return 210;
    }

    /**
     * check result of annotate
     *
     * @return errorCode
     */
    private int getErrorCodeFromAnnotateResult(AnnotateResult annotateResult) {
        // Null result text gives -1. Empty text counts as success (0) only when a bitmap came
        // back, otherwise -1; any other text is parsed and its resultCode read, with -1 for bad
        // JSON or a missing key.
        if (annotateResult.getResult() == null) {
            Log.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return -1;
        }
        if (annotateResult.getResult().length() == 0) {
            Log.w(TAG, "old engine version,please check your rom version ");
            if (annotateResult.getBitmap() != null) {
                return 0;
            } else {
                return -1;
            }
        }
        //getResultCode
        try {
            return getResultCode(new JSONObject(annotateResult.getResult()));
        } catch (JSONException e) {
            Log.e(TAG, "setSuperResolutionResult convert json error: " + e.getMessage());
        }
        return -1;
    }

    public ImageResult buildImageResult(AnnotateResult annotateResult) {
        // A null reply becomes an ImageResult with no bitmap and code -1.
        if (annotateResult == null) {
            //if annotateResult is null,then set error code
            return new ImageResult(null, -1);
        }
        //get error error code from annotateResult and set up imageResult
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    @Override
    protected void finalize() {
    }
}
