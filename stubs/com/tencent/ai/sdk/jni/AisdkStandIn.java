// Stand-in for the speech SDK's native engines (libjtaisdk and the offline libraries) and the
// speech cloud behind them, which can't be had here. stubs/native/aisdk_bridge.c forwards each
// native method of com.tencent.ai.sdk.jni.* to the static method <Class>_<method> below; a method
// not written here answers 0 / null. Results go back, as the engine's do, through the registered
// TVSCallBack on an engine thread. It synthesises no voice and understands only what it is given
// (understand, hearNext): a text gets the semantic result given for it, else the answer of an
// engine that understood nothing; an utterance ends after a stretch of quiet following speech and
// is heard as the text given for it, else as no words; speech is silence (PCM or MP3) of a length
// that follows the text.
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.settings.WakeupConfig;
import com.tencent.ai.sdk.tr.VoiceConst;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AisdkStandIn {
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "aisdk-standin");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, String> CONFIG = new ConcurrentHashMap<>();
    private static volatile TVSCallBack callback;
    private static volatile JSONObject account;

    private AisdkStandIn() {
    }

    private static void post(int cmd, String result, String key, byte[] extra) {
        ENGINE.execute(() -> {
            TVSCallBack cb = callback;
            if (cb != null) {
                cb.onCallBack(cmd, result, key, extra, extra == null ? 0 : extra.length);
            }
        });
    }

    // ---- common ----

    static int CommonInterface_aisdkSetCallback(TVSCallBack cb) {
        callback = cb;
        return 0;
    }

    /**
     * Arguments as SpeechManager passes them: data dir, shared GUID path (may be empty), app key,
     * token, device serial. The GUID is made once and kept in the GUID file.
     */
    static int CommonInterface_aisdkInit(String dataDir, String guidPath, String appKey, String token, String serial) {
        if (appKey == null || appKey.isEmpty() || token == null || token.isEmpty()) {
            return CommonInterface.AISDK_ERROR_COMMON_APPKEY_NOT_SET;
        }
        try {
            File guidFile = guidPath == null || guidPath.isEmpty() ? new File(dataDir, "aiguid") : new File(guidPath);
            String guid = null;
            if (guidFile.isFile()) {
                guid = new String(Files.readAllBytes(guidFile.toPath()), StandardCharsets.UTF_8).trim();
            }
            if (guid == null || guid.isEmpty()) {
                guid = UUID.randomUUID().toString().replace("-", "");
                File dir = guidFile.getParentFile();
                if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(guidFile)) {
                        out.write(guid.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            CONFIG.put(15, guid);
            CONFIG.put(12, appKey + "|" + token);
            return 0;
        } catch (Exception e) {
            return CommonInterface.AISDK_ERROR_COMMON_INTERNAL_ERROR;
        }
    }

    static void CommonInterface_aisdkSetQUA(String q, String a, String app, String model, String os, String version) {
        CONFIG.put(16, "QV=3&PL=" + q + "&VE=" + a + "&PP=" + app + "&VN=" + model + "&PN=" + os + "&DE=" + version);
    }

    static int CommonInterface_aisdkSetConfig(int key, String value) {
        if (value == null) {
            return CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID;
        }
        CONFIG.put(key, value);
        return 0;
    }

    static String CommonInterface_aisdkGetConfig(int key) {
        String value = CONFIG.get(key);
        return value == null ? "" : value;
    }

    static String CommonInterface_aisdkGetVersion() {
        return "standin-1.0";
    }

    // ---- online semantics ----

    private static final Map<String, String> SEMANTICS = new ConcurrentHashMap<>();
    private static volatile String heard;

    /**
     * The semantic result (the cloud's JSON: service, operation, semantic.slots, data, answer...)
     * that a text gets from now on.
     */
    public static void understand(String text, String result) {
        SEMANTICS.put(text, result);
    }

    /** The text that the next utterance is heard as. */
    public static void hearNext(String text) {
        heard = text;
    }

    /**
     * The result given for the text, with the query in it; without one, the answer of an engine
     * that understood nothing: the query alone, no service.
     */
    private static String semantic(String text) {
        try {
            String given = SEMANTICS.get(text);
            JSONObject root = given == null ? new JSONObject().put("rc", 0) : new JSONObject(given);
            return root.put("query", text).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int SemanticOnlineInterface_aisdkOnlineText2Semantic(String text, String sessionId, int isUpload) {
        post(2000, semantic(text), sessionId, null);
        return 0;
    }

    static int SemanticOnlineInterface_aisdkOnlineText2SemanticEx(String text, String sessionId, int isUpload,
                                                                  String userData, AISDKExtContent[] ext) {
        post(2010, semantic(text), sessionId, null);
        return 0;
    }

    /**
     * A complex (already understood) semantic, as TrSemantic.toJson writes it, comes back as the
     * semantic result of its service and operation.
     */
    static int SemanticOnlineInterface_aisdkComplexSemantic2Semantic(String json, String sessionId, int isUpload) {
        try {
            JSONObject in = new JSONObject(json);
            JSONObject semantic = new JSONObject();
            semantic.put("domain", in.optString("service"));
            semantic.put("intent", in.optString("operation"));
            semantic.put("slots", in.optJSONArray("slots") == null ? new JSONArray() : in.optJSONArray("slots"));
            JSONObject root = new JSONObject();
            root.put("rc", 0);
            root.put("query", in.optString("query"));
            root.put("service", in.optString("service"));
            root.put("operation", in.optString("operation"));
            root.put("semantic", semantic);
            post(2004, root.toString(), sessionId, null);
        } catch (Exception e) {
            post(2005, "{\"rc\":-1,\"error\":{\"code\":" + CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID
                    + ",\"message\":\"bad semantic\"}}", sessionId, null);
        }
        return 0;
    }

    // ---- online speech recognition ----

    private static volatile String voiceSession;
    private static volatile boolean speechStarted;
    private static volatile boolean manualMode;
    private static volatile long quietBytes;

    /** The flags are VoiceConfig's: in manual mode only the caller's stop ends the utterance. */
    static int VoiceOnlineInterface_aisdkStartOnlineVoice2Text(String sessionId, int flags) {
        voiceSession = sessionId;
        speechStarted = false;
        manualMode = (flags & VoiceConfig.AISDK_FLAG_ONLINE_RECO_MANUAL_MODE) != 0;
        quietBytes = 0;
        post(6000, "{\"rc\":0}", sessionId, null);
        return 0;
    }

    /**
     * Reports the volume (0..100, from the RMS of the 16-bit samples) of each packet, and the start
     * of speech at the first packet above a fixed level. After speech, packets below that level for
     * the VAD silence time (config 6005, default 500 ms of 16 kHz 16-bit audio) end the utterance
     * as the stop does, unless in manual mode.
     */
    static synchronized int VoiceOnlineInterface_aisdkInputOnlineVoice2TextAudioData(byte[] audio, int size) {
        String session = voiceSession;
        if (session == null) {
            return VoiceConst.AISDK_ERROR_ONLINE_RECO_NOT_STARTED;
        }
        long sum = 0;
        int samples = Math.min(size, audio.length) / 2;
        for (int i = 0; i < samples; i++) {
            int v = (short) ((audio[2 * i] & 0xFF) | (audio[2 * i + 1] << 8));
            sum += (long) v * v;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / (double) samples);
        int volume = (int) Math.min(100, rms * 100 / 32768 * 4);
        if (!speechStarted && volume >= 10) {
            speechStarted = true;
            post(6001, "{\"rc\":0}", session, null);
        }
        post(6005, "{\"rc\":0,\"result\":{\"code\":0,\"data\":\"" + volume + "\"}}", session, null);
        quietBytes = volume >= 10 ? 0 : quietBytes + samples * 2L;
        if (speechStarted && !manualMode && quietBytes >= silentMillis() * 32L) {
            VoiceOnlineInterface_aisdkStopOnlineVoice2Text();
        }
        return 0;
    }

    private static long silentMillis() {
        try {
            return Long.parseLong(CONFIG.getOrDefault(VoiceConfig.AISDK_CONFIG_VOICE_VAD_SILENT_MAX, "500").trim());
        } catch (NumberFormatException e) {
            return 500;
        }
    }

    /**
     * Ends the utterance, heard as the text given by hearNext (once), else as no words.
     */
    static synchronized int VoiceOnlineInterface_aisdkStopOnlineVoice2Text() {
        String session = voiceSession;
        voiceSession = null;
        if (session == null) {
            return VoiceConst.AISDK_ERROR_ONLINE_RECO_NOT_STARTED;
        }
        String text = heard == null ? "" : heard;
        heard = null;
        post(6002, "{\"rc\":0}", session, null);
        post(6003, "{\"rc\":0,\"result\":{\"code\":0,\"data\":" + JSONObject.quote(text)
                + ",\"dConfidence\":" + (text.isEmpty() ? 0 : 1) + "}}", session, null);
        return 0;
    }

    static synchronized int VoiceOnlineInterface_aisdkCancelOnlineVoice2Text() {
        String session = voiceSession;
        voiceSession = null;
        if (session != null) {
            post(6006, "{\"rc\":0}", session, null);
        }
        return 0;
    }

    // ---- online TTS ----

    /**
     * MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) with zero side info and data: each
     * decodes to 1152 silent samples.
     */
    private static byte[] silentMp3(int frames) {
        int frameLength = 144 * 128000 / 44100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[frameLength];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC4;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /**
     * About 0.1 s of silence per character, as MP3 when the TTS type (config 2) is "0", else as
     * 16 kHz 16-bit mono PCM (the default, type "1").
     */
    static int TtsOnlineInterface_aisdkText2Speech(String text, String context) {
        int tenths = Math.max(1, text == null ? 0 : text.length());
        byte[] audio = "0".equals(CONFIG.get(2)) ? silentMp3(tenths * 4) : new byte[tenths * 3200];
        post(4000, "{\"rc\":0,\"result\":{\"code\":1,\"data\":\"\"}}", context, audio);
        return 0;
    }

    // ---- offline TTS ----

    static int TTSOfflineInterface_aisdkTTSCreate(String resourcePath, TVSCallBack cb) {
        return resourcePath != null && new File(resourcePath).isDirectory() ? 0
                : CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID;
    }

    /**
     * The caller's second argument names the request. The audio (16 kHz 16-bit mono silence, about
     * 0.1 s a character) comes back in two chunks: code 1, then code 2 with the last audio.
     */
    static int TTSOfflineInterface_aisdkTTSSynthesize(String text, int requestKey) {
        int tenths = Math.max(1, text == null ? 0 : text.length());
        String key = String.valueOf(requestKey);
        post(3000, "{\"rc\":0,\"result\":{\"code\":1,\"data\":\"\"}}", key, new byte[tenths * 1600]);
        post(3000, "{\"rc\":0,\"result\":{\"code\":2,\"data\":\"\"}}", key, new byte[tenths * 1600]);
        return 0;
    }

    // ---- offline wake word ----

    private static volatile float wakeupSensitive = 0.5f;

    /**
     * The model file must be there; the stand-in reads no model and so never hears a wake word.
     */
    static int WakeupInterface_aisdkInitOfflineWakeup(String modelPath) {
        return modelPath != null && new File(modelPath).isFile() ? 0
                : WakeupConfig.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST;
    }

    static int WakeupInterface_aisdkSetWakeupSensitive(float value) {
        if (value < 0f || value > 1f) {
            return CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID;
        }
        wakeupSensitive = value;
        return 0;
    }

    static float WakeupInterface_aisdkGetWakeupSensitive() {
        return wakeupSensitive;
    }

    // ---- account ----

    static int AccountInterface_aisdkSetAccount(int type, String appId, String openId, String refreshToken,
                                                String accessToken, String qbId, long expireTime, int alwaysRefresh) {
        if (openId == null || openId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID;
        }
        try {
            JSONObject a = new JSONObject();
            a.put("type", type);
            a.put("appid", appId);
            a.put("openid", openId);
            a.put("refreshToken", refreshToken);
            a.put("accessToken", accessToken);
            a.put("qbid", qbId);
            a.put("expireTime", expireTime);
            account = a;
            return 0;
        } catch (Exception e) {
            return CommonInterface.AISDK_ERROR_COMMON_INTERNAL_ERROR;
        }
    }

    static String AccountInterface_aisdkGetAccount() {
        JSONObject a = account;
        return a == null ? "" : a.toString();
    }

    static void AccountInterface_aisdkClearAccount() {
        account = null;
    }

    static int AccountInterface_aisdkReportRelation(String qbGuid, String channelId) {
        post(account != null ? AccountInterface.AISDK_CMD_ACCOUNT_REPORT_RELATION_SUCCESS
                : AccountInterface.AISDK_CMD_ACCOUNT_REPORT_RELATION_FAIL, "", qbGuid, null);
        return 0;
    }

    static int AccountInterface_aisdkUnbindAccount(String channelId) {
        boolean bound = account != null;
        account = null;
        post(bound ? AccountInterface.AISDK_CMD_ACCOUNT_UNBIND_SUCCESS
                : AccountInterface.AISDK_CMD_ACCOUNT_UNBIND_FAIL, "", channelId, null);
        return 0;
    }
}
