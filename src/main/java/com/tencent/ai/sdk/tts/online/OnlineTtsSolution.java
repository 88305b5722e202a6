/*
 * Drives online text-to-speech: speak registers a listener under a fresh serial number, builds a
 * StreamTtsQueue session and asks the native interface to synthesize. Native results arrive as
 * Handler messages from SpeechManager and are routed by session id to their listener. Audio is
 * either streamed straight to TTSStreamPlayer or first decoded from MP3 through JLayerDecoderImpl,
 * depending on the session's utteranceId. When a result is the last one, further queued text for
 * the same session is sent for synthesis before the request counts as ended. init must run before
 * any audio is decoded, because it creates the decoder.
 */
package com.tencent.ai.sdk.tts.online;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.ai.sdk.SdkBase;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;
import com.tencent.ai.sdk.mediaplayer.StreamTtsQueue;
import com.tencent.ai.sdk.mediaplayer.TTSStreamPlayer;
import com.tencent.ai.sdk.mediaplayer.TtsBuffer;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.SpeechResult;
import com.tencent.ai.sdk.tts.TtsConst;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.tts.decoder.IDecoder;
import com.tencent.ai.sdk.tts.decoder.JLayerDecoderImpl;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public class OnlineTtsSolution extends SdkBase implements Handler.Callback {
	private static final String TAG = "OnlineTtsSolution";

	private final TtsSolution config;
	/**
	 * Listeners are keyed by session serial number and removed when a session ends or fails; every
	 * access is synchronized on the array itself.
	 */
	private final SparseArray<ITtsListener> listeners = new SparseArray<ITtsListener>();

	private IDecoder decoder;
	private IDecoder.IDecodeListener decodeListener;

	private final TtsOnlineInterface onlineInterface;

	/*
	 * 语音合成工作标志
	 */
	private boolean speaking = false;

	// 用于定义音频播放分段
	private int segmentIndex = 1;
	/**
	 * Current synthesis session; results whose sessionId differs from it are not played.
	 */
	public StreamTtsQueue session = null;

	public OnlineTtsSolution(TtsSolution config) {
		this.config = config;
		this.onlineInterface = new TtsOnlineInterface();
	}

	public int init() {
		// Registered under the hash of the class name; release removes the callback with the same
		// key, so both places must compute it the same way.
		SpeechManager.getInstance().addCallback(OnlineTtsSolution.class.getName().hashCode(), this);
		decoder = new JLayerDecoderImpl();
		return 0;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages whose what is -999 are unpacked into TVSCallBack.MsgData; every message is
		// reported as handled.
		if (msg.what == -999) {
			TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
			if (msgData != null) {
				dispatchResult(msgData.cmd, msgData.key, msgData.result, msgData.extra);
			}
		}
		return true;
	}

	private void dispatchResult(int cmd, String key, String result, byte[] extra) {
		LogUtils.d(TAG, "cmd is " + cmd + "__key is " + key + "__result is " + result);
		// The sessionId parsed from the key selects the listener; results for unknown or already
		// removed sessions are dropped.
		SpeechResult speechResult = new SpeechResult(key);
		ITtsListener listener = null;
		synchronized (listeners) {
			listener = listeners.get(speechResult.sessionId);
		}

		if (listener != null) {
			if (cmd == TtsConst.AISDK_CMD_TTS_RESULT) {
				handleResult(speechResult, listener, result, extra);
			} else if (cmd == TtsConst.AISDK_CMD_TTS_ERROR) {
				handleError(speechResult, listener, result);
			}
		}
	}

	private void handleError(SpeechResult speechResult, ITtsListener listener, String result) {
		String message = "";
		int id = -1;
		
		// Stops playback only if the failing session is the current one, then reports the
		// interruption before the error.
		stopIfCurrent(speechResult.sessionId);
		listener.onPlayInterrupted();

		try {
			// id stays -1 and message stays empty when the result has no error object or fails to
			// parse.
			JSONObject root = new JSONObject(result);
			if (root.has("error")) {
				JSONObject error = root.getJSONObject("error");
				id = error.optInt("code");
				message = error.optString("message");
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error on parse result", e);
		}
		listener.onError(id, message);

		// this session failed, remove from listeners
		synchronized (listeners) {
			listeners.remove(speechResult.sessionId);
		}

	}

	private void handleResult(SpeechResult speechResult, ITtsListener listener, String result, byte[] extra) {
		try {
			LogUtils.d(TAG, "result is " + result);
			JSONObject root = new JSONObject(result);
			int id = root.optInt("rc");
			if (id == 0) {
				JSONObject resultRoot = root.getJSONObject("result");
				// Any nonzero code marks this chunk as the last of its request.
				boolean isLast = resultRoot.optInt("code") != 0;
				String data = resultRoot.optString("data");
				boolean isEndRequest = isFinished(speechResult, isLast);
				listener.onProgressRuturnData(extra, isEndRequest);
				dispatchAudio(speechResult, extra, 1, isEndRequest);

				// this session is finished, remove from listeners
				if (isEndRequest) {
					synchronized (listeners) {
						listeners.remove(speechResult.sessionId);
					}
				}

			} else {
				// A nonzero rc is an error; the listener gets the whole raw result string as its
				// message, not just errMsg.
				JSONObject resultRoot = root.getJSONObject("error");
				int errCode = resultRoot.optInt("code");
				String errMsg = resultRoot.optString("message");
				listener.onPlayInterrupted();
				listener.onError(errCode, result);
 
				// this session is failed, remove from listeners
				synchronized (listeners) {
					listeners.remove(speechResult.sessionId);
				}

				LogUtils.e(TAG, "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a last chunk. If the current session still has queued text, that text
	 * is submitted, and the request ends only if the submission fails; otherwise it ends when
	 * speechResult.isEnd is set. E.g. isLast is true, the queue holds one non-empty buffer and
	 * text2Speech returns 0: the result is false and the listener stays registered.
	 */
	private boolean isFinished(SpeechResult speechResult, boolean isLast) {
		boolean isEndRequest = false;
		if (isLast && session != null && session.sessionId == speechResult.sessionId && !session.isEmpty(true)) {
			TtsBuffer ttsBuffer = session.poll(true);
			if (ttsBuffer != null && !TextUtils.isEmpty(ttsBuffer.text)) {
				int res = onlineInterface.text2Speech(ttsBuffer.text, new SpeechResult(ttsBuffer.taskId,
						ttsBuffer.segmentIndex, ttsBuffer.text, ttsBuffer.isCanceled).toJson());
				if (res != 0) {
					isEndRequest = true;
				}
				return isEndRequest;
			}
		}
		if (isLast && speechResult.isEnd) {
			isEndRequest = true;
		}
		return isEndRequest;
	}

	private void dispatchAudio(SpeechResult speechResult, byte[] extra, int dataSegId, boolean isEndOfSegmentData) {
		// Audio is played only while config reports playing and only for the current session; the
		// listener has already received the raw bytes either way.
		if (config.isPlaying()) {

			LogUtils.d(TAG, "onPlaySpeech, " + speechResult.sessionId);
			if (session != null) {
				if (speechResult.sessionId == session.sessionId) {

					// autoPlay is read and then cleared, so only the first chunk dispatched for a
					// session passes its value on as firstPlay.
					final boolean firstPlay = session.autoPlay;
					session.autoPlay = false;
					// utteranceId holds config.getTtsConfig(); the value "1" streams the raw bytes
					// directly, and any other value sends them through the MP3 decoder.
					if ("1".equals(session.utteranceId)) {
						// 实时语音合成流模式
						onSpeechReady(firstPlay, speechResult, session.requestId, extra, dataSegId, isEndOfSegmentData);

					} else {
						// 非实流模式
						decodeAudio(firstPlay, speechResult, session.requestId, extra, isEndOfSegmentData);

					}

				}
			}
		}

	}

	private void stopIfCurrent(int sessionId) {
		if (config.isPlaying() && session != null) {
			if (sessionId == session.sessionId) {
				stop();
			}
		}
	}

	/**
	 * 处理合成返回的音频数据
	 * 
	 * @param vecSpeechData
	 *            生成的音频数据
	 * @param isEndOfSegmentData
	 *            当前数据分段是否是最后一段
	 */
	private void onSpeechReady(boolean firstPlay, SpeechResult speechResult, String text, byte[] vecSpeechData,
			int dataSegId, boolean isEndOfSegmentData) {
		LogUtils.d(TAG, "onTextToSpeechSuccess text: " + text);

		if (null != vecSpeechData) {
			onStreamSegment(firstPlay, speechResult, text, vecSpeechData, dataSegId, isEndOfSegmentData);
		}
	}

	public int speak(String text, ITtsListener listener) {

		Log.w(TAG, "Online tts start speak!");
		// Cancels any native request and stops playback before starting; stop also resets
		// segmentIndex to 1.
		onlineInterface.cancel();

		stop();
		speaking = true;
		// The serial number keys both the listener and the session; synthesize draws a further
		// number as the second SpeechResult argument.
		final int serialNumber = nextVersionNumber();
		synchronized (listeners) {
			listeners.put(serialNumber, listener);
		}
		session = new StreamTtsQueue();
		session.sessionId = serialNumber;
		// requestId holds the text, and it is what decodeAudio and onSpeechReady later receive as
		// text.
		session.ttsText = config.getVoiceConfig();
		session.utteranceId = config.getTtsConfig();
		session.requestId = text;
		session.listener = listener;

		return synthesize(text);
	}

	private int synthesize(String text) {
		Log.w(TAG, "Online tts call native aisdkText2Speech:" + text);
		SpeechResult result = new SpeechResult(session.sessionId, nextVersionNumber(), text, true);
		// Returns 21000 when the native call returns 0 and 10000 otherwise; cancel and release use
		// the same pair.
		return onlineInterface.text2Speech(text, result.toJson()) == 0 ? 21000
				: 10000;
	}

	public int resume() {
		return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).resume();
	}

	public int pause() {
		return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).pause();
	}

	public int stop() {
		this.segmentIndex = 1;
		return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop();
	}

	/**
	 * Stops at the first failing step: if the native cancel fails, the player is not stopped.
	 * Unlike stop, segmentIndex is not reset.
	 */
	public int cancel() {
		if (onlineInterface.cancel() != 0) {
			return 10000;
		}

		if (TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop() != 0) {
			return 10000;
		}

		return 21000;
	}

	public int release() {
		synchronized (listeners) {
			listeners.clear();
		}
		// If the player fails to release, this returns early, leaving the native request and the
		// SpeechManager callback in place; the listeners are already cleared.
		if (TTSStreamPlayer.getInstance(SpeechManager.getApplication()).release() != 0) {
			return 10000;
		}
		int res = onlineInterface.cancel();
		SpeechManager.getInstance().removeCallback(OnlineTtsSolution.class.getName().hashCode());

		if (res != 0) {
			return 10000;
		}
		return 21000;
	}

	public void setStreamType(int streamType) {
		TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setStreamType(streamType);
	}

	public void setFocusType(int focusGain) {
		TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setFocusType(focusGain);
	}

	/**
	 * 将音频数据分段送入流播放器
	 * 
	 * @param isEndOfSegmentData
	 *            当前数据分段是否是最后一段
	 */
	private void onStreamSegment(boolean firstCome, SpeechResult speechResult, String text, byte[] vecSpeechData,
			int dataSegId, boolean isEndOfSegmentData) {
		if (vecSpeechData == null) {
			LogUtils.d(TAG, "onTextToSpeechStreamMode null == vecSpeechData");
			return;
		}
		// The player listener is set only at the start of a run of chunks (segmentIndex 1), and
		// only for the current session.
		if (segmentIndex == 1 && session != null) {
			if (session.sessionId == speechResult.sessionId) {
				TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setListener(session.listener);
			}
		}

		// segmentIndex counts the chunks within a run: three chunks with only the last flagged end
		// go 1, 2, 3, then back to 1.
		if (!isEndOfSegmentData) {
			segmentIndex++;
		} else {
			segmentIndex = 1;
		}

		TTSStreamPlayer.getInstance(SpeechManager.getApplication()).feedAudioData(speechResult, firstCome,
				vecSpeechData, dataSegId, isEndOfSegmentData);

	}

	private void decodeAudio(boolean firstCome, SpeechResult speechResult, String text, byte[] vecSpeechData,
			boolean isEndOfSegmentData) {

		// Decoding runs under the decoder's lock, so concurrent calls wait for each other.
		synchronized (decoder) {
			try {
				// A new listener per chunk captures this chunk's flags. PCM that is not last is
				// sent with the end flag false, and the decoder's one-byte last marker is
				// forwarded only when this MP3 chunk ends the request. bytes.length is passed as
				// dataSegId.
				decodeListener = new IDecoder.IDecodeListener() {

					@Override
					public void onDecodePcm(byte[] bytes, boolean isLast) {
						if (isLast) {
							if (isEndOfSegmentData) {
								onSpeechReady(firstCome, speechResult, text, bytes, bytes.length, isEndOfSegmentData);
							}
						} else {
							onSpeechReady(firstCome, speechResult, text, bytes, bytes.length, isLast);
						}

					}

					@Override
					public void onDecodeInfo(int sampleRate, int channel) {
						LogUtils.i(TAG, "Decoder-onDecodeInfo-sampleRate=" + sampleRate);
						LogUtils.i(TAG, "Decoder-onDecodeInfo-channels=" + channel);
					}

					@Override
					public void onDecodeFinished() {
						LogUtils.i(TAG, "onDecodeFinished");
						// Detaches itself when decoding finishes, so PCM from later chunks does
						// not also reach this listener.
						decoder.removeOnDecodeListener(this);
					}

				};

				decoder.addOnDecodeListener(decodeListener);
				decoder.decode(new ByteArrayInputStream(vecSpeechData));

			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(TAG, "Decoder-handleAudio Exception: ", e);
				// On failure the listener is detached here, because decode throws before reaching
				// onDecodeFinished.
				if (decodeListener != null) {
					decoder.removeOnDecodeListener(decodeListener);
				}
			}
		}

		LogUtils.d(TAG, "handleAudio() end");

	}

}
