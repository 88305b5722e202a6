/*
 * Reads a channel description, a small JSON text, from one of two places and pulls the channel id
 * and channel name out of it. The first place is an asset packaged with the app. The second is an
 * entry named config_channel.txt under META-INF in the installed package archive. For the META-INF
 * path, getMetaChannelJson keeps a copy in a private app directory: it extracts the entry into
 * that directory only when no copy exists yet, then reads the copy back through TxtUtils.
 * getChannelID and getChannelName take the JSON text returned by either reader.
 */
package com.mivaro.service.ebuy.service.system.chanelUtil;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

    /**
     * One name is used three ways: as the asset file name, as the entry name under META-INF/ in
     * the package archive, and as the file name of the local copy.
     */
    public static final String CONFIG_CHANNEL = "config_channel.txt";
    /**
     * Keys read from the channel JSON, e.g. {"CHANNEL_ID":"1001","CHANNEL_NAME":"demo"} gives
     * "1001" and "demo".
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";//渠道Id
    public static final String CHANNEL_NAME = "CHANNEL_NAME";//渠道名
    private static final String TAG = "ChannelUtils";

    /**
     * Returns null for null or empty input, for text that is not a JSON object, and when the
     * CHANNEL_ID key is absent, because getString then throws JSONException, which is logged and
     * swallowed.
     */
    public static String getChannelID(String channelInfoJson) {
        String channelID = null;
        if (!TextUtils.isEmpty(channelInfoJson)) {
            try {
                JSONObject json = new JSONObject(channelInfoJson);
                channelID = json.getString(CHANNEL_ID);
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
        return channelID;
    }

    /**
     * Works like getChannelID but reads the CHANNEL_NAME key, with the same null results on empty,
     * malformed or keyless input.
     */
    public static String getChannelName(String channelInfoJson) {
        String channelName = null;
        if (!TextUtils.isEmpty(channelInfoJson)) {
            JSONObject json;
            try {
                json = new JSONObject(channelInfoJson);
                channelName = json.getString(CHANNEL_NAME);
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
        return channelName;
    }

    /**
     * 读取META-INF文件下渠道json
     */
    public  static String getMetaChannelJson(Context context) {
        String chanelFilePath = getMetaChanelFilePath(context);
        File file = new File(chanelFilePath);
        // The package archive is opened only when no local copy exists yet; once a copy is in
        // place, later calls reuse it and never reread the archive here.
        if (!file.exists()) {// 是否存在，进行复制
            // A false result means the archive has no such entry or the copy failed, so there is
            // nothing to read.
            if (!upZipMetaChanelFile(context)) {
                return null;
            }
        }

        // The text is null when the file is missing or cannot be read, and the empty check below
        // then returns null.
        String json = TxtUtils.getTxtFileContent(context, chanelFilePath);
        SuningLog.d(TAG, "json==" + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                // Encodes with the platform default charset and decodes as UTF-8; every Java
                // platform supports UTF-8, so the catch is not expected to run.
                json = new String(json.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                SuningLog.w(TAG,e);
            }
            return json;
        }
    }

    /**
     * 复制渠道配置文件至本地
     */
    private static boolean upZipMetaChanelFile(Context context) {
        try {
            // sourceDir is the path of the installed package file, which is a zip archive, so
            // ZipFile can open it.
            String originFilePath = context.getApplicationInfo().sourceDir;// 原文件
            SuningLog.i("Alex","--UpZipOnlyFile---sourceDir----:"+originFilePath);
            ZipFile zipfile = new ZipFile(originFilePath);// 读apk文件
            // getEntry returns null when the archive has no such entry, and the method then falls
            // through to return false.
            ZipEntry entry = zipfile.getEntry("META-INF/" + CONFIG_CHANNEL);
            InputStream inStream = null;
            if (entry != null) {
                inStream = zipfile.getInputStream(entry);
            }
            if (inStream != null) {// 存在渠道号
                SuningLog.i("Alex","--UpZipOnlyFile---inStream----:"+inStream);
                // 存储文件路径
                String chanelFilePath = getMetaChanelFilePath(context);

                // 判断文件存在，如果存在，则删除
                File metaFile = new File(chanelFilePath);
                if (metaFile.exists()) {
                    // 删除原来的txt值文件
                    metaFile.delete();
                }
                SuningLog.i("Alex","--chanelFilePath-------:"+chanelFilePath);
                FileOutputStream out = new FileOutputStream(chanelFilePath);// 输出流
                // Copies the entry in 1024-byte chunks until read returns -1 at end of stream.
                byte b[] = new byte[1024];
                int len = 0;
                // 读
                while ((len = inStream.read(b)) != -1) {
                    out.write(b, 0, len);// 写
                }
                out.flush();
                inStream.close();
                out.close();
                zipfile.close();
                // True is returned only after the whole entry has been written; any exception
                // while opening or copying lands in the catch and yields false.
                return true;
            }

        } catch (Exception e) {
            SuningLog.e("Alex","--UpZipOnlyFile---复制单个文件操作出错----:");
            SuningLog.w(TAG,e);
        }
        return false;
    }

    public static String getMetaChanelFilePath(Context context) {
        // Context.getDir creates the private directory when it is missing, so the returned path's
        // parent always exists before the copy opens a FileOutputStream on it.
        return context.getDir("chanel", Context.MODE_PRIVATE).getAbsolutePath() + "/" + CONFIG_CHANNEL;
    }


    /**
     * 读取assets下渠道json
     */
    public static String getChannelJson(Context context) {
        // The asset text is null when the asset is absent, because AssetManager.open throws
        // IOException, which the reader catches.
        String json = TxtUtils.getAssetsFileContent(context, CONFIG_CHANNEL);
        SuningLog.d(TAG, "json==" + json);
        if (json != null) {
            try {
                json = new String(json.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                SuningLog.e(TAG,e);
            }
        }
        return json;
    }


}
