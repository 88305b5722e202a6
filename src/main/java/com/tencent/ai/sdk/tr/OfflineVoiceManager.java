/*
 * Runs offline speech recognition as a singleton that queues every recognition step onto its own
 * "offline_decode" HandlerThread. start, appendAudioData, end and cancel only post messages to
 * decodeMsg. handleMessage then drives the native VoiceOfflineInterface, so native start, append,
 * stop and cancel run on that thread in queue order. Native results come back as messages with
 * what -999 carrying TVSCallBack.MsgData. onJniCallback parses their key into VoiceResultData and
 * routes them by command to the RecoCallback registered under that id in mCallback. init must
 * succeed before start; appendAudioData, end and cancel also need the id of the session that
 * handleMessage last started.
 */
package com.tencent.ai.sdk.tr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.config.VoiceResultData;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOfflineInterface;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;

public class OfflineVoiceManager implements Handler.Callback {
	private static final String TAG = "OfflineVoiceManager";
	private static final String TESTING = "OfflineVoiceManager";
	private static OfflineVoiceManager sInstance;
	/**
	 * Bound to the offline_decode looper, so handleMessage processes posted requests one at a time
	 * in posting order.
	 */
	private final Handler decodeMsg;
	/**
	 * 回调
	 */
	private final SparseArray<RecoCallback> mCallback;

	/**
	 * so接口
	 */
	private VoiceOfflineInterface mOfflineVoiceInterface;

	 /**
     * 开始
     */
    private static final int OFFLINE_DECODE_START = 0;
    /**
     * 结束
     */
    private static final int OFFLINE_DECODE_END = 1;
    /**
     * 音频流
     */
    private static final int OFFLINE_DECODE_STREAM = 2;
    /**
     * 取消
     */
    private static final int OFFLINE_DECODE_CANCEL = 3;
    /**
     * 内部回调
     */
    private static final int OFFLINE_DECODE_INNER_START = 4;
	private final SparseArray<DecodeMessage> mSendDatas;
	/**
	 * Parameters of the most recent start; OFFLINE_DECODE_INNER_START reuses their key when
	 * restarting with keywords.
	 */
	private VoiceResultData mExtraData;
	/**
	 * Set only when native init returns 0; read outside the lock as a fast path.
	 */
	private boolean mInited;
	private static int sVersionSerial;
	/**
	 * Stays -1 until the first queued start runs; from then on it is the only id accepted by
	 * appendAudioData, end and cancel.
	 */
	private int mMsgId = -1;

	/**
	 * Reset by each start and cleared by the first intermediate result, so the first-packet timing
	 * logs once per session.
	 */
	private boolean first = true;

    /**
     * Updated on every append while first is still true, so it holds the time of the last append
     * before the first intermediate result.
     */
    private long mST;

	/**
	 * True while a native recognition is running; cleared by a failed start, a timeout or a final
	 * result.
	 */
	private boolean start = false;

	/**
	 * Serializes dictionary and keyword calls, which run on the caller's thread rather than the
	 * decode thread.
	 */
	private Object lock = new Object();

	private OfflineVoiceManager() {
		// The thread is started before the Handler is built because HandlerThread.getLooper
		// returns null for a thread that is not alive.
		final HandlerThread thread = new HandlerThread("offline_decode");
		thread.start();
		decodeMsg = new Handler(thread.getLooper(), this);

		mOfflineVoiceInterface = new VoiceOfflineInterface();

		mCallback = new SparseArray<RecoCallback>();
		mSendDatas = new SparseArray<DecodeMessage>();
	}

	public static OfflineVoiceManager getInstance() {
		if (sInstance == null) {
			synchronized (OfflineVoiceManager.class) {
				if (sInstance == null) {
					sInstance = new OfflineVoiceManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化
	 *
	 * @param modelDir 模型目录
	 * @param configDir 离在线配置目录
	 * @param callback 回调
	 */
	public int init(final int id, String modelDir, String configDir, final RecoCallback callback) {
		// Returns 20002 when the native library failed to load, 10106 when modelDir does not
		// exist, otherwise the native init code; once initialized it returns 0 and only registers
		// the callback, while the 20002 and 10106 paths skip registration.
		int ret = 0;
		if (!mInited) {
			synchronized (OfflineVoiceManager.class) {
				if (!mInited) {
				    if (!mOfflineVoiceInterface.isLoadSuccess()) {
				        return 20002;
                    }
                    long p = System.currentTimeMillis();  
                    File f = new File(modelDir);
                    if (!f.exists()) {
                    	LogUtils.d(TAG, "初始化语音核心库有问题，需要上层检查目录是否放置错误");
                    	return 10106;
                    }
                    ret = mOfflineVoiceInterface.init(modelDir, configDir, SpeechManager.getInstance().getTVSCallback());
                    LogUtils.d(TAG, "初始化语音："+(System.currentTimeMillis() - p));  
                    mInited = ret == 0 ? true : false;
                    if (ret == 0) {
						// Registered with SpeechManager under the hash of the class name only
						// after a successful init, so this manager's handleMessage can be handed
						// native callbacks.
						SpeechManager.getInstance().addCallback(OfflineVoiceManager.class.getName().hashCode(), OfflineVoiceManager.this);
					} else {
                    	LogUtils.d(TAG, "初始化语音核心库有问题，需要上层检查目录是否放置错误, ret:" + ret);
                    }
				}
			}
		}
		addVoiceOfflineCallback(id, callback);

		return ret;
	}

	/**
	 * 添加识别回调
	 */
	public void addVoiceOfflineCallback(final int id, final RecoCallback callback) {
		synchronized (mCallback) {
			mCallback.put(id, callback);
		}
	}

	/**
	 * 移除识别回调
	 */
	public void removeVoiceOfflineCallback(final int id) {
		synchronized (mCallback) {
			mCallback.remove(id);
		}
	}

	public boolean isLoadValid() {
		return mOfflineVoiceInterface.isLoadSuccess() && mInited;
	}

	public boolean isLoadSuccess() {
		return mOfflineVoiceInterface.isLoadSuccess();
	}

	/**
	 * 开始识别语音
	 * 
	 * @param grammar 语法
	 * @param extraData 业务参数
	 */
	public int start(int id, String grammar, boolean isUTF8, VoiceResultData extraData) {
		// Returns 10111 when not initialized and otherwise 0 at once; the native start result is
		// reported later through onResult or onCommand.
		int ret = 0;
		if (!mInited) {
			return 10111;
		}

		LogUtils.d("VOICE_MANAGER", "START");
		DecodeMessage request = new DecodeMessage(id, grammar, isUTF8, extraData);
		// Drops queued start, stream and end messages of an earlier session so stale audio is not
		// fed to the new one; queued cancel and inner-start messages stay.
		decodeMsg.removeMessages(OFFLINE_DECODE_START);
		decodeMsg.removeMessages(OFFLINE_DECODE_STREAM);
		decodeMsg.removeMessages(OFFLINE_DECODE_END);
		decodeMsg.obtainMessage(OFFLINE_DECODE_START, request).sendToTarget();
		return ret;
	}

	/**
	 * 取消识别
	 */
	public int cancel(int id) {
		// mMsgId changes only when the queued start runs, so cancelling right after start can
		// still see the previous id and get 10121.
		if (!mInited || mMsgId != id) {
			// 未初始化，或者ID号不对不允许调用
			return 10121;
		}

		decodeMsg.sendEmptyMessage(OFFLINE_DECODE_CANCEL);
		return 0;
	}

	public int getCurMsgID() {
	    return mMsgId;
	}

	/**
	 * 添加语音数据流
     *
     * @param length 数据长度
	 */
	public int appendAudioData(int id, byte[] buffer, int length, boolean end) {
		int ret = 0;
		if (!mInited || mMsgId != id) {
			return 10121;
		}

		if (first) {
            mST = System.currentTimeMillis();
        }

        // Copies the first length bytes so the caller may reuse buffer; a length larger than
        // buffer makes arraycopy throw IndexOutOfBoundsException.
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        DecodeMessage request = new DecodeMessage(id, data, length, end);
        decodeMsg.obtainMessage(OFFLINE_DECODE_STREAM, request).sendToTarget();

		return ret;
	}

	/**
	 * 停止采集语音，开始识别
	 */
	public int end(int id) {
		// Fails with 10000 rather than 10121 when not initialized or the id differs.
		if (!mInited || mMsgId != id) {
			return 10000;
		}

		LogUtils.d(TAG, "END");
		DecodeMessage request = new DecodeMessage(id);
		decodeMsg.obtainMessage(OFFLINE_DECODE_END, request).sendToTarget();
		return 0;
	}

	/**
	 * 创建词典 注意：创建词典为同步接口
	 * 
	 * @return 词典ID，进行词典操作需要使用
	 */
	public int createDict() {
		// Runs synchronously and needs only a loaded library, not a successful init; returns 10111
		// otherwise.
		synchronized (lock) {
			if (!mOfflineVoiceInterface.isLoadSuccess()) {
				return 10111;
			}
			return mOfflineVoiceInterface.createDict();
		}
	}

	/**
	 * 更新词典
	 * 
	 * @param userInfo
	 *            词典用户信息，ID为createDict返回值
	 * @param dictJson
	 *            词典json
	 * @return 返回错误码，未加载时返回-1
	 */
	public int updateDict(UserInfo userInfo, String dictJson) {
		synchronized (lock) {
			return mOfflineVoiceInterface.isLoadSuccess() ? mOfflineVoiceInterface.updateDict(dictJson, userInfo)
					: -1;
		}
	}

	/**
	 * 设置tvw唤醒词 注意：若正在识别，会以唤醒词重新开始识别
	 * 
	 * @param userInfo
	 *            词典用户信息
	 * @return 返回错误码
	 */
	public int setTvwKeyWords(UserInfo userInfo) {
		// The native keyword call runs on the caller's thread without a load check.
		synchronized (lock) {
			int ret = mOfflineVoiceInterface.setKeywords(userInfo);
			LogUtils.d(TAG, "setTvwKeyWords end ret:" + ret);
			if (ret == 0) {
				// If a recognition is running, the restart is put at the front of the queue so it
				// precedes already-queued audio.
				if (start) {
					Message msg = decodeMsg.obtainMessage(OFFLINE_DECODE_INNER_START);
					decodeMsg.sendMessageAtFrontOfQueue(msg);
				}
			}
			return ret;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -999: {
			// 回调结果，在此统一处理
			TVSCallBack.MsgData tsrMsg = (TVSCallBack.MsgData) msg.obj;
			if (tsrMsg != null) {
				LogUtils.d(TAG, "offline voice result:" + tsrMsg.result + ", extra:" + tsrMsg.extra + ", cmd:"
						+ tsrMsg.cmd + ", key:" + tsrMsg.key);
				onJniCallback(tsrMsg.cmd, tsrMsg.key, tsrMsg.result, tsrMsg.extra);
			}
			break;
		}
		case OFFLINE_DECODE_START: {
			DecodeMessage request = (DecodeMessage) msg.obj;
			if (request != null) {
				startVoice(request);
			}
			break;
		}
		case OFFLINE_DECODE_STREAM: {
			DecodeMessage request = (DecodeMessage) msg.obj;
			// Audio is dropped while no recognition is running, e.g. after a failed start, a
			// timeout or a final result.
			if (start && request != null) {
				LogUtils.d(TAG, "OFFLINE_DECODE_STREAM");
				mOfflineVoiceInterface.appendAudio(request.data, request.length);
			}
			break;
		}
		case OFFLINE_DECODE_END: {
			DecodeMessage request = (DecodeMessage) msg.obj;
			if (request != null) {
				// Stopping only asks the native side to finish; the final text arrives later as an
				// AISDK_CMD_OFFLINE_RECO_RESULT callback.
				mOfflineVoiceInterface.stop();
			}
			break;
		}
		case OFFLINE_DECODE_CANCEL: {
			mOfflineVoiceInterface.cancel();
			break;
		}
		case OFFLINE_DECODE_INNER_START: {
			// Without a prior start, a VoiceResultData with 0, the current mMsgId and "-1"
			// supplies the key.
			mOfflineVoiceInterface.start("keywords", true,
					(mExtraData == null ? new VoiceResultData(0, mMsgId, "-1") : mExtraData).toKey());
			break;
		}

		}
		// Every message counts as handled, including unknown codes.
		return true;
	}

	/**
	 * Nothing is dispatched when key is empty or fails to parse, or for commands not listed below.
	 * Status commands go to onCommandData, intermediate text to onOfflineResult, and the final
	 * result to onOfflineError after stopVoice parses it.
	 */
	private void onJniCallback(int cmd, String key, String extra, byte[] text) {
		VoiceResultData serialData = null;
		if (!TextUtils.isEmpty(key)) {
			serialData = VoiceResultData.parse(key);
		}
		if (serialData != null) {
			switch (cmd) {
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_START:
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_START:
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_END:
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME:
				onTsrReturnStatus(cmd, key, extra, serialData);
				break;
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT:
				onTsrReturnStream(key, onReceiveData(extra), serialData);
				break;
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_RESULT:
				onTsrReturnResult(key, stopVoice(extra), serialData);
				break;
			case VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT:
				start = false;
				onTsrReturnStatus(cmd, key, extra, serialData);
				break;
			}
		}
	}

	private void startVoice(DecodeMessage request) {
	    // A start for the same id does not cancel a running session; only a different id cancels
	    // the previous native session first.
	    boolean isChange = mMsgId != request.id;
		mMsgId = request.id;
		mExtraData = request.extraData;

		first = true;

		LogUtils.d(TAG, "startVoice");

		if (start && isChange) {
			LogUtils.d(TAG, "last reg not stop, stop first.");
			mOfflineVoiceInterface.cancel();
		}

		// request.extraData must be non-null because its key is taken here.
		int ret = mOfflineVoiceInterface.start(request.grammar, request.isUTF8, request.extraData.toKey());
		LogUtils.d(TAG, "mOfflineVoiceInterface start：ret=" + ret + ",key=" + request.extraData.toKey());
		if (ret == 0) {
			start = true;
			onStartSuccess(request.id, request.extraData);
		} else {
			start = false;
			onStartError(request.id, ret, request.extraData);
		}
	}

	/**
	 * Example: {"rc":0,"result":{"data":"hi","silTime":300,"dConfidence":0.9}} gives text "hi",
	 * silTime 300, confidence 0.9. A nonzero rc keeps the defaults. A missing "result" object
	 * causes a NullPointerException that is caught, logged and leaves the defaults.
	 */
	private VoiceResult onReceiveData(String result) {
		if (first) {
            LogUtils.d(TAG, "第一次发包时间：" + (System.currentTimeMillis() - mST));
            first = false;
        }

		if (!TextUtils.isEmpty(result)) {
			LogUtils.d(TAG, "第一次收到文字时间：" + (System.currentTimeMillis() - mST));
		}

		VoiceResult vResult = new VoiceResult();

		if (TextUtils.isEmpty(result)) {
		    return vResult;
        }

		try {
			JSONObject jsonObject = new JSONObject(result);
			int rc = jsonObject.optInt("rc");
			if (rc == 0) {
				JSONObject object = jsonObject.optJSONObject("result");
				vResult.text = object.optString("data");
				vResult.silTime = object.optInt("silTime");
				vResult.confidence = object.optDouble("dConfidence");
				LogUtils.d("BOTH_ANAL", "语音流式结果:" + vResult.text);
				LogUtils.d(TAG, "preResult = " + vResult.text + "--silTime = " + vResult.silTime + "__dConfidence = " + vResult.confidence);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "preResult = " + e);
		}
		return vResult;
	}

	/**
	 * A result arriving after start was cleared yields an empty VoiceResult without parsing. With
	 * rc 0, text and confidence come from the nested "result" object; otherwise they come from the
	 * top-level "result" string and "dConfidence". optDouble gives NaN when "dConfidence" is
	 * absent.
	 */
	private VoiceResult stopVoice(String extra) {
		VoiceResult vResult = new VoiceResult();

        if (!start) {
            return vResult;
        }

		start = false;
        long req_time = System.currentTimeMillis();
        LogUtils.d("VOICE_ANA", "end===>" + extra);

        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                int rc = jsonObject.optInt("rc");
                if (rc == 0) {
                    JSONObject object = jsonObject.optJSONObject("result");
                    vResult.text = object.optString("data");
                    vResult.confidence = object.optDouble("dConfidence");
                } else {
                    vResult.text = jsonObject.optString("result");
                    vResult.confidence = jsonObject.optDouble("dConfidence");
                }
                LogUtils.d("BOTH_ANAL", "语音结果:" + vResult.text);
                LogUtils.d(TAG, "result = " + vResult.text + "--dConfidence = " + vResult.confidence);
            } catch (Exception e1) {
                LogUtils.d(TAG, "stopVoice = " + e1);
            }
        }

        long delayTime = System.currentTimeMillis() - req_time;
        LogUtils.d(TAG, "最后一次解包时间：" + delayTime);
        LogUtils.d(TAG, "mOfflineVoiceInterface end：result=" + vResult.text);
		return vResult;
	}

	/**
	 * The callback is looked up under the mCallback lock but invoked outside it, on the decode
	 * thread, so it may add or remove callbacks.
	 */
	private void onStartSuccess(final int id, final VoiceResultData data) {
		RecoCallback callback = null;
		synchronized (mCallback) {
			callback = mCallback.get(id);
		}
		if (callback != null) {
			callback.onResult(data);
		}
	}

	private void onStartError(final int id, final int error, final VoiceResultData data) {
		RecoCallback callback = null;
		synchronized (mCallback) {
			callback = mCallback.get(id);
		}
		if (callback != null) {
			callback.onCommand(error, data);
		}
	}

	private void onTsrReturnStream(final String dialogID, final VoiceResult result, final VoiceResultData data) {
		RecoCallback callback = null;
		synchronized (mCallback) {
			// Native callbacks are routed by the id parsed from the key, not by mMsgId.
			callback = mCallback.get(data.id);
		}
		if (callback != null) {
			callback.onOfflineResult(dialogID, result, data);
		}
	}

	private void onTsrReturnStatus(int cmd, String id, String error, VoiceResultData data) {
		if (data == null) {
			return;
		}

		RecoCallback callback = null;
		synchronized (mCallback) {
			callback = mCallback.get(data.id);
		}
		if (callback != null) {
			callback.onCommandData(cmd, id, error, data);
		}
	}

	private void onTsrReturnResult(final String dialogID, final VoiceResult result, final VoiceResultData data) {
		RecoCallback callback = null;
		synchronized (mCallback) {
			callback = mCallback.get(data.id);
		}
		if (callback != null) {
			callback.onOfflineError(dialogID, result, data);
		}
	}

    /**
     * Reports only the load state: 0 when the native library is loaded, else 20002.
     */
    public int setLogLevel(String dir, int numLevel, int numDay) {
        if (mOfflineVoiceInterface.isLoadSuccess()) {
            return 0;
        }

        return 20002;
    }

	/**
	 * Applied directly on the caller's thread, not queued; ignored when the library is not loaded.
	 */
	public void setSilentTimeout(int timeout) {
		if (mOfflineVoiceInterface.isLoadSuccess()) {
			mOfflineVoiceInterface.setVadSilTimeout(timeout);
		}
		
	}

    public void setSilentTime(int timeout) {
        if (mOfflineVoiceInterface.isLoadSuccess()) {
            mOfflineVoiceInterface.setVadSilTime(timeout);
        }
    }

	/**
	 * One queued request; the constructor used decides which fields are set: id only for end,
	 * grammar and extraData for start, or audio bytes for stream.
	 */
	static class DecodeMessage {
		/**
		 * ID号
		 */
		public int id;
		/**
		 * 语法
		 */
		public String grammar;
		public boolean isUTF8;
		/**
		 * 传业务参数
		 */
		public VoiceResultData extraData;

		/**
		 * 语音流
		 */
		public byte[] data;

        /**
         * 数据长度
         */
		public int length;

		/**
		 * 是否结束
		 */
		public boolean end;

		public DecodeMessage(int id) {
			this.id = id;
		}

		public DecodeMessage(int id, String grammar, boolean warp, VoiceResultData data) {
			this.id = id;
			this.grammar = grammar;
			isUTF8 = warp;
			extraData = data;
		}

		/**
		 * The third argument becomes the valid byte count in data.
		 */
		public DecodeMessage(int id, byte[] data, int dataId, boolean end) {
			this.id = id;
			this.data = data;
			length = dataId;
			this.end = end;
		}
	}

	/**
	 * Its defaults are what callbacks receive when parsing is skipped, fails or reports a nonzero
	 * rc.
	 */
	public static class VoiceResult {
		/**
		 * 识别结果
		 */
		public String text = "";

		/**
		 * 静音时间
		 */
		public long silTime = 0;

		/**
		 * 识别结果置信度
		 */
		public double confidence = 0.0d;
	}
}
