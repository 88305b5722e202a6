/*
 * Caches ad images and videos on external storage and decodes cached images into bitmaps.
 * Downloads stream into a temp name built by replaceExtension from the URL's last path segment,
 * and a completed transfer is renamed to that segment, which is the name the existence checks and
 * local lookups use. Images are decoded with a sample size chosen from the data length and the
 * screen's pixel count, raised one step for each OutOfMemoryError. The static downloadTimedOut
 * flag is shared by both download methods and is checked after every chunk, so raising it stops
 * whichever download reads next.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.StoragePaths;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.UnicomUrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AdFileCache {
    /**
     * Base path shared by every cache operation; file names are appended to it by plain string
     * concatenation.
     */
    private static String cacheDir = StoragePaths.AD_DIR;
    // Raised when a download runs longer than 5 s; a running download stops and drops its temp file once it sees it.
    public static boolean downloadTimedOut = false;

    // Smallest sample size whose square times the screen budget covers the data length.
    private static int calculateSampleSize(long fileLength, Context context) {
        long budget = getScreenBudget(context);
        int sampleSize = 1;
        // With a budget of 61440 and 300000 bytes, 1×1×61440 and 2×2×61440=245760 both fall short
        // and 3×3×61440=552960 covers the length, so 3 is returned. A length of 0, or any length
        // up to the budget, yields 1.
        while (sampleSize * sampleSize * budget < fileLength) {
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Maps the screen's pixel count to a byte budget in three inclusive tiers: up to 153600 pixels
     * (320×480) gives 20480, up to 518400 (480×1080) gives 61440, and anything larger gives
     * 122880. For example, a 720×1280 screen has 921600 pixels and lands in the top tier.
     */
    public static long getScreenBudget(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenPixels = dm.widthPixels * dm.heightPixels;
        if (screenPixels <= 320 * 480) {
            return 20480;
        }
        if (screenPixels <= 480 * 1080) {
            return 61440;
        }
        return 120 * 1024;
    }

    /**
     * Finds the cached copy of an image by the last path segment of its URL and decodes it.
     * Returns null when the URL is invalid or no file exists. The .nomedia marker is ensured on
     * every call, so the folder is marked even when nothing has been downloaded yet.
     */
    public static Bitmap loadLocalBitmap(Context context, String path) {
        createNoMediaFile(cacheDir);
        LogUtil.logError("zhangsan 获取本地图片" + path);
        // Null here means the path was null or not a valid URL. The kept name is everything after
        // the last slash, including any query string.
        String adFilename = getFileNameFromUrl(path);
        if (adFilename == null) {
            LogUtil.logError("zhangsan 文件名为空,文件不存在" + path);
            return null;
        }
        File file = new File(cacheDir + "/" + adFilename);
        if (file.exists()) {
            LogUtil.logError("zhangsan 文件存在" + path);
            // Only the file size is used to pick the starting sample size.
            return decodeFileSampled(context, cacheDir + "/" + adFilename, file.length());
        }
        LogUtil.logError("广告文件不存在" + path);
        return null;
    }

    /**
     * Decodes the file starting at the sample size computed from length. On each OutOfMemoryError
     * it logs, requests a garbage collection and retries one step coarser. The loop exits only by
     * returning, so a null from the decoder, such as for an unreadable file, comes back as is.
     */
    public static Bitmap decodeFileSampled(Context context, String filename, long length) {
        Throwable e;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sampleSize = calculateSampleSize(length, context);
        while (true) {
            try {
                opts.inSampleSize = sampleSize;
                LogUtil.logError("opts.inSampleSize=" + sampleSize);
                return BitmapFactory.decodeFile(filename, opts);
            } catch (OutOfMemoryError e2) {
                e = e2;
            }
            LogUtil.logException(e.toString(), e);
            System.gc();
            sampleSize++;
        }
    }

    /**
     * Uses the same retry scheme as decodeFileSampled but works on an in-memory array, with the
     * array length as the size input. downloadImage uses it to decode the bytes it has just
     * received.
     */
    private static Bitmap decodeBytesSampled(Context context, byte[] data) {
        Throwable e;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sampleSize = calculateSampleSize((long) data.length, context);
        while (true) {
            try {
                opts.inSampleSize = sampleSize;
                LogUtil.logError("opts.inSampleSize=" + sampleSize);
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (OutOfMemoryError e2) {
                e = e2;
            }
            LogUtil.logException(e.toString(), e);
            System.gc();
            sampleSize++;
        }
    }

    /**
     * Replaces the text after the last dot with extension and keeps the dot, so "ad.jpg" becomes
     * "ad.tmp". Returns null when there is no dot, when the dot is the first character (".jpg") or
     * when it is the last (".ad." style "ad."). Callers then get null as their temp name.
     */
    private static String replaceExtension(String filename, String extension) {
        int dotPosition = filename.lastIndexOf(".");
        if (dotPosition >= filename.length() - 1 || dotPosition <= 0) {
            LogUtil.logError("invalid filename:" + filename);
            return null;
        }
        return filename.substring(0, dotPosition + 1) + extension;
    }

    /**
     * Prepares the cache directory and reports whether downloads may go ahead. It returns false
     * only when the path is missing and external storage is not mounted. Otherwise it deletes a
     * plain file sitting at the path or creates the directories, ensures the .nomedia marker and
     * returns true; the results of delete and mkdirs are not checked.
     */
    public static boolean ensureCacheDir() {
        File dir = new File(cacheDir);
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            }
        } else if (isExternalStorageMounted()) {
            dir.mkdirs();
        } else {
            return false;
        }
        createNoMediaFile(cacheDir);
        return true;
    }

    /**
     * Accepts a valid URL whose text after the last dot is jpg, png or jpeg, in any case. The
     * extension is taken from the raw URL, so a query string stays attached: "a.jpg?x=1" gives
     * "jpg?x=1" and is rejected.
     */
    public static boolean isImageUrl(String url) {
        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return false;
        }
        String[] imgTypes = new String[]{"jpg", "png", "jpeg"};
        String ext = getFileExtension(url.trim());
        if (ext == null) {
            return false;
        }
        for (String type : imgTypes) {
            if (ext.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches an image, saving it to the cache and decoding it in one pass. Each chunk is written
     * both to the temp file and to an in-memory buffer. When the stream ends with data, the temp
     * file is renamed and the bitmap is decoded from the memory copy, so the disk copy is never
     * read back. Returns the decoded bitmap, or null if no decode took place.
     */
    public static Bitmap downloadImage(Context context, String url) {
        Bitmap bmp = null;
        LogUtil.logError("下载图片: " + url);
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The cache name is everything after the last slash, and it is derived before the URL is
        // validated.
        String adFilename = url.substring(url.lastIndexOf("/") + 1);
        String tmpFilename = replaceExtension(adFilename, "tmp");
        if (URLUtil.isValidUrl(url)) {
            long contentLength = 0;
            long downloadBytes = 0;
            long elapsed = 0;
            long startTime = 0;
            try {
                // connect waits up to 5 s and each read up to 10 s. These limits are separate from
                // the 5 s whole-transfer limit checked inside the loop.
                connection = (HttpURLConnection) UnicomUrlUtil.openConnection(url, context);
                connection.setDoInput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.connect();
                try {
                    // A missing header passes null to parseLong, which throws
                    // NumberFormatException just as a malformed value does. Both cases fall back
                    // to 0, meaning the length is unknown.
                    contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
                } catch (NumberFormatException e) {
                    LogUtil.logError("ad debug: invalid content length " + connection.getHeaderField("Content-Length"));
                    contentLength = 0;
                }
                // The timer starts after connect, so connection setup does not count toward the 5
                // s transfer limit.
                startTime = System.currentTimeMillis();
                LogUtil.logError("下载大小: " + contentLength);
                is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                boolean finished = false;
                // If the directory cannot be prepared, nothing is read and control goes straight
                // to closing the streams with bmp still null.
                if (ensureCacheDir()) {
                    File file = new File(cacheDir + tmpFilename);
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    while (!finished) {
                        len = is.read(buffer);
                        if (len == -1) {
                            // A length mismatch is only logged and the data is kept. A length of 0
                            // skips this check.
                            if (!(contentLength == 0 || contentLength == downloadBytes)) {
                                LogUtil.logError("contentLength error: contentLength=" + contentLength + ", totalLen=" + downloadBytes);
                            }
                            // An empty body leaves the file under its temp name and produces no
                            // bitmap.
                            if (downloadBytes == 0) {
                                LogUtil.logError("totalLen == 0");
                                finished = true;
                            } else {
                                finished = true;
                                fos.flush();
                                // The rename happens only after the stream has ended, so the final
                                // name is written by this method only for a fully read body. The
                                // rename result is not checked.
                                file.renameTo(new File(cacheDir + adFilename));
                                bmp = decodeBytesSampled(context, bos.toByteArray());
                                LogUtil.logError("下载图片成功: " + adFilename + ", " + (elapsed / 1000));
                            }
                        } else {
                            // Elapsed time is measured only when a chunk arrives, so a stalled
                            // stream is bounded by the 10 s read timeout rather than by this
                            // check.
                            elapsed = System.currentTimeMillis() - startTime;
                            if (elapsed > 5000) {
                                LogUtil.logError("下载超时: " + elapsed);
                                downloadTimedOut = true;
                            }
                            // This branch also runs when another thread raised the flag. The flag
                            // is cleared here so the next download starts unaffected, and the
                            // partial temp file is deleted.
                            if (downloadTimedOut) {
                                finished = true;
                                fos.flush();
                                file.delete();
                                downloadTimedOut = false;
                                LogUtil.logError("停止下载并删除临时文件: " + tmpFilename);
                            } else {
                                bos.write(buffer, 0, len);
                                fos.write(buffer, 0, len);
                                downloadBytes += (long) len;
                            }
                        }
                    }
                } else {
                    LogUtil.logError("zhangsan 创建广告文件夹失败" + url);
                }
                // Each stream is closed in its own try block, so a failure closing one is logged
                // and does not skip the others.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
                try {
                    bos.close();
                } catch (IOException ioe) {
                    LogUtil.logException(ioe.toString(), ioe);
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
            } catch (Exception e) {
                // On any exception, both the final name and the temp name are removed from the
                // cache. The streams are then closed below and bmp is returned.
                try {
                    LogUtil.logError("zhangsan 下载图片失败: " + url);
                    removeFile(adFilename);
                    removeFile(tmpFilename);
                    LogUtil.logException(e.toString(), e);
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    try {
                        bos.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    throw th;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
                try {
                    bos.close();
                } catch (IOException ioe) {
                    LogUtil.logException(ioe.toString(), ioe);
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
                try {
                    bos.close();
                } catch (IOException ioe) {
                    LogUtil.logException(ioe.toString(), ioe);
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                }
                throw th;
            }
        } else {
            LogUtil.logError("inValidUrl: " + url);
        }
        return bmp;
    }

    /**
     * Compares against the value of Environment.MEDIA_MOUNTED, so read-only or absent storage
     * counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Applies the same extension test as isImageUrl, with mp4, 3gp and flv as the accepted types.
     */
    public static boolean isVideoUrl(String url) {
        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return false;
        }
        String[] videoTypes = new String[]{"mp4", "3gp", "flv"};
        String ext = getFileExtension(url.trim());
        if (ext == null) {
            return false;
        }
        for (String type : videoTypes) {
            if (ext.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes leftover temp files: any entry whose text after the last dot is exactly "tmp",
     * compared case-sensitively. A name without a dot is compared whole, so it is deleted only if
     * it is literally "tmp".
     */
    public static void removeTmpFiles() {
        LogUtil.logError("removeAdTmpFile: " + cacheDir.toString());
        File f = new File(cacheDir);
        if (f.exists()) {
            for (File file : f.listFiles()) {
                String name = file.getName();
                if (name.substring(name.lastIndexOf(".") + 1).equals("tmp")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Matches the whole string against three video MIME types, ignoring case. Any extra parameters
     * appended to the type make the match fail.
     */
    public static boolean isVideoMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return "video/3gpp".equalsIgnoreCase(mimeType) || "video/x-flv".equalsIgnoreCase(mimeType) || "video/mp4".equalsIgnoreCase(mimeType);
    }

    /**
     * Accepts only image/jpeg and image/png, ignoring case. Other spellings such as image/jpg
     * return false.
     */
    public static boolean isImageMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return "image/jpeg".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType);
    }

    public static String getLocalFileUrl(String filename) {
        if (new File(cacheDir + filename).exists()) {
            return "file://" + cacheDir + filename;
        }
        return null;
    }

    /**
     * Streams a video straight to a temp file and, once the stream ends, renames it to the URL's
     * last segment; only that path returns true. Unlike downloadImage, nothing is buffered in
     * memory. Mounted storage is required before anything else runs, and the cache directory is
     * prepared before connecting. A timeout, the shared flag, any exception or an invalid URL
     * yields false.
     */
    public static boolean downloadVideo(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        long t1 = 0;
        if (isExternalStorageMounted()) {
            LogUtil.logError("下载视频: " + url);
            String adFilename = url.substring(url.lastIndexOf("/") + 1);
            String tmpFilename = replaceExtension(adFilename, "tmp");
            if (URLUtil.isValidUrl(url)) {
                long startTime = 0;
                try {
                    byte[] buffer = new byte[1024];
                    if (!ensureCacheDir()) {
                        LogUtil.logError("zhangsan 创建广告文件夹失败" + url);
                        return false;
                    }
                    // Passes a null context to openConnection, whereas downloadImage passes its
                    // context.
                    HttpURLConnection connection = (HttpURLConnection) UnicomUrlUtil.openConnection(url, null);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    startTime = System.currentTimeMillis();
                    // The content length is only logged and plays no part in deciding success.
                    LogUtil.logError("下载大小: " + ((long) connection.getContentLength()));
                    is = connection.getInputStream();
                    File f = new File(cacheDir + tmpFilename);
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        t1 = System.currentTimeMillis() - startTime;
                        if (t1 > 5000) {
                            LogUtil.logError("下载超时: " + t1);
                            downloadTimedOut = true;
                        }
                        // On a timeout or an externally raised flag, the temp file is deleted and
                        // the flag reset before the streams are closed and false is returned.
                        if (downloadTimedOut) {
                            fos.flush();
                            f.delete();
                            downloadTimedOut = false;
                            LogUtil.logError("停止下载并删除临时文件: " + tmpFilename);
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ioe) {
                                    LogUtil.logException(ioe.toString(), ioe);
                                }
                            }
                            try {
                                fos.close();
                            } catch (IOException ioe) {
                                LogUtil.logException(ioe.toString(), ioe);
                            }
                            return false;
                        }
                        fos.write(buffer, 0, len);
                    }
                    // The stream is flushed before the rename so that the file under the final
                    // name holds every written byte.
                    fos.flush();
                    f.renameTo(new File(cacheDir + adFilename));
                    LogUtil.logError("下载视频成功: " + adFilename + ", " + (t1 / 1000));
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        LogUtil.logException(ioe.toString(), ioe);
                    }
                    return true;
                } catch (Exception e) {
                    // On an exception only the temp name is removed. A file already renamed to the
                    // final name stays in place.
                    try {
                        LogUtil.logError("zhangsan 下载视频失败: " + e.toString() + ", url=" + url);
                        removeFile(tmpFilename);
                    } catch (Throwable th) {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ioe) {
                                LogUtil.logException(ioe.toString(), ioe);
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ioe) {
                                LogUtil.logException(ioe.toString(), ioe);
                            }
                        }
                        throw th;
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    return false;
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {
                            LogUtil.logException(ioe.toString(), ioe);
                        }
                    }
                    throw th;
                }
            }
            // Reached when the URL fails validation. replaceExtension has already run on the name
            // by this point.
            LogUtil.logError("zhangsan 文件名不合法" + url);
            return false;
        }
        LogUtil.logError("zhangsan SDCARD 不存在");
        return false;
    }

    /**
     * Deletes a cache entry by bare file name if it exists. A null name becomes the literal suffix
     * "null" through string concatenation.
     */
    public static void removeFile(String filename) {
        LogUtil.debug("zhangsan removeFile " + filename);
        File file = new File(cacheDir + filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reports only whether a file under the URL's last segment exists. The size comparison
     * mentioned in the log is skipped, so the result matches existsOnSdCard.
     */
    public static boolean compareLocalAd(String remoteAdUrl) {
        if (remoteAdUrl == null) {
            return false;
        }
        String adFilename = remoteAdUrl.substring(remoteAdUrl.lastIndexOf("/") + 1);
        LogUtil.logError("compareLocalAdFromRemote  adFilename:" + adFilename);
        if (new File(cacheDir + adFilename).exists()) {
            LogUtil.logError("zhangsan SD卡上存在广告,开始比较大小" + remoteAdUrl);
            LogUtil.logError("跳过比较大小");
            return true;
        }
        LogUtil.logError("zhangsan SD卡上不存在广告" + remoteAdUrl);
        return false;
    }

    /**
     * Performs the same lookup as compareLocalAd but logs only on a miss.
     */
    public static boolean existsOnSdCard(String remoteAdUrl) {
        if (remoteAdUrl == null) {
            return false;
        }
        String adFilename = remoteAdUrl.substring(remoteAdUrl.lastIndexOf("/") + 1);
        if (new File(cacheDir + adFilename).exists()) {
            return true;
        }
        LogUtil.logError("SD卡上不存在广告" + remoteAdUrl);
        return false;
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole URL
     * comes back, so the result is never null.
     */
    private static String getFileExtension(String url) {
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }

    /**
     * Unlike the inline name derivations in the download methods, this trims and validates the URL
     * first.
     */
    private static String getFileNameFromUrl(String url) {
        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return null;
        }
        url = url.trim();
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * A .nomedia file tells Android's media scanner to skip the folder, keeping cached ad images
     * out of galleries. The name is joined to dir without a separator, so dir must already end
     * with one for the marker to land inside it. A creation failure is logged, not thrown.
     */
    private static void createNoMediaFile(String dir) {
        File noMediaFile = new File(dir + ".nomedia");
        if (noMediaFile.exists()) {
            LogUtil.logError(".nomedia文件存在");
            return;
        }
        try {
            noMediaFile.createNewFile();
            LogUtil.logError("nomedia文件创建成功");
        } catch (IOException e) {
            LogUtil.logException(e.toString(), e);
            LogUtil.logError("nomedia文件创建失败");
        }
    }
}
