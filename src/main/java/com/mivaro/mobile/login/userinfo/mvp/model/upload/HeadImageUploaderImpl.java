/*
 * Prepares a picked image and uploads it as the user's head image. It reads the EXIF rotation,
 * decodes a bitmap within size bounds, rotates it and saves it as a timestamp-named JPEG. It then
 * starts a HeadImageUploadTask on that file and relays the task's LoginCallback to the caller's
 * UploadCallback.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.mivaro.mobile.login.httplib.LoginCallback;
import com.mivaro.mobile.login.userinfo.headimg.HeadImageUploadTask;
import com.mivaro.mobile.login.util.FileUtils;
import com.mivaro.mobile.login.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HeadImageUploaderImpl implements HeadImageUploader {

    private String TAG = HeadImageUploaderImpl.class.getSimpleName();

    @Override
    public void uploadHeadImage(final Uri uri, final UploadCallback callback) {
        // The URI's path component is used directly as a local file path, both for the EXIF read
        // and for the decode.
        String srcPath = uri.getPath();
        // Rotation is read from the source file before decoding, because a decoded Bitmap carries
        // no EXIF data.
        int exifRotation = ImageUtils.getExifRotation(srcPath);
        // 750 and 1334 are the width and height bounds passed to the sampled decode.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(srcPath, 750.0F, 1334.0F);
        // If decoding fails, nothing is uploaded and the callback is told of the failure.
        if (bitmap != null) {
            Bitmap bitmapRotated = ImageUtils.rotateBitmap(exifRotation, bitmap);
            String fileName = String.valueOf(System.currentTimeMillis());
            FileUtils.saveBitmap(bitmapRotated, fileName);
            // This path is built separately from FileUtils.saveBitmap, so it must match where
            // saveBitmap writes the given name.
            String path = FileUtils.baseDir + fileName + ".jpg";
            File file = new File(path);

            Map<String, Object> params = new HashMap<>();
            // "headImg" is the key HeadImageUploadTask reads the file path from.
            params.put("headImg", file.getAbsolutePath());
            Log.d(TAG, "headImg file path:" + file.getAbsolutePath());
            // The server's result string is only logged, because the caller's onSuccess takes no
            // arguments.
            HeadImageUploadTask fileUploadTask = new HeadImageUploadTask(params, new LoginCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "updateHeadImg---result:" + result);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String desc) {
                    Log.d(TAG, "updateHeadImg---desc:" + desc);
                    callback.onFailure(desc);
                }
            });
            fileUploadTask.execute();
        } else {
            Log.d(TAG, "updateHeadImg---decode failed:" + srcPath);
            // A decode failure reports a null description.
            callback.onFailure(null);
        }
    }
}
