/*
 * Links a classic target device to its BLE peer. It scans for the peer, matches it by manufacturer
 * data, connects over GATT, finds the session service and picks a write and a notify
 * characteristic. The MTU request and the notification enable run side by side, and the session
 * becomes COMMUNICATION_BUILT only when both have finished, in either order. Outgoing writes and
 * incoming or written data pass through a handler on a worker thread, so listeners are called
 * there. start() creates that handler and registers the adapter receiver, so it must run before
 * connect, close, send or stop. A 60-second timeout closes any attempt that never finishes.
 */
package com.mivaro.bluetooth.session.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.mivaro.aiheadset.utils.DataUtils2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleBluetoothSession extends BluetoothSession {

    /**
     * Service looked up after every service discovery; its characteristics carry the session data.
     */
    private final UUID serviceUuid = UUID.fromString("00000709-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor on the notify characteristic that is written with ENABLE_NOTIFICATION_VALUE; a
     * successful write of it marks notifications ready.
     */
    private final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothLeScanner scanner;

    /**
     * BLE peer found for the current target. It is kept across connects, so reconnecting to the
     * same target skips scanning. It is cleared when the adapter turns off, on timeout, on stop,
     * or when the target address changes.
     */
    private BluetoothDevice bleDevice;
    /**
     * Device given to connect(). Every state change reports it, and scan results are matched
     * against its address.
     */
    private BluetoothDevice targetDevice;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * The two readiness flags. Whichever callback sets the second one moves the session to
     * COMMUNICATION_BUILT. Both are reset before each fresh GATT connection.
     */
    private boolean mtuReady = false;
    private boolean notificationReady = false;
    /**
     * Notification descriptor held back while the MTU request is still outstanding; onMtuChanged
     * writes it and clears this field.
     */
    private BluetoothGattDescriptor pendingDescriptor;

    private WeakHandler handler;

    /**
     * When the adapter turns off, the link is closed and the cached peer is forgotten, so the next
     * connect scans again.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The -1 default means a missing extra never matches STATE_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {
                    LogUtils.debug("Bluetooth is disabled, close communication and reset BLE device.");
                    close();
                    bleDevice = null;
                }
            }
        }
    };

    private ScanCallback scanCallback = new ScanCallback() {
        @Override public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            LogUtils.debug("onScanResult " + result);
            // A result that arrives after the link is built only stops the scan.
            if (getState() == BluetoothSessionState.COMMUNICATION_BUILT) {
                scanner.stopScan(scanCallback);
                return;
            }
            // Once a peer has been chosen, further results are ignored until the scan stops.
            if (bleDevice != null) {
                return;
            }
            if (result.getScanRecord() != null) {
                LogUtils.verbose("address of classic device  = "+targetDevice.getAddress());
                SparseArray<byte[]> mdata = result.getScanRecord().getManufacturerSpecificData();
                if(null == mdata){
                    LogUtils.verbose("mdata = null");
                    return;
                }

                LogUtils.verbose("mdata = "+mdata.size());

                // Each manufacturer entry is tried in two forms: with its two-byte id in front,
                // and as the bare payload.
                for (int i = 0; i < mdata.size(); i++) {
                    int key = mdata.keyAt(i);
                    byte[] value = mdata.get(key);
                    if(value!=null){
                        // 将厂商ID（低字节在前）拼接在数据前面
                        byte[] result_value = new byte[value.length+2];
                        // Example: key 0x1234 gives leading bytes 0x34 then 0x12, followed by the
                        // payload.
                        result_value[0] = (byte)key;
                        result_value[1] = (byte) (key>>8);
                        System.arraycopy(value,0,result_value,2,value.length);
                        LogUtils.verbose("address in broadcast = "+ DataUtils2.toHexString(result_value));

                        if(BluetoothUtils.matchesAddress(targetDevice.getAddress(), result_value)
                                || BluetoothUtils.matchesAddress(targetDevice.getAddress(), value)){
                            // Readiness flags and retries are reset because this begins a new GATT
                            // attempt. The scan stops once a peer is taken.
                            mtuReady = false;
                            notificationReady = false;
                            bleDevice = result.getDevice();
                            retryCount = 0;
                            connectGatt(bleDevice);
                            scanner.stopScan(scanCallback);
                            return;
                        }
                    }
                }

            }
        }

        @Override public void onScanFailed(int errorCode) {
            LogUtils.warn("onScanFailed errorCode:" + errorCode);
            // SCAN_FAILED_ALREADY_STARTED means a scan with this callback is already running, so
            // it is ignored. Any other error cancels the timeout and returns the session to IDLE.
            if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                scanner.stopScan(scanCallback);
                handler.removeCallbacks(timeoutTask);
                changeState(BluetoothSessionState.IDLE, targetDevice);
            }
        }
    };

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.debug("onServicesDiscovered: " + gatt.getDevice());
            // 统一先将mtu修改为63
            gatt.requestMtu(63);
            // The MTU request goes out before the service check, so onMtuChanged can arrive before
            // or after the characteristics are chosen; the readiness flags cover both orders.
            BluetoothGattService gattService = gatt.getService(serviceUuid);
            if (gattService == null) {
                LogUtils.warn("BluetoothGattService is null.");
                // While still building, a missing service is retried by rediscovery. retryCount
                // values 0, 1 and 2 allow a retry, and at 3 the GATT is closed and the session
                // goes to IDLE. This counter is shared with the reconnect retries.
                if (getState() == BluetoothSessionState.COMMUNICATION_BUILDING
                        && retryCount < 3 && bleDevice != null) {
                    retryCount++;
                    LogUtils.debug("Retry discover services in " + retryCount + " times.");
                    // 重试service发现
                    gatt.discoverServices();
                } else {
                    gatt.close();
                    BleBluetoothSession.this.gatt = null;
                    handler.removeCallbacks(timeoutTask);
                    changeState(BluetoothSessionState.IDLE, targetDevice);
                }
                return;
            }
            LogUtils.verbose("BluetoothGattService: " + gattService.getUuid());
            // This loop only logs properties; the selection happens in the loop further down.
            for (BluetoothGattCharacteristic det : gattService.getCharacteristics()) {
                int prop = det.getProperties();
                LogUtils.verbose("-----BluetoothGattCharacteristic: " + det.getUuid() + ", prop = " + prop);
                if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    LogUtils.verbose("======== prop : PROPERTY_WRITE");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    LogUtils.verbose("======== prop : PROPERTY_READ");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    LogUtils.verbose("======== prop : PROPERTY_NOTIFY");
                }

            }
            BluetoothGattService gattS = gatt.getService(serviceUuid);
            if (gattS != null) {
                // Characteristics from an earlier GATT are dropped before new ones are chosen.
                writeCharacteristic = null;
                notifyCharacteristic = null;
                pendingDescriptor = null;
                // Each write-capable characteristic overwrites writeCharacteristic and each
                // notify-capable one overwrites notifyCharacteristic. The loop stops once both are
                // set, and a characteristic with both properties fills both fields.
                for (BluetoothGattCharacteristic det : gattS.getCharacteristics()) {
                    LogUtils.verbose("characteristic " + det.getInstanceId() + ", UUID = " + det.getUuid()
                            + ". prop = " + Integer.toBinaryString(det.getProperties()));

                    int prop = det.getProperties();
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        writeCharacteristic = det;
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        notifyCharacteristic = det;
                    }
                    if (writeCharacteristic != null && notifyCharacteristic != null) {
                        break;
                    }
                }
            } else {
                LogUtils.warn("Not found available GATT service.");
                handler.removeCallbacks(timeoutTask);
                changeState(BluetoothSessionState.IDLE, targetDevice);
                return;
            }

            if (writeCharacteristic != null && notifyCharacteristic != null) {
                // Enables delivery on this device; the descriptor write below asks the peer to
                // send notifications.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(cccdUuid);
                if (descriptor != null) {
                    // Written once the MTU request completes, since only one GATT request may be
                    // pending; its write callback marks notifications ready.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (mtuReady) {
                        gatt.writeDescriptor(descriptor);
                    } else {
                        pendingDescriptor = descriptor;
                    }
                } else {
                    // Without the descriptor, this is set right after enabling.
                    onNotificationReady();
                }
            } else {
                // With either characteristic missing, no state change happens here, so the session
                // stays building until the timeout closes it.
                LogUtils.warn("Not found available characteristic.");
            }
        }

        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.debug("onConnectionStateChange newState = " + ReflectUtils
                    .findFieldNameByValue(BluetoothProfile.class, newState,
                            (field, s) -> s.startsWith("STATE_")) + ", status = " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery continues in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only a failed disconnect closes and drops the GATT. After a clean one the object
                // is kept, so connectGatt can reuse it through connect().
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.close();
                    BleBluetoothSession.this.gatt = null;
                }
                BluetoothDevice device = bleDevice;
                // While building, up to three reconnects reuse the cached peer. A disconnect after
                // that, or one that happens while built or idle, cancels the timeout and reports
                // IDLE.
                if (getState() == BluetoothSessionState.COMMUNICATION_BUILDING
                        && retryCount < 3 && device != null) {
                    retryCount++;
                    LogUtils.debug("Retry connect gatt in " + retryCount + " times.");
                    connectGatt(device);
                } else {
                    handler.removeCallbacks(timeoutTask);
                    changeState(BluetoothSessionState.IDLE, targetDevice);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.verbose("onCharacteristicWrite " + DataUtils2.toHexString(characteristic.getValue()));
            byte[] data = characteristic.getValue();
            if(data!=null && handler!=null){
                // The bytes move to the worker thread with their length in arg1, and listeners get
                // onDataWritten there.
                Message.obtain(handler,MSG_DATA_WRITTEN,data.length,0,data).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            LogUtils.verbose("onCharacteristicChanged " + DataUtils2.toHexString(characteristic.getValue()));
            byte[] data = characteristic.getValue();
            if(data!=null && handler!=null){
                // Notified bytes move to the worker thread with their length in arg1, and
                // listeners get onDataReceived there.
                Message.obtain(handler,MSG_DATA_RECEIVED,data.length,0,data).sendToTarget();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                int status) {
            LogUtils.debug("onDescriptorWrite " + descriptor.getUuid() + ", status = " + status);
            // Only a successful write of the notification descriptor counts. A failure leaves the
            // session building until the timeout.
            if (cccdUuid.equals(descriptor.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                onNotificationReady();
            }
        }

        // Sets one of the two flags. The session becomes built here only if the MTU is already
        // ready; otherwise onMtuChanged finishes the step.
        private void onNotificationReady() {
            notificationReady = true;
            if (mtuReady) {
                handler.removeCallbacks(timeoutTask);
                changeState(BluetoothSessionState.COMMUNICATION_BUILT, targetDevice);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            LogUtils.debug("onMtuChanged " + mtu);
            // Set whatever size or status is reported, so any MTU reply unblocks the descriptor
            // write.
            mtuReady = true;
            // The pending descriptor is taken and cleared, so it is written only once.
            BluetoothGattDescriptor descriptor = pendingDescriptor;
            pendingDescriptor = null;
            if (descriptor != null) {
                gatt.writeDescriptor(descriptor);
            }
            if (notificationReady) {
                handler.removeCallbacks(timeoutTask);
                changeState(BluetoothSessionState.COMMUNICATION_BUILT, targetDevice);
            }
        }
    };

    /**
     * What codes handled by messageCallback on the worker thread.
     */
    private static final int MSG_WRITE_RAW = 0x0100;
    private static final int MSG_DATA_WRITTEN = 0x0101;
    private static final int MSG_DATA_RECEIVED = 0x0200;
    private static final int MSG_DATA_RECEIVED_RANGE = 0x0102;

    /**
     * Posted by connect() and removed once the link is built or an attempt fails.
     */
    private Runnable timeoutTask = () -> onConnectTimeout();

    /**
     * One budget shared by rediscovery and reconnect: at most three retries in total per fresh
     * connection.
     */
    private int retryCount = 0;

    public BleBluetoothSession(Context context) {
        super(context);
    }

    /**
     * Runs 60 s after connect unless cancelled. It closes the link and forgets the peer, so the
     * next attempt scans again.
     */
    private void onConnectTimeout() {
        LogUtils.warn("BLE connect timeout.");
        close();
        bleDevice = null;
    }

    /**
     * Each call starts a new worker thread and handler, and registers the adapter receiver that
     * stop() unregisters.
     */
    @Override public void start() {
        HandlerThread workerThread = new HandlerThread("BluetoothLeSessionWorkThread");
        workerThread.start();

        handler = new WeakHandler<>(workerThread.getLooper(), messageCallback);
        // 注册广播监听器，监听系统蓝牙开关状态广播
        context.registerReceiver(stateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override public void stop() {
        context.unregisterReceiver(stateReceiver);
        if (getState() != BluetoothSessionState.IDLE) {
            close();
        }
        bleDevice = null;
        // Queued writes and data messages are dropped before the looper quits.
        handler.removeCallbacksAndMessages(null);
        handler.quit();
    }

    /**
     * If the current GATT already belongs to the same address, that object is reconnected. Only
     * when connect() returns false is it disconnected, closed and replaced. autoConnect false asks
     * for a direct connection.
     */
    private void connectGatt(BluetoothDevice device) {
        BluetoothGatt current = gatt;
        if (current != null && current.getDevice() != null
                && current.getDevice().getAddress().equals(device.getAddress())) {
            LogUtils.info(BluetoothUtils.getDisplayName(device) + " already attached to GATT, reconnect it.");
            if (current.connect()) {
                return;
            }
            LogUtils.warn(BluetoothUtils.getDisplayName(device) + " reconnect failed, reset it.");
            current.disconnect();
            current.close();
        }
        LogUtils.info(BluetoothUtils.getDisplayName(device) + " connecting GATT.");
        gatt = device.connectGatt(context, false, gattCallback);
    }

    @Override public void connect(final BluetoothDevice device) {
        // Runs when idle or when given a different device object, compared by reference. A repeat
        // call with the same object while building or built does nothing.
        if (getState() == BluetoothSessionState.IDLE || targetDevice != device) {
            LogUtils.debug("build communication.");
            handler.removeCallbacks(timeoutTask);
            // Any earlier timeout is removed first, so only one is ever pending.
            handler.postDelayed(timeoutTask, 60 * 1000);

            // The cached BLE peer belongs to the previous classic device only.
            if (targetDevice != null && device != null
                    && !targetDevice.getAddress().equals(device.getAddress())) {
                bleDevice = null;
            }
            targetDevice = device;
            changeState(BluetoothSessionState.COMMUNICATION_BUILDING, targetDevice);

            // A cached peer skips scanning but still goes through the full GATT setup.
            if (bleDevice != null) {
                LogUtils.info("Already found BLE device, connect it directly.");
                mtuReady = false;
                notificationReady = false;
                retryCount = 0;
                connectGatt(bleDevice);
            } else { // start scan
                if (BluetoothDeviceManager.getInstance().getAdapter() != null) {
                    LogUtils.info("Start scan BLE device.");
                    scanner = BluetoothDeviceManager.getInstance().getAdapter().getBluetoothLeScanner();
                    List<ScanFilter> filters = new ArrayList<>();
                    // The advertised name must be the classic name plus "-BLE"; for example a
                    // device named X is first filtered by advertising X-BLE, then matched by
                    // manufacturer data.
                    filters.add(new ScanFilter.Builder().setDeviceName(device.getName() + "-BLE").build());
                    scanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
                } else {  // 系统蓝牙无法使用
                    changeState(BluetoothSessionState.IDLE, targetDevice);
                }
            }
        }
    }

    /**
     * Cancels the timeout, stops any scan, releases the GATT and reports IDLE. bleDevice is kept,
     * so callers that need a fresh scan clear it themselves.
     */
    @Override public void close() {
        LogUtils.debug("close communication.");
        handler.removeCallbacks(timeoutTask);

        if (scanner != null) {
            try {
                // Any exception from stopScan is only printed, so the teardown still continues.
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BluetoothGatt gattRef = gatt;
        // The field is cleared before disconnecting, so queued writes on the worker thread find no
        // GATT.
        gatt = null;
        if (gattRef != null) {
            gattRef.disconnect();
            gattRef.close();
        }
        changeState(BluetoothSessionState.IDLE, targetDevice);
    }

    @Override public void send(byte[] data, int length) {
        LogUtils.debug("sendPacket " + DataUtils2.toHexString(data, length));
        // Null or zero-length input is dropped. Before start() there is no handler and nothing is
        // queued.
        if(data == null || length == 0){
            return;
        }
        if (handler != null) {
            Message.obtain(handler, MSG_WRITE_RAW, length, 0, data).sendToTarget();
        }
    }

    private WeakHandler.MessageCallback messageCallback = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case MSG_WRITE_RAW:
                    byte[] rawBytes = (byte[]) msg.obj;
                    // arg1 is the length given to send().
                    int rawLength = msg.arg1;
                    BluetoothGatt g = gatt;
                    if(g!=null && writeCharacteristic!=null){
                        byte[] data = rawBytes;
                        // Only the first rawLength bytes are written; for example a 20-byte buffer
                        // with length 8 writes an 8-byte copy. A length of at least the array size
                        // writes the whole array.
                        if(data.length > rawLength){
                            data = new byte[rawLength];
                            System.arraycopy(rawBytes, 0, data, 0, rawLength);
                        }
                        writeCharacteristic.setValue(data);
                        // The default write type asks for a response, which leads to
                        // onCharacteristicWrite and then MSG_DATA_WRITTEN.
                        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        g.writeCharacteristic(writeCharacteristic);
                    }else {
                        // With no GATT or no write characteristic, the bytes are handed to
                        // listeners as a range at offset 0 instead of being written.
                        dispatchDataReceivedRange(rawBytes, rawLength, 0);
                    }
                    break;

                case MSG_DATA_WRITTEN:
                    byte[] writtenBytes = (byte[]) msg.obj;
                    int writtenLength = msg.arg1;
                    dispatchDataWritten(writtenBytes, writtenLength);
                    break;

                case MSG_DATA_RECEIVED:
                    byte[] receivedBytes = (byte[]) msg.obj;
                    int receivedLength = msg.arg1;
                    dispatchDataReceived(receivedBytes, receivedLength);
                    break;

                case MSG_DATA_RECEIVED_RANGE:
                    byte[] rangeBytes = (byte[]) msg.obj;
                    int rangeLength = msg.arg1;
                    // arg2 carries the offset within the data.
                    int rangeOffset = msg.arg2;
                    dispatchDataReceivedRange(rangeBytes, rangeLength, rangeOffset);
                    break;
            }
        }
    };
}
