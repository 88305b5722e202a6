/*
 * Saves a network image into a directory as a PNG file and reports the outcome through
 * SaveImageListener. saveImage first makes sure the directory exists, then asks Meteor to load the
 * image. On completion the bitmap is compressed on an AsyncTask background thread. The absolute
 * path, or an empty string on failure, is handed to the listener in onPostExecute, and success is
 * signalled purely by that path being non-empty.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * meteor工具类
 */
public class MeteorCompat {
    /**
     * 保存图片
     * @param context   android上下文
     * @param imageUrl  图片网络地址
     * @param filePath  图片保存目录，文件名取自图片地址
     * @param listener  保存图片结果回调
     */
    public static void saveImage(final Context context, final String imageUrl, String filePath, final SaveImageListener listener) {
        final File saveFileDir = new File(filePath);
        // A failure to create the directory ends the call synchronously with a false result, and
        // no load is started.
        if (!saveFileDir.exists()) {
            boolean mkOK = saveFileDir.mkdirs();
            if (!mkOK) {
                if (listener != null) {
                    listener.onSaveImageResult(false, imageUrl, "");
                }
                if (SuningLog.logEnabled) {
                    SuningLog.e("MeteorCompat:saveImage", "save image, make dirs fail : " + filePath);
                }
                return;
            }
        }
        Meteor.with(context).loadImage(imageUrl, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo info) {
                // A load without a bitmap reports failure with an empty path and writes nothing.
                if (info.getBitmap() == null) {
                    if (listener != null) {
                        listener.onSaveImageResult(false, imageUrl, "");
                    }
                    return;
                }
                // With no listener nobody would learn the result, so the file is not written at
                // all.
                if (listener == null) {
                    return;
                }
                new AsyncTask<Bitmap, Void, String>() {
                    @Override
                    protected String doInBackground(Bitmap... bitmaps) {
                        Bitmap bitmap = bitmaps[0];
                        FileOutputStream fos = null;
                        try {
                            int pathIndex = imageUrl.lastIndexOf("/");
                            String fileName = pathIndex == -1 ? imageUrl : imageUrl.substring(pathIndex + 1);
                            //生成文件
                            File saveFile = new File(saveFileDir, fileName);
                            fos = new FileOutputStream(saveFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            return saveFile.getAbsolutePath();
                        } catch (Exception e) {
                            if (SuningLog.logEnabled) {
                                SuningLog.e("MeteorCompat:saveImage", e);
                            }
                            // Any failure, including a name the file system rejects, is signalled
                            // by the empty string, which onPostExecute maps to ok == false.
                            return "";
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    if (SuningLog.logEnabled) {
                                        SuningLog.e("MeteorCompat:saveImage", e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (listener != null) {
                            listener.onSaveImageResult(!TextUtils.isEmpty(s), imageUrl, s);
                        }
                    }
                }.execute(info.getBitmap());
            }
        });
    }

    /**
     * Callback for saveImage; it is invoked synchronously before saveImage returns when the
     * directory cannot be created, and otherwise after the asynchronous load and write.
     */
    public interface SaveImageListener {
        /**
         *
         * @param ok true表示保存成功，false保存失败
         * @param imageUrl 原始url
         * @param savePath ok为true此值时保存路径
         */
        void onSaveImageResult(boolean ok, String imageUrl, String savePath);
    }
}
