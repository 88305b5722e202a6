/*
 * Runs offline synthesis through the native TTSOfflineInterface and streams the audio to the
 * shared TTSStreamPlayer. initEngine must succeed first: it registers this object with
 * SpeechManager for callbacks and creates the native engine, and until ready is set the player
 * calls return 20002. startSpeak stops playback, stores the listener under a new message id, makes
 * a new current play item through the parent, and asks the native side to synthesize. Native
 * results arrive as -999 messages and are matched to a listener by id. Their audio can be written
 * to one file per id, and it is fed to the player only while the id matches the current item.
 */
package com.tencent.ai.sdk.tts.offline;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.ai.sdk.SdkBase;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TTSOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.mediaplayer.StreamTtsQueue;
import com.tencent.ai.sdk.mediaplayer.TTSStreamPlayer;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.SpeechResult;
import com.tencent.ai.sdk.tts.TtsConst;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.FileUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class OfflineTtsSolution extends SdkBase implements Handler.Callback {
    private final static String TAG_PREFIX = "TtsOfflineSolution";
    /**
     * The output file for the id whose audio chunks are being written; only one is open at a time.
     */
    private SpeechFile currentFile;
    private TTSOfflineInterface nativeInterface;
    /**
     * Listeners keyed by message id, with every access synchronized on the map itself. An entry is
     * removed on a finished result, an error or an rc failure, and all entries are cleared on
     * release.
     */
    private final SparseArray<ITtsListener> listeners = new SparseArray<ITtsListener>();

    private final TtsSolution parent;
    /**
     * Set when synthesize accepts a request and cleared on a finished result or an error.
     * stopPlayer asks the native side to cancel only while this is set.
     */
    private boolean speaking = false;
    /**
     * The 1-based count of the next audio chunk for the current stream. At 1, the player's
     * listener is replaced before feeding.
     */
    private int segmentIndex = 1;

    private boolean ready = false;
    /**
     * Never changed in this class, so audio chunks are written to files.
     */
    private boolean streamMode = true;

    public OfflineTtsSolution(TtsSolution parent) {
        super();
        assertNULL(parent);
        this.parent = parent;
        this.nativeInterface = new TTSOfflineInterface();
    }


    public int initEngine(final String path) {
        if (!this.nativeInterface.isLoadSuccess()) {
            return 20002;
        }

        // Registered under the class's hash code before create, whatever create returns; release
        // removes the same key.
        SpeechManager.getInstance().addCallback(OfflineTtsSolution.class.hashCode(), this);

        int ret = this.nativeInterface.create(path, SpeechManager.getInstance().getTVSCallback());
        // Only a zero result marks the engine ready; otherwise the other methods keep returning
        // 20002.
        if (ret == 0) {
            ready = true;
        }

        return ret;
    }

    public int startSpeak(final String text, final ITtsListener listener) {
        Log.w("TtsOfflineSolution", "Offline tts start speak!");
        if (this.nativeInterface.isLoadSuccess() && ready) {
            // Current playback must stop first. If it fails, 20000 is returned without starting
            // anything.
            if (stopPlayer() != 21000) {
                return 20000;
            }

            int msgId = nextVersionNumber();
            // The listener is stored before synthesize so callbacks that arrive for this id can
            // find it.
            synchronized (listeners) {
                listeners.put(msgId, listener);
            }

            // The new item replaces the parent's current play item, so chunks for earlier ids no
            // longer reach the player. requestId holds the text, which onPlaySpeech later passes
            // to the player.
            StreamTtsQueue item = parent.createPlayItem();
            item.sessionId = msgId;
            item.requestId = text;
            item.listener = listener;

            int ret = nativeInterface.synthesize(text, item.sessionId);
            if (ret == 0) {
                speaking = true;
            }

            return ret;
        }

        return 20002;
    }

    public int resumePlayer() {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).resume();
        }
        return 20002;
    }

    public int pausePlayer() {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).pause();
        }
        return 20002;
    }

    public int stopPlayer() {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            // The native side is asked to cancel only while a synthesis is marked as speaking. If
            // that cancel fails, -1 is returned before the player is touched.
            if (speaking && nativeInterface.cancel() != 0) {
                return -1;
            }

            // Resetting the chunk count makes the next stream's first chunk install its own
            // listener on the player.
            segmentIndex = 1;
            return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop();
        }
        return 20002;
    }


    public int cancelSynthesis() {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            int ret = nativeInterface.cancel();
            // Any non-zero result from cancel or from the player's stop becomes 10000; on success
            // the player's 0 is returned.
            if (ret != 0) {
                return 10000;
            }

            ret = TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop();
            if (ret != 0) {
                return 10000;
            }

            return ret;
        }

        return 20002;
    }

    public int setSpeaker(final int speaker) {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            return nativeInterface.setSpeaker(speaker);
        }

        return 20002;
    }

    public int release() {
        if (nativeInterface.isLoadSuccess() && this.ready) {
            // Cleared first so any late callback finds no listener and is dropped in
            // onTtsCallback.
            synchronized (listeners) {
                listeners.clear();
            }

            int ret = nativeInterface.cancel();
            if (ret != 0) {
                return 10000;
            }

            ret = TTSStreamPlayer.getInstance(SpeechManager.getApplication()).release();
            if (ret != 0) {
                return 10000;
            }

            // The callback is removed only after cancel and player release both returned 0.
            SpeechManager.getInstance().removeCallback(OfflineTtsSolution.class.hashCode());
            return ret;
        }
        return 20002;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only -999 messages carry native results. The key string is parsed as the message id, and
        // a non-numeric key throws NumberFormatException here.
        if (msg.what == -999) {
            TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
            if (msgData != null) {
                onTtsCallback(msgData.cmd, Integer.parseInt(msgData.key), msgData.result, msgData.extra);
            }
        }

        return true;
    }

    class SpeechFile {
        public final int msgId;
        public final FileOutputStream outputStream;

        public SpeechFile(int id, FileOutputStream stream) {
            this.msgId = id;
            this.outputStream = stream;
        }
    }


    private void onTtsCallback(int cmd, int key, String result, byte[] extra) {
        LogUtils.d(TAG_PREFIX, "cmd is " + cmd + "__key is " + key + "__result is " + result);

        ITtsListener listener = null;
        synchronized (listeners) {
            listener = listeners.get(key);
        }

        // Results for ids with no stored listener are ignored, including finished or released
        // ones; commands other than result and error are ignored too.
        if (listener == null) {
            return;
        }

        if (cmd == TtsConst.AISDK_CMD_TTS_OFFLINE_RESULT) {
            handleTtsResult(key, listener, result, extra);
        } else if (cmd == TtsConst.AISDK_CMD_TTS_OFFLINE_ERROR) {
            speaking = false;
            onTtsError(key, listener, result);
        }

        return;
    }

    private void handleTtsResult(int key, ITtsListener listener, String result, byte[] extra) {
        try {
            LogUtils.d(TAG_PREFIX, "handleTTSCallback result is " + result);
            // Expects rc at the top, then result.code and result.data when rc is 0, or error.code
            // and error.message otherwise. Any parse error or missing object is swallowed by the
            // catch below.
            JSONObject root = new JSONObject(result);
            int rc = root.optInt("rc");
            if (0 == rc) {
                JSONObject speechRet = root.getJSONObject("result");
                int code = speechRet.optInt("code");
                String dataVal = speechRet.optString("data");
                // Empty data falls back to the id, so key 7 with no data creates its file with
                // createOutputStream("tts", "7").
                if (TextUtils.isEmpty(dataVal)) {
                    dataVal = String.valueOf(key);
                }

                boolean finished = false;
                // Code 0 writes nothing, 1 is an audio chunk and 2 ends the stream. Every code
                // still reaches onPlaySpeech with extra.
                switch (code) {
                    case 0:
                        break;

                    case 1:
                        if(streamMode) {
                            // write the audio data to a file per message id
                            if (currentFile != null && currentFile.msgId != key) {
                                // A chunk for a different id ends the open file with the same
                                // null-data call that code 2 uses, and then a new file is opened.
                                FileUtils.writeStream(currentFile.outputStream, null, true);
                                currentFile = null;
                            }

                            if (currentFile == null) {
                                currentFile = new SpeechFile(key, FileUtils.createOutputStream("tts", dataVal));
                            }

                            if (currentFile != null && extra != null) {
                                if (key == currentFile.msgId) {
                                    FileUtils.writeStream(currentFile.outputStream, extra, false);
                                }
                            }
                        }
                        break;

                    case 2:
                        // Closes this id's file and marks the request finished, so its listener is
                        // removed after the final data is passed on.
                        if(streamMode && currentFile != null) {
                            FileUtils.writeStream(currentFile.outputStream, null, true);
                            currentFile = null;
                        }
                        speaking = false;
                        finished = true;
                        break;

                    default:
                        break;
                }
                onPlaySpeech(key, extra, finished);
                if (finished) {
                    synchronized (listeners) {
                        listeners.remove(key);
                    }
                }

            } else {
                JSONObject error = root.getJSONObject("error");
                int errCode = error.optInt("code");
                String errMsg = error.optString("message");
                // A non-zero rc interrupts the listener and drops it, without touching the player
                // or any open file.
                listener.onPlayInterrupted();
                synchronized (listeners) {
                    listeners.remove(key);
                }

                LogUtils.e(TAG_PREFIX, "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
            }
        } catch (Exception e) {

        }

        return;
    }

    private void onTtsError(int key, ITtsListener listener, String result) {
        // The player is stopped only if the failed id is still the current item, so an error for
        // an older request does not cut off newer playback. The listener then receives onError
        // with 3001 and the result text, followed by onPlayInterrupted.
        stopIfCurrent(key);
        listener.onError(3001, result);
        listener.onPlayInterrupted();
        synchronized (listeners) {
            listeners.remove(key);
        }
    }


    private void stopIfCurrent(int id) {
        final StreamTtsQueue current = parent.getCurrentPlayItem();
        if (null != current && id == current.sessionId) {
            stopPlayer();
        }
    }


    private void onPlaySpeech(int id, byte[] data, boolean finished) {
        LogUtils.d(TAG_PREFIX, "onPlaySpeech, " + id);
        StreamTtsQueue current = parent.getCurrentPlayItem();
        if (current == null) {
            return;
        }

        // Chunks for any id other than the current item's are dropped, for example after
        // startSpeak has replaced the item.
        if (id != current.sessionId) {
            return;
        }

        LogUtils.d(TAG_PREFIX, "onPlaySpeech, sMsgId " + current.sessionId);
        // The item's autoPlay flag is read once and then cleared, so only the first chunk of an
        // item carries its value and later chunks get false. The sentence index passed on is
        // always 0.
        boolean autoPlay = current.autoPlay;
        current.autoPlay = false;
        onTextToSpeechSuccess(autoPlay, id, current.requestId, data, 0, finished);
    }
    private void onTextToSpeechSuccess(boolean autoplay, int id, String text, byte[] encodedAudio, int sentenceIndex, boolean finished) {
        LogUtils.d(TAG_PREFIX, "onTextToSpeechSuccess text: " + text);
        // A result without audio, such as a code-2 message with null extra, is not fed to the
        // player and leaves segmentIndex as it was.
        if (encodedAudio != null) {
            streamSpeech(autoplay, id, text, encodedAudio, sentenceIndex, finished);
        }
    }
    private void streamSpeech(boolean autoplay, int id, String text, byte[] vecSpeechData, int sentenceIndex, boolean finished) {
        if (vecSpeechData == null) {
            LogUtils.d(TAG_PREFIX, "onTextToSpeechStreamMode null == vecSpeechData");
            return;
        }

        if (segmentIndex == 1) {
            // first segment: hand the listener of the current item to the player
            final StreamTtsQueue current = parent.getCurrentPlayItem();
            if (null != current && (current.sessionId == id)) {
                TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setListener(current.listener);
            }
        }

        // Example: three chunks with the last one finished use counts 1, 2 and 3, and the count
        // then returns to 1 for the next stream.
        if (!finished) {
            segmentIndex += 1;
        } else {
            segmentIndex = 1;
        }
        // Each chunk reaches the player with its id, the request text and the finished flag.
        TTSStreamPlayer.getInstance(SpeechManager.getApplication()).feedAudioData(new SpeechResult(id, -1, text, true), autoplay, vecSpeechData, sentenceIndex, finished);
    }

    /**
     * TtsSolution uses this to choose an engine and inside isNetworkAvailable.
     */
    public boolean isLoaded() {
        return this.nativeInterface.isLoadSuccess();
    }

}
