/*
 * Wraps the offline semantic native library, which is loaded when the class initializes. Each
 * guarded call returns 10000 after a failed load. init also requires a releasedata folder under
 * the resource path and returns 10106 if it is absent, before passing path and callback to native
 * code. The version query turns a failed load or a thrown Exception into "Unknown". cmd recognizes
 * the offline result and error commands.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tr.SemanticConst;
import com.tencent.ai.sdk.utils.LibraryUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.File;

public class SemanticOfflineInterface {
    private static final String TAG = "SemanticOfflineInterface";

    private static boolean isLoadSuccess = LibraryUtils.loadLibrary("t_sof");

    public static boolean cmd(int cmd) {
        return cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_RESULT
                || cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_ERROR;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public int init(@NonNull String path, TVSCallBack callBack) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        // For path /data/sem this checks /data/sem/releasedata/, while native code still receives
        // /data/sem.
        File dataPath = new File(path + "/releasedata/");
        if (!dataPath.exists()) {
            return 10106;
        }
        return aisdkStartOfflineInitSemantic(path, callBack);
    }

    public int release() {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkStartOfflineReleaseSemantic();
    }

    /**
     * Public and unguarded: unlike the wrappers, it calls native code even when loading failed.
     */
    public native void aisdkSetLogLevel(String logDir, int logLevel, int logType);

    private native int aisdkStartOfflineInitSemantic(String resourcePath, TVSCallBack callBack);

    private native int aisdkStartOfflineReleaseSemantic();

    private native int aisdkStartOfflineAnalyze(String json, String sessionID);

    private native int aisdkUploadSemanticGrammar(String json);

    /**
     * Unlike the version query, this and start catch nothing, so native exceptions reach the
     * caller.
     */
    public int uploadGrama(@NonNull String json) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkUploadSemanticGrammar(json);
    }

    public int start(String json, String session) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkStartOfflineAnalyze(json, session);
    }

    public String getSemanticOfflineVersion() {
        if (!isLoadSuccess()) {
            return "Unknown";
        }
        try {
            return aisdkGetSemanticOfflineVersion();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return "Unknown";
        }
    }

    private native String aisdkGetSemanticOfflineVersion();

}
