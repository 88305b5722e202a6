package com.mivaro.voicecontroller.sdk.parser;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.factory.CommandFactory;
import com.mivaro.voicecontroller.event.VoiceEventListener;
import com.mivaro.voicecontroller.event.VoiceEventSource;
import com.mivaro.voicecontroller.sdk.ErrorCode;
import com.mivaro.voicecontroller.sdk.TTSContent;
import com.mivaro.voicecontroller.sdk.TtsCallback;
import com.mivaro.voicecontroller.sdk.TtsStatusListener;
import com.mivaro.voicecontroller.sdk.VoiceController;
import com.mivaro.voicecontroller.sdk.recorder.PcmRecorderHandler;
import com.tencent.ai.R;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.tr.ITrListener;
import com.tencent.ai.sdk.tr.TrSession;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice controller on the speech SDK: starts the SDK with the app key, recognises speech (from
 * the voice event source, or the phone microphone when none is set) and text queries with
 * semantics through {@link TrSession}, turns each semantic result into a {@link Command} with
 * {@link ResultParser}, and speaks through {@link TtsSession}. All callbacks come on the main
 * thread.
 */
public class SpeechController implements VoiceController, ITrListener, VoiceEventListener {

    private final Context context;
    /**
     * SDK callbacks are reposted here, so listening, query, currentTts and the init flags are
     * changed only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CommandFactory commandFactory;

    private TtsStatusListener statusListener;
    private TtsCallback callback;

    private TrSession trSession;
    private TtsSession ttsSession;
    private boolean trInited;
    private boolean ttsInited;

    @Nullable
    private VoiceEventSource voiceEventSource;
    private VoiceEventSource activeSource;
    private final PcmRecorderHandler micRecorder = new PcmRecorderHandler();

    /**
     * True from start until a semantic result, an error or a cancel; stopListening leaves it set
     * so the final result is still taken.
     */
    private boolean listening;
    /**
     * The recognised or typed text of the current session; cleared when a voice session starts.
     */
    private String query;
    /**
     * Set when an utterance starts and cleared by that utterance's own stop; isTtsPlaying relies
     * on it.
     */
    private TTSContent currentTts;

    public SpeechController(@NonNull Context context) {
        // The application context is kept so this long-lived object does not hold an Activity.
        this.context = context.getApplicationContext();
        this.commandFactory = new ResultParser(this.context);
    }

    @Override
    public void setListeners(@NonNull TtsStatusListener stat, @NonNull TtsCallback listener) {
        this.statusListener = stat;
        this.callback = listener;
        // startUp reports asynchronously; its result is posted to the main thread before any
        // session is built. Ready is signalled only after both session inits report success.
        SpeechManager.getInstance().startUp(context, appInfo(), success -> handler.post(() -> {
            if (!success) {
                statusListener.onInitFailed(1, "Speech SDK start failed");
                return;
            }
            String folder = context.getFilesDir().getAbsolutePath();
            trSession = TrSession.getInstance(context, this, TrSession.ISS_TR_MODE_CLOUD_REC, folder,
                    deviceSerial(), deviceSerial());
            // Success only sets this flag; notifyInitSuccess still waits for recognition.
            ttsSession = new TtsSession(context, (state, errId) -> handler.post(() -> {
                if (state) {
                    ttsInited = true;
                    notifyInitSuccess();
                } else {
                    statusListener.onInitFailed(errId, "TTS init failed");
                }
            }), folder);
        }));
    }

    /**
     * Builds {"info": {...}} from resource strings and device data. A put with a literal name and
     * string value is not expected to throw, so the checked exception is rethrown unchecked.
     */
    private String appInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("appkey", context.getString(R.string.voice_sdk_appkey));
            info.put("token", context.getString(R.string.voice_sdk_token));
            info.put("deviceSerialNum", deviceSerial());
            info.put("deviceName", Build.MODEL);
            info.put("productName", context.getPackageName());
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String deviceSerial() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty; the build fingerprint is used instead.
        return TextUtils.isEmpty(id) ? Build.FINGERPRINT : id;
    }

    private void notifyInitSuccess() {
        // Called from both init callbacks; whichever arrives second reports success.
        if (trInited && ttsInited) {
            statusListener.onInitSuccess();
        }
    }

    @Override
    public void setVoiceEventSource(@Nullable VoiceEventSource source) {
        // activeSource still points at the old source, so a running session is cancelled before
        // the swap.
        if (listening) {
            cancelListening();
        }
        this.voiceEventSource = source;
    }

    @Override
    public void startListening() {
        // Before the start-up callback has built the session, error 5 is reported instead.
        if (trSession == null) {
            callback.onRecognitionError(5, "Not init complete yet.");
            return;
        }
        if (listening) {
            // A second start cancels the first rather than running two sessions.
            cancelListening();
        }
        // Cleared so the semantic handler does not reuse the previous session's text.
        query = null;
        listening = true;
        // The session starts before the source, so audio never arrives while listening is true
        // without a running session.
        trSession.start(TrSession.ISS_TR_MODE_CLOUD_REC, false);
        activeSource = voiceEventSource != null ? voiceEventSource : micRecorder;
        activeSource.addListener(this);
        // On failure the steps are undone: detach the source, cancel the session and clear
        // listening, then report error 3.
        if (!activeSource.start()) {
            stopSource();
            trSession.cancel();
            listening = false;
            callback.onRecognitionError(3, "Cannot start recording");
            return;
        }
        // Signalled only once recording has really started.
        callback.onReadyForSpeech();
    }

    @Override
    public void stopListening() {
        // Ends the audio input but keeps listening true, so the final semantic result is still
        // accepted.
        if (trSession != null && listening) {
            stopSource();
            trSession.endAudioData();
        }
    }

    @Override
    public void cancelListening() {
        // This works when idle, since stopSource skips a null source and a null session is
        // skipped.
        stopSource();
        listening = false;
        if (trSession != null) {
            trSession.cancel();
        }
    }

    private void stopSource() {
        if (activeSource != null) {
            // The listener is removed before stop, so events from the stopping source do not reach
            // this controller.
            activeSource.removeListener(this);
            activeSource.stop();
            activeSource = null;
        }
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void startQuery(String text) {
        if (trSession == null) {
            callback.onRecognitionError(5, "Not init complete yet.");
            return;
        }
        // A text query replaces any voice session; listening is set so that the semantic reply is
        // accepted.
        cancelListening();
        query = text;
        listening = true;
        int ret = trSession.appendTextString(text, true, null);
        // A non-zero return is the SDK's refusal, and it is passed on as the error code.
        if (ret != 0) {
            listening = false;
            callback.onRecognitionError(ret, "Text request refused");
        }
    }

    @Override
    public void speak(@NonNull final TTSContent content, TTSContent.TTSType type) {
        // With no session or no text, start and stop are still reported at once, so callers
        // waiting on onTtsStop can go on.
        if (ttsSession == null || TextUtils.isEmpty(content.getText())) {
            callback.onTtsStart(content);
            callback.onTtsStop(content);
            return;
        }
        // One utterance at a time: the one playing is stopped first, and its own listener then
        // reports its stop.
        if (currentTts != null) {
            ttsSession.stopSpeak();
        }
        currentTts = content;
        ttsSession.startSpeak(content.getText(), new ITtsListener() {
            // Interrupt, completion and error may each arrive, so this flag keeps the stop from
            // being reported twice.
            private boolean stopped;

            @Override
            public void onPlayBegin() {
                handler.post(() -> callback.onTtsStart(content));
            }

            @Override
            public void onProgressRuturnData(byte[] data, boolean isCompleteTextPlay) {
            }

            @Override
            public void onProgressReturn(int currentTime, int totalTime) {
            }

            @Override
            public void onPlayInterrupted() {
                finish();
            }

            @Override
            public void onPlayCompleted() {
                finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                LogUtils.warn("TTS error " + errorCode + " " + message);
                finish();
            }

            private void finish() {
                handler.post(() -> {
                    if (stopped) {
                        return;
                    }
                    stopped = true;
                    // A late stop from an interrupted utterance must not clear the newer one that
                    // replaced it.
                    if (currentTts == content) {
                        currentTts = null;
                    }
                    callback.onTtsStop(content);
                });
            }
        });
    }

    @Override
    public void stopTts(String id) {
        // An empty id stops whatever is playing; otherwise only the utterance with that id is
        // stopped.
        if (ttsSession != null && currentTts != null
                && (TextUtils.isEmpty(id) || id.equals(currentTts.getId()))) {
            ttsSession.stopSpeak();
        }
    }

    @Override
    public boolean isTtsPlaying() {
        return currentTts != null;
    }

    @Override
    public void release() {
        cancelListening();
        if (ttsSession != null) {
            ttsSession.stopSpeak();
            ttsSession.release();
            ttsSession = null;
        }
        if (trSession != null) {
            trSession.release();
            trSession = null;
        }
        // Done last, so callbacks already posted do not run against the released sessions.
        handler.removeCallbacksAndMessages(null);
    }

    // ---- audio from the voice event source ----

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(int code, String message) {
        // Source errors count only while listening; the session is cancelled before the error is
        // reported.
        if (listening) {
            cancelListening();
            callback.onRecognitionError(code, message);
        }
    }

    @Override
    public void onAudioData(@NonNull byte[] data, int length) {
        // Not posted to the main thread; the field is read once so the check and the call use the
        // same session.
        TrSession session = trSession;
        if (session != null && listening) {
            session.appendAudioData(data, length);
        }
    }

    // ---- recognition and semantic results ----

    @Override
    public void onTrInited(boolean state, int errId) {
        // Posted so the init flags change only on the main thread.
        handler.post(() -> {
            if (state) {
                trInited = true;
                notifyInitSuccess();
            } else {
                statusListener.onInitFailed(errId, "Recognition init failed");
            }
        });
    }

    @Override
    public void onTrVoiceMsgProc(long msgCode, long status, String result, Object reserve) {
        handler.post(() -> {
            // Messages that arrive after a cancel, an error or a result are dropped.
            if (!listening) {
                return;
            }
            if (msgCode == TrSession.ISS_TR_MSG_VolumeLevel) {
                try {
                    // The volume comes as text and is capped at 100, so "130" gives 100; a
                    // non-number is logged and skipped.
                    callback.onVolumeChanged(Math.min(100, Integer.parseInt(result)));
                } catch (NumberFormatException e) {
                    LogUtils.warn("Bad volume " + result);
                }
            } else if (msgCode == TrSession.ISS_TR_MSG_SpeechStart) {
                callback.onSpeechBegin();
            } else if (msgCode == TrSession.ISS_TR_MSG_SpeechEnd) {
                // Recording stops at the SDK's end of speech, while listening stays true for the
                // result.
                stopSource();
                callback.onSpeechEnd();
            } else if (msgCode == TrSession.ISS_TR_MSG_VoiceResult) {
                // Stored even when empty, so the semantic handler then falls back to the query
                // field.
                query = result;
                if (!TextUtils.isEmpty(result)) {
                    callback.onSpeechResult(result, true);
                }
            }
        });
    }

    @Override
    public void onTrSemanticMsgProc(long msgCode, long status, int cmdCode, String result, Object reserve) {
        handler.post(() -> {
            if (!listening) {
                return;
            }
            // The first semantic result ends the session; later ones are dropped by the check
            // above.
            listening = false;
            String text = query;
            // Without recognised or typed text, the result JSON's query field is used ("" if
            // absent). On bad JSON, text keeps its null or empty value and the command is still
            // created.
            if (TextUtils.isEmpty(text)) {
                try {
                    text = new JSONObject(result).optString("query");
                } catch (JSONException e) {
                    LogUtils.warn("Bad semantic result " + result);
                }
            }
            callback.onCommand(commandFactory.create(text, result));
        });
    }

    @Override
    public void onTrVoiceErrMsgProc(long msgCode, long status, String errInfo, Object reserve) {
        // status carries the SDK error code, narrowed to int.
        reportError((int) status, errInfo);
    }

    @Override
    public void onTrSemanticErrMsgProc(long msgCode, long status, int cmdCode, String errInfo, Object reserve) {
        reportError((int) status, errInfo);
    }

    /** The SDK's error codes (CommonInterface) as the app's ({@link ErrorCode}). */
    private void reportError(int code, String message) {
        int appCode;
        switch (code) {
            case CommonInterface.AISDK_ERROR_COMMON_NETWORK_FAIL:
            case CommonInterface.AISDK_ERROR_COMMON_NETWORK_RESPONSE_FAIL:
            case CommonInterface.AISDK_ERROR_COMMON_NETWORK_TIMEOUT:
                appCode = ErrorCode.NETWORK_ERROR;
                break;
            case CommonInterface.AISDK_ERROR_COMMON_VOICE_TIMEOUT:
                appCode = ErrorCode.RECGNITION_TIMEOUT;
                break;
            default:
                appCode = ErrorCode.SDK_ERROR;
                break;
        }
        // Only the report is posted; it is dropped when not listening, so an error after a cancel,
        // or a second error in the same session, is not reported.
        handler.post(() -> {
            if (!listening) {
                return;
            }
            stopSource();
            listening = false;
            callback.onRecognitionError(appCode, message);
        });
    }
}
