/*
 * Keeps downloaded images in a size-capped DiskLruCache under the app's cache directory, keyed by
 * a hash of each URL. A single shared instance opens the cache once; the save methods write raw
 * bytes or a compressed Bitmap, and the read methods return a full or subsampled Bitmap, or the
 * raw bytes. Every cache method first checks mDiskLruCache, which stays null when opening fails,
 * and then only logs and returns null or does nothing. Separate helpers decode image files by
 * plain path, outside the cache. The cache can be cleared per URL or as a whole, and its size on
 * disk can be measured.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.mivaro.mobile.ebuy.snsdk.util.Md5Utils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 磁盘缓存类
 */
public class SuningDiskCache {

    /**
     * Log tag shared by most messages; a few methods log under their own method names instead.
     */
    private static final String TAG = "SuningDiskCache";

    /**
     * Upper bound in bytes (10 * 1024 * 1024 = 10485760) that DiskLruCache keeps total entry size
     * under by evicting least recently used entries.
     */
    private static final long MAX_CAHCE_SIZE = 10 * 1024 * 1024;//10M
    private static final String CACHE_DIR_NAME = "suning_ebuy";
    /**
     * Number of value files per cache entry; every read and write uses index 0 as the single
     * value.
     */
    private static final int FILE_NUMS_PER_IMAGE = 1;

    /**
     * 磁盘缓存
     */
    private DiskLruCache mDiskLruCache;
    /**
     * Kept after construction so that clearing all entries can reopen the cache with the same
     * version number.
     */
    private int mAppVersion;

    private static SuningDiskCache sInstance;

    /**
     * Only the first call's Context is used to build the instance; later calls return the existing
     * one whatever Context they pass.
     */
    public static SuningDiskCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SuningDiskCache.class) {
                if (sInstance == null) {
                    sInstance = new SuningDiskCache(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * If no cache directory can be found or opening fails, mDiskLruCache stays null and the
     * instance still exists.
     */
    private SuningDiskCache(Context context) {
        File cacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        if (cacheDir != null) {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                SuningLog.e(TAG, "[NO DISK CACHE] create cache dir fail.");
            }
            try {
                // DiskLruCache records this version in its journal, and a cache written under a
                // different app version is discarded when opened.
                mAppVersion = getAppVersion(context);
                mDiskLruCache = DiskLruCache.open(cacheDir, mAppVersion,
                        FILE_NUMS_PER_IMAGE, MAX_CAHCE_SIZE);
            } catch (IOException e) {
                SuningLog.e(TAG, "[NO DISK CACHE]");
                SuningLog.e(TAG, e);
                mDiskLruCache = null;
            }
            SuningLog.i(TAG, "create disk cache success");
        } else {
            SuningLog.e(TAG, "[NO DISK CACHE] get system cache dir fail.");
        }
    }

    /**
     * An entry for the same URL is replaced. Failures are logged and never thrown, so callers get
     * no signal that nothing was stored.
     */
    public void saveImage(byte[] data, String url) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + url);
        } else {
            if (data == null) {
                SuningLog.e(TAG, "[data is null] save image fail : " + url);
            } else {
                try {
                    String key = getImageName(url);
                    // edit returns null while another edit of the same key is still open, and in
                    // that case nothing is written.
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        // The stream is closed here before commit.
                        OutputStream os = editor.newOutputStream(0);
                        try {
                            os.write(data);
                            os.close();
                            // Committing publishes the entry and may evict older entries to stay
                            // under the size cap.
                            editor.commit();
                        } finally {
                            os.close();
                            // If write or commit threw, this discards the partly written entry, so
                            // readers never see incomplete data.
                            editor.abortUnlessCommitted();
                        }
                    }
                } catch (FileNotFoundException e) {
                    SuningLog.e(TAG, e);
                } catch (IllegalStateException e) {
                    SuningLog.e(TAG, e);
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Same flow as the byte[] overload, but the bytes come from Bitmap.compress with the caller's
     * format and quality (0 to 100, which PNG ignores).
     */
    public void saveImage(Bitmap bitmap, String url, CompressFormat format, int quality) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + url);
        } else {
            if (bitmap == null) {
                SuningLog.e(TAG, "[Bitmap is null] save image fail : " + url);
            } else {
                try {
                    String key = getImageName(url);
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        OutputStream os = editor.newOutputStream(0);
                        try {
                            bitmap.compress(format, quality, os);
                            os.close();
                            editor.commit();
                        } finally {
                            os.close();
                            editor.abortUnlessCommitted();
                        }
                    }
                } catch (FileNotFoundException e) {
                    SuningLog.e(TAG, e);
                } catch (IllegalStateException e) {
                    SuningLog.e(TAG, e);
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Returns null when the cache is missing, the URL has no entry, decoding fails, or memory runs
     * out.
     */
    public Bitmap getImage(String url) {
        Bitmap bitmap = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + url);
        } else {
            FileInputStream fis = null;
            try {
                String key = getImageName(url);
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    // DiskLruCache hands out entry files as FileInputStreams, which this cast
                    // relies on; decoding from the file descriptor reads the file directly.
                    fis = (FileInputStream) snapshot.getInputStream(0);
                    FileDescriptor fd = fis.getFD();
                    if (fd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fis);
                    }
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Two passes over the same entry: the first only reads the image's dimensions, the second
     * decodes pixels at the sample size picked from them.
     */
    public Bitmap getImage(String url, int w, int h) {
        Bitmap bitmap = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get size image fail : " + url);
        } else {
            FileInputStream fis = null;
            try {
                String key = getImageName(url);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight and
                // returns no Bitmap, so no pixel memory is used.
                opts.inJustDecodeBounds = true;
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    fis = (FileInputStream) snapshot.getInputStream(0);
                    FileDescriptor fd = fis.getFD();
                    if (fd != null) {
                        BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    } else {
                        BitmapFactory.decodeStream(fis, null, opts);
                    }
                }
                // The first stream has been read to its end, so it is closed here, and a fresh
                // snapshot is fetched for the real decode.
                if (fis != null) {
                    fis.close();
                    fis = null;
                }

                // The product is passed as a pixel count. For example, w = 200 and h = 300 give
                // 60000, with -1 as the other limit.
                int sampleSize = w * h;
                opts.inSampleSize = SuningImageUtil.computeSampleSize(opts, -1, sampleSize);
                opts.inJustDecodeBounds = false;
                // Asking again can return null if the entry was removed between the two calls, and
                // then the method returns null.
                snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    fis = (FileInputStream) snapshot.getInputStream(0);
                    FileDescriptor fd = fis.getFD();
                    if (fd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fis, null, opts);
                    }
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes any file by path, with no cache lookup; an empty path or a missing file logs and
     * returns null.
     */
    public Bitmap getDiskImage(String image) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(image)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
        } else {
            File file = new File(image);
            if (!file.exists()) {
                SuningLog.e(TAG, "[load disk image] file not exists. ");
            } else {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    FileDescriptor fd = fis.getFD();
                    if (fd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fis);
                    }
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            SuningLog.w(TAG, e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Path-based version of the two-pass decode. The bounds pass reads the file once, then the
     * file is opened again for the sampled decode.
     */
    public Bitmap getDiskImage(String image, int w, int h) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(image)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
        } else {
            File file = new File(image);
            if (!file.exists()) {
                SuningLog.e(TAG, "[load disk image] file not exists. ");
            } else {
                FileInputStream fis = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    fis = new FileInputStream(file);
                    FileDescriptor fd = fis.getFD();
                    if (fd != null) {
                        BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    } else {
                        BitmapFactory.decodeStream(fis, null, opts);
                    }
                    if (fis != null) {
                        fis.close();
                        fis = null;
                    }

                    // The smaller side and the area go to computeSampleSize. For example, w = 480
                    // and h = 800 give 480 and 384000.
                    int sampleSize = w > h ? h : w;
                    int sizeNum = w * h;
                    opts.inSampleSize = SuningImageUtil.computeSampleSize(opts, sampleSize, sizeNum);
                    opts.inJustDecodeBounds = false;
                    fis = new FileInputStream(file);
                    fd = fis.getFD();
                    if (fd != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fis, null, opts);
                    }
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            SuningLog.w(TAG, e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * The key is a hash of URL.getFile(), which is the path plus query, so the scheme, host and
     * port do not affect it. An unparsable string is hashed whole after trimming.
     */
    private static String getImageName(String url) {
        String name = "";
        try {
            URL mURL = new URL(url.trim());
            name = Md5Utils.md5String(mURL.getFile());
        } catch (MalformedURLException e) {
            name = Md5Utils.md5String(url.trim());
            SuningLog.e(TAG, e);
        }
        return name;
    }

    /**
     * Uses the external app cache when external storage is mounted or not removable, and the
     * internal cache otherwise. The result is null when the Context is null or the system returns
     * no directory.
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final File cacheDir;
        File result = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheDir = context != null ? context.getExternalCacheDir() : null;
        } else {
            cacheDir = context != null ? context.getCacheDir() : null;
        }
        if (cacheDir == null) {
            SuningLog.e("getDiskCacheDir", "get disk cache dir fail.");
        } else {
            result = new File(cacheDir, uniqueName);
        }

        return result;
    }

    /**
     * Falls back to 1 when the package lookup throws. The value then acts as the cache version.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        return 1;
    }

    /**
     * 删除对应的缓存
     */
    public final void deleteCacheFile(String url) {
        // Removing a key with no entry is not an error; DiskLruCache just reports false, and that
        // result is ignored here.
        if (mDiskLruCache != null) {
            try {
                String key = getImageName(url);
                mDiskLruCache.remove(key);
            } catch (final IOException e) {
                SuningLog.e("deleteCacheFile", e);
            }
        }
    }

    /**
     * 删除所有缓存
     */
    public final void deleteCacheFile() {
        if (mDiskLruCache != null) {
            try {
                // This removes every entry of the cache; the emptied cache is opened again.
                File dir = mDiskLruCache.getDirectory();
                long maxSize = mDiskLruCache.getMaxSize();
                mDiskLruCache.delete();
                mDiskLruCache = DiskLruCache.open(dir, mAppVersion, FILE_NUMS_PER_IMAGE, maxSize);
            } catch (final IOException e) {
                SuningLog.e("deleteCacheFile", e);
                // After a failed reopen, the cache stays disabled for the rest of the process,
                // since the constructor never runs again.
                mDiskLruCache = null;
            }
        }
    }

    /**
     * 获取缓存大小
     */
    public final long getCacheSize() {
        // Measures the bytes on disk in the whole cache directory, including DiskLruCache's
        // journal files, not only the entry data. It returns 0 when there is no cache.
        if (mDiskLruCache != null) {
            final File directory = mDiskLruCache.getDirectory();
            if (null != directory && directory.exists()) {
                return sizeOf(directory);
            }
        }
        return 0;
    }

    /**
     * Recursive total of file lengths. A directory whose listing fails, where listFiles returns
     * null, counts as 0.
     */
    private static long sizeOf(File path) {
        if (path.isDirectory()) {
            long result = 0;
            final File[] children = path.listFiles();
            if (children == null) {
                return 0;
            }
            for (File child : children) {
                result += sizeOf(child);
            }
            return result;
        }
        return path.length();
    }

    /**
     * Returns the stored bytes without decoding, so all frames of an animated image are kept. It
     * returns null on a miss or failure.
     */
    public byte[] getGifImageData(String url) {
        byte[] data = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + url);
        } else {
            FileInputStream fis = null;
            try {
                String key = getImageName(url);
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    fis = (FileInputStream) snapshot.getInputStream(0);
                    data = getByteArray(fis);
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Copies the stream into memory in 8196-byte chunks until read returns -1, so the whole entry
     * must fit in the heap; callers catch OutOfMemoryError.
     */
    private byte[] getByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] cache = new byte[8196];
        while (true) {
            int read = is.read(cache);
            if (read == -1) {
                break;
            } else {
                baos.write(cache, 0, read);
            }
        }
        // Flush and close have no effect on a ByteArrayOutputStream, and toByteArray still works
        // after them.
        baos.flush();
        baos.close();
        return baos.toByteArray();
    }
}
