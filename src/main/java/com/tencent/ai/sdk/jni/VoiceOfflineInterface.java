/*
 * Gives Java access to the native offline speech recognizer. A static block loads three native
 * libraries in a fixed order, and each wrapper calls its native method only if all of them loaded.
 * Otherwise int-returning wrappers return 10000, void ones do nothing and the version query
 * returns "Unknown". init hands a TVSCallBack to native code along with the work and dictionary
 * directories. cmd lists the offline recognition commands that TVSCallBack routes to its offline
 * thread.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tr.VoiceConst;
import com.tencent.ai.sdk.utils.LibraryUtils;
import com.tencent.ai.sdk.utils.LogUtils;

public class VoiceOfflineInterface {

    /**
     * Static, so every instance shares one load outcome.
     */
    private static boolean isLoadSuccess = false;
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    static {
        // Each later library is loaded only if all earlier ones succeeded; the first failure
        // leaves the flag false and ends the chain.
        isLoadSuccess = LibraryUtils.loadLibrary("tvad");
        if (isLoadSuccess)
            isLoadSuccess = LibraryUtils.loadLibrary("sword_asr");
        if (isLoadSuccess)
            isLoadSuccess = LibraryUtils.loadLibrary("t_vof");
    }

    public int init(@NonNull String __work_dir, @NonNull String __dict_dir, TVSCallBack callBack) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineInitVoice(__work_dir, __dict_dir, callBack);
    }

    /**
     * Both silence setters skip the native call when the libraries are not loaded, and callers get
     * no sign that the value was not applied.
     */
    public void setVadSilTime(int __timeout) {
        if(!isLoadSuccess())
            return ;
        else
            aisdkStartOfflineSetVadSilTime(__timeout);
    }
    public void setVadSilTimeout(int __timeout) {
        if(!isLoadSuccess())
            return ;
        else
            aisdkStartOfflineSetVadSilTimeout(__timeout);
    }
    public int start(String __session_id, boolean __bwakeup_word, String value) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineStartVoice(__session_id, __bwakeup_word, value);
    }

    public int appendAudio(@NonNull byte[] __audio, int __size) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineAppendAudioData(__audio, __size);
    }

    public int cancel() {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkCancelOfflineVoice2Text();
    }

    public int stop() {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineStopVoice();
    }

    public int createDict() {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineCreateDict();
    }

    /**
     * updateDict and setKeywords pass the UserInfo object itself to native code, along with the
     * dictionary file name for updateDict.
     */
    public int updateDict(String dict_file, UserInfo info) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineUpdateDict(dict_file, info);
    }

    public int setKeywords(UserInfo info) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineSetTvwKeyWords(info);
    }

    public int releaseDict() {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkStartOfflineReleaseDict();
    }
    /**
     * Returns "Unknown" both when the libraries are not loaded and when the native call throws an
     * Exception, so callers see the two cases the same way.
     */
    public String getVoiceOfflineVersion() {
        if(!isLoadSuccess())
            return "Unknown";
        try {
            return aisdkGetVoiceOfflineVersion();
        } catch (Exception e) {
            LogUtils.e("VoiceOfflineInterface", "cannot call native method", e);
        }
        return "Unknown";
    }

    private native int aisdkStartOfflineInitVoice(String __work_dir, String __dict_dir,
                                                  TVSCallBack __callback);

    private native void aisdkStartOfflineSetVadSilTime(int __timeout);

    private native void aisdkStartOfflineSetVadSilTimeout(int __timeout);

    private native int aisdkStartOfflineStartVoice(String __session_id, boolean __bwakeup_word, String value);

    private native int aisdkStartOfflineAppendAudioData(byte[] __audio, int __size);

    private native int aisdkCancelOfflineVoice2Text();

    private native int aisdkStartOfflineStopVoice();

    private native int aisdkStartOfflineCreateDict();

    private native int aisdkStartOfflineUpdateDict(String __dict_name, UserInfo __infoList);

    private native int aisdkStartOfflineSetTvwKeyWords(UserInfo __infoList);

    private native int aisdkStartOfflineReleaseDict();

    private native String aisdkGetVoiceOfflineVersion();
    /**
     * Unlike the other native methods this one is public and has no load check, so callers should
     * test isLoadSuccess first; if the library is absent, Java throws UnsatisfiedLinkError.
     */
    public native void aisdkSetLogLevel(String __app_name, int __level, int __log_print);


    /**
     * Matches nine offline recognition commands. In TVSCallBack these reach only the
     * OfflineVoiceManager listener, with no copy sent to the one-shot listener.
     */
    public static boolean cmd(int __cmd) {
        if (__cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_START
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_START
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_END
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_RESULT
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_CANCELED
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT
                || __cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_ERROR) {
            return true;
        }
        return false;
    }
}
