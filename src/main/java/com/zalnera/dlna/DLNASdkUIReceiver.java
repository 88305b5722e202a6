/*
 * Receives Wi-Fi broadcasts and callback broadcasts from the SDK service, and routes each one to a
 * listener held by the DlnaController from PPDLNAManager. When Wi-Fi connects to a new BSSID, it
 * tells DLNASdkService about the network change and restarts the service two seconds later. A
 * callback carries an int "key" and a "value" Bundle, and the key's range picks renderer,
 * controller, media-player, transfer or device-list handling. Most controller events become
 * messages on the shared static PlaybackHandler, which reads and writes the static playback fields
 * declared here. resetState clears those fields.
 */
package com.zalnera.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.sdk.PPDLNAManager;
import com.zalnera.util.PlayTimer;
import com.zalnera.videoplayer.utils.LogUtil;

public class DLNASdkUIReceiver extends BroadcastReceiver {
	static final String TAG = "DLNASdkUIReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// Wi-Fi enable or disable changes are only logged. Connection handling happens in the next
		// branch.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// wifi 状态改变
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					-1);
			Log.e(TAG, "wifiState:" + wifiState);
		}

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// 链接到一个wifi热点

			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				boolean isConnected = state == NetworkInfo.State.CONNECTED;
				Log.e(TAG, "isConnected" + isConnected);
				if (isConnected) {// WiFi连接上了

					// The service is notified only when the BSSID is non-empty and differs from
					// lastBssid. Repeated CONNECTED broadcasts for the same access point therefore
					// do nothing. For example, with lastBssid null, "a" triggers a notification,
					// and a second "a" is skipped.
					String Bssid = intent.getStringExtra("bssid");
					Log.d(TAG, "Bssid=" + Bssid + ",ssid=" + lastBssid);
					if (!TextUtils.isEmpty(Bssid)
							&& (TextUtils.isEmpty(lastBssid) || !lastBssid
									.equals(Bssid))) {
						lastBssid = Bssid;

						sendNetworkChange(context);

						// The restart goes through the static handler, so it runs 2000 ms after
						// the network-change command is sent.
						handler.postDelayed(new StartServiceTask(this, context), 2000);
					}

				}
			}
		}

		// This action is matched but has no handling.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

		}

		if ("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK".equals(intent.getAction())) {
			// A missing key reads as -1, which falls in no range below, so the broadcast is
			// ignored.
			int key = intent.getIntExtra("key", -1);
			Bundle value = intent.getBundleExtra("value");
			// Keys 103 to 109 map one-to-one onto renderer callbacks. Key 110 passes the range
			// test but only reaches the default log. Without a DmrListener, the event is dropped.
			if (key >= 103 && key <= 110) {
				DmrListener dmrListener = PPDLNAManager.getManager()
						.getDlnaController().getDmrListener();
				if (dmrListener == null) {
					return;
				}
				switch (key) {
				case 103:
					dmrListener.onPlay();
					break;
				case 104:
					dmrListener.onPause();
					break;
				case 105:
					dmrListener.onStop();
					break;
                case 106:
					dmrListener.onSeek(value.getLong("position"));
					break;
                case 107:
					dmrListener.onVolumeSet(value.getLong("volume"));
					break;
				case 108:
					dmrListener.onMute(value.getBoolean("mute"));
					break;
				case 109:
					String uri = value.getString("uri");
                    String urltitle = value.getString("urltitle");
                    String remoteip = value.getString("remoteip");
					// A null title or remote IP becomes an empty string, but the uri is passed as
					// received.
					dmrListener.onSetUrl(uri, null == urltitle ? "" : urltitle, null == remoteip ? "" : remoteip, value.getInt("mediatype"));
					break;
				default:
					Log.e("dlna_sdk", "unknown key=" + key);
					break;
				}
				return;
			}
			// Keys 141 to 150 are controller events, and 192 is a controller error.
			if ((key >= 141 && key <= 150) || key == 192) {
				DmcListener dmcListener = PPDLNAManager.getManager()
						.getDlnaController().getDmcListener();
				if (dmcListener == null) {
					return;
				}
				if (key == 192) {
					int errorType = value.getInt("error");
					value.getString("msg");
					String uuid = value.getString("uuid");
					// The error falls back to currentUuid when the bundle has no uuid. The
					// bundle's "error" value is passed as the third argument, and the other two
					// codes are 0.
					dmcListener.onError( TextUtils.isEmpty(uuid) ? currentUuid : uuid, 0, errorType, 0);
				} else {
					Message m = null;
					switch (key) {
					case 142: {
						String uuid = value.getString("uuid");
						long vol = value.getLong("volume");
						m = handler.obtainMessage(ON_DMC_VOLUME_CHANGE);
						m.getData().putLong("volume", vol);
						m.obj = uuid;
						// Removing queued messages of the same kind before sending leaves at most
						// one pending. If several volume events arrive before the handler runs,
						// only the newest is delivered. Cases 143, 145, 148 and 149 do the same.
						handler.removeMessages(ON_DMC_VOLUME_CHANGE);
						handler.sendMessage(m);
						break;
					}
					case 143: {
						String uuid = value.getString("uuid");
						boolean muted = value.getBoolean("mute");
						m = handler.obtainMessage(ON_DMC_MUTE_CHAHGED);
						m.getData().putBoolean("mute", muted);
						m.obj = uuid;
						handler.removeMessages(ON_DMC_MUTE_CHAHGED);
						handler.sendMessage(m);
						break;
					}
					case 144: {
						String uuid = value.getString("uuid");
						String state = value.getString("state");

						Log.e("TAG",
								"KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED  352 ,mSeekForChangeFt:"
										+ mSeekForChangeFt
										+ ",mHistoryPosition:"
										+ mHistoryPosition
										+ ",state:" + state);
						// Defaulting to "" lets the string comparisons below run without a null
						// check.
						if (null == state) {
							state = "";
						}

						long seekTarget = PPDLNAManager.getManager()
								.getDlnaController().seekTarget;
						// onStateChanged fires only when the event is for the current device (or
						// none is set) and the state differs from lastPlayState. This suppresses
						// repeated identical states.
						if ((TextUtils.isEmpty(currentUuid) || currentUuid
								.equals(uuid))
								&& (TextUtils.isEmpty(lastPlayState) || !lastPlayState
										.equals(state))) {
							lastPlayState = state;
							dmcListener.onStateChanged(uuid, state);
						}

						LogUtil.logError("totalTime:" + totalTime
								+ ",currentPosition:" + currentPosition);
						// totalTime and currentPosition come from PlaybackHandler's polling.
						// Playback counts as finished when both are positive and differ by less
						// than 5 either way. For example, 600 and 597 differ by 3, which reports
						// finished. Both values are then zeroed so the finish is not reported
						// again until polling refills them.
						if (totalTime > 0
								&& currentPosition > 0
								&& (totalTime - currentPosition) > -5
								&& (totalTime - currentPosition) < 5) {
							dmcListener.onPlaybackFinished(uuid);
							currentPosition = 0;
							totalTime = 0;

						} else {
							// Active states trigger an immediate poll, which then reschedules
							// itself.
							if (state.equals("PLAYING")
									|| state.equals("TRANSITIONING")
									|| state.equals("PAUSED_PLAYBACK")) {
								m = new Message();
								m.what = ON_PLAYSTATECHANGED;
								m.obj = uuid;
								handler.removeMessages(ON_PLAYSTATECHANGED);
								handler.sendMessage(m);
							}
	                        else if (state.equals("STOPPED") || state.equals("NO_MEDIA_PRESENT")) {
								lastPlayState = state;
								lastUri = null;
								urlSetPending = false;
								currentUuid = null;
								if(mHistoryPosition == 0){
									handler.removeMessages(ON_PLAYSTATECHANGED);
								}
							}
						}
						break;
					}
					case 145: {// 获取到url
						String uuid = value.getString("uuid");
						String uri = value.getString("uri");
						if (null == uri) {
							uri = "";
						}
						m = handler.obtainMessage(ON_DMC_PLAYURL_CHANGE);
						m.getData().putString("uri", uri);
						m.obj = uuid;
						handler.removeMessages(ON_DMC_PLAYURL_CHANGE);
						handler.sendMessage(m);
						break;
					}
					case 148: {
						// 获取到功能参数
						String uuid = value.getString("uuid");
						String caps = value.getString("caps");
						if (null == caps) {
							caps = "";
						}
						m = handler.obtainMessage(ON_DMC_CAPS_CHANGE);
						m.getData().putString("caps", caps);
						m.obj = uuid;
						handler.removeMessages(ON_DMC_CAPS_CHANGE);
						handler.sendMessage(m);
						break;
					}
					case 149: {// DMC UrlSetResult 消息
						String uuid = value.getString("uuid");
						int error = value.getInt("error");
						m = handler.obtainMessage(ON_DMC_SET_URL);
						m.obj = uuid;
						m.arg1 = error;
						handler.removeMessages(ON_DMC_SET_URL);
						handler.sendMessage(m);
						// A successful URL set starts polling right away, so position and state
						// reach the listener without waiting for a state event.
						if (error == 0) {// 如果成功设置url,开始通知dmc当前状态
							m = handler.obtainMessage(ON_PLAYSTATECHANGED);
							m.obj = uuid;
							handler.removeMessages(ON_PLAYSTATECHANGED);
							handler.sendMessage(m);
						}
						break;
					}
					default:
						LogUtil.logError("unknown callback for dmc: " + key);
						break;
					}
				}
				return;
			}
			// Keys 180 to 190 are for the media player, but only 181 and 182 do anything.
			if (key >= 180 && key <= 190) {
				DmpListener dmpListener = PPDLNAManager.getManager()
						.getDlnaController().getDmpListener();
				if (dmpListener == null) {
					return;
				}
				switch (key) {
				case 181: {
					String uuid = value.getString("uuid");
					long count = value.getLong("count");
					long total = value.getLong("total");
					String objectId = value.getString("objectid");
					boolean success = value.getBoolean("success");
					String fileListJson = value.getString("filelistjson");
					MediaItem[] fileList;
					// If the file-list JSON cannot be parsed, the browse result is discarded and
					// the listener is never called.
					try {
						fileList = DLNASdkService.parseFileList(fileListJson);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					dmpListener.onBrowseResult(success, uuid, objectId, count, total, fileList);
					break;
				}
				case 182:
					dmpListener.onContainerUpdated(value.getString("uuid"),
							value.getString("item_id"), value.getString("update_id"));
					break;
				default:
					LogUtil.logError("unknown callback for dmp: " + key);
					break;
				}
				return;
			}

			//DMT消息，key在121-140之间，此处将消息转成广播发出
			if( key >= 121 && key <= 140) {
				// Transfer events are copied into a new Bundle and rebroadcast under ACTION_DMT.
				// This receiver does nothing else with them.
				Bundle saveBundle = new Bundle(value);
                Intent dmtIntent = new Intent("com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMT");
                dmtIntent.putExtra("key", key);
                dmtIntent.putExtra("value", saveBundle);
				context.sendBroadcast(dmtIntent);
				return;
			}
			
			// device added and device removed with device type
			if (key == 101 || key == 102) {
				int deviceType = value.getInt("devicetype");
				switch (deviceType) {
				// Only type 1 notifies anyone. Types 2 and 3 fetch their listener but never call
				// it.
				case 1:
					if (PPDLNAManager.getManager().getDlnaController() == null)
						break;
					DmcListener listener = PPDLNAManager.getManager()
							.getDlnaController().getDmcListener();
					if (listener == null)
						break;
					// A removal is not reported while the SDK still gives PLAYING, PAUSED_PLAYBACK
					// or TRANSITIONING for that uuid. The device list is sent in every type-1
					// case.
					if (key == 102) {						
						String playstate = DLNASdkService.getSdk()
								.GetTransportState(value.getString("uuid"));
						LogUtil.logError("onReceive ON_DEVICE_REMOVED uuid:" + value.getString("uuid")+",state:"+playstate);
                        if (null != playstate && (playstate.equals("PLAYING")
                                || playstate.equals("PAUSED_PLAYBACK")
                                || playstate.equals("TRANSITIONING"))) {
                            //ignore
                        } else {
                            listener.onDeviceRemoved(value.getString("uuid"));
                        }
					}
					listener.onDevicesChanged(DLNASdkService.deviceList);
					break;
				case 2:
					PPDLNAManager.getManager().getDlnaController().getDmpListener();
					break;
				case 3:
					PPDLNAManager.getManager().getDlnaController().getDmtListener();
					break;
				default:
					LogUtil.logError("unknown devicetype=" + deviceType);
					break;
				}
			}
		}
	}

	/**
	 * Sends service command key 2 with an empty Bundle. StartServiceTask calls this after a Wi-Fi
	 * change.
	 */
	public static void startSdkService(Context context) {

		final Intent serviceIntent = new Intent(context, DLNASdkService.class);
        serviceIntent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
        serviceIntent.putExtra("key", 2);
        Bundle saveValue = new Bundle();
        serviceIntent.putExtra("value", saveValue);
        context.startService(serviceIntent);

	}

	/**
	 * A total of 0 is replaced by the controller's total time. The seek is sent now only if the
	 * device is playing or paused with a positive total. Otherwise the position is kept in
	 * mSeekPosition, and PlaybackHandler applies it on its next poll in a playing or paused state.
	 */
	public static void seekTo(Context context, String UUID, long position,
			long total) {

		LogUtil.logError("DLNASdkUIReceiver DMC_Seek,position:" + position);

		String transportState = PPDLNAManager.getManager().getDlnaController()
				.getTransportState(UUID);
		if (total == 0) {
			total = PPDLNAManager.getManager().getDlnaController()
					.getTotalTime(UUID);
		}

		Log.e(TAG, "position:" + position + ",duration:" + total);

		if ((transportState.equals("PLAYING")
				|| transportState.equals("PAUSED_PLAYBACK")) && total > 0) {
			sendSeekMessage(context, position, UUID);
		} else {
			mSeekPosition = position;
		}
	}

	private static void sendSeekMessage(Context context, long position,
			String UUID) {
		// The target moves one unit earlier when it is at least 1. For example, 120 becomes 119,
		// while 0 stays 0. The seek goes to the service as command key 47 with position and uuid.
		if (position >= 1) {
			position = position - 1;
		}

		Intent i = new Intent(context, DLNASdkService.class);
        i.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
        i.putExtra("key", 47);
        Bundle saveValue = new Bundle();
        saveValue.putLong("position", position);
        saveValue.putString("uuid", UUID);
        i.putExtra("value", saveValue);
        context.startService(i);
	}

	/**
	 * Command key 194 carries no value Bundle.
	 */
	private void sendNetworkChange(Context context) {

		final Intent serviceIntent = new Intent(context, DLNASdkService.class);
        serviceIntent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
        serviceIntent.putExtra("key", 194);
        context.startService(serviceIntent);
	}

	/**
	 * Clears per-playback state and cancels the pending poll. mSeekPosition and mHistoryPosition
	 * go to -1, which the "> 0" checks in PlaybackHandler treat as nothing to seek.
	 */
	static void resetState() {
		lastPlayState = null;
		currentUuid = null;
		lastUri = null;
		if (null != timer) {
			timer.reset();
		}
		if (null != handler) {
			handler.removeMessages(ON_PLAYSTATECHANGED);
		}
		mSeekForChangeFt = false;
		mSeekChangePending = false;
		mSeekPosition = -1;
		mHistoryPosition = -1;
		totalTime = 0;
		currentPosition = 0;
	}

	/**
	 * These hold the last volume and mute reported by polling, so PlaybackHandler calls the
	 * listener only on a change.
	 */
	static long volume = 0;
	static boolean mute = false;
	/**
	 * Each message kind has its own "what" code, so removeMessages on one code never cancels
	 * another kind.
	 */
	static final int ON_DMC_VOLUME_CHANGE = 2400;
	static final int ON_DMC_MUTE_CHAHGED = 2500;
	static final int ON_DMC_SET_URL = 2100;
	/**
	 * mHistoryPosition is the position to restore once new playback starts, used only while
	 * mSeekForChangeFt is set. mSeekPosition is a deferred seek, where -1 means none.
	 */
	static volatile long mHistoryPosition = 0;
	static volatile long mSeekPosition = -1;
	static volatile boolean mSeekForChangeFt = false;
	private static volatile boolean mSeekChangePending = false;
	private static String mNoMediaState = "NO_MEDIA_PRESENT";
	private static PlayTimer timer = new PlayTimer(0L);
	/**
	 * Polling fills these only when the duration is positive, and onReceive reads them for finish
	 * detection.
	 */
	static long currentPosition = 0;
	static long totalTime = 0;
	/**
	 * currentUuid is set on a successful URL set and cleared on stop or reset. lastUri is compared
	 * against URL-change events in PlaybackHandler.
	 */
	public static String currentUuid = null;
	public static String lastPlayState = null;
	public static String lastUri = null;

	/**
	 * PlaybackHandler sets urlSetPending after each URL-set result, and it is cleared when
	 * playback stops.
	 */
	public static boolean urlSetPending = false;
	/**
	 * lastBssid is the access point last acted on, used to skip duplicate connect broadcasts.
	 */
	private static String lastBssid = null;
	static final int ON_DMC_PLAYURL_CHANGE = 2300;
	static final int ON_PLAYSTATECHANGED = 2000;
	static final int ON_DMC_CAPS_CHANGE = 2200;

	/**
	 * 处理设备的logic
	 */
	static Handler handler = new PlaybackHandler();
}
