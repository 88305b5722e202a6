package com.mivaro.aiheadset.utils;

import android.content.Context;

import com.mivaro.aiheadset.update.AppUpdateRequest;
import com.mivaro.aiheadset.update.PluginUpdateRequest;
import com.mivaro.aiheadset.update.RomUpdateRequest;
import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.aiheadset.update.UpdateCallback;
import com.mivaro.aiheadset.update.UpdateHaotingInfo;
import com.mivaro.aiheadset.update.UpdateRomInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Drives the app, plugin (Haoting) and firmware update checks and the APK download. Results
 * arrive on OkHttp's worker thread.
 */
public class UpdateManager {

    /** App update modes of {@code AppUpdate.mode}: 4 must be installed, the others may be ignored. */
    public static final int MODE_FORCE = DownloadUtil.FORCE_UPDATE;

    /**
     * Only getInstance sets this. The public constructor gives separate managers, each with its
     * own client and download.
     */
    private static UpdateManager instance;

    private Context context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * The one download this manager tracks. cancelDownload and downloadApk act on it only.
     */
    private Call downloadCall;

    public UpdateManager(Context context) {
        // The application context is kept so the shared instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public interface ApkUpdateListener {
        void onSuccess(UpdateApkInfo info);

        void onError(String updateError);
    }

    public interface HaotingUpdateListener {
        void onSuccess(UpdateHaotingInfo info);

        void onError(String updateError);
    }

    public interface RomUpdateListener {
        void onSuccess(UpdateRomInfo romInfo);

        void onFailure3(int errorCode);
    }

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onProgress(int progress, float downloadSize, long totalSize);

        void onFailure();
    }

    public static boolean isForcedUpdate(int mode) {
        return mode == MODE_FORCE;
    }

    /** The dialog offers "ignore this version" unless the update is forced. */
    public static boolean shouldPromptUpdate(int mode) {
        return !isForcedUpdate(mode);
    }

    /**
     * A forced update is always shown; another one once a day, and never for a version the user
     * chose to ignore.
     */
    public static boolean shouldRemind(Context context, int mode, String versionName) {
        if (isForcedUpdate(mode)) {
            return true;
        }
        // A version the user ignored is never reminded, even if it has not been reminded today.
        if (HeadsetPrefs.isIgnoreAppNewVersion(context, versionName)) {
            return false;
        }
        // The reminder is held back only when the last one was both today and for this version. A
        // newer version on the same day is reminded again.
        return !(HeadsetPrefs.isLastAppUpdateReminderToday(context)
                && HeadsetPrefs.isLastAppUpdateReminderVersion(context, versionName));
    }

    public static String getApkFilePath() {
        return StorageUtils.getCacheFilePath("update.apk");
    }

    public void checkApkUpdate(final ApkUpdateListener listener) {
        new AppUpdateRequest(context, new UpdateCallback() {
            @Override
            public void onFailure(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String body = response.body().string();
                    LogUtils.debug("response:" + body);
                    // Parse errors and exceptions thrown by onSuccess itself are both caught and
                    // reported as onError with a fixed text.
                    listener.onSuccess(GsonUtils.toBean(body, UpdateApkInfo.class));
                } catch (Exception e) {
                    listener.onError("UpdateApkInfo format error");
                }
            }
        });
    }

    public void checkHaotingUpdate(final HaotingUpdateListener listener) {
        new PluginUpdateRequest(context, new UpdateCallback() {
            @Override
            public void onFailure(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = response.body().string();
                    LogUtils.debug("response:" + body);
                    listener.onSuccess(GsonUtils.toBean(body, UpdateHaotingInfo.class));
                } catch (Exception e) {
                    listener.onError("UpdateHaotingInfo format error");
                }
            }
        });
    }

    /** A reply with code other than 0 reaches onFailure3 with that code; no reply gives -1. */
    public void checkRomUpdate(String mac, String deviceModel, String version, final RomUpdateListener listener) {
        new RomUpdateRequest(context, mac, deviceModel, version, new UpdateCallback() {
            @Override
            public void onFailure(String msg) {
                // The failure message is dropped. The listener only ever sees -1.
                listener.onFailure3(-1);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = response.body().string();
                    LogUtils.debug("response:" + body);
                    // optInt gives 0 when "code" is missing, so a reply without a code is treated
                    // as an update.
                    int code = new JSONObject(body).optInt("code");
                    if (code == 0) {
                        UpdateRomInfo romInfo = GsonUtils.toBean(body, UpdateRomInfo.class);
                        // The request's values are copied in so the listener knows which device
                        // and version the result is for.
                        romInfo.mac = mac;
                        romInfo.deviceModel = deviceModel;
                        romInfo.oldVersion = version;
                        listener.onSuccess(romInfo);
                    } else {
                        listener.onFailure3(code);
                    }
                } catch (Exception e) {
                    listener.onFailure3(-1);
                }
            }
        });
    }

    /** Downloads the url to filePath; a running download is replaced. */
    public void downloadApk(String url, final String filePath, final DownloadListener listener) {
        // Cancelling the running call makes OkHttp send that download's listener onFailure.
        cancelDownload();
        downloadCall = okHttpClient.newCall(new Request.Builder().url(HttpUtil.appUrl(url)).build());
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // contentLength is -1 when the server sends no length. Such a download fails,
                // since progress needs a total.
                long total = response.body().contentLength();
                if (!response.isSuccessful() || total <= 0) {
                    // Closing the response gives its connection back to the client.
                    response.close();
                    listener.onFailure();
                    return;
                }
                File file = new File(filePath);
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percentage is worked in long: 4194304 of 8388608 bytes gives 50. It
                        // is called for every chunk of up to 8 KiB, on OkHttp's worker thread.
                        listener.onProgress((int) (sum * 100 / total), sum, total);
                    }
                    fos.flush();
                    listener.onSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    // A partly written file is deleted, so a failed download leaves no file at
                    // filePath.
                    file.delete();
                    listener.onFailure();
                }
            }
        });
    }

    public void cancelDownload() {
        if (downloadCall != null) {
            // Clearing the field after cancel lets the next download start fresh.
            downloadCall.cancel();
            downloadCall = null;
        }
    }
}
