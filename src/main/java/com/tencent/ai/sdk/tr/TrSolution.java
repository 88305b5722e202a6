/*
 * Routes audio and text to online and offline speech-recognition and semantic engines, then
 * reports their results to listeners registered by session key. Public calls check the caller's
 * session id, record per-request extra data, and queue audio, music, FM and result work to a
 * worker HandlerThread; engine callbacks come back through onJniCallback and the RecoCallback
 * methods. In mixed mode both engines run on the same input, and BothResultManager caches the
 * first result while a delayed message 14 (voice) or 15 (semantic) waits for the second. Message
 * ids take the form "serial&&listenerKey&&mode[&&confidence]", and every lookup depends on that
 * segment order. onlineState and offlineState track each engine's progress and decide whether
 * audio is forwarded and whether errors are still reported.
 */
package com.tencent.ai.sdk.tr;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.sdk.config.AIConfig;
import com.tencent.ai.sdk.config.DataPacket;
import com.tencent.ai.sdk.config.VoiceResultData;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.control.VoiceLogManager;
import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.tr.BothResultManager.RecoResult;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrSolution implements Handler.Callback, VoiceLogManager.LogConfigListener, RecoCallback {
    /**
     * Shared by all instances and advanced only through nextSerial, so request serials stay unique
     * across sessions in the process.
     */
    private static int sessionCounter;
    
    /**
     * Fixed integer that every offline manager call uses as the model id; it is the hash of the
     * same "general" name that sessionStart passes as the model name.
     */
    private static int generalModeId = "general".hashCode();


    /**
     * Message id of the voice request currently running, built by sessionStart as
     * "serial&&voice_sid&&mode"; engine callbacks whose key differs from it are dropped, and
     * getMode on it picks the audio route.
     */
    private String requestId;
    private final TrParameters params;
    /**
     * Extra data from the latest successful sessionStart; voice messages carry it, and it is
     * stored as the request's extra when semantic work starts from recognised speech.
     */
    private ExtraHolder currentHolder;
    /**
     * Id returned by createSession; every public per-session call compares its argument with it
     * before doing any work.
     */
    private String sessionId = null;

    private int idleCounter = 0;
    private boolean initialized = false;

    /**
     * Owns the looper that workerHandler runs on, so audio encoding, music and FM requests and the
     * mixed-mode timeouts are all handled on one background thread, in order.
     */
    private HandlerThread workerThread;
    /**
     * Takes messages 3, 9, 12, 13, 14 and 15; removeMessages(14) and removeMessages(15) on it
     * cancel pending mixed-mode timeouts.
     */
    private Handler workerHandler;
    /**
     * Only sendVolume posts here (message 11), so volume callbacks reach listeners on the main
     * thread.
     */
    private Handler mainHandler;

    /**
     * Held by sendTrMessage while a message is dispatched, so those dispatches run one at a time.
     */
    private final Object threadLock = new Object();

    private VoiceOnlineInterface onlineVoice;
    private SemanticOfflineInterface offlineSemantic;
    private SemanticOnlineInterface onlineSemantic;
    private final TVSCallBack tvsCallback;
    private OfflineVoiceManager offlineManager;

    /**
     * Per-request extra data keyed by the serial (segment 0 of a message id). Entries are put when
     * a request starts and removed when its result or error is dispatched, so the listener gets
     * back the object it passed in.
     */
    private final HashMap<String, ExtraHolder> extraMap;
    /**
     * Listener per session key from registerListener; dispatch methods look listeners up with
     * segment 1 of a message id.
     */
    private final HashMap<String, TrAidlListener> callbackMap;

    /**
     * Set by onWapProxyChange to the caller's useLocal flag. It decides whether makeMode may pick
     * mixed mode, whether cancelPending runs, and how long handleSemanticSingle waits.
     */
    private boolean realTimeMode = false;

    /**
     * Page index from sessionStart, passed once to the next online text2Semantic call of a voice
     * flow and then reset to 0.
     */
    private int semanticFlags = 0;

    /**
     * Marks that a final recognised text has already gone to the listener for the current request;
     * reset by sessionStart.
     */
    private boolean resultReported = false;
    /**
     * Marks that the speech-end message (20007) has already been sent for the current request, so
     * it is sent at most once; reset by sessionStart.
     */
    private boolean startSent;
    /**
     * "voice_type_all" means recognition is followed by semantic analysis; setVoiceType can
     * replace it through setParam with key "voice_type".
     */
    private String voiceType = "voice_type_all";
    private Object dataLock = new Object();

    /**
     * Mode chosen by makeMode for the current voice session; it decides which engines sessionStart
     * starts.
     */
    private int sessionMode = 2;
    private String configKey;
    private String configValue;
    /**
     * True only when initEngines got 0 from both voice and semantic init; most public calls refuse
     * to run while false.
     */
    private boolean ready = false;
    /**
     * Whether the offline semantic engine has been initialised; onWapProxyChange retries init in
     * the background while it is false.
     */
    private boolean offlineReady = true;

    /**
     * Gate for engine callbacks: while false, onJniCallback drops every command except the online
     * start, and the offline callbacks ignore everything.
     */
    private boolean running = false;

    /**
     * Engine progress values written in this class: 0 initial, 1 started, 2 speech detected, 3
     * speech ended, 4 voice result, 5 semantic result, -999 failed or timed out. offlineState uses
     * the same values.
     */
    private int onlineState = 0;
    private int offlineState = 0;

    /**
     * Starts the worker thread at once. Both handlers use this object as their callback, so
     * handleMessage runs on the worker thread for most messages and on the main thread for message
     * 11.
     */
    public TrSolution(@NonNull TrParameters params) {
        this.params = params;
        workerThread = new HandlerThread("ai_sr");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);

        // Taken once from SpeechManager; the offline semantic engine receives it on each init.
        tvsCallback = SpeechManager.getInstance().getTVSCallback();
        mainHandler = new Handler(Looper.getMainLooper(), this);
        extraMap = new HashMap<>();
        callbackMap = new HashMap<>();
    }

    /**
     * Must run before createSessionEx, because initEngines uses the engine objects created here.
     */
    void initLoading(@NonNull final LoadingCallback callback) {
        initInterfaces(callback);
    }

    /**
     * 加载所有接口
     */
    private synchronized void initInterfaces(@NonNull final LoadingCallback callback) {
        offlineManager = OfflineVoiceManager.getInstance();
        onlineVoice = new VoiceOnlineInterface();
        onlineSemantic = new SemanticOnlineInterface();
        offlineSemantic = new SemanticOfflineInterface();

        CommonInterface.setLoadingCallback(new LoadingCallback(){
            @Override
            public void onLoadFinished(boolean loadSuccess) {
                callback.onLoadFinished(loadSuccess);
            }
        });
    }


    /**
     * Registers this object with SpeechManager under the hash of the class name, so all instances
     * share one key and destroySession removes it with the same key.
     */
    private void registerCallback() {
        String eventSource = TrSolution.class.getName();
        SpeechManager.getInstance().addCallback(eventSource.hashCode(), this);
    }


    /**
     * Packs a copied audio chunk with its routing mode and posts it as message 9. Both state
     * values are captured when the chunk is posted, not when the worker handles it.
     */
    private void sendAudioMessage(int kind, byte data[], int sizeInBytes) {
        LogUtils.d("SEND_DATA_REQUEST", "data = " + data + " && sizeInBytes = " + sizeInBytes);
        Message msg = new Message();
        msg.what = 9;
        msg.arg1 = onlineState;
        msg.arg2 = offlineState;
        msg.obj = new DataPacket(kind, data, sizeInBytes);
        workerHandler.sendMessage(msg);
    }

    /**
     * Initialises the engines and reports the outcome to the listener registered under sid. Any
     * engine failure is reported as 10102, whatever code initEngines returned.
     */
    void createSessionEx(String sid) {
        LogUtils.d("NLPSolution", "sessionCreateEx");
        int ret = this.initEngines();
        if (ret != 0) {
            LogUtils.e("SRSolution", "create sr failed, Error ID=" + String.valueOf(ret), null);
            castInitState(sid, false, 10102);
        } else {
            castInitState(sid, true, 0);
            LogUtils.d("SRSolution", "create success");
            this.initialized = true;
        }
    }

    /**
     * Each call creates a new id and registers the callback again; ids held from an earlier call
     * stop matching.
     */
    String createSession() {
        this.sessionId = generateSessionId();
        this.registerCallback();
        return this.sessionId;
    }

    /**
     * The returned key is where dispatched messages for this listener are looked up, so callers
     * must put it in segment 1 of their request ids (voice_sid or mediaId).
     */
    public String registerListener(TrAidlListener listener) {
        String sid = generateSessionId();
        synchronized (this.callbackMap) {
            this.callbackMap.put(sid, listener);
        }

        return sid;
    }

    /**
     * Voice init runs first and a failure returns early, leaving ready false and BothResultManager
     * uninitialised. A semantic failure still initialises BothResultManager but leaves ready
     * false.
     */
    private int initEngines() {
        int nError = this.initVoice();
        LogUtils.d("NLPSolution", "initVoice ret is " + nError);
        if (nError != 0)
            return nError;

        nError = this.initSemantic();
        LogUtils.d("NLPSolution", "initAnalyze ret is " + nError);
        if (nError == 0) {
            this.ready = true;
        }

        BothResultManager.getInstance().init(params.configDir);
        
        return nError;
    }

    /**
     * Returns 10000 only when initInterfaces has not run. Offline recognition is set up only when
     * its native library has loaded, and the return value of the online VAD init is not checked.
     */
    private int initVoice() {
        if (this.onlineVoice == null) {
            return 10000;
        }

        if (this.offlineManager.isLoadSuccess()) {
            this.offlineManager.init(generalModeId, params.offlineVoiceResDir, params.vadDir, this);
        }

        this.onlineVoice.initVad(this.params.vadDir);

        return 0;
    }

    /**
     * The offline semantic engine is initialised here only when its library is loaded and there is
     * no network; otherwise offlineReady stays false and onWapProxyChange may init it later. The
     * result is 10106 whenever AIConfig is not configured, whatever happened offline.
     */
    private int initSemantic() {
        int nError = 0;
        if (this.offlineSemantic.isLoadSuccess() && !isNetworkAvailable()) {
            if (this.offlineSemantic.init(this.params.offlineSemanticResDir, this.tvsCallback) == 0) {
                if (VoiceLogManager.getInstance().isInitialized()) {
                    // Passes the existing log settings to the offline engine as soon as it is
                    // initialised, which is the same path a later log-config change takes.
                    this.onLogConfigured(VoiceLogManager.getInstance().getLogDir(), VoiceLogManager.getInstance().getLogLevel(), VoiceLogManager.getInstance().getLogModule());
                }
                this.offlineReady = true;
            } else {
                this.offlineReady = false;
            }
        } else {
            this.offlineReady = false;
        }
        if (!AIConfig.isConfigured()) nError = 10106;
        return nError;
    }


    /**
     * Sets the timeout on the offline manager first, then returns only the online config result;
     * an offline failure is not reported.
     */
    public int setSilentTimeout(int timeout) {
        this.offlineManager.setSilentTimeout(timeout);
        return SpeechManager.getInstance().aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(timeout));
    }

    public int setVoiceContext(int type, String data) {
        if (!ready || this.onlineVoice == null) {
            LogUtils.e("NLPSolution", "not init", null);
            return 10000;
        } else {
            return this.onlineVoice.setOnlineVoiceContext(type, data);
        }
    }

    /**
     * Returns the current ExtraHolder, not a TrAidlListener, and only when sessionId matches.
     */
    public Object getListener(String sessionId) {
        Object listener = null;
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            listener = this.currentHolder;
        }

        return listener;
    }

    /**
     * "connectivity" is the Context service name for ConnectivityManager. A missing active
     * network, or a type that NetworkUtil reports as "none", counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) SpeechManager.getApplication().getSystemService("connectivity");
        NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return false;
        } else {
            String netType = NetworkUtil.getNetType(mNetworkInfo);
            return !"none".equals(netType);
        }
    }

    @Override
    public int onLogConfigured(String logPath, int level, int module) {
        int ret = 20002;
        if (this.offlineSemantic.isLoadSuccess()) {
            this.offlineSemantic.aisdkSetLogLevel(logPath, level, module);
            ret = 0;
        }

        return ret;
    }

    /**
     * Id is a fixed prefix, the current millis and a random long; the long can be negative, so the
     * id may contain a minus sign.
     */
    private String generateSessionId() {
        LogUtils.d("NLPSolution", "getSessionId");
        long timestamp = System.currentTimeMillis();
        long rand = new Random().nextLong();
        return "tencent" + String.valueOf(timestamp) + String.valueOf(rand);
    }

    /**
     * Returns 0 for any path, null included.
     */
    public int setActiveKey(String strKeyPath) {
        LogUtils.d("NLPSolution", "getActiveKey");
        if (strKeyPath != null) {
            strKeyPath.replaceFirst("/$", "");
        }
        return 0;
    }

    /**
     * Null data or a zero size returns 0 without queuing anything; a session mismatch returns
     * 20000.
     */
    public int appendAudio(String sessionId, byte[] data, int sizeInByte) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            return data != null && sizeInByte != 0 ? this.appendAudioData(data, sizeInByte) : 0;
        } else {
            return 20000;
        }
    }

    /**
     * Synchronized so that serial allocation, extra recording and the engine call for one text
     * request do not interleave with another. Null text returns 0 with no request made.
     */
    public synchronized int appendComplexText(String sessionId, String mediaId, String text, boolean useLocal, int defPageIdx, Object reservedParam) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            return text != null ? this.appendComplexSemantic(mediaId, text, false, useLocal, defPageIdx, reservedParam) : 0;
        } else {
            return 20000;
        }
    }

    /**
     * Empty or null text returns 0; mode picks the engine inside appendTextString.
     */
    public synchronized int appendTextWithMode(int mode, String sessionId, String mediaId, String text, int pageIdx, Object reservedParam, boolean useLocal) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            if (!TextUtils.isEmpty(text)) {
                return this.appendTextString(mode, mediaId, text, false, pageIdx, reservedParam, useLocal);
            } else {
                return 0;
            }
        } else {
            return 20000;
        }
    }

    /**
     * Sends text plus extended content to the online engine only; empty text returns 0.
     */
    public synchronized int appendExtContent(String sessionId, String mediaId, String text, String extendText, AISDKExtContent[] content, int pageIdx, Object reservedParam) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            return !TextUtils.isEmpty(text) ? this.sendOnlineText2Semantic(mediaId, text, extendText, content, pageIdx, reservedParam) : 0;
        } else {
            return 20000;
        }
    }

    /**
     * The request is tagged with the cloud mode. It is sent online only when useLocal is true or
     * the offline semantic library is missing; otherwise -1 is returned and nothing is sent. With
     * isTimeout true no extra is recorded and running is not changed.
     */
    private int appendComplexSemantic(String mediaId, String text, boolean isTimeout, boolean useLocal, int defPageIdx, Object reservedParam) {
        int ret = 0;
        LogUtils.d("appendComplexSemantic", text);
        // The serial keys extraMap and is segment 0 of the message id, so results can find this
        // request's extra later.
        int requestId = nextSerial();
        String msgSessionId = buildMsgId(requestId, mediaId, TrSession.ISS_TR_MODE_CLOUD_REC);
        if (!isTimeout) {
            this.running = true;
            synchronized(this.extraMap) {
                this.extraMap.put(String.valueOf(requestId), new ExtraHolder(reservedParam));
            }
        }

        if (useLocal || !this.offlineSemantic.isLoadSuccess()) {
            ret = this.onlineSemantic.complexSemantic2Semantic(text, msgSessionId, defPageIdx);
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Always goes to the online extended-semantic call; the extra is stored under the serial
     * before the call, so a callback for the request can find it.
     */
    private int sendOnlineText2Semantic(String mediaId, String text, String extendText, AISDKExtContent[] content, int pageIdx, Object reservedParam) {
        LogUtils.d("sendOnlineText2SemanticEx", text);
        int requestId = nextSerial();
        String msgSessionId = buildMsgId(requestId, mediaId, TrSession.ISS_TR_MODE_CLOUD_REC);
        this.running = true;
        synchronized (this.extraMap) {
            this.extraMap.put(String.valueOf(requestId), new ExtraHolder(reservedParam));
        }

        return this.onlineSemantic.text2SemanticEx(text, msgSessionId, pageIdx, extendText, content);
    }

    /**
     * Routes text to an engine. Example: mode MIX with useLocal true and offline loaded calls
     * startMixedSemantic. Any mode with useLocal false and offline loaded goes to the offline
     * engine tagged LOCAL. If offline is not loaded, or the mode is CLOUD with useLocal true, the
     * text goes online tagged CLOUD.
     */
    private int appendTextString(int mode, String mediaId, String text, boolean isTimeout, int pageIdx, Object reservedParam, boolean useLocal) {
        LogUtils.d("appendTextString", text);
        int ret = 10000;
        if (TextUtils.isEmpty(text)) {
            return 10105;
        }

        int requestId = nextSerial();

        if (!isTimeout) {
            // When isTimeout is false, onWapProxyChange sets realTimeMode to useLocal before the
            // routing below reads it.
            this.onWapProxyChange(useLocal);
            this.running = true;
            synchronized (this.extraMap) {
                this.extraMap.put(String.valueOf(requestId), new ExtraHolder(reservedParam));
            }
        }

        String msgSessionId;
        if (mode != TrSession.ISS_TR_MODE_LOCAL_REC && useLocal || !this.offlineSemantic.isLoadSuccess()) {
            if (mode != TrSession.ISS_TR_MODE_CLOUD_REC && this.offlineSemantic.isLoadSuccess()) {
                if (mode == TrSession.ISS_TR_MODE_MIX_REC) {
                    this.startMixedSemantic(this.buildMsgId(requestId, mediaId, TrSession.ISS_TR_MODE_MIX_REC), text, 0.0D);
                }
            } else {
                msgSessionId = this.buildMsgId(requestId, mediaId, TrSession.ISS_TR_MODE_CLOUD_REC);
                ret = this.onlineSemantic.text2Semantic(text, msgSessionId, pageIdx);
            }
        } else {
            msgSessionId = this.buildMsgId(requestId, mediaId, TrSession.ISS_TR_MODE_LOCAL_REC);
            ret = this.offlineSemantic.start(text, msgSessionId);
        }

        return ret;
    }

    /**
     * Gate: with useLocal sessions (realTimeMode) and AIConfig unconfigured, returns 10102. Audio
     * is queued only while either engine is in state 1 or 2; otherwise the call returns 0 and the
     * chunk is dropped.
     */
    public int appendAudioData(byte[] pcm, int nsize) {
        if (!AIConfig.isConfigured() && this.realTimeMode) {
            return 10102;
        } else {
            LogUtils.i("appendAudioData voice_on_cmd=" + this.onlineState + "_voice_off_cmd=" + this.offlineState);
            if (this.onlineState == 1 || this.onlineState == 2 ||
                    this.offlineState == 1 || this.offlineState == 2) {
                LogUtils.d("NLPSolution", "appendAudioData");
                // Copies the chunk, because the worker reads it later on another thread and the
                // caller may reuse its buffer in the meantime.
                byte[] cpyData = new byte[nsize];
                System.arraycopy(pcm, 0, cpyData, 0, nsize);
                // Route comes from segment 2 of the current requestId; if that is missing or
                // unparsable, getMode falls back to 2.
                int mode = this.getMode(this.requestId);
                this.sendAudioMessage(mode, cpyData, nsize);

            }

            return 0;
        }
    }

    /**
     * Looks the listener up by the raw session key, not by a message id; without a listener the
     * state is dropped silently.
     */
    public void castInitState(String sessionId, boolean bState, int resId) {
        LogUtils.d("NLPSolution", "castInitState, state=" + bState + ", errId=" + resId);
        TrAidlListener callback;
        synchronized (this.callbackMap) {
            callback = this.callbackMap.get(sessionId);
        }

        if (callback != null) {
            callback.onTrInited(bState, resId);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d("NLPSolution", "handleMessage " + msg.what);
        if (msg.what == 9) {
            LogUtils.d("NLPSolution", "input audio data into " + this.realTimeMode + " " + this.offlineManager.isLoadValid() + " " + msg.obj);
            DataPacket packet = (DataPacket) msg.obj;
            if (packet != null) {
                int mode = packet.kind;
                if (mode == TrSession.ISS_TR_MODE_CLOUD_REC) {
                    LogUtils.d("NLPSolution", "end data aisdkStopOnlineVoice2Text");
                    this.encodeAndDispatch(packet.payload, packet.payloadLength);
                } else if (mode == TrSession.ISS_TR_MODE_LOCAL_REC) {
                    // msg.arg2 carries the offlineState captured when the chunk was posted.
                    this.encodeOffline(packet.payload, packet.payloadLength, false, msg.arg2);
                } else if (mode == TrSession.ISS_TR_MODE_MIX_REC) {
                    // In mixed mode the offline engine gets audio only while its model is loaded,
                    // but the online engine always gets it.
                    if (this.offlineManager.isLoadValid()) {
                        this.encodeOffline(packet.payload, packet.payloadLength, false, msg.arg2);
                    }
                    this.encodeAndDispatch(packet.payload, packet.payloadLength);
                }
            }
        } else if (msg.what == 3) {
            ResultPayload payload = (ResultPayload) msg.obj;
            if (payload != null) {
                this.startSemanticAnalysis(payload.text, payload.requestId, payload.confidence, payload.online);
            }
        } else if (msg.what == 12) {
            DataPacket packet = (DataPacket) msg.obj;
            if (packet != null) {
                // Null key or text become empty strings before use, so the request and the split
                // in extractRequestId get non-null values.
                if(packet.key == null){
                    packet.key = "";
                }
                if(packet.text == null){
                    packet.text = "";
                }

                LogUtils.d("SEND_MUSIC", "send music mediaId = " + packet.key + "--extraMsg = " + packet.text);

                int ret = this.onlineSemantic.reqMusic(packet.key, packet.text);
                if (ret != 0) {
                    // A failure is reported against the current voice requestId, so it reaches the
                    // listener of the active voice session rather than one found from the packet.
                    this.dispatchSemanticError(this.requestId, 20008L, ret, SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求音乐失败",packet.extra);
                } else {
                    this.running = true;
                    synchronized (this.extraMap) {
                        // On success the extra is stored under segment 0 of packet.text, so the
                        // media result can find it later.
                        this.extraMap.put(String.valueOf(extractRequestId(packet.text)), new ExtraHolder(packet.extra));
                    }
                    this.running = true;
                }
            }
        } else if (msg.what == 13) {
            DataPacket packet = (DataPacket) msg.obj;

            LogUtils.d("SEND_MUSIC","" + packet);
            if (packet != null) {
                LogUtils.d("SEND_MUSIC", "send music requestId1 = " + packet.key + "--extraMsg = " + packet.text);
                if(packet.key == null){
                    packet.key = "";
                }
                if(packet.text == null){
                    packet.text = "";
                }
                LogUtils.d("SEND_MUSIC", "send music requestId = " + packet.key + "--extraMsg = " + packet.text);

                int ret = this.onlineSemantic.reqFM(packet.key, packet.text, packet.count);
                if (ret != 0) {
                    this.dispatchSemanticError(this.requestId, 20008L, ret, SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求广播失败",packet.extra);
                } else {
                    this.running = true;
                    synchronized (this.extraMap) {
                        this.extraMap.put(String.valueOf(extractRequestId(packet.text)), new ExtraHolder(packet.extra));
                    }
                    this.running = true;
                }

            }
        } else if (msg.what == 11) {
            // Volume path: msg.obj is the request key and arg1 the volume level, sent as the
            // message text.
            this.dispatchVoiceMsg(String.valueOf(msg.obj), 20003L, 0L, String.valueOf(msg.arg1));
        } else if (msg.what == -999) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (data != null) {
                this.onJniCallback(data.cmd, data.result, data.key);
            } else {
                LogUtils.e("NLPSolution", "data is null!");
            }
        } else if (msg.what == 14) {
            LogUtils.d("BOTH_ANAL", "混合返回结果， 语音超时通知");

            // Clears any duplicate voice timeout that is still queued, so only one timeout
            // resolves this request.
            this.workerHandler.removeMessages(14);
            RecoResult result = (RecoResult) msg.obj;

            // Stops whichever engine did not produce the cached result, so it cannot deliver a
            // late result.
            this.onStopMsg(result.online);

            if(result!=null){
                BothResultManager.getInstance().addPending("VOICE",result.sessionId);
            }
            // If the cached result was final it is delivered after its pending mark is set, which
            // makes a late second result get dropped by consumePending. Otherwise both attempts
            // are treated as failed.
            if (result != null && result.isFinal) {
                LogUtils.d("BOTH_ANAL", "混合返回结果， 第一个结果OK，使用第一个结果");
                BothResultManager.getInstance().removeCachedResult(result.sessionId);
                BothResultManager.getInstance().addPending("VOICE",result.sessionId);
                this.handleMixedVoice(result.text, result.message, result.confidence);
            } else {
                BothResultManager.getInstance().removeCachedResult(result.sessionId);
                this.dispatchSemanticMsg(result.message, 20008L, result.mode, "语音识别异常");
                LogUtils.d("BOTH_ANAL", "混合返回结果， 识别超时异常");
            }
        } else if (msg.what == 15) {
            LogUtils.d("BOTH_ANAL", "混合返回结果， 语义超时通知");

            // Semantic counterpart of message 14: a final cached semantic result is sent as the
            // answer, otherwise the cached error is sent through dispatchResult.
            this.workerHandler.removeMessages(15);
            RecoResult result = (RecoResult) msg.obj;

            this.onStopMsg(result.online);

            if(result!=null){
                BothResultManager.getInstance().addPending("SEMANTIC",result.sessionId);
            }
            if (result != null && result.isFinal) {
                LogUtils.d("BOTH_ANAL", "(语义)混合返回结果， 第一个结果OK，使用第一个结果");
                BothResultManager.getInstance().removeCachedResult(result.sessionId);
                BothResultManager.getInstance().addPending("SEMANTIC",result.sessionId);
                this.notifySemanticResult(result);
            } else {
                BothResultManager.getInstance().removeCachedResult(result.sessionId);
                this.dispatchResult(result);
                LogUtils.d("BOTH_ANAL", "（语义）混合返回结果， 识别超时异常");
            }
        }

        LogUtils.d("NLPSolution", "handleMessage end " + msg.what);
        return true;
    }

    /**
     * online true means the online result won, so the offline engine is ended; otherwise the
     * online engine is stopped.
     */
    private void onStopMsg(boolean online){
        LogUtils.d("BOTH_ANAL", "onStopMsg, " + online);

        if(online){
            this.offlineManager.end(generalModeId);
        } else {
            this.onlineVoice.stop();
        }
    }
    /**
     * 处理回调结果
     */
    private void onJniCallback(int cmd, String result, String key) {
        LogUtils.d("NLPSolution", "cmd = " + cmd + "--result = " + result + "--key = " + key + "--running=" + this.running + " --mRequestId=" + this.requestId);
        if (!this.running && cmd != VoiceConst.AISDK_CMD_ONLINE_RECO_START) {
            return;
        }

        if (!SemanticOnlineInterface.cmd(cmd) && !SemanticOfflineInterface.cmd(cmd)) {
            if (this.requestId != null && !this.requestId.equals(key)) {
                return;
            }
        }

        // Newlines in the answer field would break one-line handling downstream, so they are
        // replaced before any handler parses the result.
        String realResult = sanitizeResult(result);

        LogUtils.d("NLPSolution", "onJniCallback replaceAll result is " + realResult);

        handleVoiceCommand(cmd, realResult, key);

        this.handleOnlineSemanticResult(cmd, realResult, key);

        this.handleOfflineSemanticResult(cmd, realResult, key);
    }

    /**
     * Offline semantic results are tagged offline, marked final, and enter the mixed pipeline;
     * offline errors become non-final results through reportSemanticError.
     */
    private boolean handleOfflineSemanticResult(int cmd, String result, String key) {
        boolean handled = false;
        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_RESULT) {
            handled = true;
            this.offlineState = 5;
            RecoResult recoResult = new RecoResult();
            recoResult.message = key;
            recoResult.type = getMode(key);
            recoResult.resultJson = result;
            recoResult.errorCode = cmd;
            recoResult.sessionId = this.parseCmd(key);
            recoResult.online = false;
            // Confidence comes from segment 3 of the key, which is present when the text was sent
            // with buildMsgIdWithConfidence.
            recoResult.confidence = this.getConfidence(key);
            recoResult.isFinal = true;
            this.handleSemanticResultMix(recoResult);

            LogUtils.d("BOTH_ANAL", "离线语义结果:" + key);
        } else if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_ERROR) {
            handled = true;
            this.reportSemanticError(cmd, result, key, false);
        }

        return handled;
    }

    /**
     * Plain, media, complex and extended results all go through handleSemanticResult; only the
     * plain result moves onlineState to 5. Error commands are mapped to the TrSession command that
     * they are reported under. Cancel commands go through the result path too, so
     * notifySemanticResult can report them with code 20010.
     */
    private boolean handleOnlineSemanticResult(int cmd, String result, String key) {
        boolean handled = false;
        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_RESULT) {
            handled = true;
            this.onlineState = 5;
            this.handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT) {
            handled = true;
            this.handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            handled = true;
            this.handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_ERROR) {
            handled = true;
            this.reportSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            handled = true;
            this.reportSemanticError(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            handled = true;
            this.reportSemanticError(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
            handled = true;
            this.dispatchVoiceMsg(key, 20002L, 0L, null);
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
            handled = true;
            this.handleOnlineError(result, key);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_RESULT) {
            handled = true;
            this.handleSemanticResult(cmd, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_ERROR) {
            handled = true;
            this.reportSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, key, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_CANCELED ||
                cmd == SemanticConst.AISDK_CMD_SEMANTIC_CANCELED ||
                cmd == SemanticConst.AISDK_CMD_RESOUCES_CANCELED ||
                cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_CANCELED) {
            handled = true;
            this.handleSemanticResult(cmd, result, key, true);
        }

        if (handled) {
            LogUtils.d("NLPSolution", "SEMANTIC_ONLINE:" + result);
        }

        return handled;
    }

    /**
     * Missing or unparsable error JSON leaves code -1 and text "unknow error", so the listener
     * still gets an error message.
     */
    private void handleOnlineError(String result, String key) {
        int errCode = -1;
        String errStr = "unknow error";

        try {
            LogUtils.d("NLPSolution", "result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            JSONObject jsonError = jsonResult.optJSONObject("error");
            if (jsonError != null) {
                errCode = jsonError.optInt("code");
                try {
                    errStr = jsonError.optString("message");
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        this.dispatchSemanticMsg(key, 20002L, errCode, errStr);
    }

    /**
     * rc 0 makes a final online result that enters the mixed pipeline. Any other rc marks that
     * side failed (-999) and passes a non-final result whose mode holds the error code. Example:
     * {"rc":1,"error":{"code":42}} gives mode 42; unparsable text leaves rc at -1 and errorCode at
     * 0.
     */
    private void handleSemanticResult(int cmd, String result, String key, boolean online) {
        int errorCode = -1;
        int rc = -1;

        try {
            LogUtils.d("NLPSolution", "handlerSemantic result is " + result + ", extraMsg : " + key);
            JSONObject jsonResult = new JSONObject(result);
            rc = jsonResult.optInt("rc");
            if (rc != 0) {
                JSONObject jsonError = jsonResult.optJSONObject("error");
                if (jsonError != null) {
                    errorCode = jsonError.optInt("code");
                }
            } else {
                errorCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 0;
        }

        RecoResult recoResult = new RecoResult();
        recoResult.message = key;
        recoResult.type = getMode(key);
        recoResult.resultJson = result;
        // errorCode holds the engine command, which notifySemanticResult uses to tell cancels from
        // results.
        recoResult.errorCode = cmd;
        recoResult.sessionId = this.parseCmd(key);
        recoResult.online = true;
        recoResult.confidence = this.getConfidence(key);
        if (rc == 0) {
            recoResult.isFinal = true;
            LogUtils.d("BOTH_ANAL", "在线语义结果:" + key);
            this.handleSemanticResultMix(recoResult);

        } else {

            if (online) {
                this.onlineState = -999;
            } else {
                this.offlineState = -999;
            }
            recoResult.isFinal = false;
            recoResult.mode = errorCode;
            this.handleSemanticSingle(recoResult);
        }

    }

    /**
     * Maps online recognition commands to state changes and listener messages. Start, timeouts,
     * stream init and cancel leave handled false, so they are not logged as voice events. Timeouts
     * and stream-init failure also set onlineState to -999, which stops later errors from being
     * reported again.
     */
    private boolean handleVoiceCommand(int cmd, String result, String key) {
        boolean handled = true;
        if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_START) {
            this.onlineState = 1;
            this.sendTrMessage(key, 20015L, 0L, (String) null);
            handled = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_START) {
            this.onlineState = 2;
            this.sendTrMessage(key, 20005L, 0L, null);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_END) {
            this.onlineState = 3;
            // Speech end is sent at most once per request; handleMixedVoice and the offline
            // callback check the same flag.
            if (!this.startSent) {
                this.startSent = true;
                this.sendTrMessage(key, 20007L, 0L, (String) null);
            }
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT) {
            // Partial text is sent only until a final result is reported or speech has ended.
            if (!this.resultReported && !this.startSent) {
                this.handleVoicePreResult(result, key, true);
            }
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_RESULT) {
            this.onlineState = 4;

            LogUtils.d("NLPSolution", "onVoiceResult");

            this.handleVoiceResult(result, key, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_DATA_VOLUME) {
            LogUtils.d("VOLUM_DATA", result);
            this.handleVolume(key, result);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_ERROR) {
            this.handleSemanticError(result, key, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_TIMEOUT || cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT || cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT) {
            this.sendTrMessage(key, 20006L, (long) cmd, (String) null);
            this.onlineState = -999;
            handled = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_FAILURE) {
            this.sendTrMessage(key, 20017L, 0L, (String) null);
            this.onlineState = -999;
            handled = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_SUCCESS) {
            this.sendTrMessage(key, 20016L, 0L, (String) null);
            handled = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_CANCELED) {
            this.sendTrMessage(key, 20010L, 0L, (String) null);
            handled = false;
        } else {
            handled = false;
        }

        if (handled) {
            LogUtils.d("NLPSolution", "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }

        return handled;
    }

    /**
     * Reads the level from result.data when rc and result.code are both 0. A non-numeric value
     * makes parseInt throw, which is caught, so no volume is sent.
     */
    private void handleVolume(String key, String result) {
        try {
            LogUtils.d("NLPSolution", "handleVolume result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            int rc = jsonResult.optInt("rc");
            if (rc == 0) {
                JSONObject json_result = jsonResult.optJSONObject("result");
                if (json_result != null) {
                    int code = json_result.optInt("code");
                    if (code == 0) {
                        String volume = json_result.optString("data");
                        this.sendVolume(key, Integer.parseInt(volume));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Volume goes to mainHandler as message 11, so listeners get it on the main thread with the
     * key as the text and the level as arg1.
     */
    private void sendVolume(String key, int volume) {
        this.mainHandler.obtainMessage(11, volume, 0, key).sendToTarget();
    }

    /**
     * Sends partial text (20013) only when rc and code are 0. The error fallback below runs only
     * after a parse exception, and by then rc or code is still 0, so onGetError is not called.
     */
    private void handleVoicePreResult(String result, String key, boolean online) {
        boolean isVoiceCallback = getMode(key) != TrSession.ISS_TR_MODE_MIX_REC || online;
        int rc = 0;
        int code = 0;

        try {
            LogUtils.d("NLPSolution", "handleVoicePreResult result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            rc = jsonResult.optInt("rc");
            if (rc != 0) {
                return;
            }

            JSONObject jsonVoiceResult = jsonResult.optJSONObject("result");
            if (jsonVoiceResult == null) {
                return;
            }

            code = jsonVoiceResult.optInt("code");
            if (code != 0) {
                return;
            }

            String value = jsonVoiceResult.optString("data");
            if (isVoiceCallback) {
                this.dispatchVoiceMsg(key, 20013L, 0L, value);
            }

            return;
        } catch (Exception ignored) {
        }

        if (rc != 0 && code != 0) {
            this.onGetError(code, 20008L, true, result, key, online);
        }

    }

    /**
     * On a good final result the text goes to the listener, then on to semantic analysis. In mixed
     * mode the analysis is queued on the worker as message 3; otherwise the result enters
     * handleMixedResult. rc not 0 uses error.code or -1 and reports through onGetError. A parse
     * exception sets code 0, so nothing is reported.
     */
    private void handleVoiceResult(String result, String key, boolean online) {
        int code = 0;

        try {
            LogUtils.d("NLPSolution", "handleVoiceResult result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            int rc = jsonResult.optInt("rc");
            code = -1;
            if (rc != 0) {
                JSONObject jsonError = jsonResult.optJSONObject("error");
                if (jsonError != null) {
                    code = jsonError.optInt("code");
                }
            } else {
                JSONObject json_result = jsonResult.optJSONObject("result");
                if (json_result != null) {
                    code = json_result.optInt("code");
                    if (code == 0) {
                        String value = json_result.optString("data");
                        double confidence = json_result.optDouble("dConfidence");
                        LogUtils.d("Confidence_Data", "dConfidence is " + confidence + "_online is " + online);
                        // The first result of a non-mixed request, or an online one, sets
                        // resultReported, so later offline text skips its own voice callback.
                        boolean call_back = !this.resultReported ? (getMode(key) != TrSession.ISS_TR_MODE_MIX_REC || online) : false;
                        if (call_back) {
                            this.resultReported = true;
                        }

                        this.handleVoiceCallback(value, key);
                        if (this.isMixedMode(this.getMode(key))) {
                            this.sendResultMessage(value, key, confidence, online);
                        } else {
                            RecoResult recoResult = new RecoResult();
                            recoResult.text = value;
                            recoResult.online = online;
                            recoResult.confidence = confidence;
                            recoResult.isFinal = true;
                            recoResult.type = getMode(key);
                            recoResult.message = key;
                            try {
                                recoResult.sessionId = this.parseCmd(key);
                            } catch (Exception e) {
                                // parseCmd catches its own exceptions, so this fallback only
                                // matches what parseCmd already returns.
                                recoResult.sessionId = 0;
                            }
                            this.handleMixedResult(recoResult);
                        }

                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }

        if (code != 0) {
            this.onGetError(code, 20008L, true, result, key, online);
        }

    }

    /**
     * Empty key becomes "", so dispatch looks up listener "" instead of splitting a null key.
     */
    private void handleVoiceCallback(String text, String key) {
        if(TextUtils.isEmpty(key)){
            key = "";
        }
        this.dispatchVoiceMsg(key, 20012L, 0L, text);
        LogUtils.d("NLPSolution", "handleVoiceCallback, value is " + text);
    }

    /**
     * Mode is segment 2 of a message id; missing or unparsable gives 2. Example: "7&&k&&0" gives
     * 0, "7&&k" gives 2.
     */
    private int getMode(String message) {
        int mode = 2;

        try {
            if (TextUtils.isEmpty(message)) {
                return mode;
            }

            String[] messages = message.split("&&");
            if (messages != null && messages.length > 2) {
                mode = Integer.parseInt(messages[2]);
            }
        } catch (Exception e) {
            LogUtils.e("NLPSolution", "getMode", e);
        }

        return mode;
    }

    /**
     * Confidence is segment 3; "7&&k&&2&&0.85" gives 0.85, and a shorter id gives 0.0.
     */
    private double getConfidence(String message) {
        double confidence = 0.0;

        try {
            if (TextUtils.isEmpty(message)) {
                return confidence;
            }

            String[] messages = message.split("&&");
            if (messages != null && messages.length > 3) {
                confidence = Double.parseDouble(messages[3]);
            }
        } catch (Exception e) {
            LogUtils.e("NLPSolution", "getConfidence", e);
        }

        return confidence;
    }

    /**
     * Online recognition errors take error.code (or -1 when it is absent) and go through
     * onGetError as a callback with code 20008.
     */
    private void handleSemanticError(String result, String key, boolean online) {
        int errCode = -1;

        try {
            LogUtils.d("NLPSolution", "result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            JSONObject jsonError = jsonResult.optJSONObject("error");
            if (jsonError != null) {
                errCode = jsonError.optInt("code");
            }
        } catch (Exception ignored) {
        }

        this.onGetError(errCode, 20008L, true, result, key, online);
    }

    /**
     * Builds a non-final result whose mode is the parsed error code and errorCode is cmd.
     * handleSemanticSingle then either waits for the other engine in mixed requests or reports at
     * once.
     */
    private void reportSemanticError(int cmd, String result, String key, boolean online) {
        int errCode = -1;

        try {
            LogUtils.d("NLPSolution", "result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            JSONObject jsonError = jsonResult.optJSONObject("error");
            if (jsonError != null) {
                errCode = jsonError.optInt("code");
            }
        } catch (Exception ignored) {
        }

        RecoResult recoResult = new RecoResult();
        recoResult.message = key;
        recoResult.type = getMode(key);
        recoResult.resultJson = result;
        recoResult.errorCode = cmd;
        recoResult.sessionId = this.parseCmd(key);
        recoResult.online = online;
        recoResult.confidence = this.getConfidence(key);
        recoResult.isFinal = false;
        recoResult.mode = errCode;
        this.handleSemanticSingle(recoResult);
    }

    /**
     * MsgSendTask.run is called directly on the new Thread object, so the dispatch runs on the
     * calling thread while threadLock is held.
     */
    private void sendTrMessage(String key, long msgCode, long resId, final String msg) {
        LogUtils.d("NLPSolution", "send msg: trMsgCode " + msgCode + " errCode " + resId + " trMsg:" + msg);
        synchronized (this.threadLock) {
            new Thread(new MsgSendTask(key, msgCode, resId, msg)).run();
        }
    }

    /**
     * Passes key and value to setConfig only for the active session; other ids get 20000.
     */
    public int setParam(TrSession session, String sessionId, String key, String value) {
        LogUtils.d("NLPSolution", "setParam");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.setConfig(session, key, value) : 20000;
    }

    /**
     * Unlike most calls, not-ready gives 21004 here. The id check calls sessionId.equals, so the
     * argument must not be null. Any non-zero VAD result is reported as 10000.
     */
    public int initVad(String sessionId, String vad) {
        if (!this.ready) {
            LogUtils.e("NLPSolution", "not init", null);
            return 21004;
        } else if (this.sessionId != null && sessionId.equals(this.sessionId)) {
            return this.onlineVoice.initVad(vad) != 0 ? 10000 : 0;
        } else {
            LogUtils.e("NLPSolution", "ISS_ERROR_NO_LICENSE, sid!=ID", null);
            return 20000;
        }
    }

    /**
     * Starts a voice request. Checks ready and the session id, sets realTimeMode from useLocal,
     * picks the mode, and tells the previous request's listener that it was dropped. It builds the
     * new requestId, cancels in-flight online work, then starts the online and/or offline engine.
     * Listener messages 30001-30004 mark the steps. Only on success does it set running, store the
     * extra and reset the per-request flags.
     */
    public int sessionStart(String sid, String voice_sid, int mode, Object reservedParam, int defPageIdx, boolean useLocal) {
        if (!this.ready || this.onlineVoice == null) {
            LogUtils.e("NLPSolution", "not init", null);
            return 10000;
        }

        LogUtils.d("NLPSolution", "sessionStart, sid=" + sid);
        if (this.sessionId != null && sid.equals(this.sessionId)) {
            if (!AIConfig.isConfigured() && useLocal) {
                return 10102;
            }

            this.onWapProxyChange(useLocal);
            mode = this.makeMode(mode);
            this.sessionMode = mode;

            // Runs before requestId is replaced, because cancelOldTask reads the old requestId to
            // find the previous listener.
            cancelOldTask(voice_sid);

            long timestamp = System.currentTimeMillis();
            int requestId = nextSerial();
            // Example: serial 12, voice_sid "k", mixed mode 2 gives "12&&k&&2"; callbacks keyed
            // with this id are the only voice callbacks accepted.
            this.requestId = this.buildMsgId(requestId, voice_sid, mode);
            this.dispatchVoiceMsg(this.requestId, 30001L, 0L, null);
            this.cancelPending();
            this.dispatchVoiceMsg(this.requestId, 30002L, 0L, null);
            int ret = 0;

            // Online starts unless the mode is LOCAL and the offline model is loaded. The flags
            // are 2 for manual mode, OR-ed with 1 for full mode.
            if (this.sessionMode != TrSession.ISS_TR_MODE_LOCAL_REC || !this.offlineManager.isLoadValid()) {
                int flags = 0;
                flags |= SpeechManager.getInstance().getIsManualMode() ? 2 : 0;
                flags |= SpeechManager.getInstance().getIsFullMode() ? 1 : 0;
                this.dispatchVoiceMsg(this.requestId, 30003L, 0L, null);
                ret = this.onlineVoice.start(this.requestId, flags);
                this.dispatchVoiceMsg(this.requestId, 30004L, 0L, null);
                LogUtils.d("INIT_VOICE", "start online flags: " + flags + "， mVoif start ret = " + ret);
            }

            // When both engines start, the offline return value replaces the online one in ret, so
            // only the offline outcome decides success.
            if (this.sessionMode != TrSession.ISS_TR_MODE_CLOUD_REC && this.offlineManager.isLoadValid()) {
                ret = this.offlineManager.start(generalModeId, "general", true, new VoiceResultData(this.sessionMode, generalModeId, this.requestId));
                LogUtils.d("INIT_VOICE", "start offline ret = " + ret);
            }

            if (ret != 0) {
                return 10000;
            } else {
                LogUtils.d("Timer_during", "startVadSpeex = " + (System.currentTimeMillis() - timestamp));
                this.running = true;
                this.currentHolder = new ExtraHolder(reservedParam);
                this.startSent = false;
                this.resultReported = false;
                this.semanticFlags = defPageIdx;
                return 0;
            }
        } else {
            LogUtils.e("NLPSolution", "ISS_ERROR_NO_LICENSE, sid!=ID", null);
            return 20000;
        }
    }

    /**
     * After the ready check, the online voice engine is cancelled before the id is compared, so a
     * mismatched id still cancels it but returns 20000 and leaves running set.
     */
    public int sessionStop(String sessionId) {
        int nError = 0;
        if (!this.ready) {
            LogUtils.e("NLPSolution", "not init", null);
            nError = 20002;
            return nError;
        } else {
            LogUtils.d("NLPSolution", "SessionStop");
            this.onlineVoice.cancel();
            if (sessionId != null && sessionId.equals(this.sessionId)) {
                nError = 0;
            } else {
                nError = 20000;
            }

            if (nError == 0) {
                this.running = false;
            }

            return nError;
        }
    }

    /**
     * Cancels online voice and semantic work before checking the id, and unlike sessionStop leaves
     * running unchanged.
     */
    public int sessionCancel(String sessionId) {
        int nError = 0;
        if (!this.ready) {
            LogUtils.e("NLPSolution", "not init", null);
            nError = 20002;
            return nError;
        } else {
            LogUtils.d("NLPSolution", "sessionCancel");
            this.onlineVoice.cancel();
            this.onlineSemantic.cancel();
            if (sessionId != null && sessionId.equals(this.sessionId)) {
                nError = 0;
            } else {
                nError = 20000;
            }

            return nError;
        }
    }

    /**
     * useLocal true sets realTimeMode. useLocal false clears it and, if offline semantics are not
     * yet initialised, tries init on a new thread; offlineReady is then written from that thread.
     */
    private void onWapProxyChange(boolean useLocal) {
        if (!useLocal) {
            LogUtils.d("NLPSolution", "wap_proxy change, offlineInit:" + this.offlineReady);
            if (!this.offlineReady) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (TrSolution.this.offlineSemantic.isLoadSuccess()) {
                            int ret = TrSolution.this.offlineSemantic.init(params.offlineSemanticResDir, TrSolution.this.tvsCallback);
                            if (ret == 0) {
                                TrSolution.this.offlineReady = true;
                            } else {
                                TrSolution.this.offlineReady = false;
                            }
                        }

                    }
                })).start();
            }

            this.realTimeMode = false;
        } else {
            this.realTimeMode = true;
        }

    }

    /**
     * Keys that CommonConfig accepts are parsed as ints and sent to the SDK config, so a
     * non-numeric key of that kind throws NumberFormatException. Any other key goes to
     * setVoiceType. Empty key or value gives 20000.
     */
    private int setConfig(TrSession session, String key, String value) {
        this.configKey = key;
        this.configValue = value;
        int nError = 0;
        if (!TextUtils.isEmpty(this.configKey) && !TextUtils.isEmpty(this.configValue)) {
            nError = CommonConfig.isAiConfig(key) ? SpeechManager.getInstance().aisdkSetConfig(Integer.parseInt(this.configKey), this.configValue) : this.setVoiceType(session);
            return nError;
        } else {
            nError = 20000;
            return nError;
        }
    }

    /**
     * Only "voice_type" is accepted and stores the value as is; other keys give 10303.
     */
    private int setVoiceType(TrSession session) {
        int nError = 0;
        if ("voice_type".equals(this.configKey)) {
            this.voiceType = this.configValue;
        } else {
            nError = 10303;
        }

        return nError;
    }

    /**
     * Removes the caller's listener, then destroySession clears the remaining listeners and extras
     * and unregisters from SpeechManager.
     */
    public synchronized int sessionDestroy(String sessionId, String listenerKey) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            synchronized (this.callbackMap) {
                this.callbackMap.remove(listenerKey);
            }
            int nError = this.destroySession(sessionId);
            if (nError == 0) {
                this.running = false;
            }
            return nError;
        } else {
            return 20000;
        }
    }

    /**
     * After this, messages for any key are dropped with "listener is null" until listeners are
     * registered again; initialized is cleared, but ready is left as it is.
     */
    private int destroySession(String sid) {
        LogUtils.d("NLPSolution", "destroy");
        int nError = 0;
        if (sid != null && sid.equals(this.sessionId)) {
            nError = 0;
            this.onlineVoice.cancel();
            this.onlineSemantic.cancel();
            this.initialized = false;
            synchronized (this.callbackMap) {
                this.callbackMap.clear();
            }

            synchronized (this.extraMap) {
                this.extraMap.clear();
            }

            String eventSource = TrSolution.class.getName();
            SpeechManager.getInstance().removeCallback(eventSource.hashCode());
        } else {
            nError = 10000;
        }

        return nError;
    }

    /**
     * Sets both states to 3 first, so appendAudioData stops queuing audio. The online engine is
     * stopped before the offline one, and an online failure returns without ending offline
     * recognition.
     */
    private int endAudio() {
        LogUtils.d("NLPSolution", "endAudioData");

        this.onlineState = 3;
        this.offlineState = 3;

        int nError = this.onlineVoice.stop();
        if (nError != 0) {
            return nError;
        } else {
            nError = this.offlineManager.end(generalModeId);
            return nError;
        }
    }

    public int endAudioData(String sessionId) {
        LogUtils.d("NLPSolution", "endAudioData");
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            return this.endAudio();
        } else {
            return 20000;
        }
    }

    /**
     * Only with realTimeMode: online voice states 1-3 cancel recognition, state 4 cancels the
     * pending semantic request, and other states do nothing.
     */
    private int cancelPending() {
        int nError = 0;
        if (this.realTimeMode) {
            if (this.onlineState == 1 || this.onlineState == 2 || this.onlineState == 3) {
                nError = this.onlineVoice.cancel();
                if (nError != 0) {
                    return nError;
                }
            } else if (this.onlineState == 4) {
                nError = this.onlineSemantic.cancel();
                if (nError != 0) {
                    return nError;
                }
            }
        }

        return nError;
    }

    /**
     * Builds a cloud-tagged message id with a new serial and leaves the request to worker message
     * 12; the return is 20000 whatever happens, and failures come back as listener errors.
     */
    private int requestMusicInternal(String requestId, String extraMsg, Object reservedParam) {
        int nError = 20000;
        String msgSessionId = this.buildMsgId(nextSerial(), requestId, TrSession.ISS_TR_MODE_CLOUD_REC);
        DataPacket packet = new DataPacket(extraMsg, 0, msgSessionId, reservedParam);
        this.workerHandler.obtainMessage(12, packet).sendToTarget();
        return nError;
    }

    public int requestMusic(String sessionId, String requestId, String extraMsg, Object reservedParam) {
        LogUtils.d("NLPSolution", "reqMusic");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.requestMusicInternal(requestId, extraMsg, reservedParam) : 20000;
    }

    /**
     * Same as requestMusicInternal, but adds count and uses worker message 13.
     */
    private int sendFmRequest(String requestId, String extraMsg, int count, Object reservedParam) {
        int nError = 20000;
        String msgSessionId = this.buildMsgId(nextSerial(), requestId, TrSession.ISS_TR_MODE_CLOUD_REC);
        DataPacket packet = new DataPacket(extraMsg, count, msgSessionId, reservedParam);
        this.workerHandler.obtainMessage(13, packet).sendToTarget();
        return nError;
    }

    public int requestFm(String sessionId, String requestId, String extraMsg, int count, Object reservedParam) {
        LogUtils.d("NLPSolution", "reqFM");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.sendFmRequest(requestId, extraMsg, count, reservedParam) : 20000;
    }

    /**
     * Audio reaches the offline engine only in states 1 and 2. With isTimeout true the engine is
     * ended once and state 3 marks it, so later calls do not end it again.
     */
    private void encodeOffline(byte[] data, int nSize, boolean isTimeout, int mode) {
        if (this.offlineState == 1 || this.offlineState == 2) {
            LogUtils.d("NLPSolution", "encodeOffline");

            this.offlineManager.appendAudioData(generalModeId, data, nSize, isTimeout);
        }

        if (isTimeout) {
            if (this.offlineState != 3) {
                this.offlineManager.end(generalModeId);
                this.offlineState = 3;
                LogUtils.d("NLPSolution", "recognition end");
            }
        }

    }

    /**
     * A null chunk stops online recognition instead of sending audio.
     */
    private void encodeAndDispatch(byte[] data, int len) {
        LogUtils.d("NLPSolution", "encodeDataAndDispatch");
        if (data == null) {
            this.onlineVoice.stop();
        } else {
            int ret = this.onlineVoice.appendAudio(data, len);
            LogUtils.d("VOICE_ANALYS", "aisdkInputOnlineVoice2TextAudioData ret is " + ret);
        }

    }

    /**
     * A null dictionary gives 10000; otherwise the upload runs on a new thread and 0 only means it
     * was started.
     */
    private int startDictUpload(String sampleId, String dict, int mode) {
        if (dict == null) {
            return 10000;
        } else {
            (new Thread(new DictUploadTask(sampleId, dict, mode))).start();
            return 0;
        }
    }

    public int uploadDict(String sessionId, String sampleId, String dict, int mode) {
        LogUtils.d("NLPSolution", "uploadDict");
        return sessionId != null && sessionId.equals(this.sessionId) ? this.startDictUpload(sampleId, dict, mode) : 20000;
    }

    /**
     * Errors are reported only while the side's state is not -999, so each failure is sent once.
     * isCallback true sends the error through routeSemanticResult. The init and engine codes are
     * reported as a failed init state to the listener under the key's segment 1; stream and
     * network codes get fixed messages. An online error then marks both sides -999.
     */
    public void onGetError(int errCode, long command, boolean isCallback, String error, String key, boolean online) {
        LogUtils.d("NLPSolution", "onGetError, " + errCode);
        boolean timeout = false;
        if (online) {
            if (this.onlineState != -999) {
                timeout = true;
            }
        } else if (this.offlineState != -999) {
            timeout = true;
        }

        if (timeout) {
            if (isCallback) {
                this.routeSemanticResult(key, command, errCode, error, online);
            } else if (errCode == ErrorCodes.INIT_ERROR) {
                this.castInitState(this.extractSessionId(key), false, ErrorCodes.INIT_ERROR);
            } else if (errCode == ErrorCodes.ENGINE_ERROR) {
                this.castInitState(this.extractSessionId(key), false, ErrorCodes.ENGINE_ERROR);
            } else if (errCode == ErrorCodes.VOICE_STREAM_ERROR) {
                this.routeSemanticResult(key, 20008L, -1L, "获取语音流出现问题, 请稍候重试！", online);
            } else if (errCode == ErrorCodes.NETWORK_ERROR) {
                this.routeSemanticResult(key, 20008L, -1L, "网络请求出现异常, 请稍候重试！", online);
            }

            if (online) {
                this.onlineState = -999;
                this.offlineState = -999;
            }
        }

    }

    /**
     * Builds UserInfo from contacts_list and music_list; it stays null when both are empty. If
     * contacts_list is missing or invalid, the JSONArray constructor throws, the exception is
     * ignored, and music_list is never read.
     */
    private UserInfo parseUserInfo(String ext_info) {
        UserInfo userInfo = null;

        try {
            JSONObject json = new JSONObject(ext_info);
            JSONArray contacts_json = new JSONArray(json.optString("contacts_list"));
            if (contacts_json.length() > 0) {
                userInfo = new UserInfo();
                userInfo.setUserInfo("contact", contacts_json);
            }

            JSONArray music_json = new JSONArray(json.optString("music_list"));
            if (music_json.length() > 0) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }

                userInfo.setUserInfo("music", music_json);
            }
        } catch (Exception ignored) {
        }

        return userInfo;
    }

    /**
     * Synchronized so that concurrent callers never get the same serial; the int wraps to
     * Integer.MIN_VALUE after Integer.MAX_VALUE.
     */
    public static synchronized int nextSerial() {
        return ++sessionCounter;
    }

    /**
     * Voice events go to the listener under segment 1 of requestId and carry the current session's
     * extra, not a per-request one; null text becomes "".
     */
    private void dispatchVoiceMsg(String requestId, long msgCode, long resId, String trMsg) {
        TrAidlListener listener;
        synchronized (this.callbackMap) {
            String sid = this.extractSessionId(requestId);
            listener = this.callbackMap.get(sid);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }

            if (msgCode == 20012L) {
                LogUtils.d("NLPSolution", "VoiceResult is " + trMsg);
            }

            LogUtils.i("NLPSolution", "onTrVoiceMsgProc: msgCode=" + msgCode + ",msg=" + trMsg);

            listener.onTrVoiceMsgProc(msgCode, resId, trMsg, this.currentHolder != null ? this.currentHolder.extra : null);
        } else {
            LogUtils.e("NLPSolution", "listener is null!", null);
        }

    }

    /**
     * Semantic results carry the extra stored for their own request, so each listener gets back
     * the object it passed with the text.
     */
    private void dispatchSemanticResult(String requestId, long trMsgCode, long errCode, int recoType, String trMsg, Object reservedParam) {
        TrAidlListener listener;
        synchronized (this.callbackMap) {
            String sid = this.extractSessionId(requestId);
            LogUtils.d("NLPSolution", "requestId =" + requestId + " sessionId=" + sid);
            listener = this.callbackMap.get(sid);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }

            listener.onTrSemanticMsgProc(trMsgCode, errCode, recoType, trMsg, reservedParam);
        } else {
            LogUtils.e("NLPSolution", "listener is null!", null);
        }

    }

    /**
     * In a mixed-mode request the error becomes a non-final result with mode set from reserved, so
     * the other engine can still answer. Otherwise the error goes to the voice-side handler.
     */
    private void routeSemanticResult(String messageId, long errCode, long reserved, String error, boolean online) {
        int mode = getMode(messageId);

        // mix voice and semantic
        if (this.isMixedMode(mode)) {
            RecoResult result = new RecoResult();
            result.message = messageId;
            result.type = mode;
            result.sessionId = this.parseCmd(messageId);
            result.online = online;
            result.confidence = 0.0;
            result.isFinal = false;
            result.mode = (int)reserved;
            this.handleSemanticSingle(result);
        } else {
            this.handleSemanticResultOrMix(messageId, errCode, reserved, error, online);
        }

    }

    /**
     * Voice-side error handling. Mixed requests (type 2) wait for the other engine: the first
     * failure is cached with a 2000 ms (online) or 10000 ms (offline) timeout. A second failure
     * after a good first result uses that result; two failures report the error. Non-mixed
     * requests report it at once.
     */
    private void handleSemanticResultOrMix(String messageId, long errCode, long reserved, String error, boolean online) {
        RecoResult voiceResult = new RecoResult();
        voiceResult.message = messageId;
        voiceResult.sessionId = this.parseCmd(messageId);
        voiceResult.type = getMode(messageId);
        voiceResult.isFinal = false;
        voiceResult.online = online;
        if (voiceResult.type == 2) {
            // A pending mark means this request was already resolved, so the late error is
            // dropped.
            if (BothResultManager.getInstance().consumePending("VOICE",this.parseCmd(messageId))) {
                return;
            }
            RecoResult cachedResult = BothResultManager.getInstance().getCachedResult(voiceResult.sessionId, true);
            if (cachedResult != null) {
                this.workerHandler.removeMessages(14);
                BothResultManager.getInstance().removeCachedResult(cachedResult.sessionId);
                if (cachedResult.isFinal) {
                    LogUtils.d("BOTH_ANAL", "混合返回结果，第二个结果错误，使用第一个结果");
                    this.handleMixedVoice(cachedResult.text, messageId, cachedResult.confidence);
                } else {
                    LogUtils.d("BOTH_ANAL", "混合返回结果，两个结果都错误了，返回上层错误");
                    this.dispatchSemanticMsg(messageId, errCode, reserved, error);
                }
            } else {
                LogUtils.d("BOTH_ANAL", "混合返回结果，第一个结果错误，等待第二个结果");
                BothResultManager.getInstance().cacheResult(voiceResult);
                long delay = online ? 2000L : 10000L;
                Message message = this.workerHandler.obtainMessage(14, voiceResult);
                this.workerHandler.sendMessageDelayed(message, delay);
            }
        } else {
            this.dispatchSemanticMsg(messageId, errCode, reserved, error);
        }

    }

    /**
     * The parameter is a mode, not a flag. Mixed handling needs the literal mode 2, voiceType
     * "voice_type_all" and the offline semantic library loaded.
     */
    private boolean isMixedMode(int isCallback) {
        return isCallback == 2 && "voice_type_all".equals(this.voiceType) && this.offlineSemantic.isLoadSuccess();
    }

    /**
     * Sends an error to onTrVoiceErrMsgProc with the current session's extra; the listener is
     * found from segment 1 of requestId.
     */
    private void dispatchSemanticMsg(String requestId, long trMsgCode, long errCode, String trMsg) {
        TrAidlListener listener;
        synchronized (this.callbackMap) {
            String sid = this.extractSessionId(requestId);
            listener = this.callbackMap.get(sid);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }

            listener.onTrVoiceErrMsgProc(trMsgCode, errCode, trMsg, this.currentHolder != null ? this.currentHolder.extra : null);
        } else {
            LogUtils.e("NLPSolution", "listener is null!", null);
        }

    }

    /**
     * Semantic errors carry the caller-supplied extra and recoType, unlike dispatchSemanticMsg,
     * which uses the session extra.
     */
    private void dispatchSemanticError(String requestId, long trMsgCode, int errCode, int recoType, String trMsg, Object reservedParam) {
        TrAidlListener listener;
        synchronized (this.callbackMap) {
            String sid = this.extractSessionId(requestId);
            listener = this.callbackMap.get(sid);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }

            LogUtils.e("NLPSolution", "onTrSemanticErrMsgProc, msg is " + trMsg, null);
            listener.onTrSemanticErrMsgProc(trMsgCode, errCode, recoType, trMsg, reservedParam);
        } else {
            LogUtils.e("NLPSolution", "listener is null!", null);
        }

    }

    /**
     * When the previous request belongs to a different listener and is still running, that
     * listener gets a "task discarded" error. With "voice_type_voice" an unfinished state is
     * anything but -999 or 4; with "voice_type_all" it is anything but -999 or 5.
     */
    private void cancelOldTask(String id) {
        String sessionId = this.extractSessionId(this.requestId);
        if (!TextUtils.isEmpty(sessionId)) {
            String logText = "有新的任务开启，旧的任务被废弃掉!";
            if (!sessionId.equals(id)) {
                if ("voice_type_voice".equals(this.voiceType)) {
                    if ((this.onlineState != -999 && this.onlineState != 4) || (this.offlineState != -999 && this.offlineState != 4)) {
                        this.dispatchSemanticMsg(this.requestId, 20008L, 10105L, logText);
                    }
                } else if ("voice_type_all".equals(this.voiceType) && ((this.onlineState != -999 && this.onlineState != 5) || (this.offlineState != -999 && this.offlineState != 5))) {
                    this.dispatchSemanticError(this.requestId, 20008L, 10105, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, logText, this.currentHolder == null ? null : this.currentHolder.extra);
                }
            }
        }

    }

    /**
     * Segment 0 as an int. Empty input gives -1, a non-numeric segment gives 0, so "x&&k&&2" gives
     * 0.
     */
    private int parseCmd(String message) {
        if (TextUtils.isEmpty(message)) {
            return -1;
        } else {
            int sessionId = -1;

            try {
                String[] messages = message.split("&&");
                if (messages != null && messages.length > 0) {
                    sessionId = Integer.parseInt(messages[0]);
                }
            } catch (Exception e) {
                sessionId = 0;
            }

            return sessionId;
        }
    }

    /**
     * Example: (12, "k", 2) gives "12&&k&&2". The other parsers depend on this order.
     */
    private String buildMsgId(int sessionId, String mediaId, int mode) {
        return sessionId + "&&" + mediaId + "&&" + mode;
    }

    /**
     * Appends the confidence as segment 3, e.g. "12&&k&&2" with 0.5 gives "12&&k&&2&&0.5".
     */
    private String buildMsgIdWithConfidence(String msgId, double confidence) {
        return msgId + "&&" + confidence;
    }

    /**
     * Segment 1, the listener key; ids with fewer than two segments give "", which finds no
     * listener.
     */
    private String extractSessionId(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        } else {
            String sessionId = "";
            String[] messages = message.split("&&");
            if (messages != null && messages.length > 1) {
                sessionId = messages[1];
            }

            return sessionId;
        }
    }

    /**
     * Segment 0 as text, the key into extraMap. It calls split without a null check, so the
     * message must not be null.
     */
    private String extractRequestId(String message) {
        String[] messages = message.split("&&");
        String requestId = "";
        if (messages != null && messages.length > 0) {
            requestId = messages[0];
        }

        return requestId;
    }

    /**
     * Rewrites segment 2 to mode. Example: "7&&k&&2&&0.8" with 1 gives "7&&k&&1&&0.8", "7&&k"
     * gives "7&&k&&1", and a one-segment id is returned unchanged.
     */
    private String withModeInMsgId(String message, int mode) {
        try {
            if (TextUtils.isEmpty(message)) {
                return message;
            }

            String quality = "";
            String[] messages = message.split("&&");
            if (messages != null && messages.length > 2) {
                for (int i = 0; i < messages.length; ) {
                    String item = messages[i];
                    if (i == 2) {
                        item = String.valueOf(mode);
                    }

                    ++i;
                    if (i == messages.length) {
                        quality = quality + item;
                    } else {
                        quality = quality + item + "&&";
                    }
                }

                message = quality;
            } else if (messages != null && messages.length == 2) {
                message = message + "&&" + mode;
            }
        } catch (Exception ignored) {
        }

        return message;
    }

    /**
     * Chooses between online and offline voice results. In mixed requests the first result goes
     * through pass(): a match wins at once and stops the other engine; otherwise it is cached and
     * message 14 waits 3000 ms (online) or 10000 ms (offline). A second result cancels the wait
     * and goes through chooseBetter. Non-mixed results go straight on.
     */
    private synchronized void handleMixedResult(RecoResult result) {
        if (result != null) {
            if (result.type == 2) {
                if (BothResultManager.getInstance().consumePending("VOICE", this.parseCmd(result.message))) {
                    return;
                }

                LogUtils.d("BOTH_ANAL", "混合返回结果， " + result.text);
                RecoResult cachedResult = BothResultManager.getInstance().getCachedResult(result.sessionId, true);
                if (cachedResult == null) {
                    LogUtils.d("BOTH_ANAL", "混合返回结果， 第一次返回的结果, 可信度， " + result.confidence);
                    RecoResult matchResult = BothResultManager.getInstance().pass(result);
                    if (matchResult != null) {
                        this.onStopMsg(matchResult.online);
                        LogUtils.d("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度高， " + matchResult.online);
                        // The pending mark makes a second voice result for this request be dropped
                        // at consumePending.
                        BothResultManager.getInstance().addPending("VOICE", matchResult.sessionId);
                        this.workerHandler.removeMessages(14);
                        BothResultManager.getInstance().removeCachedResult(matchResult.sessionId);
                        this.handleMixedVoice(matchResult.text, matchResult.message, matchResult.confidence);
                    } else {
                        LogUtils.d("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度低， 发送等待请求, " + result.online);
                        BothResultManager.getInstance().cacheResult(result);
                        long delay = result.online ? 3000L : 10000L;
                        Message message = this.workerHandler.obtainMessage(14, result);
                        this.workerHandler.sendMessageDelayed(message, delay);
                    }
                } else {
                    LogUtils.d("BOTH_ANAL", "混合返回结果， 第二次返回的结果");
                    this.workerHandler.removeMessages(14);
                    RecoResult matchResult = BothResultManager.getInstance().chooseBetter(cachedResult, result);
                    if (matchResult == null) {
                        LogUtils.d("BOTH_ANAL", "混合返回结果， 两次结果都不近人意");
                        // Neither result was good enough, so a "did not hear clearly" error goes
                        // to the current request's listener.
                        this.dispatchSemanticMsg(this.requestId, 20006L, 7L, "你说的话，我没听清楚!");
                    } else {
                        LogUtils.d("BOTH_ANAL", "混合返回结果， 选择最优结果， " + matchResult.text + "_online, " + matchResult.online);
                        BothResultManager.getInstance().removeCachedResult(matchResult.sessionId);
                        this.handleMixedVoice(matchResult.text, matchResult.message, matchResult.confidence);
                    }
                }
            } else {
                LogUtils.d("BOTH_ANAL", "非混合返回结果， 选择最优结果");
                this.workerHandler.removeMessages(14);
                this.handleMixedVoice(result.text, result.message, result.confidence);
            }
        }

    }

    /**
     * Takes out and removes the request's extra so the map does not grow, then reports an error
     * with result.mode as the code and result.errorCode as recoType.
     */
    private void dispatchResult(RecoResult result) {
        ExtraHolder extra;
        synchronized (this.extraMap) {
            String id = this.extractRequestId(result.message);
            extra = this.extraMap.get(id);
            this.extraMap.remove(id);
        }

        this.dispatchSemanticError(result.message, 20008L, result.mode, result.errorCode, result.resultJson, extra != null ? extra.extra : null);
    }

    /**
     * Moves semantic start onto the worker as message 3, after the voice result handling that
     * posts it.
     */
    private void sendResultMessage(String text, String requestId, double confidence, boolean online) {
        this.workerHandler.obtainMessage(3, new ResultPayload(text, requestId, confidence, online)).sendToTarget();
    }

    /**
     * Empty text is routed as an error. Offline results go to offline semantics when loaded,
     * otherwise online, using semanticFlags once. On success the session extra is stored under the
     * request's serial, unless an entry exists already.
     */
    private void startSemanticAnalysis(String value, String requestId, double confidence, boolean online) {
        int nError;
        if (TextUtils.isEmpty(value)) {
            this.routeSemanticResult(requestId, 20008L, -1L, "text is null", online);
        } else {
            String realId = String.valueOf(this.extractRequestId(requestId));
            // Confidence goes in segment 3 so the semantic result can carry it back through
            // getConfidence.
            String msgId = this.buildMsgIdWithConfidence(requestId, confidence);
            LogUtils.d("BOTH_ANAL", "requestId:" + requestId + ", result:" + value + ", online:" + online);
            if (!online && this.offlineSemantic.isLoadSuccess()) {
                nError = this.offlineSemantic.start(value, msgId);
            } else {
                nError = this.onlineSemantic.text2Semantic(value, msgId, this.semanticFlags);
                this.semanticFlags = 0;
            }

            if (nError == 0) {
                synchronized (this.extraMap) {
                    if (!this.extraMap.containsKey(String.valueOf(realId))) {
                        this.extraMap.put(String.valueOf(realId), this.currentHolder);
                    }
                }
            }
        }

    }

    /**
     * Turns a chosen voice text into listener messages and a semantic request. Speech end and the
     * final text are each sent once per request. With "voice_type_all" it picks the semantic
     * engine from the id's mode, realTimeMode and offline availability, and rewrites segment 2 so
     * the result shows where it came from. Empty text sends error code 4.
     */
    private void handleMixedVoice(String text, String message, double confidence) {
        if (!this.startSent) {
            this.startSent = true;
            this.sendTrMessage(message, 20007L, 0L, null);
        }

        if (!this.resultReported) {
            this.resultReported = true;
            this.handleVoiceCallback(text, message);
        }

        if ("voice_type_all".equals(this.voiceType)) {
            int nError = -1;
            if (TextUtils.isEmpty(text)) {
                this.dispatchSemanticError(message, 20006L, 4, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, "", this.currentHolder == null ? null : this.currentHolder.extra);
                return;
            }

            String requestId = String.valueOf(this.extractRequestId(message));
            message = this.buildMsgIdWithConfidence(message, confidence);
            int semanticMode = this.getMode(message);
            // Example: mode 2 with realTimeMode true and offline loaded starts both engines. Mode
            // 0, or offline not loaded, goes online tagged 0. Any mode with realTimeMode false and
            // offline loaded goes offline tagged 1.
            if (semanticMode != 1 && this.realTimeMode || !this.offlineSemantic.isLoadSuccess()) {
                if (semanticMode == 0 || !this.offlineSemantic.isLoadSuccess()) {
                    message = this.withModeInMsgId(message, 0);
                    nError = this.onlineSemantic.text2Semantic(text, message, this.semanticFlags);
                    this.semanticFlags = 0;
                } else if (semanticMode == 2) {
                    nError = this.startMixedSemantic(this.withModeInMsgId(message, 2), text, confidence);
                }
            } else {
                message = this.withModeInMsgId(message, 1);
                LogUtils.d("BOTH_ANAL", "onResponseVoiceResult, value:" + text);
                nError = this.offlineSemantic.start(text, message);
            }

            // A failed start removes the extra so it is not left behind; a successful one stores
            // the session extra for the result.
            if (nError != 0) {
                synchronized (this.extraMap) {
                    this.extraMap.remove(requestId);
                }
            } else {
                synchronized (this.extraMap) {
                    this.extraMap.put(String.valueOf(requestId), this.currentHolder);
                }
            }
        }

    }

    /**
     * Sends the same text to both semantic engines under one id. Each failed start gives a
     * non-final result to handleSemanticSingle, so the other engine can still answer. Returns 0 if
     * either started, else the online code.
     */
    private int startMixedSemantic(String requestId, String value, double confidence) {
        RecoResult result = new RecoResult();
        result.message = requestId;
        result.sessionId = this.parseCmd(requestId);
        result.confidence = confidence;
        result.resultJson = value;
        int offlineCode;
        if (this.offlineSemantic.isLoadSuccess()) {
            offlineCode = this.offlineSemantic.start(value, requestId);
        } else {
            offlineCode = 10106;
        }

        result.errorCode = SemanticConst.AISDK_CMD_SEMANTIC_ERROR;
        if (offlineCode != 0) {
            result.mode = offlineCode;
            result.isFinal = false;
            result.online = false;
            this.handleSemanticSingle(result);
        }

        int onlineCode = this.onlineSemantic.text2Semantic(value, requestId, this.semanticFlags);
        this.semanticFlags = 0;
        if (onlineCode != 0) {
            result.mode = onlineCode;
            result.isFinal = false;
            result.online = true;
            this.handleSemanticSingle(result);
        }

        return offlineCode == 0 || onlineCode == 0 ? 0 : onlineCode;
    }

    /**
     * Picks between online and offline semantic results, like handleMixedResult does for voice.
     * The first result is checked with checkSemanticBetter; a good one wins at once and stops the
     * other engine, otherwise it is cached and message 15 waits 2000 ms or 10000 ms. The second
     * result goes through matchBoth, and if nothing matches, the second result itself is sent.
     */
    private synchronized void handleSemanticResultMix(RecoResult result) {
        LogUtils.d("BOTH_ANAL", "语义返回结果:" + result.text + ", rMsgId:" + result.sessionId);
        if (result.type == 2) {
            if (BothResultManager.getInstance().consumePending("SEMANTIC", result.sessionId)) {
                return;
            }
            LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 在线or离线, " + result.online);
            RecoResult cachedResult = BothResultManager.getInstance().getCachedResult(result.sessionId, false);
            if (cachedResult == null) {
                LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， " + result.text);
                RecoResult matchResult = BothResultManager.getInstance().checkSemanticBetter(result);
                if (matchResult != null) {
                    this.resultReported = true;
                    if (!this.startSent) {
                        this.startSent = true;
                        this.sendTrMessage(matchResult.message, 20007L, 0L, null);
                    }

                    if (!this.resultReported) {
                        this.resultReported = true;
                        this.handleVoiceCallback(this.extractText(matchResult.resultJson), matchResult.message);
                    }

                    this.onStopMsg(matchResult.online);
                    LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 匹配规则完成，直接返回第一个结果， 在线or离线， " + matchResult.online);
                    this.workerHandler.removeMessages(15);
                    BothResultManager.getInstance().addPending("SEMANTIC", matchResult.sessionId);
                    this.notifySemanticResult(matchResult);
                } else {
                    LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 需要等待第二个结果");
                    BothResultManager.getInstance().cacheResult(result);
                    long delay = result.online ? 2000L : 10000L;
                    Message message = this.workerHandler.obtainMessage(15, result);
                    this.workerHandler.sendMessageDelayed(message, delay);
                }
            } else {
                LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果");
                this.workerHandler.removeMessages(15);
                RecoResult matchResult = BothResultManager.getInstance().matchBoth(cachedResult, result);
                if (matchResult == null) {
                    LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果, 未选择到语义结果");
                    this.notifySemanticResult(result);
                } else {
                    this.resultReported = true;
                    BothResultManager.getInstance().removeCachedResult(matchResult.sessionId);
                    this.notifySemanticResult(matchResult);
                }
            }
        } else {
            LogUtils.d("BOTH_ANAL", "非混合模式返回结果, 直接返回语义");
            this.workerHandler.removeMessages(15);
            this.notifySemanticResult(result);
        }

    }

    /**
     * Returns the top-level "text" field, or "" if the JSON cannot be parsed.
     */
    private String extractText(String resultJson) {
        String text = "";
        try {
            JSONObject resultObject = new JSONObject(resultJson);
            text = resultObject.optString("text");
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * If the field is absent, optString returns "", so the field is added with an empty value.
     * Non-JSON input is returned unchanged.
     */
    private String sanitizeResult(String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            String screenAnswer = resultObj.optString("noscreen_answer");
            screenAnswer = screenAnswer.replaceAll("\n|\r", " ");
            resultObj.put("noscreen_answer", screenAnswer);
            return resultObj.toString();
        } catch (Exception e) {
            LogUtils.e("NLPSolution", "processResult Exception: " + e);
            return result;
        }
    }

    /**
     * Cancel commands give 20010 and every other command gives 20009. The request's extra is
     * removed here, so each request's result is sent with it once.
     */
    private void notifySemanticResult(RecoResult result) {
        ExtraHolder extra;
        synchronized (this.extraMap) {
            String id = this.extractRequestId(result.message);
            extra = this.extraMap.get(id);
            this.extraMap.remove(id);
        }

        int errorCode = result.errorCode;
        if (errorCode != SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_CANCELED && errorCode != SemanticConst.AISDK_CMD_SEMANTIC_CANCELED &&
                errorCode != SemanticConst.AISDK_CMD_RESOUCES_CANCELED && errorCode != SemanticConst.AISDK_CMD_EX_SEMANTIC_CANCELED) {
            this.dispatchSemanticResult(result.message, 20009L, 0L, result.errorCode, result.resultJson, extra == null ? null : extra.extra);
        } else {
            this.dispatchSemanticResult(result.message, 20010L, 0L, result.errorCode, result.resultJson, extra == null ? null : extra.extra);
        }

    }

    /**
     * Semantic-side error handling. A mixed request waits for the other engine (2000 ms in
     * realTimeMode, else 10000 ms). If a good result is already cached it is sent instead of the
     * error; if the cached one also failed, the current error is reported. Non-mixed errors are
     * reported at once.
     */
    private void handleSemanticSingle(RecoResult result) {
        if (result.type == 2) {
            if (BothResultManager.getInstance().consumePending("SEMANTIC", result.sessionId)) {
                return;
            }
            RecoResult cachedResult = BothResultManager.getInstance().getCachedResult(result.sessionId, true);
            if (cachedResult != null) {
                if (cachedResult.isFinal) {
                    this.workerHandler.removeMessages(15);
                    BothResultManager.getInstance().removeCachedResult(cachedResult.sessionId);
                    this.notifySemanticResult(cachedResult);
                } else {
                    this.workerHandler.removeMessages(15);
                    BothResultManager.getInstance().removeCachedResult(cachedResult.sessionId);
                    this.dispatchResult(result);
                }
            } else {
                BothResultManager.getInstance().cacheResult(result);
                long delay = this.realTimeMode ? 2000L : 10000L;
                Message message = this.workerHandler.obtainMessage(15, result);
                this.workerHandler.sendMessageDelayed(message, delay);
            }
        } else {
            this.dispatchResult(result);
        }

    }

    /**
     * Example: CLOUD requested, offline not loaded, or no general model gives CLOUD. Otherwise
     * realTimeMode false, or LOCAL requested, gives LOCAL. MIX requested with realTimeMode true
     * gives MIX. The states of the chosen engines are set to 1 here, so audio can be queued as
     * soon as sessionStart ends.
     */
    private int makeMode(int mode) {
        LogUtils.d("NLPSolution", "makeMode imode = " + mode + ", offlineManager is loaded = " + this.offlineManager.isLoadValid() + ", isGeneralExists = " + this.isGeneralModelExists());
        if (mode == TrSession.ISS_TR_MODE_CLOUD_REC || !this.offlineManager.isLoadValid() || !this.isGeneralModelExists()) {
            this.onlineState = 1;
            mode = TrSession.ISS_TR_MODE_CLOUD_REC;
        } else if ((!this.realTimeMode || mode == TrSession.ISS_TR_MODE_LOCAL_REC) && this.offlineManager.isLoadValid()) {
            this.offlineState = 1;
            mode = TrSession.ISS_TR_MODE_LOCAL_REC;
        } else if (mode == TrSession.ISS_TR_MODE_MIX_REC) {
            this.onlineState = 1;
            this.offlineState = 1;
            mode = TrSession.ISS_TR_MODE_MIX_REC;
        }

        return mode;
    }

    /**
     * Either resource folder counts as the general model being present.
     */
    private boolean isGeneralModelExists() {
        return (new File(params.offlineVoiceResDir + "/graphs/general/")).exists() || (new File(params.offlineVoiceResDir + "/general")).exists();
    }


    @Override
    public void onResult(VoiceResultData result) {
        LogUtils.d("NLPSolution", "start offline voice success!");
    }

    @Override
    public void onCommand(int cmd, VoiceResultData result) {
        if (this.running) {
            if (this.requestId == null || this.requestId.equals(result.requestId)) {
                this.onGetError(cmd, 20008L, true, "start offline engine failed!", result.requestId, false);
            }
        }
    }

    @Override
    public void onCommandData(int cmd, String data, String error, VoiceResultData result) {
        if (this.running) {
            if (this.requestId == null || this.requestId.equals(result.requestId)) {
                if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_START) {
                    this.offlineState = 1;
                    if (this.getMode(result.requestId) != TrSession.ISS_TR_MODE_MIX_REC) {
                        this.sendTrMessage(result.requestId, 20015L, 0L, null);
                    }
                } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_START) {
                    this.offlineState = 2;
                    if (this.getMode(result.requestId) != TrSession.ISS_TR_MODE_MIX_REC) {
                        this.sendTrMessage(result.requestId, 20005L, 0L, null);
                    }
                } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_END) {
                    this.offlineState = 3;
                    if (this.getMode(result.requestId) != TrSession.ISS_TR_MODE_MIX_REC && !this.startSent) {
                        this.startSent = true;
                        this.sendTrMessage(result.requestId, 20007L, 0L, null);
                    }
                } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME) {
                    LogUtils.d("VOLUM_DATA", error);
                    if (this.getMode(result.requestId) != TrSession.ISS_TR_MODE_MIX_REC) {
                        this.handleVolume(result.requestId, error);
                    }
                } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT) {
                    if (this.getMode(result.requestId) != TrSession.ISS_TR_MODE_MIX_REC) {
                        // Silent timeout is reported as code 5007 with 20006, and only outside
                        // mixed mode.
                        this.onGetError(5007, 20006L, true, "silent timeout!", result.requestId, false);
                    }
                }

            }
        }
    }

    @Override
    public void onOfflineResult(String data, OfflineVoiceManager.VoiceResult voiceResult, VoiceResultData bean) {
        if (this.running) {
            if (this.requestId == null || this.requestId.equals(bean.requestId)) {
                if (voiceResult != null) {
                    if (bean != null) {
                        boolean shouldNotify = this.getMode(bean.requestId) == TrSession.ISS_TR_MODE_MIX_REC ? !this.realTimeMode : true;
                        if (shouldNotify) {
                            this.dispatchVoiceMsg(bean.requestId, 20013L, 0L, voiceResult.text);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onOfflineError(String data, OfflineVoiceManager.VoiceResult voiceResult, VoiceResultData bean) {
        if (this.running) {
            if (this.requestId == null || this.requestId.equals(bean.requestId)) {
                if (bean != null) {
                    boolean shouldNotify = true;
                    if (this.resultReported || this.getMode(bean.requestId) == TrSession.ISS_TR_MODE_MIX_REC && this.realTimeMode) {
                        shouldNotify = false;
                    }

                    if (shouldNotify) {
                        this.resultReported = true;
                        this.handleVoiceCallback(voiceResult.text, bean.requestId);
                    }

                    LogUtils.d("Confidence_Data", "dConfidence is " + voiceResult.confidence + "_online is " + false);
                    if (this.isMixedMode(this.getMode(bean.requestId))) {
                        this.sendResultMessage(voiceResult.text, bean.requestId, voiceResult.confidence, false);
                    } else {
                        RecoResult result = new RecoResult();
                        result.text = voiceResult.text;
                        result.online = false;
                        result.confidence = voiceResult.confidence;
                        result.isFinal = true;
                        result.type = getMode(bean.requestId);
                        result.message = bean.requestId;
                        result.sessionId = this.parseCmd(bean.requestId);
                        this.handleMixedResult(result);
                    }
                }
            }

        }
    }

    public int setNetworkProxy(boolean isNetworkProxy) {
        // Sends "1" or "0" under config id 6012.
        return SpeechManager.getInstance().aisdkSetConfig(6012, isNetworkProxy?"1":"0");
    }

    public int setSemanticEnvType(boolean enabled) {
        return SpeechManager.getInstance().aisdkSetConfig(SemanticConfig.AISDK_CONFIG_SEMANTIC_ENV_TYPE, enabled ? "1" : "0");
    }

    /**
     * Sends the bot as "type|id"; other session ids get 20000.
     */
    public int setChatBot(String sessionId, ChatBot bot) {
        return sessionId != null && sessionId.equals(this.sessionId)
                ? SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_CHAT_BOT, bot.sBotType + "|" + bot.sBotID) : 20000;
    }

    /**
     * Holds one listener message; a zero errCode sends it as a voice event, any other as an error.
     */
    private class MsgSendTask implements Runnable {
        private final String sessionKey;
        private final long msgCode;
        private final long errCode;
        private String msg;

        private MsgSendTask(String sessionKey, long msgCode, long errCode, String msg) {
            this.sessionKey = sessionKey;
            this.msgCode = msgCode;
            this.errCode = errCode;
            this.msg = msg;
            this.fillDefaultSessionId();
        }

        /**
         * A null message falls back to the current session id, so the listener always gets text.
         */
        private void fillDefaultSessionId() {
            if (this.msg == null) {
                this.msg = TrSolution.this.sessionId;
            }

        }

        @Override
        public void run() {
            if (this.errCode == 0L) {
                TrSolution.this.dispatchVoiceMsg(this.sessionKey, this.msgCode, this.errCode, this.msg);
            } else {
                TrSolution.this.dispatchSemanticMsg(this.sessionKey, this.msgCode, this.errCode, this.msg);
            }

        }
    }

    /**
     * Wraps the caller's extra so that extraMap and currentHolder keep it unchanged until
     * dispatch.
     */
    class ExtraHolder {
        public final Object extra;

        public ExtraHolder(Object extra) {
            this.extra = extra;
        }
    }

    /**
     * Rebuilds the offline dictionary and uploads grammar. Mode 20001 updates offline recognition
     * and semantics from contacts and music lists; mode 20002 uploads online grammar under a new
     * serial.
     */
    private class DictUploadTask implements Runnable {
        private String sessionId;
        private String msgSessionKey;
        private String userJson;
        private int dictMode;

        public DictUploadTask(String sampleId, String dict, int mode) {
            this.sessionId = sampleId;
            // The reporting id gets its own serial, separate from the one given to the online
            // upload in run.
            this.msgSessionKey = TrSolution.this.buildMsgId(TrSolution.nextSerial(), sampleId, TrSession.ISS_TR_MODE_CLOUD_REC);
            this.userJson = dict;
            this.dictMode = mode;
        }

        @Override
        public void run() {
            int resId = TrSolution.this.offlineManager.createDict();
            if (resId == 0 && this.dictMode == 20001) {
                UserInfo info = TrSolution.this.parseUserInfo(this.userJson);
                Log.d("NLPSolution", "updateDict get user info:" + info);
                if (info != null) {
                    resId = TrSolution.this.offlineManager.updateDict(info, "general");
                }

                Log.d("NLPSolution", "updateDict result:" + resId);
                if (resId == 0 && TrSolution.this.offlineSemantic.isLoadSuccess()) {
                    resId = TrSolution.this.offlineSemantic.uploadGrama(this.userJson);
                    Log.d("NLPSolution", "uploadGrama result:" + resId);
                }
            } else if (this.dictMode == 20002) {
                TrSolution.this.running = true;
                resId = TrSolution.this.onlineSemantic.uploadSemanticGrammar(this.userJson, TrSolution.this.buildMsgId(TrSolution.nextSerial(), this.sessionId, TrSession.ISS_TR_MODE_CLOUD_REC));
            }

            // For modes other than 20001 only failures are reported. For 20001, success goes out
            // as a voice event and failure as an error, both with code 20001.
            if (this.dictMode != 20001) {
                if (resId != 0) {
                    TrSolution.this.dispatchSemanticMsg(this.msgSessionKey, 20002L, (long) resId, null);
                }
            } else if (resId == 0) {
                TrSolution.this.dispatchVoiceMsg(this.msgSessionKey, 20001L, (long) resId, null);
            } else {
                TrSolution.this.dispatchSemanticMsg(this.msgSessionKey, 20001L, (long) resId, null);
            }
        }
    }

    /**
     * Carries the recognised text, request id, confidence and source to the worker in message 3.
     */
    class ResultPayload {
        public final String text;
        public final String requestId;
        public final double confidence;
        public final boolean online;

        public ResultPayload(String text, String requestId, double confidence, boolean online) {
            this.text = text;
            this.requestId = requestId;
            this.confidence = confidence;
            this.online = online;
        }
    }
}
