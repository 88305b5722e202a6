/*
 * Reads the app's channel configuration, a JSON text with CHANNEL_ID and CHANNEL_NAME fields. It
 * comes either from a bundled asset or from a copy of META-INF/config_channel.txt taken out of the
 * installed APK. getMetaChannelJson extracts that entry into a private app directory on first use
 * and reads the cached copy after that; getChannelJson reads the asset instead. Either string then
 * goes to getChannelID or getChannelName. They return null for empty input, for text that is not
 * valid JSON, or when the field is missing, because getString throws and the exception is caught.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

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
     * TAG
     */
    private static final String TAG = "ChannelUtils";
    /**
     * channel文件
     */
    public static final String CONFIG_CHANNEL = "config_channel.txt";
    /**
     * Key
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * key
     */
    public static final String CHANNEL_NAME = "CHANNEL_NAME";

    /**
     * 获取channelId
     * @param json
     * @return channelId
     */
    public static String getChannelID(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String channelId = object.getString(CHANNEL_ID);
                return channelId;
            } catch (JSONException e) {
              SuningLog.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * 获取渠道名称
     * @param json
     * @return channelName
     */
    public static String getChannelName(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String channelName = object.getString(CHANNEL_NAME);
                return channelName;
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * 获取apk中META-INF下的渠道配置
     * @param context
     * @return json
     */
    public static String getMetaChannelJson(Context context) {
        String filePath = getMetaChanelFilePath(context);
        File file = new File(filePath);
        // Once the cached file exists it is reused as is, so a changed APK entry is not read until
        // that file is gone.
        if (!file.exists()) {// 如果渠道config文件不存在，应该拷贝apk中的渠道文件
            boolean boo = upZipMetaChanelFile(context);// 从apk中解压出渠道文件
            if (!boo) {
                return null;
            }
        }

        // A cached file that is empty or cannot be read makes this method return null.
        String json = TxtUtils.getTxtFileContent(context, filePath);
        SuningLog.d(TAG, "json==" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                json = new String(json.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                SuningLog.w(TAG, e);
            }
        } else {
            return null;
        }
        return json;
    }

    /**
     * 解压文件
     * @param context
     * @return
     */
    private static boolean upZipMetaChanelFile(Context context) {
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            SuningLog.i("Robin","--UpZipOnlyFile---sourceDir----:"+apkPath);
            // The APK is opened as a ZIP archive. When the entry is missing the stream stays null
            // and the method returns false without writing anything.
            ZipFile zf = new ZipFile(apkPath);// 解析apk文件
            ZipEntry ze = zf.getEntry("META-INF/config_channel.txt");
            InputStream inStream = null;
            if (ze != null)
                inStream = zf.getInputStream(ze);
            if (inStream == null) {
                return false;
            }
            SuningLog.i("Robin","--UpZipOnlyFile---inStream----:"+inStream);
            String channeFilelPath = getMetaChanelFilePath(context);
            File file = new File(channeFilelPath);
            if (file.exists()) {
                file.delete();
            }
            SuningLog.i("Robin","--chanelFilePath-------:"+channeFilelPath);
            FileOutputStream out = new FileOutputStream(channeFilelPath);
            byte[] buffer = new byte[1024];
            int readedBytes = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
            while ((readedBytes = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, readedBytes);
            }
            out.flush();
            inStream.close();
            out.close();
            zf.close();
            return true;
        } catch (Exception e) {
            SuningLog.e("Robin","--UpZipOnlyFile---复制单个文件操作出错----:");
            SuningLog.w(TAG,e);
        }
        return false;
    }
    /**
     *
     * @param context
     * @return 渠道对应的路径
     */
    public static String getMetaChanelFilePath(Context context) {

        // The path is fixed per install: config_channel.txt inside the private directory that
        // getDir makes for "chanel", which ends in app_chanel/config_channel.txt.
        return context.getDir("chanel", Context.MODE_PRIVATE).getAbsolutePath() + "/" + CONFIG_CHANNEL;
    }

    /**
     * assets目录下获取渠道配置
     * @param context
     * @return
     */
    public static String getChannelJson(Context context) {
        // Unlike the META-INF path, the asset reader's result is passed straight through, so a
        // missing asset gives null and an empty asset gives "".
        String json = TxtUtils.getAssetsFileContent(context, CONFIG_CHANNEL);
        SuningLog.d(TAG, "json==" + json);
        if (json != null) {
            try {
                json = new String(json.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                SuningLog.e(TAG, e);
            }
        }
        return json;
    }
}
