/*
 * Wraps the app's update flow: it checks for app and firmware updates and downloads a file to
 * external storage over OkHttp, reporting results through listener interfaces. The two check
 * methods each hand an UpdateCallback to a task; the response body is parsed from JSON and passed
 * to the caller's listener. download() queues one asynchronous OkHttp call, streams the body into
 * a fixed file name and reports progress as bytes arrive. The last call is kept in a field, so
 * cancelCall() and isCanceled() only act on the most recent download.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.aiheadset.update.UpdateApkTask;
import com.mivaro.aiheadset.update.UpdateCallback;
import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.update.UpdateRomTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件下载工具类
 */
public class DownloadUtil {
  private static final String TAG = "DownloadUtil";
  public static final int FORCE_UPDATE = 4;

  private OkHttpClient okHttpClient;
  public Downloadlistener listener;
  private Context mContext;
  private Call call;
  private CheckUpdateListener checkUpdateListener;

  public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(String path);

    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress, float currentSize, long totalSize);

    /**
     * 下载失败
     */
    void onDownloadFailed();
  }


  public interface Downloadlistener {
    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载成功
     */
    void onSuccess(String path);
  }

  public interface CheckUpdateListener {

    void updateInfo(UpdateApkInfo updateInfo);

    void updateError(String error);
  }


  public interface CheckRomUpdateListener {

    void updateInfo(UpdateRomInfo updateInfo);

    void updateError(int error);
  }


  /**
   * The context is kept for the update tasks; each instance gets its own OkHttpClient, shared by
   * all of its downloads.
   */
  public DownloadUtil(Context context) {
    this.mContext = context;
    okHttpClient = new OkHttpClient();
  }

  /**
   * 更新检测异步调用接口
   */
  public void checkUpdateVersion(final CheckUpdateListener checkUpdateListener) {
    new UpdateApkTask(mContext, new UpdateCallback() {
      @Override
      public void onResponse(Response response) {
        try {
          // The body can be read only once, so it is kept as a string and then both logged and
          // parsed; any read or parse exception goes to updateError.
          String currentResult = response.body().string();
          LogUtils.debug("response:" + currentResult);
          UpdateApkInfo updateInfo = GsonUtils.toBean(currentResult, UpdateApkInfo.class);
          checkUpdateListener.updateInfo(updateInfo);
        } catch (Exception e) {
          LogUtils.debug("Exception:" + e);
          checkUpdateListener.updateError("UpdateApkInfo format error");
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(String currentResult) {
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null to the listener.
        checkUpdateListener.updateError("" + currentResult);
      }
    });
  }


  /**
   * 更新检测异步调用接口
   */
  public void checkUpdateRomVersion(String version, String updateTime, String salesChannelCode,
      final CheckRomUpdateListener checkRomUpdateListener) {
    new UpdateRomTask(mContext, version, updateTime, salesChannelCode, new UpdateCallback() {
      @Override
      public void onResponse(Response response) {
        try {
          String currentResult = response.body().string();
          LogUtils.debug("response:" + currentResult);
          JSONObject jsonObject = new JSONObject(currentResult);
          // The code field is read before any object mapping: 0 means success, and any other value
          // is passed on unchanged as the error. A missing field reads as 0, so it also goes the
          // success path.
          int code = jsonObject.optInt("code");
          if (code == 0) {
            UpdateRomInfo updateInfo = GsonUtils.toBean(currentResult, UpdateRomInfo.class);
            checkRomUpdateListener.updateInfo(updateInfo);
          } else {
            checkRomUpdateListener.updateError(code);
          }

        } catch (Exception e) {
          LogUtils.debug("Exception:" + e);
          // -1 is the error for both read or parse failures and transport failures, which sets
          // them apart from server codes.
          checkRomUpdateListener.updateError(-1);
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(String currentResult) {
        checkRomUpdateListener.updateError(-1);
      }
    });
  }

  /**
   * @param url             下载连接
   * @param saveDir         储存下载文件的SDCard目录
   * @param listener        下载监听
   */
  public void download(final String url, final String saveDir, final OnDownloadListener listener) {
    // An empty or null URL returns without calling any listener method, so the caller gets no
    // failure callback in that case.
    if (TextUtils.isEmpty(url)) {
      Log.e(TAG, "url is empty,can't download");
      return;
    }
    Request request = new Request.Builder().url(url).build();
    call = okHttpClient.newCall(request);
    // enqueue runs the request on OkHttp's background threads, so every listener method below is
    // called off the main thread.
    call.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        listener.onDownloadFailed();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        String savePath = isExistDir(saveDir);
        try {
          is = response.body().byteStream();
          if (!response.isSuccessful()) {
            listener.onDownloadFailed();
            Log.e(TAG, "download failed, http code is " + response.code());
            return;
          }
          long total = response.body().contentLength();
          // contentLength is -1 when the server sends no length; progress needs a total to divide
          // by, so the download stops here.
          if (total == -1) {
            listener.onDownloadFailed();
            Log.e(TAG, "can't get the file size ,total size is " + total);
            return;
          }
          // Every download is written to the same name and overwrites the previous file, whatever
          // the URL.
          File file = new File(savePath, "update.apk");

          fos = new FileOutputStream(file);
          long sum = 0;
          float fTotal = total * 1.0f;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            float current = sum * 1.0f;
            // Progress is a whole percentage of bytes received, for example 1024 of 4096 bytes
            // gives 25. It is reported after every buffer of up to 2048 bytes.
            int progress = (int) (current / fTotal * 100);

            listener.onDownloading(progress, sum * 1.0f, total);
          }
          // Success is reported only after the loop reaches end of stream and the data is flushed;
          // any exception while reading or writing reports failure instead.
          fos.flush();
          // 下载完成
          listener.onDownloadSuccess(file.getAbsolutePath());
        } catch (Exception e) {
          listener.onDownloadFailed();
        } finally {
          // Each stream is closed in its own try, so an error while closing one does not stop the
          // other from being closed.
          try {
            if (is != null) {
              is.close();
            }
          } catch (IOException e) {
          }
          try {
            if (fos != null) {
              fos.close();
            }
          } catch (IOException e) {
          }
        }
      }
    });
  }

  /**
   * 创建下载目录并返回其绝对路径
   */
  private String isExistDir(String saveDir) throws IOException {
    // 下载位置
    File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
    // The directory is created under the external storage root. mkdirs returns false when the
    // directory already exists, and then createNewFile does nothing to that existing path.
    if (!downloadFile.mkdirs()) {
      downloadFile.createNewFile();
    }
    String savePath = downloadFile.getAbsolutePath();
    return savePath;
  }

  /**
   * @return 从下载连接中解析出文件名
   */
  private String getNameFromUrl(String url) {
    return url.substring(url.lastIndexOf("/") + 1);
  }

  /**
   * 取消downloadCall
   */
  public void cancelCall() {
    // Before any download there is no call, so cancelling does nothing and isCanceled returns
    // false.
    if (call != null) {
      call.cancel();
    }
  }

  /**
   * 返回downloadCall是否被关闭
   */
  public boolean isCanceled() {
    if (call != null) {
      return call.isCanceled();
    }
    return false;
  }
}
