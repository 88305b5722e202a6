/*
 * Adapts LorvevelLink to the BluetoothSession state model. start() registers the link listeners
 * and creates a worker looper. connect() and close() post to that looper, so link.connect and
 * link.disconnect run off the caller's thread. The link's callbacks are turned into changeState
 * calls that carry the device stored by the last connect(). start() must run before connect, close
 * or stop, because handle is created there.
 */
package com.mivaro.bluetooth.session.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.lorvevel.android.lib.transport.connection.OnLorvevelConnStateListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

/**
 * Session driven through LorvevelLink. Connect and disconnect run on a worker thread as messages
 * 0x101 and 0x102, and state changes come from connStateListener.
 */
public class LorvevelSession extends BluetoothSession {

	private LorvevelLink link;
	private BluetoothDevice device;
	private WeakHandler<WeakHandler.MessageCallback> handle;


	/**
	 * Runs on the worker looper. When link.connect returns true, the state is left to
	 * connStateListener. A false result or an exception falls through to IDLE, so the session does
	 * not stay in a building state.
	 */
	private WeakHandler.MessageCallback messageCallback = new WeakHandler.MessageCallback() {

		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
			case 0x101:
				try {
					if (link.connect(device.getAddress())) {
						return;
					}
				} catch (Exception e) {
                    e.printStackTrace();
				}

				changeState(BluetoothSessionState.IDLE, device);
				break;
			case 0x102:
				link.disconnect();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Maps link events to session states: connected goes to COMMUNICATION_BUILT, connecting to
	 * COMMUNICATION_BUILDING, and timeout or either kind of disconnect to IDLE. Disconnecting only
	 * logs. Each state change reports the device from the last connect(), which is null if the
	 * link changes state before any connect.
	 */
	private OnLorvevelConnStateListener connStateListener = new OnLorvevelConnStateListener() {
		@Override
		public void OnConnected(String s) {
			LogUtils.debug("OnConnected: " + s);
			changeState(BluetoothSessionState.COMMUNICATION_BUILT, device);
		}

		@Override
		public void OnConnectionTimeout() {
			LogUtils.debug("OnConnectionTimeout");
			changeState(BluetoothSessionState.IDLE, device);
		}

		@Override
		public void OnDisconnected() {
			LogUtils.debug("OnDisconnected");
			changeState(BluetoothSessionState.IDLE, device);
		}

		@Override
		public void OnConnecting() {
			LogUtils.debug("OnConnecting");
			changeState(BluetoothSessionState.COMMUNICATION_BUILDING, device);
		}

		@Override
		public void OnDisConnecting() {
			LogUtils.debug("OnDisConnecting");
		}

		@Override
		public void OnUnexpectedDisconnected() {
			LogUtils.debug("OnUnexpectedDisconnected");
			changeState(BluetoothSessionState.IDLE, device);
		}
	};
	/**
	 * Only logs; a response timeout changes no session state.
	 */
	private OnLorvevelRespTimeoutListener respTimeoutListener = new OnLorvevelRespTimeoutListener() {
		@Override
		public void OnRespTimeout() {
			LogUtils.debug("OnRespTimeout");
		}
	};


	public LorvevelSession(Context context) {
		super(context);
		// The link is built from the application context rather than the Context passed in.
		link = new LorvevelLink(context.getApplicationContext());
	}


	@Override
	public void start() {
		// Both listeners use the key "LorvevelSppSession"; stop() unregisters the connection-state
		// listener by that key.
		link.registerOnConnStateListener("LorvevelSppSession", connStateListener);
		link.registerOnRespTimeoutListener("LorvevelSppSession", respTimeoutListener);

		// Each start() creates a new worker thread; until it has run, handle is null and connect()
		// or close() have no target to post to.
		HandlerThread workThread = new HandlerThread("DuntuoDeviceWorkThread");
		workThread.start();
		handle = new WeakHandler(workThread.getLooper(), messageCallback);
	}

	@Override
	public void stop() {

		// Disconnects directly on the caller's thread rather than through 0x102, because the
		// worker looper is shut down just below.
		if (isCommunicationBuilt()) {
			link.disconnect();
		}

		link.unregisterOnConnStateListener("LorvevelSppSession");

		// Pending 0x101/0x102 messages are dropped before quitting, so a queued connect cannot run
		// after stop.
		handle.removeCallbacksAndMessages(null);
		handle.quit();

	}


	@Override
	public void send(byte[] data, int len) {

	}

	@Override
	public void connect(BluetoothDevice device) {

		// The same-device test uses reference identity (==), not the address. The next check also
		// returns when the link reports any connection, even to another device.
		if (getState() != BluetoothSessionState.IDLE && this.device == device) {
			return;
		}
		if (link.isConnected()) {
			return;
		}
		// Stored before posting so the worker and the listener callbacks both report this device.
		this.device = device;
		Message.obtain(handle, 0x101).sendToTarget();
	}


	@Override
	public void close() {
		Message.obtain(handle, 0x102).sendToTarget();
	}

	public LorvevelLink getLink() {
		return link;
	}
}
