/*
 * Builds storage paths for cached images, saved pictures, video and voice files. getSavePath is
 * the usual root: when external storage is mounted, it is a chat folder under
 * Android/data/<package> on external storage, with the package read from the config singleton.
 * Otherwise it is getSDPath, which is the chat service's internal files directory or /data/data/.
 * The directory getters, apart from cacheDirectory, create the folder with mkdirs when it is
 * absent and then return the path; the result of mkdirs is not checked.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.File;

/**
 * 本地资源文件工具方法集合类
 * 
 */
public class FilesUtils {
	
	private static final String TAG = "Paths";

	public static String networkCacheDirectory() {
		// Adds "cache" without a trailing separator, so callers must add one before a file name.
		String networkCacheDirectoryPath = cacheDirectory() + "/"+ "cache";

		File networkCacheDirectory = new File(networkCacheDirectoryPath);
		if (!networkCacheDirectory.exists()) {
			try {
				networkCacheDirectory.mkdirs();
			} catch(Exception e) {
				SuningLog.e(TAG, "fun#networkCacheDirectory :" + e);
			}
		}

		return networkCacheDirectoryPath;
	}

	public static String cacheDirectory() {

		// getSavePath already ends with a separator, so the folder name is appended directly; no
		// directory is created here.
		String cacheDirectoryPath = getSavePath() + "suning.ebuy"
				+ File.separator + "image";

		return cacheDirectoryPath;
	}

	public static String savePicDirectory() {
		// The returned path sits directly under getSDPath, while ensureSaveImgDirectoryExist
		// prepares a folder under getSavePath; mkdirs below creates this path's own parents.
		ensureSaveImgDirectoryExist();
		String cacheDirectoryPath = getSDPath() + "suning.ebuy" + "/"
				+ "chat/img";

		File cacheDirectory = new File(cacheDirectoryPath);
		if (!cacheDirectory.exists()) {
			try {
				cacheDirectory.mkdirs();
			} catch(Exception e) {
				SuningLog.e(TAG, "fun#networkCacheDirectory :" + e);
			}
		}

		return cacheDirectoryPath;
	}

    public static String cacheVideoDirectory() {
        ensureDataDirectoryExist();
        // The trailing slash lets callers append a file name directly.
        String videoDirectoryPath = getSavePath() + "video/";

        File videoDirectory = new File(videoDirectoryPath);
        if (!videoDirectory.exists()) {
            try {
                videoDirectory.mkdirs();
            } catch(Exception e) {
                SuningLog.e(TAG, "fun#cacheVideoDirectory :" + e);
            }
        }
        SuningLog.i(TAG, "videoDirectoryPath = " + videoDirectoryPath);
        return videoDirectoryPath;
    }

	public static String cacheVoiceDirectory() {
		ensureDataDirectoryExist();
		String voiceDirectoryPath = getSavePath() + "voice/";

		File voiceDirectory = new File(voiceDirectoryPath);
		if (!voiceDirectory.exists()) {
			try {
				voiceDirectory.mkdirs();
			} catch(Exception e) {
				SuningLog.e(TAG, "fun#cacheVoiceDirectory :" + e);
			}
		}
        SuningLog.i(TAG, "voiceDirectoryPath = " + voiceDirectoryPath);
		return voiceDirectoryPath;
	}

	private static void ensureSaveImgDirectoryExist() {
		String ebuyDirectoryPath = getSavePath() + "suning.ebuy"
				+ File.separator + "chat/";

		File edubDirectory = new File(ebuyDirectoryPath);
		if (!edubDirectory.exists()) {
			try {
				edubDirectory.mkdirs();
			} catch(Exception e) {
				SuningLog.e(TAG, "fun#cacheVoiceDirectory :" + e);
			}
		}
	}
	private static void ensureDataDirectoryExist() {
		File edubDirectory = new File(getSavePath());
		if (!edubDirectory.exists()) {
			try {
				edubDirectory.mkdirs();
			} catch(Exception e) {
				SuningLog.e(TAG, "fun#ensureDataDirectoryExist :" + e);
			}
		}
	}

	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;

		String mUriString = mUri.toString();
		mUriString = Uri.decode(mUriString);

		final String pre1 = "file:///sdcard" + "/";
		final String pre2 = "file:///mnt/sdcard" + "/";

		if (mUriString.startsWith(pre1)) {
			filePath = getSDPath() + mUriString.substring(pre1.length());
		} else if (mUriString.startsWith(pre2)) {
			filePath = getSDPath() + mUriString.substring(pre2.length());
		}

		return filePath;
	}

	/**
	 * 获得路径
	 */
	public static String getSavePath() {
		if (isSDCardMounted()) {
			return getSDPath() + "Android" + File.separator + "data"
					+ File.separator
					+ YunXinConfig.getInstance().getConfigAppPackage()
					+ File.separator + "chat" + File.separator;
		} else {
			return getSDPath();
		}
	}

	private static String getSDPath() {

		if (isSDCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			return sdDir.getAbsolutePath() + File.separator;
		} else {
			// Without mounted storage, this uses the running chat service's internal files
			// directory, or /data/data/ when the service or its context is null.
			Context mContext = null;
			if(YXBaseChatService.getInstance()!= null){
				mContext = YXBaseChatService.getInstance().getThat();
			}
			return mContext != null ? (mContext.getFilesDir().getPath() + File.separator)
					: "/data/data/";
		}
	}

	public static boolean isSDCardMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount falls back to internal storage.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
