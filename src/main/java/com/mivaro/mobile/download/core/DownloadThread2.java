/*
 * Downloads one byte range of a URL into a local file on its own thread and reports each chunk to
 * its owning FileDownloader. run sends an HTTP Range request that starts after the bytes already
 * written. It copies the response into the file at the same offset until the stream ends, the
 * block is full or the downloader's status becomes 4, 6 or 7. Errors set a downloader status, and
 * the finally block stores progress and calls onFinished once the block is complete.
 */
package com.mivaro.mobile.download.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadThread2 extends Thread {
  
  /**
   * Each read may return fewer bytes than this, and only the n bytes actually read are written.
   */
  private static final int BUFFER_SIZE = 4096;
  
  private URL url;
  private File file;
  private int startPos;
  private long endPos;
  /**
   * Bytes of this block already on disk when the thread is created; run adds each chunk to it and
   * compares the total to blockLength.
   */
  private int downloaded;
  private boolean hasError = false;
  private FileDownloader downloader;
  private long blockLength;
  private boolean notifyProgress;

  public DownloadThread2(FileDownloader downloader, URL url, File file,
                         int startPos, long endPos, int downloaded) {
    this.downloader = downloader;
    this.url = url;
    this.file = file;
    this.startPos = startPos;
    this.endPos = endPos;
    this.downloaded = downloaded;
    // The range is inclusive at both ends, so startPos 0 and endPos 999 give a blockLength of
    // 1000; the value is fixed here and later shifts of startPos do not change it.
    blockLength = endPos - startPos + 1;
  }

  public void setNotifyProgress(boolean notifyProgress) {
    this.notifyProgress = notifyProgress;
  }

  public void run() {
    RandomAccessFile raf = null;
    InputStream input = null;
    if(downloader.getDownloadInfo() !=null ){
      // The stored info's notify setting overrides any value given through setNotifyProgress.
      notifyProgress = downloader.getDownloadInfo().isNotifyEnabled();
    }
    // When the block is already complete or the task is cancelled, nothing runs, not even the
    // finally block, so neither onFinished nor saveProgress is called.
    if (downloaded < blockLength && !downloader.isCancelled()) {
      try {
        HttpURLConnection conn = HttpConnectionFactory.create(url.toString());
        // Resumes after the bytes already written: startPos 0, downloaded 400 and endPos 999
        // request bytes=400-999 and seek to offset 400.
        startPos += downloaded;
        conn.addRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
        if (SuningLog.logEnabled) {
          SuningLog.d("========================", url.toString());
        }
        // Get InputStream
        if (conn.getInputStream() != null) {
          long startTime = System.currentTimeMillis();
          input = conn.getInputStream();
          int n = 0;
          byte[] buffer = new byte[BUFFER_SIZE];

          raf = new RandomAccessFile(file, "rwd");
          raf.seek(startPos);

          while ((n = input.read(buffer)) != -1) {
             int status = downloader.getStatus();
             // Stop writing once the downloader left the running states
             if (status != 4
             && status != 6
             && status != 7) {
               // A chunk read while the downloader is in any other status switches it to 3 and
               // clears its retry flag.
               if (downloader.getStatus() != 3) {
                 downloader.setStatus(3);
                 downloader.setRetried(false);
               }
             } else {
               // The buffer just read is dropped, so the file contents and the downloaded count
               // stay in step.
               break;
             }
            raf.write(buffer, 0, n);
            downloaded += n;
            downloader.addProgress(n);


            if (notifyProgress) {
              long endTime = System.currentTimeMillis();
              long gapTime = endTime - startTime;
              // Limits broadcasts to at most one per 2000 ms of transfer.
              if (gapTime > 2000) {
                startTime = endTime;
                downloader.notifyUpdate();
              }
              if (SuningLog.logEnabled) {
                SuningLog.i(this, "---gapTime-broadcase-:" + gapTime);
              }
            }

            if(downloaded >= blockLength) break;
          }
        }
      } catch (ProtocolException e) {
        downloader.setStatus(9);
        hasError = true;
        if (SuningLog.logEnabled) {
          SuningLog.w("ProtocolException", e);
        }
      } catch (FileNotFoundException e) {
        downloader.setStatus(9);
        hasError = true;
        if (SuningLog.logEnabled) {
          SuningLog.w("FileNotFoundException", e);
        }
      } catch (IOException e) {
        // Status 9 when the network is reachable, 6 when it is not.
        if (SuningDownloadService.isNetworkAvailable()) {
          downloader.setStatus(9);
        } else {
          downloader.setStatus(6);
        }
        hasError = true;

        if (SuningLog.logEnabled) {
          SuningLog.w("IOException", e);
        }
      } finally {
        try {
          if (raf != null) {
            raf.close();
          }
          if (input != null) {
            input.close();
          }
        } catch (IOException e) {
          hasError = true;
          if (SuningLog.logEnabled) {
            SuningLog.w("IOException", e);
          }
        }

        // Notify download finished if success
        if (downloaded >= blockLength) {
          downloader.onFinished();
        }

        // Runs after success and failure alike, so the byte count is stored for a later resume.
        downloader.saveProgress();
      }
    }
  }

}
