/*
 * Gets a picture from the camera or the photo album, passes it through the system crop screen as a
 * 250 by 250 JPEG, and hands the decoded bitmap and its file path to the PitureResultListener.
 * camera(), doCamera() and openSystemPhotoAlbum() only launch activities; the host Activity must
 * forward its results to onPitureResultForActivityResult, which sends camera and album results
 * into crop() and the crop result into setPitureResult. The camera and crop output files are
 * static, so every instance shares them and each launch replaces the previous one.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLFileUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.IPitureResultContract;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;

import java.io.File;
import java.io.InputStream;

/**
 * 打开照相机或相册，选取的照片使用系统裁剪后返回
 */

public class OpenCameraUtils implements IPitureResultContract.OpenCameraOrAlbumResultListener {
    /**
     * Request codes passed to startActivityForResult and matched again in
     * onPitureResultForActivityResult; apart from SystemPhotoSelector.SELECT_FROM_CAMERA, results
     * with other codes are ignored.
     */
    private static final int PHOTO_REQUEST_CAMERA = 10010;
    private static final int PHOTO_REQUEST_ALBUM = 10012;
    private static final int PHOTO_REQUEST_CUT = 10013;
    private static final String TAG = "OpenCameraUtils : ";
    private final Activity that;
    /**
     * Set by camera() before the capture starts and read back when the capture result arrives;
     * while it is null the crop step reports a failure.
     */
    private static File mCmeraTemporaryFile;
    /**
     * Crop output, created anew by each crop() call; the crop-result branch decodes and reports
     * this file, so it assumes crop() ran earlier in the process.
     */
    private static File mCropImageTemporaryFile;
    private IPitureResultContract.PitureResultListener mPitureResultListener;

    public void setPitureResultListener(IPitureResultContract.PitureResultListener pitureResultListener) {
        // Once a listener is set, later calls do nothing.
        if (mPitureResultListener == null) {
            this.mPitureResultListener = pitureResultListener;
        }
    }

    public OpenCameraUtils(Activity that) {
        this.that = that;
    }

    /**
     * Builds the save path plus "img/", the current millis and ".jpg", e.g. img/123456.jpg under
     * the save path; two calls in the same millisecond give the same name.
     */
    private String getPitureAbsolutePath() {
        StringBuffer sb = new StringBuffer(FilesUtils.getSavePath());
        sb.append("img/").append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }

    public void camera() {
        if (!hasSdcard()) {
            Toast.makeText(that, "SD卡不存在!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Opening and at once releasing the last camera is a probe: Camera.open throws when
            // the camera is busy, missing or not permitted, which lands in the catch with the
            // toast instead of starting the capture.
            Camera mCamera = Camera.open(Camera.getNumberOfCameras() - 1);
            mCamera.release();
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            mCmeraTemporaryFile = new File(getPitureAbsolutePath());
            Uri fromFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fromFile = FileProvider.getUriForFile(that,
                        "com.camera.fileprovider",//与清单文件中的authorities保持一致
                        mCmeraTemporaryFile);
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                fromFile = Uri.fromFile(mCmeraTemporaryFile);
            }
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
            that.startActivityForResult(intent1, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(that, "启动照相机失败，请检查设备并开放权限", Toast.LENGTH_LONG).show();
            SuningLog.e(TAG, "_fun#selectFromCamera:" + e);
        }
    }

    //拍照
    public void doCamera() {
        // Its result comes back with SystemPhotoSelector.SELECT_FROM_CAMERA and is handled by
        // onActivityResultForCamera, which crops the returned file.
        String fileNmae = SystemPhotoSelector.getTempJPGName("jpg");
        SystemPhotoSelector.getInstance().selectFromCamera(fileNmae, that);
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted card counts; a read-only mount gives false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the same kind of Uri that camera() gave the capture app, so the crop reads the
     * photo just taken; null when no capture file was made, which crop() reports as a failure.
     */
    private Uri getCameraImageTtemporaryFileUri() {
        if (mCmeraTemporaryFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(that, "com.camera.fileprovider", mCmeraTemporaryFile);
            } else {
                return Uri.fromFile(mCmeraTemporaryFile);
            }
        } else {
            return null;
        }
    }

    //裁剪
    private void crop(Uri imageUri) {
        if (imageUri == null) {
            fail();
            return;
        }
        mCropImageTemporaryFile = new File(getPitureAbsolutePath() );//裁剪后输出图片
        try {
            Intent intent;
            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);  //宽高比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 250);    //裁剪后图片大小
            intent.putExtra("outputY", 250);
            intent.putExtra("outputFormat", "JPEG");    //输出图片格式
            intent.putExtra("noFaceDetection", true);   //即使有面部也不使用面部识别功能
            // With return-data false the crop app writes the image to EXTRA_OUTPUT rather than
            // into the result Intent, so the crop result is read from mCropImageTemporaryFile.
            intent.putExtra("return-data", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取权限
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropImageTemporaryFile));
            that.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            // If the crop activity cannot be started, the uncropped image is decoded instead: from
            // the Uri's path for a file Uri, or from the crop output file that a content Uri's image
            // (an album pick, a file-provider camera Uri) is copied to. When that decode gives null,
            // the listener gets onPitureFail.
            SuningLog.d("@@打开系统裁剪工具异常@@" + e);
            String pathFromUri = "file".equals(imageUri.getScheme()) ? imageUri.getPath() : copyToCropFile(imageUri);
            Bitmap bitmap = getImageBitmap(pathFromUri);
            if (null != bitmap) {
                setPitureResult(bitmap, pathFromUri);
            } else {
                fail();
            }
        }
    }

    /**
     * Copies the image behind a content Uri into mCropImageTemporaryFile; returns its path, or null
     * when it can't be read or written.
     */
    private String copyToCropFile(Uri imageUri) {
        // The parent directory is made first so the copy has somewhere to write; a failed mkdirs
        // shows up as a failed copy and a null path.
        mCropImageTemporaryFile.getParentFile().mkdirs();
        try {
            InputStream in = that.getContentResolver().openInputStream(imageUri);
            return DLFileUtil.copy(in, mCropImageTemporaryFile) ? mCropImageTemporaryFile.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void fail() {
        if (mPitureResultListener != null) {
            mPitureResultListener.onPitureFail();
        }
    }

    /**
     * Returns the bitmap image.
     */
    private Bitmap getImageBitmap() {
        return getImageBitmap(mCropImageTemporaryFile.getAbsolutePath());
    }

    /**
     * Returns the bitmap image.
     */
    private Bitmap getImageBitmap(String pathFromUri) {
        if (TextUtils.isEmpty(pathFromUri))
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves both sides, so a 250 by 250 crop decodes to 125 by 125, a quarter
        // of the pixels; decodeFile returns null for a missing or undecodable file.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(pathFromUri, options);
    }

    private String getImageFilePath() {
        return mCropImageTemporaryFile.getAbsolutePath();
    }

    public void openSystemPhotoAlbum() {
        if (!FilesUtils.isSDCardMounted()) {
            Toast.makeText(that, "SD卡不存在!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setType("image/*");//相片类型
            that.startActivityForResult(intent2, PHOTO_REQUEST_ALBUM);
        } catch (Exception e) {
            Toast.makeText(that, "启动相册失败，请检查设备并开放读取内存卡权限", Toast.LENGTH_LONG).show();
            SuningLog.e(TAG, "_fun#selectFromCamera:" + e);
        }
    }

    @Override
    public void onPitureResultForActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, album and crop results that are not RESULT_OK, and an album result without data,
        // are dropped without calling the listener; the SystemPhotoSelector branch passes
        // resultCode on whatever its value.
        if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == that.RESULT_OK) {
            crop(getCameraImageTtemporaryFileUri());
        } else if (requestCode == PHOTO_REQUEST_ALBUM && resultCode == that.RESULT_OK) {
            if (data != null) {
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == that.RESULT_OK) {
            // setPitureResult does not check the bitmap, so a crop file that fails to decode
            // reaches showPiture as null together with its path.
            setPitureResult(getImageBitmap(), getImageFilePath());
        } else if (requestCode == SystemPhotoSelector.SELECT_FROM_CAMERA) {
            onActivityResultForCamera(data, requestCode, resultCode);
        }
    }

    private void onActivityResultForCamera(Intent data, int requestCode, int resultCode) {
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, data, new SystemPhotoSelector.PhotoSelectCallback() {
            @Override
            public void handleResult(File result) {
                if (result != null) {
                    Uri imageUri = Uri.fromFile(result);
                    crop(imageUri);
                } else {
                    fail();
                }
            }
        });
    }

    private void setPitureResult(Bitmap bm, String filePath) {
        if (mPitureResultListener != null) {
            mPitureResultListener.showPiture(bm, filePath);
        }
    }
}
