/*
 * Reads and writes text files: assets and arbitrary paths are read whole into a String, and JSON
 * text is pretty-printed with a four-space indent into either the app cache directory or a folder
 * on external storage. readCache reads back what saveCache wrote under the same file name. Errors
 * are printed or swallowed rather than thrown, so callers see null, an empty string or a file that
 * was never written.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class IOUtils {
  @WorkerThread
  public static String readAssets(Context context, String fileName) {
    return readAssets(context, fileName, "UTF-8");
  }

  /**
   * @return assets资源文件内容
   */
  @WorkerThread
  public static String readAssets(Context context, String fileName, String charsetName) {
    try {
      InputStream is = context.getAssets().open(fileName);
      // The buffer is sized by available() and filled by a single read() call, so the result holds
      // whatever bytes that one read returns.
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      return new String(buffer, charsetName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only when opening or reading the asset throws.
    return null;
  }

  @WorkerThread
  public static String readFileData(String path) {
    // Starts empty, so a missing or unreadable file yields an empty string rather than null.
    String resultString = "";
    try {
      FileInputStream fin = new FileInputStream(path);
      int length = fin.available();
      byte[] buffer = new byte[length];
      fin.read(buffer);
      resultString = new String(buffer, "UTF-8");
      fin.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resultString;
  }

  @WorkerThread
  public static void saveCache(Context context, String data, String fileName) {
    try {
      // Parsing comes before the writer is opened, so text that is not a JSON object throws here
      // and no cache file is created or truncated.
      JSONObject json = new JSONObject(data);
      FileWriter fileWriter =
          new FileWriter(context.getCacheDir().getAbsolutePath() + "/" + fileName);
      String formatData = json.toString(4);
      fileWriter.write(formatData);
      fileWriter.flush();
      fileWriter.close();
    } catch (Exception e) {
    }
  }

  @WorkerThread
  public static String readCache(Context context, String fileName) {
    // The path matches the one saveCache builds, so the same fileName round-trips.
    return readFileData(context.getCacheDir().getAbsolutePath() + "/" + fileName);
  }

  @WorkerThread
  public static void saveExtendedFile(Context context, String data, String fileName) {
    try {
      File folder = new File(
          Environment.getExternalStorageDirectory().getAbsolutePath() + "/suning/AIHeadset/files");
      if (!folder.exists()) {
        folder.mkdirs();
      }
      // Unlike saveCache, the folder is created before parsing, so it can exist even when the data
      // is rejected.
      JSONObject json = new JSONObject(data);
      String formatData = json.toString(4);
      FileWriter fileWriter = new FileWriter(new File(folder, fileName));
      fileWriter.write(formatData);
      fileWriter.flush();
      fileWriter.close();
    } catch (Exception e) {

    }
  }
}
