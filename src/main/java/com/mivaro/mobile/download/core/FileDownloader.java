/*
 * Runs one download task on the shared executor: run restores any stored record, then doDownload
 * fetches size and name when needed, checks free space, preallocates the file and starts one
 * DownloadThread2 for bytes 0 to totalBytes-1. The status int is kept here, in the DownloadInfo
 * and in the DownloadDao, and setStatus updates all three and broadcasts. The worker thread polls
 * getStatus to stop, reports bytes through addProgress and saveProgress, and calls onFinished,
 * which hands this object to the DownloadCallback. start, pause and cancel add the task to or
 * remove it from the ThreadPoolHolder executor.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.mivaro.mobile.download.R;
import com.mivaro.mobile.download.util.DownloadBroadcaster;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public class FileDownloader implements Runnable {

    private DownloadInfo downloadInfo;
    private DownloadThread2 thread;
    private File file;
    private String fileName;
    private long totalBytes = 0;
    private String urlString;
    private DownloadDao infoStore;
    /**
     * The constructor replaces this initial value with the status of the given DownloadInfo.
     */
    private int status = 11;
    /**
     * Set to true only by fetchFileInfo on a 200 response without a host change; doDownload clears
     * it before each attempt.
     */
    private boolean acceptsRange;
    private DownloadCallback callback;
    /**
     * Set only by cancel and returned by isCancelled; doDownload returns early while it is true.
     */
    private boolean paused = false;
    /**
     * One-shot retry flag: the first timeout or status-7 result sets it and retries, and the
     * second failure clears it and sets status 9.
     */
    private boolean retried = false;
    /**
     * Set by pause; doDownload consumes it after preparing the file and stops with status 4
     * instead of starting a worker.
     */
    private boolean canResume = false;
    private DownloadInfo storedInfo;
    private String saveDir;
    private long lastUpdateTime = 0;
    private Handler handler;
    public Context context;
    public FileDownloader self;
    private String label;

    /**
     * Total bytes written for the task, mirrored into the info's error-code field and restored
     * from it by loadState.
     */
    private int downloadedBytes = 0;

    public FileDownloader(Context context, DownloadInfo downloadInfo, DownloadCallback callback,
                          Handler handler) {
        infoStore = SuningDownloadService.getDownloadDao();
        this.context = context;
        self = this;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
        status = downloadInfo.getStatus();
        this.handler = handler;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A result other than -1 means doDownload returned early with the byte count. A result of -1
     * means it started a worker or found no bytes left to fetch. Both paths end by returning
     * downloadedBytes, which run ignores.
     */
    private synchronized int startDownload() {
        try {
            int result = doDownload(new URL(FileUtils.normalizeUrl(urlString)));
            if (result != -1) {
                return result;
            } else {
                // With no bytes left, doDownload started no thread, so the task is finished here.
                if (downloadedBytes >= totalBytes) {
                    onFinished();
                } else if (status == 7) {
                    // Retry once before reporting the error
                    if (!retried) {
                        retried = true;
                        setStatus(8);
                        // Waits one second, then retries once through a recursive call that holds
                        // the same monitor.
                        Thread.sleep(1000);
                        startDownload();
                    } else {
                        setRetried(false);
                        setStatus(9);
                    }
                }
            }
        } catch (UnknownHostException e) {
            // Status 9 when the network is reachable, otherwise 6; the same choice repeats for
            // each failure below except timeouts.
            if (SuningDownloadService.isNetworkAvailable()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (MalformedURLException e) {
            if (SuningDownloadService.isNetworkAvailable()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (InterruptedException e) {
            if (SuningDownloadService.isNetworkAvailable()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (FileNotFoundException e) {
            if (SuningDownloadService.isNetworkAvailable()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (ConnectTimeoutException e) {
            // Status 7 is overwritten by 8 at once on the first timeout, and the retry starts
            // without the one-second wait used above.
            setStatus(7);
            if (!retried) {
                retried = true;
                setStatus(8);
                startDownload();
            } else {
                setRetried(false);
                setStatus(9);
            }
        } catch (IOException e) {
            if (SuningDownloadService.isNetworkAvailable()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        }
        return downloadedBytes;
    }

    private void fetchFileInfo() {
        try {
            downloadInfo.setStatus(2);
            notifyUpdate();
            HttpURLConnection conn = openConnection();
            // Comparing the host before and after getResponseCode shows whether the request was
            // redirected to another host.
            String oldHost = conn.getURL().getHost();
            int responseCode = conn.getResponseCode();
            // Get file name from content disposition
            fileName = resolveFileName(conn);
            file = new File(saveDir, fileName);
            String newHost = conn.getURL().getHost();
            if (responseCode == HttpURLConnection.HTTP_OK
                    && oldHost.equals(newHost)) {
                acceptsRange = true;
                totalBytes = conn.getContentLength();
                // An unknown or empty length throws, and the throw is caught below. totalBytes
                // stays 0, so doDownload then sets status 9.
                if (totalBytes <= 0) {
                    totalBytes = 0;
                    throw new RuntimeException("Unkown file size ");
                }
            }
            // Runs also for a non-200 or redirected response, storing whatever totalBytes already
            // holds.
            downloadInfo.setTotalSize(totalBytes);
            downloadInfo.setFileName(fileName);
            // Saves the record without broadcasting.
            persistInfo(false);
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        } catch (Exception e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        }
    }

    private void persistInfo(boolean downloadInfoModified) {
        infoStore.saveDownload(downloadInfo);
        if (downloadInfoModified) {
            notifyUpdate();
        }
    }

    public void notifyUpdate() {
        DownloadBroadcaster.sendDownloadBroadcast(context, downloadInfo);
    }

    /**
     * Get file name from the URL, or else from content disposition
     *
     * @param httpConnection
     * @return file name
     */
    private String resolveFileName(HttpURLConnection httpConnection)
            throws IOException {
        // Takes the last path segment of the URL; a URL ending in '/' gives an empty name and
        // falls through to the headers.
        String fileName = urlString.substring(urlString.lastIndexOf('/') + 1);
        if (fileName == null || "".equals(fileName.trim())) {
            // Header indexes are walked until getHeaderField returns null, which marks the end of
            // the headers.
            for (int i = 0; ; i++) {
                String mine = httpConnection.getHeaderField(i);
                if (mine == null) {
                    break;
                }
                if ("content-disposition".equalsIgnoreCase(httpConnection.getHeaderFieldKey(
                        i))) {
                    // content-disposition:attachment;
                    // filename=accountV1.5.1.apk
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(
                            mine.toLowerCase());
                    // The greedy prefix makes the group capture everything after the last
                    // "filename=" in the lowercased header, so the name is lowercased too.
                    if (m.find()) {
                        String headerName = baseName(m.group(1));
                        if (headerName != null) {
                            return headerName;
                        }
                    }
                }
            }
            // No usable name from the URL or the headers, so a random one ending in ".tmp" is
            // used.
            fileName = UUID.randomUUID() + ".tmp";
        }
        return fileName;
    }

    private static String baseName(String name) {
        // Keeps only the text after the last '/' or '\\', so "a/b\\c.apk" becomes "c.apk".
        String base = name.substring(
                Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String trimmed = base.trim();
        // Empty, "." and ".." names are rejected with null; an accepted name is returned
        // untrimmed.
        if (trimmed.length() == 0 || ".".equals(trimmed) || "..".equals(trimmed)) {
            return null;
        }
        return base;
    }

    protected synchronized void addProgress(int count) {
        downloadedBytes += count;
        // The running byte count is stored in the info's error-code field, which loadState later
        // reads back as downloadedBytes.
        downloadInfo.setErrorCode(downloadedBytes);
    }

    protected synchronized void saveProgress() {
        infoStore.updateErrorCode(downloadInfo.getDownloadId(), downloadedBytes);
    }

    public void pause() {
        // Remembers whether the pause came while status was 2, 11 or 0, so doDownload can stop
        // before starting a worker.
        if ((status == 2) || (status == 11) || (status == 0)) {
            canResume = true;
        } else {
            canResume = false;
        }
        setStatus(4);
        // Removing from the executor only drops a task still waiting in its queue; a running
        // worker stops when it sees status 4.
        ThreadPoolHolder.getExecutor(context).remove(this);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Updates the field, the info and the stored row, then broadcasts, so every status change
     * reaches listeners.
     */
    public void setStatus(int status) {
        this.status = status;
        if(SuningLog.logEnabled){
            SuningLog.d("FileDownloader", "mNewDownloadData.getApkId()=="+downloadInfo.getDownloadId()+" mStatus=="+status);
        }
        downloadInfo.setStatus(status);
        infoStore.updateStatus(downloadInfo.getDownloadId(), status);
        notifyUpdate();
    }

    public void cancel() {
        paused = true;
        // Sets status 10 directly rather than through setStatus and saves the whole record with
        // updateDownload.
        status = 10;
        downloadInfo.setStatus(status);
        notifyUpdate();
        infoStore.updateDownload(downloadInfo);
        ThreadPoolHolder.getExecutor(context).remove(this);
        // The partial file is deleted on a separate thread so that cancel returns at once.
        new Thread() {

            public void run() {
                FileUtils.deleteFile(file);
            }

        }.start();
    }

    public void onFinished() {
        // Status 5 is stored and broadcast before the callback receives this task.
        setStatus(5);
        callback.onTaskFinished(self);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void start() {
        // Status 1 is broadcast before the task is queued, and run then executes on a pool thread.
        setStatus(1);
        ThreadPoolHolder.getExecutor(context).execute(this);
    }

    public boolean isCancelled() {
        return paused;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void run() {
        // loadState must run first because it sets saveDir, urlString, fileName and the restored
        // counts that doDownload reads.
        loadState();
        startDownload();
    }

    /**
     * 如果相同,表示重定向的路径和最后的下载路径是相同的。
     *
     * @return false:不同，true:相同。
     */
    private boolean isSameHost(String url) {
        boolean isSameHost = false;
        try {
            // Opens a new connection to urlString and reads the response code; an IOException
            // leaves the result false.
            HttpURLConnection conn = openConnection();
            String oldHost = conn.getURL().getHost();
            conn.getResponseCode();
            String newUrl = conn.getURL().getHost();
            if (oldHost.equals(newUrl)) {
                isSameHost = true;
            }
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
        }
        return isSameHost;
    }


    public DownloadThread2 getThread() {
        return thread;
    }

    private synchronized int doDownload(URL url) throws IOException {
        // Returns without network work while the task is cancelled or its status is 4 or 6.
        if (paused || (status == 4)
                || (status == 6)) {
            return downloadedBytes;
        }
        acceptsRange = false;
        DownloadInfo orginDownloadInfo = infoStore.getDownloadInfo(downloadInfo.getDownloadId());
        if (orginDownloadInfo != null) {
            long currentSize = orginDownloadInfo.getTotalSize();
            // A zero size, either stored or in memory, forces a fresh request for the size and
            // name.
            if (currentSize == 0 || totalBytes == 0) {
                fetchFileInfo();
            } else {
                // With both sizes known, the file is rebuilt from fileName, or from a name taken
                // from the URL when fileName is empty.
                if (file == null) {
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = generateFileName();
                    }
                    file = new File(saveDir, fileName);
                }

                if (!file.exists()) {
                    // A missing file restarts the count at zero even if a saved count exists.
                    downloadedBytes = 0;
                }
            }
        } else {
            // No stored record, so any leftover row is removed before the size and name are
            // fetched again.
            infoStore.deleteDownload(downloadInfo);
            fetchFileInfo();
        }

        if (totalBytes == 0) {
            setStatus(9);
            return downloadedBytes;
        }
        // checkSpace returns 0 when space is too small and -1 when the check fails; each case sets
        // status 9 and sends message 11 to the handler.
        int result = checkSpace(saveDir, totalBytes);
        if (result == 0) {
            setStatus(9);
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = context.getString(R.string.no_sdcard_volume);
                handler.sendMessage(msg);
            }
            return downloadedBytes;
        }

        if (result == -1) {
            setStatus(9);

            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = context.getString(R.string.no_sdcard_permission);
                handler.sendMessage(msg);
            }
            return downloadedBytes;
        }

        // Set the initial file size
        if (totalBytes > 0) {
            // Preallocates the full length so the worker can seek to any offset. setLength keeps
            // bytes already present up to the new length, so a partial file survives.
            RandomAccessFile randOut = new RandomAccessFile(file, "rw");
            randOut.setLength(totalBytes);
            randOut.close();
        }


        // Set directly, so this status change is stored but not broadcast.
        status = 2;
        infoStore.updateStatus(downloadInfo.getDownloadId(), status);

        // Without a same-host 200 from fetchFileInfo, a fresh connection must confirm that no
        // redirect happened.
        if (!acceptsRange && !isSameHost(urlString)) {
            setStatus(9);
            return downloadedBytes;
        }
        if (canResume) {
            canResume = false;
            setStatus(4);
            return 0;
        }
        // One worker covers the whole file: with totalBytes 1000 and downloadedBytes 400 it
        // requests bytes=400-999.
        if (downloadedBytes < totalBytes) {
            thread = new DownloadThread2(self, url, file, 0,
                    totalBytes - 1, downloadedBytes);
            final DownloadInfo downloadInfo = self.getDownloadInfo();
            if (downloadInfo != null) {
                boolean nonWifiDownload = downloadInfo.isNonWifiDownload();
                String packageName = downloadInfo.getPackageName();

                // The highest priority is used only for non-Wi-Fi downloads whose package name
                // matches this app's own.
                if (nonWifiDownload && context.getPackageName().equalsIgnoreCase(packageName)) {
                    thread.setPriority(Thread.MAX_PRIORITY);
                } else {
                    thread.setPriority(Thread.NORM_PRIORITY);
                }
            }
            thread.start();
        } else {
            thread = null;
        }
        infoStore.updateErrorCode(downloadInfo.getDownloadId(), downloadedBytes);
        // -1 tells startDownload that a worker was started or that nothing was left to fetch.
        return -1;
    }

    private void loadState() {
        saveDir = downloadInfo.getFileDir();
        // Without a target directory nothing is restored and urlString stays unset.
        if (TextUtils.isEmpty(saveDir)) {
            return;
        }
        File downloadDir = new File(saveDir);
        if (!downloadDir.exists()) downloadDir.mkdirs();
        urlString = downloadInfo.getDownloadPath();
        storedInfo = infoStore.getDownloadInfo(downloadInfo.getDownloadId());

        if (storedInfo != null) {
            fileName = storedInfo.getFileName();
            String savedUrlString = storedInfo.getDownloadPath();
            final String newPath = downloadInfo.getDownloadPath();
            // A changed URL invalidates the stored progress: the new record is saved, the size is
            // cleared and the old file is deleted.
            if (!TextUtils.isEmpty(newPath) && !newPath.equals(savedUrlString)) {
                infoStore.saveDownload(downloadInfo);
                totalBytes = 0;
                if (!TextUtils.isEmpty(fileName)) {
                    file = new File(saveDir, fileName);
                    if (file.exists()) file.delete();
                }
            } else if (!TextUtils.isEmpty(fileName)) {
                file = new File(saveDir, fileName);
                // If file is missing, re-download the file
                if (!file.exists()) {
                    infoStore.updateDownload(downloadInfo);
                    // Clearing the name makes doDownload build a new one from the URL if it needs
                    // a file before fetching info.
                    fileName = "";
                    lastUpdateTime = System.currentTimeMillis();
                } else {
                    // The existing file resumes from the stored byte count, size and status.
                    downloadedBytes = storedInfo.getErrorCode();
                    totalBytes = (int) storedInfo.getTotalSize();
                    fileName = storedInfo.getFileName();
                    status = storedInfo.getStatus();
                    lastUpdateTime = storedInfo.getCreateTime();
                    if (TextUtils.isEmpty(downloadInfo.getFileName())) {
                        downloadInfo.setFileName(fileName);
                    }

                    // Blank progress or size fields in the caller's info are filled from the
                    // stored record.
                    if (downloadInfo.getErrorCode() == 0) {
                        downloadInfo.setErrorCode(downloadedBytes);
                    }
                    if (downloadInfo.getTotalSize() == 0) {
                        downloadInfo.setTotalSize(totalBytes);
                    }
                }
            } else {
                infoStore.updateDownload(downloadInfo);
                lastUpdateTime = System.currentTimeMillis();
            }
        } else {
            // With no stored record, the status comes from the given info and progress starts at
            // zero.
            infoStore.deleteDownload(downloadInfo);
            status = downloadInfo.getStatus();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    private HttpURLConnection openConnection() throws SecurityException,
            IOException {
        HttpURLConnection httpConnection = HttpConnectionFactory
                .create(urlString.toString());
        // Every request built here carries the download URL as its Referer, plus charset and
        // keep-alive headers.
        httpConnection.addRequestProperty("Referer", urlString);
        httpConnection.addRequestProperty("Charset", "UTF-8");
        httpConnection.addRequestProperty("http.keepAlive", "false");
        return httpConnection;
    }

    /**
     * Check sdcard volume
     *
     * @param requestSpace The space the download task needed
     * @return 1 :Scard volume is OK
     * 0 :Sdcard is full
     * -1 :other exception
     */
    private int checkSpace(String path, long requestSpace) {
        // Measures the data partition for paths under "/data" and external storage otherwise, not
        // the exact target path.
        if (path.startsWith("/data")) {
            return checkSpace(Environment.getDataDirectory(), requestSpace);
        } else {
            return checkSpace(Environment.getExternalStorageDirectory(), requestSpace);
        }
    }

    private int checkSpace(File path, long requestSpace) {
        try {
            StatFs fs = new StatFs(path.getPath());
            long blocksAvailable, sdcardSize;
            blocksAvailable = fs.getAvailableBlocks();
            // Free bytes are available blocks times block size: 1000 blocks of 4096 give 4,096,000
            // bytes, so a 5,000,000-byte request returns 0.
            sdcardSize = blocksAvailable * fs.getBlockSize();
            if (sdcardSize < requestSpace) {
                // SDCard is full
                return 0;
            }
        } catch (Exception e) {
            // Any failure of the check, such as an unusable path, returns -1.
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
            // Other error
            return -1;
        }
        return 1;
    }

    public String generateFileName() {
        // Uses the same URL rule as resolveFileName but does not consult response headers.
        String name = urlString.substring(urlString.lastIndexOf('/') + 1);
        if (name == null || "".equals(name.trim())) {
            name = UUID.randomUUID() + ".tmp";
        }
        return name;
    }

}
