/*
 * Wraps the HiAI vision image super-resolution service behind a lazily created singleton. init
 * must run first: it stores the Application, checks whether the HiAI package is present, and only
 * then binds the vision service. The service's connect and disconnect callbacks flip the
 * connection flag. isSupportHwImgSr is true only while both the package check passed and the
 * service is connected, and getSrImage runs one super-resolution pass using the stored
 * Application.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.sr.ImageSuperResolution;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 华为图像超分
 */
public class HwImgSrManager {
    private static final String TAG = "HwImgSrManager";
    private Application mApplication;
    private static final String HI_AI_PACKAGE_NAME = "com.huawei.hiai";
    /**
     * Set once by init from the package check; stays false if init is never called.
     */
    private boolean mIsHiAiEnable = false;
    /**
     * Updated only by the service callbacks registered in init, so it can turn false again after a
     * disconnect.
     */
    private boolean mIsConnected = false;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HwImgSrManager mHwImgSrManager;

    private HwImgSrManager() {
    }

    public static HwImgSrManager getInstance() {
        if (mHwImgSrManager == null) {
            synchronized (HwImgSrManager.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (mHwImgSrManager == null) {
                    mHwImgSrManager = new HwImgSrManager();
                }
            }
        }
        return mHwImgSrManager;
    }

    public void init(Application application) {
        mApplication = application;
        mIsHiAiEnable = isHiaiEnable(application);
        // Without the package the service is never bound, so mIsConnected stays false and
        // isSupportHwImgSr reports false.
        if (mIsHiAiEnable) {
            VisionBase.init(application, new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    mIsConnected = true;
                }

                @Override
                public void onServiceDisconnect() {
                    mIsConnected = false;
                }
            });
        }
    }

    /**
     * 获取超分辨率图
     *
     * @param bitmap 被处理图
     * @return 超分辨率图
     */
    public Bitmap getSrImage(Bitmap bitmap) {
        // Null or recycled input yields null without touching the service; null is also returned
        // when the service gives no result or no bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ImageSuperResolution superResolutionDemo = new ImageSuperResolution(mApplication);
        Frame frame = new Frame();
        frame.setBitmap(bitmap);
        superResolutionDemo.setSuperResolutionConfiguration(new SuperResolutionConfiguration(3.0F, 30));
        ImageResult imageResult = superResolutionDemo.doSuperResolution(frame, null);
        if (imageResult != null && imageResult.getBitmap() != null) {
            return imageResult.getBitmap();
        }
        return null;
    }

    /**
     * 检查是否有华为AI包
     *
     * @param context 上下文
     * @return true为找到该包，false为未找到
     */
    private boolean isHiaiEnable(Context context) {
        boolean installed = false;
        try {
            PackageManager manager = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch below turns that into false; the flag also matches packages uninstalled with
            // their data kept.
            ApplicationInfo info = manager.getApplicationInfo(HI_AI_PACKAGE_NAME, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (info != null) {
                installed = true;
            }
        } catch (Exception e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(e.getMessage());
            }
        }
        return installed;
    }

    /**
     * 是否能处理图像超分
     *
     * @return true 可以 false 否
     */
    public boolean isSupportHwImgSr() {
        return mIsHiAiEnable && mIsConnected;
    }
}
