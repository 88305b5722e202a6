/*
 * Wraps a speech-and-semantic engine (TrSolution) in a process-wide singleton session that callers
 * get through getInstance. Building the session, or calling init on an instance built from
 * TrParameters, registers a callback with the engine and loads it on a background thread; the
 * session id is assigned only when loading succeeds. Until that id exists, almost every public
 * call returns 10000. A session feeds the engine audio from its own VoiceRecord or from
 * appendAudioData, sends text or semantic requests, and routes every engine callback to one
 * listener, preferring the one given to setTrvListener. release destroys the engine session and
 * clears the singleton so the next getInstance builds a fresh instance.
 */
package com.tencent.ai.sdk.tr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.record.VoiceRecord;
import com.tencent.ai.sdk.record.VoiceRecordListener;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;

/**
 * This class for semantic service session
 */
public class TrSession implements VoiceRecordListener {
    private static final String TAG = "NLPSession";
    /**
     * Shared singleton written by the getInstance overloads under the class lock and set back to
     * null by release.
     */
    private static TrSession sInstance;
    public static final int ISS_TR_MODE_CLOUD_REC = 0;
    public static final int ISS_TR_MODE_LOCAL_REC = 1;
    public static final int ISS_TR_MODE_MIX_REC = 2;

    /**
     * Message codes delivered as msgCode to ITrListener callbacks; SpeechEnd, VoiceRecordStates
     * and Error are also checked or sent from inside this class.
     */
    public static final int ISS_TR_MSG_InitStatus = 20000;
    public static final int ISS_TR_MSG_UpLoadDictToLocalStatus = 20001;
    public static final int ISS_TR_MSG_UpLoadDictToCloudStatus = 20002;
    public static final int ISS_TR_MSG_VolumeLevel = 20003;
    public static final int ISS_TR_MSG_ResponseTimeout = 20004;
    public static final int ISS_TR_MSG_SpeechStart = 20005;
    public static final int ISS_TR_MSG_SpeechTimeout = 20006;
    public static final int ISS_TR_MSG_SpeechEnd = 20007;

    public static final int ISS_TR_MSG_Error = 20008;
    public static final int ISS_TR_MSG_Result = 20009;
    public static final int ISS_TR_MSG_Cancel = 20010;

    public static final int ISS_TR_MSG_ProcessResult = 20013;

    public static final int ISS_TR_MSG_VoiceRecordStates = 20014;
    public static final int ISS_TR_MSG_VoiceStart = 20015;

    public static final int ISS_TR_MSG_InitStreamCloudSuccess = 20016;
    public static final int ISS_TR_MSG_InitStreamCloudFailure = 20017;


    /**
     * Mirror the SemanticConfig flag values under this class's names; NOMAL_SESSION is the plain
     * value 0.
     */
    public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION;
    public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_ASR = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_ASR;
    public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION;
    public static int AISDK_FLAG_SEMANTIC_NOMAL_SESSION = 0;

    /**
     * Command and request-type codes taken from SemanticConst and SemanticConfig so callers can
     * compare against them through this class.
     */
    public static final int ISS_TR_CMD_SEMANTIC_RESULT = SemanticConst.AISDK_CMD_SEMANTIC_RESULT;
    public static final int ISS_TR_CMD_MEDIA_SEMANTIC_RESULT = SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT;
    public static final int ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT = SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT;
    public static final int ISS_TR_REQ_TYPE_TEXT = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_TEXT;
    public static final int ISS_TR_REQ_TYPE_SEMANTIC = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_SEMANTIC;

    public static final int ISS_TR_MSG_VoiceResult = 20012;
    public static final int ISS_TR_MSG_VoiceStart_Stage_1 = 30001;
    public static final int ISS_TR_MSG_VoiceStart_Stage_2 = 30002;
    public static final int ISS_TR_MSG_VoiceStart_Stage_3 = 30003;
    public static final int ISS_TR_MSG_VoiceStart_Stage_4 = 30004;

    /**
     * Dictionary type names for the dictType argument of uploadDict.
     */
    public static final String DICT_CONTACT_TYPE = "contact";
    public static final String DICT_MUSIC_TYPE = "music";
    public static final String DICT_KEYWORD_TYPE = "keyword";

    public static final String AISDK_CONFIG_ASR_DOMAIN = String.valueOf(10);
    public static final String ASR_GENERNAL_DOMAIN = "10";
    public static final String ASR_CAR_DOMAIN = "90";
    public static final String ASR_SPEAKER_DOMAIN = "80";

    public static final String VOICE_ONLINE_DEFAULT_TYPE = "0";
    public static final String VOICE_ONLINE_MANDARIN_TYPE = "1";
    public static final String VOICE_ONLINE_ENGLISH_TYPE = "2";

    public static String AISDK_CONFIG_AUDIO_FORMAT = String.valueOf(3);
    public static String AIAUDIOFORMATTYPE_PCM = "1";
    public static String AIAUDIOFORMATTYPE_WAV = "2";
    public static String AIAUDIOFORMATTYPE_SPEEX = "4";
    public static String AIAUDIOFORMATTYPE_AMR = "5";
    public static String AIAUDIOFORMATTYPE_WX_SPEEX = "6";
    public static String AIAUDIOFORMATTYPE_OPUS = "7";
    public static String AIAUDIOFORMATTYPE_MP3 = "8";
    public static String AISDK_CONFIG_VOICE_VAD_SILENT_MAX = String.valueOf("500");

    public static final String ISS_TR_PARAM_VOICE_TYPE = "voice_type";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE = "voice_type_voice";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_ALL = "voice_type_all";

    /**
     * Recorder owned by this session; it is stopped before each start and by stop, cancel,
     * endAudioData, release, SpeechEnd messages and voice errors.
     */
    private VoiceRecord mRecord;
    /**
     * Engine handle, replaced on every initServiceEx and set to null by release.
     */
    private TrSolution srSolution;
    /**
     * When set, this listener receives every callback and mNLPListener receives none.
     */
    private ITrListener mTrvListener;
    private ITrListener mNLPListener;
    private final Context mContext;
    /**
     * Engine session id; stays null until engine loading succeeds and is cleared by release, and
     * all session calls check it first.
     */
    private String sr_session_id;
    /**
     * Registration id returned by registerListener, sent to the engine alongside the session id.
     */
    private String mId;
    private String mImei;
    /**
     * Defaults to the empty string and is set only by the constructor that takes a serial number.
     */
    private String mSerialNumber = "";
    private String resDir;
    /**
     * Holds the parameters passed to initServiceEx; init refuses to start the engine when this is
     * null.
     */
    private TrParameters mParams = null;

    /**
     * Deprecated constructor that fills parameters from a single folder and starts the engine at
     * once.
     */
    @Deprecated
    private TrSession(Context context, ITrListener listener, int mode, String folder, String imei) {
        this.mContext = context;
        this.mNLPListener = listener;
        this.resDir = folder;
        this.mImei = imei;
        this.mRecord = new VoiceRecord();
        mParams = new TrParameters();
        // A non-empty folder is used for every resource directory and the mix-mode config; a null
        // or empty folder leaves TrParameters with its own defaults.
        if(!TextUtils.isEmpty(folder)){
            mParams.setOfflineSemanticResDir(folder,false);
            mParams.setOfflineVoiceResDir(folder,false);
            mParams.setOnlineVoiceResDir(folder,false);
            mParams.setWakeupResDir(folder,false);
            mParams.setMixModeConfigDir(folder);
        }
        // Loading starts from inside the constructor, so the listener may be called before
        // getInstance returns.
        initServiceEx(mParams);
    }

    /**
     * Same setup as the other folder-based constructors, and also keeps the serial number.
     */
    private TrSession(Context context, ITrListener listener, int mode, String folder, String imei, String serialNumber) {
        LogUtils.d("SrSession", "new SrSession");
        this.mContext = context;
        this.mNLPListener = listener;
        this.resDir = folder;
        this.mSerialNumber = serialNumber;
        this.mImei = imei;
        this.mRecord = new VoiceRecord();
        mParams = new TrParameters();
        if(!TextUtils.isEmpty(folder)){
            mParams.setOfflineSemanticResDir(folder,false);
            mParams.setOfflineVoiceResDir(folder,false);
            mParams.setOnlineVoiceResDir(folder,false);
            mParams.setWakeupResDir(folder,false);
            mParams.setMixModeConfigDir(folder);
        }
        initServiceEx(mParams);
    }

    /**
     * Public, so unlike the other constructors it can create an instance that is not stored in
     * sInstance.
     */
    @Deprecated
    public TrSession(Context context, ITrListener listener, String folder, String imei) {
        this.mContext = context;
        this.mNLPListener = listener;
        this.resDir = folder;
        this.mImei = imei;
        this.mRecord = new VoiceRecord();
        mParams = new TrParameters();
        if(!TextUtils.isEmpty(folder)){
            mParams.setOfflineSemanticResDir(folder,false);
            mParams.setOfflineVoiceResDir(folder,false);
            mParams.setOnlineVoiceResDir(folder,false);
            mParams.setWakeupResDir(folder,false);
            mParams.setMixModeConfigDir(folder);
        }
        initServiceEx(mParams);
    }

    /**
     * Unlike the other constructors this one does not start the engine; the caller must call init
     * with a listener before anything else works.
     */
    private TrSession(@NonNull Context context,@NonNull TrParameters parameters) {
        LogUtils.d("SrSession", "new SrSession");
        this.mContext = context;
        mParams = parameters;
        this.mRecord = new VoiceRecord();

    }

    /**
     * init SrSession service
     */
    public void init(@NonNull ITrListener listener) {
        // The listener is stored first because both the load-failure path and the callback
        // dispatcher read mNLPListener.
        this.mNLPListener = listener;
        if (mParams == null){
            LogUtils.e("srSession","we need a no null TrParameter");
            return;
        }
        initServiceEx(mParams);

    }

    /**
     * get instance of NLPSession to operate NLP service
     */
    private static TrSession getInstance(Context context, ITrListener listener, String folder,
                                           String imei) {
        // Double-checked locking: after the first call creates the instance, later calls return it
        // unchanged and their arguments have no effect.
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(context, listener, folder, imei);
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    public static TrSession getInstance(Context context, ITrListener listener, int mode, String folder,
                                        String imei) {
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(context, listener, mode, folder, imei);
                }
            }
        }
        return sInstance;
    }

    public static TrSession getInstance(@NonNull Context context, @NonNull TrParameters parameters) {
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(context, parameters);
                }
            }
        }
        return sInstance;
    }

    /**
     * 需要传入识别类型
     * @return null if context, listener or folder is null
     */
    public static TrSession getInstance(Context context, ITrListener listener, int mode,
                                          String folder, String imei, String sn) {
        // These null checks run before the singleton check, so a null context, listener or folder
        // yields null even when an instance already exists.
        if (context == null || listener == null || folder == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (TrSession.class) {
                if (sInstance == null) {
                    sInstance = new TrSession(context, listener, mode, folder, imei, sn);
                }
            }
        }
        return sInstance;
    }

    /**
     * Passing null restores delivery to the listener given at construction or init.
     */
    public void setTrvListener(ITrListener listener) {
        this.mTrvListener = listener;
    }

    /**
     * Engine callback registered with TrSolution; each method forwards to exactly one listener,
     * mTrvListener if non-null, otherwise mNLPListener, and drops the event if both are null.
     */
    private TrAidlListener isrAidlListener = new TrAidlListener() {
        @Override
        public void onTrInited(boolean success, int code) {
            if (mTrvListener != null) {
                LogUtils.d(TAG, "trv mode return");
                mTrvListener.onTrInited(success, code);
            } else if (mNLPListener != null) {
                mNLPListener.onTrInited(success, code);
            }
        }

        @Override
        public void onTrVoiceMsgProc(long msgCode, long status, String json, Object reserve) {
            // Stops the microphone as soon as the engine reports the end of speech, before the
            // listener sees the message.
            if (msgCode == ISS_TR_MSG_SpeechEnd) {
                mRecord.stop();
            }
            if (mTrvListener != null) {
                LogUtils.d(TAG, "trv mode return");
                mTrvListener.onTrVoiceMsgProc(msgCode, status, json, reserve);
            } else if (mNLPListener != null) {
                mNLPListener.onTrVoiceMsgProc(msgCode, status, json, reserve);
            }
        }

        @Override
        public void onTrSemanticMsgProc(long msgCode, long status, int cmdCode, String json,
                Object reserve) {
            if (mTrvListener != null) {
                LogUtils.d(TAG, "trv mode return");
                mTrvListener.onTrSemanticMsgProc(msgCode, status, cmdCode, json, reserve);
            } else if (mNLPListener != null) {
                mNLPListener.onTrSemanticMsgProc(msgCode, status, cmdCode, json, reserve);
            }
        }

        @Override
        public void onTrVoiceErrMsgProc(long msgCode, long status, String errInfo, Object reserve) {
            // Any voice error stops recording, whatever the error code.
            mRecord.stop();
            if (mTrvListener != null) {
                LogUtils.d(TAG, "trv mode return");
                mTrvListener.onTrVoiceErrMsgProc(msgCode, status, errInfo, reserve);
            } else if (mNLPListener != null) {
                mNLPListener.onTrVoiceErrMsgProc(msgCode, status, errInfo, reserve);
            }
        }

        @Override
        public void onTrSemanticErrMsgProc(long msgCode, long status, int cmdCode, String json,
                Object reserve) {
            if (mTrvListener != null) {
                LogUtils.d(TAG, "trv mode return");
                mTrvListener.onTrSemanticErrMsgProc(msgCode, status, cmdCode, json, reserve);
            } else if (mNLPListener != null) {
                LogUtils.d(TAG, "tr mode return");
                mNLPListener.onTrSemanticErrMsgProc(msgCode, status, cmdCode, json,
                        reserve);
            }
        }
    };

    /**
     * Init semantic service
     */
    private synchronized void initServiceEx(@NonNull TrParameters parameters) {
        // Builds a new TrSolution from the parameters, registers the callback, then loads the
        // engine on a new thread; the session id is created only in the loading callback.
        LogUtils.d(TAG, "sr initServiceEx start");
        // When an engine already exists, success is reported to mNLPListener on a separate thread,
        // and a new TrSolution is still built below.
        if (this.srSolution != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mNLPListener.onTrInited(true, 0);
                }
            }).start();
        }
        srSolution = new TrSolution(parameters);
        // The returned id is later passed with the session id to identify this registration.
        mId = srSolution.registerListener(isrAidlListener);

        // init sdk
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadingCallback loadingCallback = new LoadingCallback() {
                    @Override
                    public void onLoadFinished(boolean success) {
                        if (success) {
                            // Assigning the session id here is what unlocks every method guarded
                            // by the null check.
                            sr_session_id = srSolution.createSession();
                            srSolution.createSessionEx(mId);
                            LogUtils.d(TAG, "createEx return id=" + sr_session_id);
                        } else {
                            // On failure the session id stays null, the listener gets (false, -1),
                            // and later calls keep returning 10000.
                            mNLPListener.onTrInited(false, -1);
                        }
                    }
                    };
               srSolution.initLoading(loadingCallback);
            }
        }).start();
    }

    /**
     * Needs only the engine, not a session id; a null engine or a null or empty key returns 10106
     * without calling setActiveKey.
     */
    public synchronized int getActiveKey(String akId) {
        if (srSolution == null || akId == null || akId.equals("")) {
            LogUtils.d(TAG, "getActiveKey Res is null");
            return 10106;
        }
        LogUtils.d(TAG, "getActiveKey");
        return srSolution.setActiveKey(akId);
    }

    /**
     * 初始化VAD模型
     * @param vadInitPrams VAD初始化参数
     * @return 0 means success, Others means errcode
     * */
    public int initVadModel(String vadInitPrams) {
        // Requires a session id and passes the parameter string straight to the engine; only a
        // zero result reaches the log line.
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        int ret = srSolution.initVad(sr_session_id, vadInitPrams);
        if (ret != 0) {
            return ret;
        }
        LogUtils.d(TAG, "initVadModel return " + ret);
        return ret;
    }

    /**
     * start semantic session
     *
     * @param needRecord true auto record voice  false please set audio data by appendAudioData
     */
    public int start(int flag, boolean needRecord) {
        // Delegates with a null reserve, semanticFlag 0 and the device's current network
        // availability.
        return start(flag, needRecord, null);
    }

    /**
     * 添加参数控制是否使用网络
     */
    public int start(int flag, boolean needRecord, boolean needWifi) {
        // The caller's needWifi value replaces the NetworkUtil check as the network argument.
        return start(flag, needRecord, null, needWifi);
    }

    public synchronized int start(int flag, boolean needRecord, Object reserve) {
        return start(flag, needRecord, reserve, 0);
    }

    /**
     * 添加参数控制是否使用网络
     */
    public synchronized int start(int flag, boolean needRecord, Object reserve, boolean useWifi) {
        return start(flag, needRecord, reserve, 0, useWifi);
    }

    /**
     * reserve ext
     */
    public synchronized int start(int flag, boolean needRecord, Object reserve, int semanticFlag) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Network availability is sampled at this moment, and recording begins only when
        // sessionStart returns 0; otherwise its error code is returned as is.
        int ret = srSolution.sessionStart(sr_session_id, this.mId, flag, reserve, semanticFlag, NetworkUtil.isNetworkAvailable(mContext));
        if (ret != 0) {
            return ret;
        }
        ret = startRecord(needRecord);
        LogUtils.d(TAG, "start return " + ret);
        return ret;
    }

    /**
     * 添加参数控制是否使用网络
     */
    public synchronized int start(int flag, boolean needRecord, Object reserve, int semanticFlag, boolean useWifi) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id is null, return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Same as the overload above, except the caller decides the network argument.
        int ret = srSolution.sessionStart(sr_session_id, this.mId, flag, reserve, semanticFlag, useWifi);
        if (ret != 0) {
            return ret;
        }
        ret = startRecord(needRecord);
        LogUtils.d(TAG, "start return " + ret);
        return ret;
    }

    private int startRecord(boolean needRecord) {
        // Stops any recorder left running from an earlier start, so two recordings never feed the
        // same session.
        mRecord.stop();
        if (needRecord) {
            // With this session as listener, recorded buffers arrive in onGetRecordData and go to
            // appendAudioData; when needRecord is false nothing is recorded and 0 is returned,
            // leaving the caller to supply audio.
            mRecord.setListener(this);
            return mRecord.start();
        }
        return 0;
    }

    /**
     * Returns null for null or empty text; otherwise each comma, newline and space becomes "|", so
     * "a, b" turns into "a||b".
     */
    private static String trimInvalid(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return text.replaceAll("[,\n ]", "|");
    }

    public synchronized int stop() {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "stop return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Recording is stopped and detached before sessionStop so no more buffers reach the engine
        // after the stop request.
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.sessionStop(sr_session_id);
        LogUtils.d(TAG, "stop return " + ret);
        return ret;
    }

    /**
     * 支持cancel接口
     */
    public synchronized int cancel() {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "stop return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.sessionCancel(sr_session_id);
        LogUtils.d(TAG, "cancel return " + ret);
        return ret;
    }

    /**
     * Destroys the engine session with both ids, then clears the session id, the engine and, under
     * the class lock, the singleton; this object then returns 10000 from session calls, and
     * getInstance creates a new instance.
     */
    public synchronized int release() {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "release return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.sessionDestroy(sr_session_id, mId);
        sr_session_id = null;
        srSolution = null;
        synchronized (TrSession.class) {
            sInstance = null;
        }
        LogUtils.d(TAG, "release return " + ret);
        return ret;
    }


    /**
     * @see TrSession#reqWithComplexSemantic(TrSemantic,boolean, Object)
     */
    public synchronized int reqWithComplexSemantic(TrSemantic oisSemantic, boolean isOnline, int flag, Object reserve) {
        // A null semantic becomes the empty string, so it passes the null check in the String
        // overload and is sent to the engine.
        String semanticStr = oisSemantic != null ? oisSemantic.toJson() : "";
        return reqWithComplexSemantic(semanticStr,isOnline,flag,reserve);
    }

    /**
     * 复合接口/透传接口
     * @see TrSession#reqWithComplexSemantic(TrSemantic,boolean,int, Object)
     * */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String oisSemantic, boolean isOnline, int flag, Object reserve) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id error");
            return 10000;
        }
        // Only a null string returns 10106; an empty string is still forwarded.
        if (oisSemantic == null) {
            return 10106;
        }
        return srSolution.appendComplexText(sr_session_id, mId, oisSemantic, isOnline, flag, reserve);
    }

    /**
     * 复合接口/透传接口
     * @param oisSemantic 语义对象
     *
     * @param reserve 保留参数
     */
    public synchronized int reqWithComplexSemantic(TrSemantic oisSemantic, boolean isOnline,  Object reserve) {
        return reqWithComplexSemantic(oisSemantic,isOnline,0,reserve);
    }

    /**
     * 复合接口/透传接口
     * @see TrSession#reqWithComplexSemantic(TrSemantic,boolean, Object)
     * */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String oisSemantic, boolean isOnline,  Object reserve) {
      return reqWithComplexSemantic(oisSemantic,isOnline,0,reserve);
    }
    /**
     * 复合接口/透传接口
     * @param SemanticInfo 语义信息
     *
     * @param tempdata 保留参数
     */
    public synchronized int sendOnlineText2SemanticEx(String text, TrSemantic SemanticInfo, AISDKExtContent[] contents, int flag, Object tempdata) {
        // A null semantic is forwarded as a null string, not an empty one.
        String semanticStr = SemanticInfo == null ? null : SemanticInfo.toJson();
        return  sendOnlineText2SemanticEx(text,semanticStr,contents,flag,tempdata);
    }
    /**
     * 复合接口/透传接口
     * @see TrSession#sendOnlineText2SemanticEx(String,TrSemantic, AISDKExtContent[],int, Object)
     * */
    @Deprecated
    public synchronized int sendOnlineText2SemanticEx(String text, String SemanticInfo,
                                         AISDKExtContent[] contents, int retflag, Object tempdata) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id error");
            return 10000;
        }
        if (srSolution == null) {
            // Returns 20002 when no engine is present.
            return 20002;
        }
        return srSolution.appendExtContent(sr_session_id, this.mId, text, SemanticInfo, contents, retflag, tempdata);
    }

    public synchronized int appendTextString(String text, boolean isOnline, Object reserve) {
        return appendTextString(text,isOnline,0,reserve);
    }

    public synchronized int appendTextString(String text, boolean isOnline,int flag, Object reserve) {
        // Online requests use order 0 and offline requests use order 1.
        int order = (isOnline) ? 0 : 1;
        return appendTextString(order, text,flag, reserve);
    }

    public synchronized int appendTextString(int order, String text, Object reserve) {
        return appendTextString(order,text,0,reserve);
    }

    /**
     * Extend interface of sendTextString
     * @param order input text order
     * @param text text needs to be understood
     * @param flag request flag
     * @param reserve input extra information
     */
    public synchronized int appendTextString(int order, String text, int flag, Object reserve) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id error");
            return 10000;
        }
        // Null or empty text returns 10106; otherwise the text is sent with the current network
        // availability.
        if (TextUtils.isEmpty(text)) {
            return 10106;
        }
        return srSolution.appendTextWithMode(order,sr_session_id, this.mId, text,flag, reserve, NetworkUtil.isNetworkAvailable(mContext));
    }

    /**
     * Called both by callers and by onGetRecordData on the recorder's behalf; the lock serialises
     * audio with other session calls, and a null buffer returns 10106.
     */
    public synchronized int appendAudioData(byte[] audioData, int len) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "session id error");
            return 10000;
        }
        if (audioData == null) {
            return 10106;
        }
        return srSolution.appendAudio(sr_session_id, audioData, len);
    }

    public synchronized int endAudioData() {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "endAudioData return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Ends local recording before telling the engine that the audio stream is complete.
        mRecord.stop();
        mRecord.setListener(null);
        int ret = srSolution.endAudioData(sr_session_id);
        LogUtils.d(TAG, "endAudioData return " + ret);
        return ret;
    }

    public synchronized int setChatBot(ChatBot chatbot) {
        // A null chatbot returns 10000, the same code as a missing session, not 10106.
        if (sr_session_id == null || chatbot == null) {
            LogUtils.d(TAG, "session id error");
            return 10000;
        }
        return srSolution.setChatBot(this.sr_session_id, chatbot);
    }

    /**
     * @param name 歌曲名字
     * @param singer 歌手名字
     * @return 0 means success, Others means errcode
     */
    public synchronized int reqMusic(String name, String singer, Object reserve) {
        return reqMusic(name,singer,0,reserve);
    }


    /**
     * see {@link TrSession#reqMusic(String, String, Object)}
     * @param name 歌曲名字
     * @param singer 歌手名字
     * @return 0 means success, Others means errcode
     */
    public synchronized int reqMusic(String name, String singer, int flag,Object reserve) {
          // Builds a music semantic, passing the singer first and the name second, and sends it
          // through the online complex-semantic path.
          return reqWithComplexSemantic(TrSemantic.buildMusicSemantic(singer, name), true,flag, reserve);
    }

    /**
     * @param name 歌曲名字
     * @param singer 歌手名字
     * @return 0 means success, Others means errcode
     */
    public synchronized int reqMusic(String name, String singer) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "reqMusic return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Goes through the engine's requestMusic call instead of the complex-semantic path, with a
        // null reserve.
        int ret = srSolution.requestMusic(sr_session_id, this.mId, name, null);
        LogUtils.d(TAG, "reqMusic return " + ret);
        return ret;
    }

    /**
     * see {@link TrSession#reqFM(String, int, String)}
     *
     * @param channel 台名字
     * @return 0 means success, Others means errcode
     */
    public synchronized int reqFM(String channel, int program, Object reserve) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Sends the channel and program number together with the caller's reserve object.
        int ret = srSolution.requestFm(sr_session_id, this.mId, channel, program,reserve);
        LogUtils.d(TAG, "reqFM return " + ret);
        return ret;
    }

    /**
     * see {@link TrSession#reqFM(String, int,Object)}
     * @param channel 台名字
     * @return 0 means success, Others means errcode
     */
    public synchronized int reqFM(String channel, int program,String reserve) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "reqFM return ISS_ERROR_INVALID_CALL");
            return 10000;
        }

        int ret = srSolution.requestFm(sr_session_id, this.mId, channel, program, null);
        LogUtils.d(TAG, "reqFM return " + ret);
        return ret;
    }

    /**
     * upload dict to service
     *
     * @param dictType see DICT_..._TYPE
     * @return 0 means success, Others means errcode
     */
    public synchronized int uploadDict(String dictType, int add) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "uploadDict return ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // The add value goes to the engine unchanged.
        int ret = srSolution.uploadDict(sr_session_id, this.mId, dictType, add);
        LogUtils.d(TAG, "uploadDict return " + ret);
        return ret;
    }

    /**
     * 设置相关的参数
     *
     * @param key 参数的关键字
     * @param value 参数数据
     */
    public synchronized int setParam(String key, String value) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Passes this session to the engine along with the key and value.
        int ret = srSolution.setParam(this, sr_session_id, key, value);
        LogUtils.d(TAG, "setParam return " + ret);
        return ret;
    }

    /**
     * 设置静音超时时间
     * @param time 超时时间
     * */
    public synchronized int setSlientTimeout(int time) {
        if (sr_session_id == null) {
            LogUtils.d(TAG, "ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        if (srSolution == null) {
            // Returns 10111 when no engine is present.
            return 10111;
        }
        return srSolution.setSilentTimeout(time);
    }

    /**
     * 在线语音转写所需的参数配置
     * @param type  设置key
     * @param value 设置值
     */
    public synchronized int setOnlineVoiceContext(int type,String value){
        if (sr_session_id == null) {
            LogUtils.d(TAG, "ISS_ERROR_INVALID_CALL");
            return 10000;
        }
        // Type and value go to the engine without checks.
        return srSolution.setVoiceContext(type,value);
    }


    @Override
    public void onGetRecordData(byte[] data, int dataLen) {
        // Each recorded buffer goes to the engine as received; the return code of appendAudioData
        // is not checked.
        appendAudioData(data, dataLen);
    }

    @Override
    public void onGetRecordState(int status) {
        // Recorder state changes go out as ISS_TR_MSG_VoiceRecordStates through the same
        // dispatcher as engine messages, so the active listener sees them.
        isrAidlListener.onTrVoiceMsgProc(ISS_TR_MSG_VoiceRecordStates,
                status, "", srSolution.getListener(sr_session_id));
    }

    @Override
    public void onGetError(int errCode) {
        // Recorder errors go out as ISS_TR_MSG_Error through the voice-error path, which also
        // stops recording.
        isrAidlListener.onTrVoiceErrMsgProc(ISS_TR_MSG_Error, errCode, "",
                srSolution.getListener(sr_session_id));
    }


    /**
     * @return 0 means success,
     * else means errorcode
     */
    public synchronized int setVoiceRecognitionEnv(boolean useTRProcess){
        if (sr_session_id == null) {
            LogUtils.d(TAG, "setVoiceRecognitionEnv");
            return 10000;
        }
        // Maps the flag to the engine's network proxy setting and returns its result.
        return srSolution.setNetworkProxy(useTRProcess);
    }

    /**
     * @return 0 means success,
     * else means errorcode
     */
    public synchronized int setSemanticRecognitionEnv(boolean useSemanticProcess){
        if (sr_session_id == null) {
            LogUtils.d(TAG, "setSemanticRecognitionEnv");
            return 10000;
        }
        // Maps the flag to the engine's semantic environment type and returns its result.
        return srSolution.setSemanticEnvType(useSemanticProcess);
    }
}
