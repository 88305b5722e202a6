package com.huawei.hiai.vision.image.sr;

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
import com.huawei.hiai.vision.visionkit.image.detector.ImageDetectType;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

/**
 * Image super-resolution through the vision service: returns the enlarged bitmap, or a result
 * code where the engine can't be had or fails.
 */
public class ImageSuperResolution extends VisionBase {
    private static final String TAG = "ImageSuperResolution";

    /**
     * Used until setSuperResolutionConfiguration replaces it: scale 3.0, quality 30.
     */
    private SuperResolutionConfiguration configuration = new SuperResolutionConfiguration(3.0F, 30);

    public ImageSuperResolution(Context context) {
        super(context);
    }

    public void setSuperResolutionConfiguration(SuperResolutionConfiguration configuration) {
        this.configuration = configuration;
    }

    public ImageResult doSuperResolution(Frame frame, IVisionCallback visionCallback) {
        // Any code other than 210 from checkFrame becomes the result code, with no bitmap.
        int frameCode = checkFrame(frame);
        if (frameCode != 210) {
            return new ImageResult(null, frameCode);
        }
        // 521 is returned both here, with no manager, and when prepare reports the service
        // disconnected. Any other failed prepare gives -1.
        if (mHwVisionManager == null) {
            return new ImageResult(null, 521);
        }
        VisionStatus status = prepare();
        if (VisionStatus.STATUS_OK != status) {
            return new ImageResult(null, VisionStatus.STATUS_ERROR_DISCONNECTED == status ? 521 : -1);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            // The configuration travels to the engine as JSON text, keyed by its field names
            // (scale, quality).
            feature.setParameters(new Gson().toJson(configuration));
            Bitmap image = frame.getBitmap();
            AnnotateResult result = service.visionDetectImage(image, feature, visionCallback);
            return buildImageResult(result);
        } catch (RemoteException e) {
            Log.e(TAG, "super resolution error: " + e.getMessage());
            return new ImageResult(null, 101);
        } finally {
            // Runs on every path after a successful prepare, whether a result returns or a
            // RemoteException is caught, so each prepare is paired with one release.
            release();
        }
    }

    @Override
    public int getEngineType() {
        return ImageDetectType.TYPE_IMAGE_DETECT_IMAGE_SUPER_RESOLUTION;
    }
}
