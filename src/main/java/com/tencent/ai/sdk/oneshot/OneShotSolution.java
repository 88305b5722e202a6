/*
 * Wraps the native one-shot engine (OneShotInterface) for wake-up plus online recognition, and
 * turns its JSON callbacks into calls on a single OneShotCallback. Callers run init first, which
 * stores the listener and registers this object with SpeechManager. They then call startOneShot or
 * startOnlineVoice2Text, feed audio, and finish with cancel, stop or release. Native results
 * arrive as Handler messages on the main looper; handleMessage offers each one to the wake-up,
 * voice, semantic and TTS dispatchers in turn, and each dispatcher ignores commands it does not
 * match. The shared sessionState field tracks recognition progress, and once it holds -999,
 * onGetError ignores further errors until another recognition event changes it.
 */
package com.tencent.ai.sdk.oneshot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.atw.WakeupError;
import com.tencent.ai.sdk.atw.WakeupRsp;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.OneShotInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.tr.SemanticConst;
import com.tencent.ai.sdk.tr.TrParameters;
import com.tencent.ai.sdk.tr.TrSession;
import com.tencent.ai.sdk.tr.VoiceConst;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.SdkErrorCode;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the main-looper handler built in the constructor delivers
 * its messages here; it is also the object init registers with SpeechManager.
 */
public class OneShotSolution implements Handler.Callback {
    /**
     * Gate for feedAudio: startOneShot sets it to the start command and cancel and stop set it to
     * -1; audio is dropped only while it equals AISDK_CMD_ONE_SHOT_STOP.
     */
    private int oneShotState = OneShotInterface.AISDK_CMD_ONE_SHOT_START;
    /**
     * Both directories are read from trParameters in init and passed to the native init, online
     * directory first.
     */
    private String wakeupResDir;
    private String voiceOnlineDir;
    /**
     * Receives result, error and progress events; it stays null until init, and while it is null
     * the notify helpers only log.
     */
    private OneShotCallback listener;
    /**
     * Recognition progress: 1 after recognition start, 2 at speech start, 3 at speech end, 4 at
     * the voice result, 5 at the plain semantic result, and -999 after a timeout, a semantic
     * failure or a handled error; -999 makes onGetError ignore further errors.
     */
    private int sessionState = 0;
    private OneShotInterface oneShotInterface;

    /**
     * Bound to the main looper, so handleMessage, and the listener calls it makes, run on the main
     * thread.
     */
    private Handler handler;

    public OneShotSolution() {
        oneShotInterface = new OneShotInterface();
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Stores the directories and the listener and registers with SpeechManager before the native
     * init runs; the native return code is passed back unchanged.
     */
    public int init(TrParameters trParameters, OneShotCallback listener) {
        LogUtils.d("OneShotSolution", "init Oneshot");
        wakeupResDir = trParameters.getWakeupResDir();
        voiceOnlineDir = trParameters.getVoiceOnlineDir();

        this.listener = listener;
        // The key is the hash of this class's name; release removes the registration with the same
        // key.
        SpeechManager.getInstance().addCallback(OneShotSolution.class.getName().hashCode(), this);
        int ret = oneShotInterface.aisdkInitOneShot(voiceOnlineDir, wakeupResDir);
        LogUtils.d("OneShotSolution", "init oneshot ret code=" + ret);
        return ret;
    }

    /**
     * Shorthand for startOneShot with an empty parameter string.
     */
    public int startOneShot() {
        return startOneShot("");
    }

    /**
     * Resets oneShotState so feedAudio forwards audio, then starts the native session with a flag
     * word whose bit 0 is set in SpeechManager full mode; for example, full mode gives flag 1 and
     * any other mode gives 0.
     */
    public int startOneShot(String param) {
        LogUtils.d("OneShotSolution", "StartOneshot");
        oneShotState = OneShotInterface.AISDK_CMD_ONE_SHOT_START;
        int flag = 0;
        if (SpeechManager.getInstance().getIsFullMode()) {
            flag |= 1;
        }
        LogUtils.d("OneShotSolution", "StartOneshot flags: " + flag);
        int ret = oneShotInterface.aisdkStartOneShot(param, flag);
        LogUtils.d("OneShotSolution", "speech jni Oneshot -> start return " + ret);
        return ret;
    }

    /**
     * Starts online speech-to-text only, with an empty parameter string and the same full-mode
     * flag as startOneShot; unlike startOneShot, it does not change oneShotState.
     */
    public int startOnlineVoice2Text() {
        int flag = 0;
        if (SpeechManager.getInstance().getIsFullMode()) {
            flag |= 1;
        }
        LogUtils.d("OneShotSolution", "startOneShotOnlineVoice2Text flags: " + flag);
        int ret = oneShotInterface.aisdkStartOneShotOnlineVoice2Text("", flag);
        LogUtils.d("OneShotSolution", "speech jni Oneshot -> start return " + ret);
        return ret;
    }

    /**
     * Returns 0 without touching the engine while oneShotState equals the stop command; otherwise
     * it returns the native status from the copy-and-send path.
     */
    public int feedAudio(byte[] audioData, int len) {
        if (oneShotState == OneShotInterface.AISDK_CMD_ONE_SHOT_STOP) {
            return 0;
        }
        return feedAudioData(audioData, len);
    }

    /**
     * The native call receives its own array of exactly len bytes; a negative len throws from the
     * allocation, and a len longer than audioData throws from arraycopy.
     */
    private int feedAudioData(byte[] audioData, int len) {
        byte[] buf = new byte[len];
        System.arraycopy(audioData, 0, buf, 0, len);
        return sendAudioData(buf, len);
    }

    /**
     * Native callback data goes first to onMsgProc for wake-up, voice and semantic handling, then
     * to TtsMsgProc. Volume messages posted by sendVolumeMessage become listener code 20003 with
     * arg1 as text, so arg1 42 gives the message "42". The method returns true for every message,
     * so the Handler treats each one as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // -999 carries native callback data, 11 carries a volume value
        if (msg.what == -999) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (data != null) {
                onMsgProc(data.cmd, data.result, data.key);
                // TTS handling runs for the same command after the other dispatchers and is the
                // only path that reads the extra byte buffer.
                TtsMsgProc(data.cmd, data.result, data.key, data.extra);
            } else {
                LogUtils.e("OneShotSolution", "data is null!");
            }
        } else if (msg.what == 11) {
            notifyListener(20003L,
                    0, String.valueOf(msg.arg1));
        }
        return true;
    }

    /**
     * Returns the native input status unchanged.
     */
    private int sendAudioData(byte[] audioData, int len) {
        int state = oneShotInterface.aisdkInputOneShotAudioData(audioData, len);
        return state;
    }

    /**
     * Cancels the online speech-to-text stage and sets oneShotState to -1 whatever the native call
     * returns.
     */
    public int cancel() {
        LogUtils.d("OneShotSolution", "session cancel");
        int ret = oneShotInterface.aisdkCancelOneShotOnlineVoice2Text();
        oneShotState = -1;
        return ret;
    }

    /**
     * Works like cancel but calls the native stop; oneShotState becomes -1 whatever the native
     * call returns.
     */
    public int stop() {
        LogUtils.d("OneShotSolution", "session stop");
        int ret = oneShotInterface.aisdkStopOneShotOnlineVoice2Text();
        oneShotState = -1;
        return ret;
    }

    /**
     * Ends the native one-shot session and drops the SpeechManager registration made in init,
     * using the same class-name key; the listener field is kept.
     */
    public int release() {
        LogUtils.d("OneShotSolution", "release Oneshot");
        int ret = oneShotInterface.aisdkStopOneShot();
        SpeechManager.getInstance().removeCallback(OneShotSolution.class.getName().hashCode());
        return ret;
    }

    /**
     * Each callback command is offered to all three dispatchers in this order; each dispatcher
     * compares cmd with its own constants and does nothing for the rest.
     */
    private void onMsgProc(int cmd, String result, String extraMsg) {
        LogUtils.d("JNI_CALLBACK", "cmd = " + cmd + "--result = " + result + "--key = " + extraMsg);
        mediaMsgProc(cmd, result);
        VoiceMsgProc(cmd, result, extraMsg);
        SemanticMsgProc(cmd, result, extraMsg);
    }

    /**
     * The result is parsed as a wake-up response before cmd is checked, so every callback goes
     * through parseWakeupResult. A recognition result whose text parses as empty, such as one
     * whose result code is neither 0 nor 1, is dropped, and so is everything when no listener is
     * set. Returns true only when onResult or onError was called.
     */
    private boolean mediaMsgProc(int cmd, String result) {
        WakeupRsp wakeupRsp = parseWakeupResult(result);
        if (listener == null || (cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT && TextUtils.isEmpty(wakeupRsp.sText))) {
            return false;
        }
        if (cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT) {
            this.listener.onResult(wakeupRsp);
        } else if (cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR) {
            WakeupError error = parseWakeupError(result);
            this.listener.onError(error);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Maps online recognition commands to listener calls and sessionState steps. Only speech
     * start, speech end, intermediate, final, volume and error commands return true and are
     * logged; start and timeout notify the listener but return false. The three timeout commands
     * report 20006 with the command as arg1 and then mark the session -999, so onGetError forwards
     * no later error in this session.
     */
    private boolean VoiceMsgProc(int cmd, String result, String extraMsg) {
        boolean ret = true;
        if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_START) {
            sessionState = 1;
            notifyListener(20000L,
                    0, null);
            ret = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_START) {
            sessionState = 2;
            notifyListener(20005L,
                    0, null);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_END) {
            sessionState = 3;
            notifyListener(20007L,
                    0, null);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT) {
            handleVoicePreResult(result, extraMsg, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_RESULT) {
            sessionState = 4;
            LogUtils.d("OneShotSolution", "onVoiceResult");
            handleVoiceResult(result, extraMsg, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_DATA_VOLUME) {
            LogUtils.d("VOLUM_DATA", result);
            handleVolume(extraMsg, result);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_ERROR) {
            handleSemanticError(result, extraMsg, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_TIMEOUT ||
                cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT ||
                cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT) {
            notifyVoiceError(20006L,
                    cmd, null);
            sessionState = -999;
            ret = false;
        } else {
            ret = false;
        }
        if (ret) {
            LogUtils.d("OneShotSolution", "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }
        return ret;
    }

    /**
     * Plain, media, complex and extended results each go to handleSemanticResult with their own
     * cmd, but only the plain one sets sessionState to 5. Error commands are re-tagged with the
     * matching TrSession result constant before reporting, and the extended error reuses the plain
     * constant.
     */
    private boolean SemanticMsgProc(int cmd, String result, String extraMsg) {
        boolean ret = true;
        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_RESULT) {
            sessionState = 5;
            handleSemanticResult(cmd, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_ERROR) {
            handleSemanticErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            handleSemanticErrorResult(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            handleSemanticErrorResult(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
            notifyListener(20002L,
                    0, null);
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
            handleOnlineError(result, extraMsg);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_RESULT) {
            handleSemanticResult(cmd, result, extraMsg, true);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_ERROR) {
            handleSemanticErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, extraMsg, true);
        } else {
            ret = false;
        }
        if (ret) {
            LogUtils.d("OneShotSolution", "SEMANTIC_ONLINE:" + result);
        }
        return ret;
    }

    /**
     * Command 4000 sends result and buffer to handleTtsResult, 4001 goes to handleError, and any
     * other command is ignored here.
     */
    private void TtsMsgProc(int cmd, String result, String extraMsg, byte[] buf) {
        if (cmd == 4000) {
            handleTtsResult(result, buf);
        } else if (cmd == 4001) {
            handleError(result);
        }
    }

    /**
     * A null message is sent as an empty string, so the listener never gets null text here; with
     * no listener the event is only logged.
     */
    private void notifyListener(long what, long arg1, String message) {
        if (listener != null) {
            if (message == null) {
                message = "";
            }
            if (what == 20012L) {
                LogUtils.d("OneShotSolution", "VoiceResult is " + message);
            }
            listener.onTrVoiceMsgProc(what, arg1, message, null);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }
    }

    /**
     * handleSemanticResult passes its parsed error code as arg1 and the native cmd in the errCode
     * slot.
     */
    private void notifyListenerWithCode(long what, long arg1, int errCode, String message, Object object) {
        if (listener != null) {
            if (message == null) {
                message = "";
            }
            listener.onTrSemanticMsgProc(what, arg1, errCode, message, object);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }
    }

    /**
     * Shared by timeouts, upload errors and forwardError, with the same null-message and
     * missing-listener handling as notifyListener.
     */
    private void notifyVoiceError(long what, long arg1, String message) {
        if (listener != null) {
            if (message == null) {
                message = "";
            }
            listener.onTrVoiceErrMsgProc(what, arg1, message, null);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }
    }

    /**
     * Logs each message it forwards; arg2 holds the native command or the TrSession constant
     * chosen by SemanticMsgProc.
     */
    private void notifySemanticError(long what, int arg1, int arg2, String message, Object object) {
        if (listener != null) {
            if (message == null) {
                message = "";
            }
            LogUtils.e("OneShotSolution", "onTrSemanticErrMsgProc, msg is " + message, null);
            listener.onTrSemanticErrMsgProc(what, arg1, arg2, message, object);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }
    }

    /**
     * onGetError calls this for each error it lets through.
     */
    private void forwardError(String extraMsg, long what, long errCode, String result, boolean isOnline) {
        notifyVoiceError(what, errCode, result);
    }

    /**
     * Expects a top-level status of 0 (a missing status counts as 0, since optInt defaults to 0)
     * and a result object whose code is 0 and whose data is a decimal integer string. Data "57"
     * posts a volume message with arg1 57. A parse failure, including non-numeric data, is caught
     * and only printed, so no volume is reported.
     */
    private void handleVolume(String extraMsg, String result) {
        try {
            LogUtils.d("OneShotSolution", "handleVolume result is " + result);
            JSONObject json = new JSONObject(result);
            int err = json.optInt("");
            if (err == 0) {
                JSONObject ret = json.optJSONObject("result");
                if (ret == null) {
                    return;
                }
                int code = ret.optInt("code");
                if (code == 0) {
                    String data = ret.optString("data");
                    sendVolumeMessage(extraMsg, Integer.parseInt(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends volume through the main-looper handler as message 11, with the volume in arg1 and
     * extraMsg as obj, so handleMessage notifies the listener on the main thread.
     */
    private void sendVolumeMessage(String extraMsg, int volume) {
        Message msg = handler.obtainMessage(11, volume, 0, extraMsg);
        msg.sendToTarget();
    }

    /**
     * A partial transcript is sent as code 20013 only when the top-level status and the result
     * code are both 0; the data string becomes the message, and parse exceptions are swallowed.
     */
    private void handleVoicePreResult(String result, String extraMsg, boolean isOnline) {
        JSONObject jsonObject;
        int err = 0, code = 0;
        try {
            LogUtils.d("OneShotSolution", "handleVoicePreResult result is " +result);
            JSONObject json = new JSONObject(result);
            err = json.optInt("");
            if (err == 0) {
                jsonObject = json.optJSONObject("result");
                if (jsonObject == null) return;
                code = jsonObject.optInt("code");
                if (code == 0) {
                    notifyListener(20013L,
                            0, jsonObject.optString("data"));
                    return;
                }
            }
        } catch (Exception e) {

        }
        if (err != 0 && code != 0) {
            onGetError(code, 20008L, true, result, extraMsg, isOnline);
        }
    }

    /**
     * Status 0 with result code 0 sends the data text through handleVoiceCallback and returns.
     * Status 0 with no result object leaves code at -1. A non-zero status takes error.code, such
     * as 105, or -1 without an error object. Any non-zero code goes to onGetError as 20008; a
     * parse exception sets code to 0, so malformed JSON reports nothing. Confidence is only
     * logged.
     */
    private void handleVoiceResult(String result, String extraMsg, boolean isOnline) {
        JSONObject jsObject;
        int code = -1;
        try {
            LogUtils.d("OneShotSolution", "handleVoiceResult result is " + result);
            JSONObject json = new JSONObject(result);
            int ret = json.optInt("");
            if (ret == 0) {
                jsObject = json.optJSONObject("result");
                if (jsObject != null) {
                    code = jsObject.optInt("code");
                    if (code == 0) {
                        String resultData = jsObject.optString("data");
                        double confidence = jsObject.optDouble("dConfidence");
                        LogUtils.d("Confidence_Data", "dConfidence is " + confidence + "_online is " + isOnline);
                        handleVoiceCallback(resultData, extraMsg);
                        return;
                    }
                }
            } else {
                JSONObject rsp = json.optJSONObject("error");
                if (rsp != null) {
                    code = rsp.optInt("code");
                } else {
                    code = -1;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            code = 0;
        }
        if (code != 0) {
            onGetError(code, 20008L, true, result, extraMsg, isOnline);
        }
    }

    /**
     * Turns a null or empty transcript into an empty string before sending it as code 20012.
     */
    private void handleVoiceCallback(String resultData, String extraMsg) {
        String result = resultData;
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        notifyListener(20012L,
                0, result);
        LogUtils.d("OneShotSolution", "handleVoiceCallback, value is " + result);
    }

    /**
     * Reports code 20002 with the error object's code and message; with no error object, or on a
     * parse failure, the defaults -1 and "unknow error" are sent.
     */
    private void handleOnlineError(String result, String extraMsg) {
        String errMsg="unknow error";
        int errCode=-1;

        try {
            LogUtils.d("OneShotSolution", "result is " +result);
            JSONObject json = new JSONObject(result);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                errCode = error.optInt("code");
                errMsg = error.optString("message");
            }
        } catch (Exception e) {
        }

        notifyVoiceError(20002L,
                errCode, errMsg);
    }

    /**
     * Success needs a top-level status of 0 and sends the whole raw result, not only its data, as
     * 20009. Otherwise the session is marked -999 when isOnline, and error 20008 is sent with
     * error.code, or -1 without an error object. If the JSON cannot be parsed, err stays -1 and
     * errCode becomes 0, so a 20008 error with code 0 is sent.
     */
    private void handleSemanticResult(int cmd, String result, String extraMsg, boolean isOnline) {
        JSONObject json = null;
        int err = -1;
        int errCode = -1;
        try {
            LogUtils.d("OneShotSolution", "handlerSemantic result is " + result + ", extraMsg : " + extraMsg);
            json = new JSONObject(result);
            err = json.optInt("");
            if (err == 0) {
                errCode = 0;
            } else {
                JSONObject error = json.optJSONObject("error");
                if (error != null) {
                    errCode = error.optInt("code");
                } else {
                    errCode = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errCode = 0;
        }

        if (err == 0) {
            LogUtils.d("BOTH_ANAL", "在线语义结果:" + extraMsg);
            notifyListenerWithCode(20009L,
                    errCode, cmd, result, null);

        } else {
            if (isOnline) {
                sessionState = -999;
            }
            notifySemanticError(20008L,
                    errCode, cmd, result, null);
        }

    }

    /**
     * Handles online recognition errors: takes error.code, or -1 when it is absent or the JSON
     * cannot be parsed, and passes it to onGetError as an SDK error, so it is forwarded only if
     * the session is not already at -999.
     */
    private void handleSemanticError(String result, String extraMsg, boolean isOnline) {
        JSONObject json = null;
        int errCode = -1;

        try {
            LogUtils.d("OneShotSolution", "result is " +result);
            json = new JSONObject(result);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                errCode = error.optInt("code");
            } else {
                errCode = -1;
            }
        } catch (Exception e) {
        }

        onGetError(errCode, 20008L, true, result, extraMsg, isOnline);
    }

    /**
     * Unlike handleSemanticError, this skips onGetError and sessionState and reports 20008
     * directly, with the TrSession constant chosen by SemanticMsgProc as arg2.
     */
    private void handleSemanticErrorResult(int cmd, String result, String extraMsg, boolean isOnline) {
        JSONObject json = null;
        int errCode = -1;
        try {
            LogUtils.d("OneShotSolution", "result is " +result);
            json = new JSONObject(result);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                errCode = error.optInt("code");
            } else {
                errCode = -1;
            }
        } catch (Exception e) {
        }

        notifySemanticError(20008L, errCode, cmd, result, null);
    }

    /**
     * While sessionState is -999 every call is ignored, and any call that passes the check sets it
     * to -999, even when ret matches none of the listed codes and nothing is sent. SDK errors are
     * forwarded with their own code, the two init codes become onTrInited(false, code), and
     * session and engine errors are sent as 20008 with code -1 and empty text.
     */
    public void onGetError(int ret, long what, boolean isSDKError, String result, String extraMsg, boolean isOnline) {
        LogUtils.d("OneShotSolution", "onGetError, " + ret);

        if (this.sessionState != -999) {
            if (isSDKError) {
                forwardError(extraMsg, what, ret, result, isOnline);
            } else if (ret == SdkErrorCode.INIT_ERROR) {
                castInitState(false, SdkErrorCode.INIT_ERROR);
            } else if (ret == SdkErrorCode.INIT_RESOURCE_ERROR) {
                castInitState(false, SdkErrorCode.INIT_RESOURCE_ERROR);
            } else if (ret == SdkErrorCode.SESSION_ERROR) {
                forwardError(extraMsg, 20008L, -1, "", isOnline);
            } else if (ret == SdkErrorCode.SESSION_ENGINE_ERROR) {
                forwardError(extraMsg, 20008L, -1, "", isOnline);
            }

            sessionState = -999;
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    public void castInitState(boolean isSuccess, int ret) {
        LogUtils.d("OneShotSolution", "castInitState, state=" + isSuccess + ", errId=" + ret);
        if (null != listener) {
            listener.onTrInited(isSuccess, ret);
        }
    }

    /**
     * Result code 0 is a definite wake-up and code 1 a likely one; any other code leaves the text
     * empty, which mediaMsgProc then drops. A missing result object makes getJSONObject throw, and
     * the catch keeps the defaults: time 0, empty text, not likely.
     */
    private WakeupRsp parseWakeupResult(String result) {
        JSONObject json = null;
        String word = "";
        boolean isLikelyAWakeup = false;
        int err = 0;
        int wakeup_time = 0;
        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            json = new JSONObject(result);
            err = json.optInt("");
            if (err == 0) {
                JSONObject jsObject = json.getJSONObject("result");
                int code = jsObject.optInt("code");
                if (code == 0) {
                    wakeup_time = jsObject.optInt("wakeup_time");
                    word = jsObject.optString("data");
                    LogUtils.d("OneShotSolution", "wakeup_time is " + wakeup_time + ", data is " + word);
                } else if (code == 1) {
                    wakeup_time = jsObject.optInt("wakeup_time");
                    word = jsObject.optString("data");
                    LogUtils.d("OneShotSolution", "likely wakeup_time is " + wakeup_time + ", data is " + word);
                    isLikelyAWakeup = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WakeupRsp wakeupRsp = new WakeupRsp();
        wakeupRsp.iEndTimeMs = wakeup_time;
        wakeupRsp.sText = word;
        wakeupRsp.isLikelyAWakeup = isLikelyAWakeup;
        return wakeupRsp;
    }

    /**
     * Only a top-level status of exactly 1 is read as an error, copying the error object's code
     * and message; in every other case the error carries code 0 and an empty message.
     */
    private WakeupError parseWakeupError(String result) {
        JSONObject json = null;
        String errMsg = "";
        int errorCode = 0;

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            json = new JSONObject(result);
            int errCode = json.optInt("");
            if (errCode == 1) {
                json = json.getJSONObject("error");
                errorCode = json.optInt("code");
                errMsg = json.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WakeupError error = new WakeupError();
        error.errMsg = errMsg;
        error.errorCode = errorCode;
        return error;
    }

    /**
     * Reads the optional error object; without one, or when parsing fails, onError gets -1 and an
     * empty message.
     */
    private void handleError(String result) {
        String errMsg = "";
        int errCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            if (json.has("error")) {
                JSONObject error = json.getJSONObject("error");
                errCode = error.optInt("code");
                errMsg = error.optString("message");
            }
        } catch (Exception e) {
            LogUtils.e("OneShotSolution", "Error on parse result", e);
        }

        listener.onError(errCode, errMsg);
    }

    /**
     * A top-level status of 0 passes buf on, and a non-zero result code marks it as the final
     * chunk, so code 1 gives isEnd true. Otherwise onError gets the error code with the full raw
     * result, while the error message is only logged. A missing object makes getJSONObject throw,
     * and the exception is only printed.
     */
    private void handleTtsResult(String result, byte[] buf) {
        JSONObject json;

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            json = new JSONObject(result);
            int err = json.optInt("");
            if (err == 0) {
                JSONObject jsObject = json.getJSONObject("result");
                boolean isEnd = jsObject.optInt("code") != 0;
                String message = jsObject.optString("data");
                listener.onProgressRuturnData(buf, isEnd);
            } else {
                JSONObject jsObject = json.getJSONObject("error");
                int errCode = jsObject.optInt("code");
                String errMsg = jsObject.optString("message");
                listener.onError(errCode, result);
                LogUtils.e("OneShotSolution", "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
