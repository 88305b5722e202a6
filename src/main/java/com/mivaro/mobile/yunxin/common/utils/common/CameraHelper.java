/*
 * Static helpers around the legacy android.hardware.Camera API: they find camera ids by facing,
 * open a camera without letting exceptions escape, choose preview and video sizes, set display
 * orientation, focus mode and JPEG thumbnail quality, and probe whether the camera and microphone
 * can really be used. A typical caller first gets an id from getDefaultCameraID or
 * getFrontCameraID, then opens it with getCameraInstance, then passes that same id and Camera to
 * the orientation and size helpers. No state is kept between calls; each method works only on its
 * arguments and on system services. The two probe methods open hardware only briefly and release
 * it once the probe succeeds.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import static android.hardware.Camera.getCameraInfo;
import static android.hardware.Camera.getNumberOfCameras;
import static android.hardware.Camera.open;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.List;

/**
 * 处理与相机相关的所有工具方法集合类。
 *
 */
public class CameraHelper {
    public static final String TAG = "CameraHelper";
    /**
     * 640x480 is the preferred video size; getOptionsCameraSupportedVideoSizes returns it only
     * when the camera lists exactly this width and height.
     */
    public static final int DEFAULT_MASTER_CAMERA_SIZE_WHIDH = 640;
    public static final int DEFAULT_MASTER_CAMERA_SIZE_HEIGHT = 480;
    /**
     * 320x240 is the fallback size, returned when 640x480 is not listed or the video size list
     * cannot be read.
     */
    public static final int DEFAULT_SUPPORT_CAMERA_SIZE_WHIDH = 320;
    public static final int DEFAULT_SUPPORT_CAMERA_SIZE_HEIGHT = 240;

    /**
     * 获取eqpt设备的所有相机数目。
     *
     * @return eqpt设备的所有相机数目
     */
    public static int getAvailableCamerasCount() {
        // When this returns 0, the scanning loops in the two id lookups below never run, and they
        // return -1.
        return getNumberOfCameras();
    }

    /**
     * 获取eqpt设备的原生相机id（一般也就是后置相机的id）。
     *
     * @return eqpt设备的原生相机id
     */
    public static int getDefaultCameraID() {
        int cameraCount = getAvailableCamerasCount();
        int cameraId = -1;
        // One CameraInfo object is reused for every index; getCameraInfo overwrites its fields on
        // each call.
        CameraInfo cameraInfo = new CameraInfo();
        // Every camera is scanned and cameraId is overwritten on each match, so the highest
        // back-facing index wins. -1 remains when no camera faces back.
        for (int i = 0; i < cameraCount; i++) {
            getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        return cameraId;
    }

    /**
     * 获取eqpt设备的前置相机id。
     *
     * @return eqpt设备的前置相机id
     */
    public static int getFrontCameraID() {
        int cameraCount = getAvailableCamerasCount();
        int cameraId = -1;
        CameraInfo cameraInfo = new CameraInfo();
        // Same scan as getDefaultCameraID, but for front-facing cameras: the last match wins, and
        // -1 is returned when there is none.
        for (int i = 0; i < cameraCount; i++) {
            getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        return cameraId;
    }

    /**
     * 判断指定的相机id是否是后置相机。
     *
     * @param cameraID 指定的相机id {@link #getDefaultCameraID()} {@link #getFrontCameraID()}
     * @return true表示后置相机
     */
    public static boolean isCameraFacingBack(int cameraID) {
        CameraInfo cameraInfo = new CameraInfo();
        // The javadoc points callers to ids from the two lookups above, so check that such an id
        // is not -1 before passing it here.
        getCameraInfo(cameraID, cameraInfo);
        return cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 获取指定相机支持的视频尺寸集合：不支持视频尺寸时返回预览尺寸。
     *
     * @param camera 已经init的相机
     * @return 尺寸集合或null
     */
    @TargetApi(11)
    public static List<Size> getCameraSupportedVideoSizes(Camera camera) {
        // getSupportedVideoSizes exists only from API 11. Below that level, or with a null camera,
        // the method returns null. A null video list means the camera has no separate video sizes,
        // so the preview sizes are used instead.
        if (Build.VERSION.SDK_INT >= 11 && null != camera) {
            List<Size> sizes = camera.getParameters().getSupportedVideoSizes();
            // 没有视频尺寸时退回到预览尺寸
            if (null == sizes) {
                sizes = camera.getParameters().getSupportedPreviewSizes();
            }
            return sizes;
        }
        return null;
    }

    /**
     * 以数组方式获取用以计算调用摄像头预览接口需要的高宽参数。
     *
     * @param camera 已经init的相机
     * @return 支持640x480时为{640, 480}，否则为{320, 240}
     */
    public static int[] getOptionsCameraSupportedVideoSizes(Camera camera) {
        // Starts from the 320x240 fallback. Only an exact 640x480 entry upgrades it. A null list
        // keeps the fallback and, unlike getCameraSupportedVideoSizes, does not try the preview
        // sizes. Example: {1280x720, 640x480} gives {640, 480}, while {1280x720, 352x288} gives
        // {320, 240}.
        int[] retValues = new int[]{DEFAULT_SUPPORT_CAMERA_SIZE_WHIDH, DEFAULT_SUPPORT_CAMERA_SIZE_HEIGHT};
        if (Build.VERSION.SDK_INT >= 11 && null != camera && (null != camera.getParameters())) {
            List<Size> sizes = camera.getParameters().getSupportedVideoSizes();
            if (null != sizes) {
                for (Size size : sizes) {
                    if (size.width == DEFAULT_MASTER_CAMERA_SIZE_WHIDH
                            && size.height == DEFAULT_MASTER_CAMERA_SIZE_HEIGHT) {
                        retValues = new int[]{DEFAULT_MASTER_CAMERA_SIZE_WHIDH,
                                DEFAULT_MASTER_CAMERA_SIZE_HEIGHT};
                        break;
                    }
                }
            }
        }
        return retValues;
    }



    /**
     * Performs camera access in a "safe" manner, returning null when the camera cannot be opened.
     *
     * @return a camera instance or null
     */
    public static Camera getCameraInstance(int cameraID) {
        Camera c = null;
        try {
            // Any exception from Camera.open is logged and the method returns null, so every
            // caller must check for null before using the camera.
            c = open(cameraID); // attempt to get a Camera instance
        } catch (Exception e) {
            SuningLog.e(TAG, "open camera failed: " + e.getMessage());
        }
        return c;
    }

    /**
     * 设置相机显示时旋转角度，并返回该角度。
     *
     * @param activity
     * @param cameraID
     * @param camera
     */
    public static int setCameraDisplayOrientation(Activity activity, int cameraID, Camera camera) {
        CameraInfo cameraInfo = new CameraInfo();
        getCameraInfo(cameraID, cameraInfo);
        // rotation is a Surface.ROTATION_* constant; the switch maps it to degrees, and any other
        // value leaves degrees at 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // Example for the front camera: sensor orientation 270 with the display at 90 gives
            // (270 + 90) % 360 = 0, and then (360 - 0) % 360 = 0.
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Adding 360 keeps the sum non-negative before the modulo. Example: sensor orientation
            // 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        SuningLog.d(TAG, "camera display orientation: " + result);
        // The angle is applied to the preview and also returned, so the caller can reuse the same
        // value.
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Picks the size whose height is closest to w among sizes with width/height in (1.0, 1.5]. If
     * no size is in that range, it picks the closest height among all sizes. Example: w=480 with
     * 640x480 (1.33), 1280x720 (1.78) and 720x480 (1.5): 1280x720 is excluded, and the other two
     * both differ by 0, so the one earlier in the list wins because the test is a strict <. An
     * empty list gives null; a null list throws.
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int w) {
        final double ASPECT_RATIO_LOW_BOUND = 1.0f;
        final double ASPECT_RATIO_UP_BOUND = 1.5f;
        Size optimalSize = null;

        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            // This is floating-point division, so a height of 0 gives Infinity, which falls
            // outside the accepted ratio range.
            double ratio = (double) size.width / size.height;

            // The lower bound is exclusive, so square sizes are skipped; the upper bound is
            // inclusive, so 3:2 is accepted.
            if (ratio > ASPECT_RATIO_LOW_BOUND
                    && ratio <= ASPECT_RATIO_UP_BOUND) {
                if (Math.abs(size.height - w) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - w);
                }
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The second pass ignores aspect ratio entirely. optimalSize stays null only when the
            // list is empty.
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
				if (Math.abs(size.height - w) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - w);
                }
            }
        }

        return optimalSize;
    }

    public static Size getCameraPreviewSizeForVideo(int cameraId, Camera camera) {
        // Uses the frame size of this camera id's QUALITY_HIGH camcorder profile. Size is an inner
        // class of Camera, so the camera instance is needed only to construct it.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        return camera.new Size(profile.videoFrameWidth, profile.videoFrameHeight);
    }

    public static void setCameraFocusMode(String focusMode, Camera camera) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The mode is set only if the camera lists it; otherwise the unchanged parameters are
            // written back. Any exception, such as a null camera or a null mode list, is logged
            // and swallowed.
            if (parameters.getSupportedFocusModes().contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }

    }

    /**
     * 内部提供camera的setParameters调用相关接口进行封装，规避可能出现的setParameters引起的异常
     *
     * @param camera 相机实例
     * @param quality 精度
     */
    public static void setCameraJpeg(Camera camera, int quality) {
        if (null == camera) {
            return;
        }
        try {
            Camera.Parameters param = camera.getParameters();
            // Only the thumbnail's JPEG quality changes; the main picture's JPEG quality is left
            // as it was.
            param.setJpegThumbnailQuality(quality);
            camera.setParameters(param);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }

    }

    /**
     * 检查设备是否有相机硬件并且相机能够打开。
     *
     * @return 如果通过检查，表示相机可用，返回true，否则返回false
     */
    public static boolean checkCameraHardware(Context c) {
        // 首先检查是否有相机硬件
        if (c.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            try {
                // Opening and releasing at once proves the camera can be opened right now. With no
                // back camera, open() returns null, release() then throws, and the catch turns
                // this into false.
                final Camera camera = Camera.open();
                camera.release();
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * 判断录音权限
     */
    public static boolean checkVoicePermission(Context context){
        boolean hasPermission = false;
        try{
            // Probes the microphone by starting a 44.1 kHz stereo 16-bit recording with the
            // minimum buffer size. Only a recorder that really reaches RECORDSTATE_RECORDING
            // counts as permission granted.
            int samplerate = 44100;
            int channelconfig = AudioFormat.CHANNEL_IN_STEREO;
            int audioformat = AudioFormat.ENCODING_PCM_16BIT;
            int m_iBufSize = AudioRecord.getMinBufferSize(samplerate, channelconfig,
                    audioformat);
            AudioRecord audiorecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplerate, channelconfig, audioformat, m_iBufSize);
            audiorecord.startRecording();
            if(audiorecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                audiorecord.stop();
                audiorecord.release();
                hasPermission = true;
            }
        }catch (Exception e){
            // Any failure, including a recorder that cannot be built or started, leaves
            // hasPermission false.
            e.printStackTrace();
        }
        return hasPermission;
    }
}
