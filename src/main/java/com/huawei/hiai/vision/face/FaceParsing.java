/*
 * Sends a Frame's bitmap to the remote service for face parsing and wraps the reply as an
 * ImageResult built by buildImageResult. Unlike the detectors that return JSON, this class reports
 * every failure as an ImageResult with a null first argument and a code. The codes are the
 * checkFrame code, 521 on a prepare disconnect, -1 on other prepare failures, and 521 again when
 * the service call throws RemoteException. Frames must pass the base checks plus a 64x64 minimum
 * before prepare is called.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionStatus;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

public class FaceParsing extends VisionBase {
    private static final String TAG = "FaceParsing";
    private static final int MAX_SIZE = 12600000;
    private static final int MIN_WIDTH = 64;
    private static final int MIN_HEIGHT = 64;
    private static final boolean DEBUG = true;

    public FaceParsing(Context context) {
        super(context);
    }

    public ImageResult doFaceParsing(Frame image, IVisionCallback visionCallBack) {
        int ret;
        Log.d(TAG, "detect");
        checkThread();
        ret = checkFrame(image);
        if (ret != 210) {
            return new ImageResult(null, ret);
        }
        VisionStatus status = prepare();
        if (VisionStatus.STATUS_OK != status) {
            int resultCode = -1;
            if (VisionStatus.STATUS_ERROR_DISCONNECTED == status){
                resultCode = 521;
            }
            Log.e(TAG, "Can't start engine, try restart app, status "+resultCode);
            return new ImageResult(null, resultCode);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(131089);
            Bitmap bitmap = image.getBitmap();
            // The reply is passed to buildImageResult as is, null or not.
            AnnotateResult  annotateResult = service.visionDetectImage(bitmap, feature, visionCallBack);
            return buildImageResult(annotateResult);
        } catch (RemoteException e) {
        }
        // Reached only when visionDetectImage throws RemoteException. It reuses 521, the same code
        // given for a prepare disconnect.
        return new ImageResult(null, 521);
    }

    @Override
    public int getEngineType() {
        return 131089;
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
