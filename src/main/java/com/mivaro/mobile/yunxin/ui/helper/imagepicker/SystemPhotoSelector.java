/*
 * Starts the system camera and turns activity results for the camera, gallery and crop requests
 * into a File handed to a PhotoSelectCallback. It is a lazily created singleton whose constructor
 * makes the img folder under the app save path. The camera file name lives in the static
 * cameraTempFileName. selectFromCamera sets it and handlePhotoSelect reads it back, so each result
 * must be handled before another camera launch changes the name. Gallery URIs are turned into file
 * paths through several resolvers, tried in turn.
 */
package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;

import java.io.File;

public class SystemPhotoSelector {
    /**
     * Request codes; handlePhotoSelect compares the caller's requestCode against these to pick a
     * branch.
     */
    public static final int SELECTED_FROM_SD = 3021; // 从本地选择
    public static final int PHOTO_ZOOM = 3020; // 裁剪
    public static final int SELECT_FROM_CAMERA = 3023;  // 从相机选择
    /**
     * Computed once, when the class loads, from FilesUtils.getSavePath().
     */
    public static final String directory = FilesUtils.getSavePath() + "img/";

    /*** 相机拍照 * */
    private static String cameraTempFileName = "temp.jpg";
    private static final String TAG = "SystemPhotoSelector";

    /**
     * Resets the name to temp.jpg. A failure to create the folder is only logged, so later camera
     * writes may then fail.
     */
    private SystemPhotoSelector(){
        cameraTempFileName = "temp.jpg";

        // 判断当前的目录是否存在
        File file = new File(directory);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG,"_fun#SystemPhotoSelector:"+e);
                SuningLog.e(TAG,e.getMessage());
            }
        }
    }

    private static SystemPhotoSelector instance;

    public static SystemPhotoSelector getInstance(){
        if(null == instance){
            instance = new SystemPhotoSelector();
        }
        return instance;
    }

    public void selectFromCamera(String fileName, Activity activity) {
        // On API 24 and up, the given fileName is replaced by a time-stamped name.
        cameraTempFileName = returnImageName(true, fileName);
        if (isSdcardExist()) {
            try {
                int currentapiVersion = Build.VERSION.SDK_INT;
                SuningLog.i("currentapiVersion===="+currentapiVersion);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (currentapiVersion < 24) {
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(directory + cameraTempFileName)));
                    activity.startActivityForResult(intent, SELECT_FROM_CAMERA);
                } else {
                    ContentResolver contentResolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Files.FileColumns.DATA, new File(directory + cameraTempFileName).getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                    activity.startActivityForResult(intent, SELECT_FROM_CAMERA);
                }
            }catch (Exception e){
                // Any exception while building or launching the intent, such as a missing camera
                // app or a denied permission, is shown to the user and logged, not rethrown.
                Toast.makeText(activity,"启动照相机失败，请检查设备并开放权限",Toast.LENGTH_LONG).show();
                SuningLog.e(TAG,"_fun#selectFromCamera:"+e);
            }
        } else {
            Toast.makeText(activity, "SD卡不存在!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches act the same. On API 24 and up they return "temp" + current millis + ".jpg";
     * below 24, fileName comes back unchanged, null included.
     */
    public static String returnImageName(boolean isCamera, String fileName){
        int currentapiVersion = Build.VERSION.SDK_INT;
        if(isCamera){
            if (currentapiVersion >= 24) {
                fileName = "temp" + System.currentTimeMillis() + ".jpg";
            }
        }else{
            if (currentapiVersion >= 24) {
                fileName = "temp" + System.currentTimeMillis() + ".jpg";
            }
        }
        return fileName;
    }

    /**
     * 检查sdcard卡是否存在
     *
     * @return 返回true,sdcard卡在;
     */
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /***
     * 用当前时间生成一个临时文件名字,扩展名为ext
     */
    public static String getTempJPGName(String ext) {
        // Adds a dot only when none is present: "png" becomes "<millis>.png" and ".png" stays as
        // is. A dot anywhere counts, so "a.png" gives "<millis>a.png".
        String tmpStr = ext;
        if(!tmpStr.contains(".")){
            tmpStr = "."+tmpStr;
        }
        return System.currentTimeMillis() + tmpStr;
    }

    public void handlePhotoSelect(Activity activity, int requestCode, int resultCode, Intent intent, PhotoSelectCallback callback) {
        // Results other than RESULT_OK, such as a cancel, are ignored and the callback is not
        // called.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FROM_CAMERA) {
                // Rebuilds the path from the current static name; whether the file exists is not
                // checked before the callback.
                String photoPath = directory + cameraTempFileName;
                File file = new File(photoPath);
                callback.handleResult(file);
            } else if (requestCode == SELECTED_FROM_SD) {
                // A null intent, or a path that cannot be resolved, ends the call without invoking
                // the callback.
                if (null == intent) {
                    return;
                }
                Uri uri = intent.getData();
                String photoPath = getRealPathNew(activity, uri);
                if(!TextUtils.isEmpty(photoPath)){
                    callback.handleResult(new File(photoPath));
                }
            } else if (requestCode == PHOTO_ZOOM) {
                // On a crop result, an error toast appears when the expected file is missing.
                File file = new File(directory + cameraTempFileName);
                if (!file.exists()) {
                    Toast.makeText(activity,"error",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    public static abstract interface PhotoSelectCallback {
        public abstract void handleResult(File file);
    }

    public String getRealPathNew(Activity activity, Uri uri) {
        String path = "";
        if(!uri.toString().startsWith("content://media/")){
            path = PictureUtils.getAbsoluteImagePathAPIabove19(uri, activity);
        }else{
            path = FilesUtils.getAbsolutePathFromNoStandardUri(uri);
        }
        if(TextUtils.isEmpty(path)){
            path = getAbsoluteImagePath(uri, activity);
        }
        return path;
    }

    public static String getAbsoluteImagePath(Uri data, Activity activity) {
        String[] pro = { MediaStore.Images.Media.DATA };
        String result = "";
        // Returns the first row's DATA value, or "" when the query returns no cursor or no rows. A
        // missing DATA column throws IllegalArgumentException.
        Cursor query = activity.managedQuery(data, pro, null, null, null);
        if (query != null) {
            int index = query
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (query.getCount() > 0 && query.moveToFirst()) {
                result = query.getString(index);
            }
        }
        return result;
    }

}
