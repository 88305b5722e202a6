/*
 * Scans the device's external MediaStore images, newest modified first, and groups the accepted
 * ones into ImageBucket objects by bucket id, while also keeping one flat list of all of them. The
 * class is a lazily created singleton. init must supply a Context before any scan, because that is
 * where the ContentResolver comes from. getImagesBucketList clears both collections and rescans
 * before returning, and getAllImageList then returns the flat list from that last scan.
 */
package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumHelper {
    private static final String TAG = "AlbumHelper";
    private Context context;
    /**
     * Null until init runs, so scanning before init throws NullPointerException.
     */
    ContentResolver cr;

    /**
     * Keyed by MediaStore bucket id; as a HashMap, it returns buckets in no defined order.
     */
    HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();
    /**
     * Holds every accepted image in cursor order, which is newest first across all buckets.
     */
    ArrayList<ImageItem> allImageList = new ArrayList<ImageItem>();

    private static AlbumHelper instance;

    private AlbumHelper(){}

    public static AlbumHelper getHelper(){
        if(instance == null){
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first Context is kept; later calls are ignored even when they pass a different
     * Context.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            cr = this.context.getContentResolver();
        }
    }


    void buildImagesBucketList() {
        String columns[] = new String[]{
                MediaStore.Images.Media._ID,               MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,         MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,      MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,               MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED
        };

        // Sorting by DATE_MODIFIED descending gives each bucket's list and the flat list newest
        // first. A null cursor leaves both collections unchanged.
        Cursor cur = cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED+" desc");
        if(null == cur){
            return;
        }
        try {
        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // These lookups discard their result but still throw IllegalArgumentException when the
            // column is absent.
            cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

            do {
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                cur.getString(photoTitleIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);

                // Skips rows with no file path and any path containing the given storage folder.
                if(TextUtils.isEmpty(path) || path.contains("/storage/emulated/legacy/ebuy")){
                    continue;
                }
                // The extension is the text after the last dot. A path with no dot yields one
                // element, the whole path, which then fails the type check. Only a path made
                // entirely of dots, such as "...", splits to an empty array.
                String[] tmpStr = path.split("\\.");
                if(tmpStr.length == 0){
                    continue;
                }
                String type = tmpStr[tmpStr.length -1 ];
                // The comparison is case sensitive, so "/a/b.JPG" gives "JPG" and is rejected.
                if(TextUtils.isEmpty(type) || (!type.equals("jpeg") && !type.equals("jpg") && !type.equals("png") && !type.equals("gif"))){
                    continue;
                }
                // A bucket is created by the first image seen with its id and takes that row's
                // display name.
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                }
                // Count is kept in step with imageList, one increment per added item.
                bucket.setCount(bucket.getCount() + 1);
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId(_id);
                imageItem.setImagePath(path);
                bucket.imageList.add(imageItem);
                allImageList.add(imageItem);

            } while (cur.moveToNext());
        }
        } finally {
            // The cursor is closed on every exit from the scan, including exceptions thrown by the
            // column lookups.
            cur.close();
        }
    }

    public ArrayList<ImageItem> getAllImageList() {
        return allImageList;
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Clearing first stops a repeated call from adding every image a second time.
        bucketList.clear();
        allImageList.clear();
        buildImagesBucketList();
        // Returns a new list, but the ImageBucket objects in it are the same ones held in
        // bucketList.
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }
}
