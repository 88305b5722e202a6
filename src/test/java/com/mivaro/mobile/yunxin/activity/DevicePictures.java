package com.mivaro.mobile.yunxin.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mivaro.mobile.yunxin.ui.helper.imagepicker.AlbumHelper;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The device's picture store for the album tests: the MediaStore images table (rows the test
 * inserts, answered with the projection, selection and order asked for), and picture files in
 * shared storage that the rows point at.
 */
public class DevicePictures extends ContentProvider {

    /**
     * An in-memory database, a new one for each provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the store for "media" and forgets the album's shared state of an earlier test. */
    public static void install() throws Exception {
        // Registered under the MediaStore authority so queries on EXTERNAL_CONTENT_URI reach this
        // store.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        reset();
    }

    public static void reset() throws Exception {
        // The AlbumHelper singleton is cleared by reflection so the album builds a new one and
        // reads this test's pictures.
        Field helper = AlbumHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Bimp.tempSelectBitmap.clear();
        Bimp.setIsSendOribinal(false);
        AlbumActivity.setContentList(null);
        AlbumActivity.setSelectListPos(-1);
        AlbumActivity.setFolderName("");
    }

    /** Writes a picture file in the folder and adds its row; returns the file's path. */
    public static String add(android.content.Context context, String folder, String name, int color, long modified) throws Exception {
        // Files go to shared storage under the folder's name, where the row's _data points.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40x30 picture in one colour. A name ending in .png is saved as PNG, any other as JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.TITLE, name);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        // The bucket id comes from the folder name's hashCode, so every picture of a folder shares
        // one bucket.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        // date_modified orders the album's grid, newest first.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }


    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the MediaStore ones the album asks for. add never fills picasa_id,
        // so it reads null.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id TEXT, picasa_id TEXT,"
                + " _data TEXT, _display_name TEXT, title TEXT, _size INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored; every query goes to the images table.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the uri. A failed insert gives -1.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
