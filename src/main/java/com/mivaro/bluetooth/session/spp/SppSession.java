/*
 * Opens an insecure RFCOMM socket to a device on a dedicated SppIoThread and reads incoming bytes
 * on that thread. Writes and their outcomes are serialised through a separate IO looper. Connect
 * and read failures are posted to a work looper, which returns the session to IDLE. start()
 * creates both loopers and must precede connect, send and stop. connect() cancels any previous IO
 * thread, so that thread's late failures are not posted. close() only closes the socket, and the
 * resulting read error is what reports IDLE.
 */
package com.mivaro.bluetooth.session.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DataUtils2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SppSession extends BluetoothSession {

	/**
	 * Standard Bluetooth Serial Port Profile service UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothDevice device;
	/**
	 * Work looper callback; receives 0x0100 (connect or stream setup failed) and 0x0101 (read loop
	 * failed).
	 */
	private WeakHandler<DisconnectHandler> workHandler;
	private DisconnectHandler workCallback = new DisconnectHandler();


	/**
	 * Current IO thread: replaced by each connect(), set to null by close(), and read from the IO
	 * looper through a local copy.
	 */
	private SppIoThread ioThread;
	/**
	 * IO looper: serialises writes (0x0200) and delivers written (0x0103) and failed (0x0104)
	 * results.
	 */
	private WeakHandler<WriteHandler> ioHandler;
	private WriteHandler ioCallback = new WriteHandler();

	private int retryCount = 0;
	/**
	 * Read by connect() and the IO thread. It is true until a thread is about to call
	 * socket.connect(), and it decides whether that thread announces COMMUNICATION_BUILDING.
	 */
	private boolean firstConnect = true;


	public SppSession(Context context) {
		super(context);
	}

	@Override
	public void start() {

		HandlerThread workThread = new HandlerThread("BluetoothSppSessionWorkThread");
		workThread.start();
		workHandler = new WeakHandler(workThread.getLooper(), workCallback);

		HandlerThread ioThread = new HandlerThread("BluetoothSppSessionIOThread");
		ioThread.start();
		ioHandler = new WeakHandler(ioThread.getLooper(), ioCallback);

		LogUtils.debug("BluetoothSppSession init success.");
	}

	@Override
	public void stop() {

		close();


		workHandler.removeCallbacksAndMessages(null);
		workHandler.getLooper().quit();

		ioHandler.removeCallbacksAndMessages(null);
		ioHandler.getLooper().quit();

		LogUtils.debug("BluetoothSppSession released.");
	}



	@Override
	public void connect(BluetoothDevice device) {


		// A repeat connect to the same device reference is ignored while not IDLE only until the
		// IO thread clears firstConnect. After that, the same call starts a new thread.
		if (getState() != BluetoothSessionState.IDLE && firstConnect && this.device == device) {
			return;
		}

		retryCount = 0;
		firstConnect = true;


		if (ioThread != null) {
			// cancel() clears the old thread's handler before closing its socket, so its failure
			// messages and received data are not dispatched.
			ioThread.cancel();
		}

		this.device = device;

		// Drops failure messages queued by earlier threads, so they cannot reset this new attempt
		// to IDLE.
		workHandler.removeCallbacksAndMessages(null);
		ioThread = new SppIoThread(this.device, workHandler);
		ioThread.start();

		LogUtils.debug("build communication with " + BluetoothUtils.getDisplayName(device));
	}

	@Override
	public void close() {

		if (device != null) {

			LogUtils.debug("close communication from " + BluetoothUtils.getDisplayName(device));

			// Clearing device before closing the socket matters. The read then throws, device ==
			// null lets readLoop post 0x0101, and DisconnectHandler sets IDLE for the device
			// carried in that message.
			device = null;
		}

		if (ioThread != null) {
			ioThread.closeSocket();
			ioThread = null;
		}
	}


	@Override
	public void send(byte[] data, int len) {

		if (ConfigManager.getInstance().getBoolean("debug_mode")) {
			LogUtils.debug("send packet " + DataUtils2.toHexString(data, len));
		}

		// len travels in arg1; the array is queued by reference, not copied.
		Message.obtain(ioHandler, 0x0200, len, 0, data).sendToTarget();
	}

	/**
	 * While a device is set, a message for a different address is ignored, so a stale thread
	 * cannot reset the current session. With no device set, IDLE is reported for the device
	 * carried in the message.
	 */
	private class DisconnectHandler implements WeakHandler.MessageCallback {

		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
			case 0x0100:

				if (device != null) {

					if (!((BluetoothDevice) msg.obj).getAddress().equalsIgnoreCase(device.getAddress())) {
						return;
					}

					changeState(BluetoothSessionState.IDLE, device);
				} else {

					BluetoothDevice errDevice = (BluetoothDevice) msg.obj;
					changeState(BluetoothSessionState.IDLE, errDevice);
				}

				break;
			case 0x0101:

				if (device != null) {

					if (!((BluetoothDevice) msg.obj).getAddress().equalsIgnoreCase(device.getAddress())) {
						return;
					}

					changeState(BluetoothSessionState.IDLE, device);
				} else {

					BluetoothDevice errDevice = (BluetoothDevice) msg.obj;
					changeState(BluetoothSessionState.IDLE, errDevice);
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Runs on the IO looper. Results 0x0103/0x0104 are posted back to this same looper, so result
	 * dispatch runs after writePacket returns, in queue order.
	 */
	private class WriteHandler implements WeakHandler.MessageCallback {

		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
			case 0x0200:

				writePacket((byte[]) msg.obj, msg.arg1);
				break;
			case 0x0103:

				dispatchDataWritten((byte[]) msg.obj, msg.arg1);
				break;
			case 0x0104:

				dispatchDataReceivedRange((byte[]) msg.obj, msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
		}


		// On failure arg2 is 0 for a write error and 1 when the IO streams are not built
		void writePacket(byte[] data, int len) {

			// Local copy, because close() may set ioThread to null on another thread between these
			// checks.
			SppIoThread ioSocket = ioThread;
			if (ioSocket != null) {

				// Null until socket.connect succeeds, and again after the IO thread finishes and
				// clears its streams; either case reports arg2 = 1.
				OutputStream outputStream = ioSocket.getOutputStream();
				if (outputStream != null) {

					try {

						if (ConfigManager.getInstance().getBoolean("debug_mode")) {
							LogUtils.verbose("Send SPP packet " + DataUtils2.toHexString(data, len));
						}

						outputStream.write(data, 0, len);
						Message.obtain(ioHandler, 0x0103, len, 0, data).sendToTarget();
					} catch (IOException e) {

						LogUtils.warn("Send packet failed. " + e.getMessage());
						e.printStackTrace();

						Message.obtain(ioHandler, 0x0104, len, 0, data).sendToTarget();
					}
				} else {

					LogUtils.warn("Send packet failed. IO is not built.");
					Message.obtain(ioHandler, 0x0104, len, 1, data).sendToTarget();
				}
			} else {

				LogUtils.warn("Send packet failed. IO is not built.");
				Message.obtain(ioHandler, 0x0104, len, 1, data).sendToTarget();
			}
		}
	}


	private class SppIoThread extends Thread {

		BluetoothSocket socket = null;

		private Handler handler;

		private BluetoothDevice device;
		private InputStream inputStream;
		private OutputStream outputStream;
		/**
		 * cancelled is set only by cancel() and silences posts and state changes. closed is set by
		 * closeSocket() and ends the read loop.
		 */
		private volatile boolean cancelled = false;
		private volatile boolean closed = false;

		SppIoThread(BluetoothDevice device, Handler handler) {
			setName("BluetoothSessionIOThread_" + getId());
			this.device = device;
			this.handler = handler;
		}

		OutputStream getOutputStream() {
			return outputStream;
		}

		/**
		 * The handler is nulled before the socket is closed, so the IOException that closing
		 * causes posts nothing.
		 */
		void cancel() {
			this.cancelled = true;
			this.handler = null;
			closeSocket();
		}

		void closeSocket() {
			this.closed = true;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {

			// Holding the session monitor for the whole connect and read serialises IO threads. A
			// new thread blocks here until the previous one has left its read loop and closed its
			// streams.
			synchronized (SppSession.this) {

				connectAndRead();
			}
		}

		private void readLoop() {

			// The buffer is reused; each read is copied into an exact-size array, e.g. a 20-byte
			// read yields a 20-byte array.
			byte[] buffer = new byte[4096];
			int length;

			try {
				while (!this.closed) {

					length = inputStream.read(buffer);
					if (length > 0) {

						byte[] data = new byte[length];
						System.arraycopy(buffer, 0, data, 0, length);

						if (ConfigManager.getInstance().getBoolean("debug_mode")) {
							LogUtils.verbose("Receive SPP packet: " + DataUtils2.toHexString(data));
						}

						if (this.handler != null && !cancelled) {
							dispatchDataReceived(data, length);
						}
					} else {
						LogUtils.warn("Read SPP packet error. " + length);
					}
				}
			} catch (IOException e) {
				// An error after closeSocket() is expected and stays silent unless close() has
				// cleared the session's device, in which case it is still reported so the state
				// returns to IDLE.
				if (!this.closed || SppSession.this.device == null) {

					LogUtils.warn(e.getMessage());
					e.printStackTrace();

					if (this.handler != null && !cancelled) {
						Message.obtain(this.handler, 0x0101, device).sendToTarget();
					}
				}
			}
		}

		private void connectAndRead() {

			// BUILDING is announced on a first attempt or whenever the session is not already
			// BUILT; cancelled threads announce nothing.
			if (!cancelled&&(firstConnect || SppSession.this.getState() != BluetoothSessionState.COMMUNICATION_BUILT)) {
				changeState(BluetoothSessionState.COMMUNICATION_BUILDING, device);
			}

			try {
				this.socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				LogUtils.warn(e.getMessage());
				e.printStackTrace();
			}

			if (socket != null) {

				try {
					// Cleared before the blocking connect, so during the attempt a repeat
					// connect() for the same device is no longer ignored.
					firstConnect = false;
					socket.connect();
					this.inputStream = socket.getInputStream();
					this.outputStream = socket.getOutputStream();
					if (!cancelled) {
						changeState(BluetoothSessionState.COMMUNICATION_BUILT, device);
					}
				} catch (IOException e) {
					LogUtils.warn(e.getMessage());
					e.printStackTrace();
				}
			}


			// Both streams are set only after socket.connect succeeded; otherwise 0x0100 reports
			// the failure.
			if (inputStream != null && outputStream != null) {

				readLoop();
			} else {

				if (this.handler != null && !cancelled) {
					Message.obtain(this.handler, 0x0100, device).sendToTarget();
				}
			}


			try {
				if (this.inputStream != null) {
					this.inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (this.outputStream != null) {
					this.outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Nulling the streams makes getOutputStream() return null, so later writes fail with
			// arg2 = 1.
			this.inputStream = null;
			this.outputStream = null;
		}
	}
}
