/*
 * Keeps a device session's link state in a state machine that starts at IDLE, and passes state
 * changes and data events on to registered listeners. Subclasses put the connection methods in
 * place and call changeState. The machine then calls back onStateChanged, which reads the device
 * out of the parcelables and dispatches to each listener. Listeners are held in a copy-on-write
 * list, so dispatch from worker threads can run while listeners are added or removed.
 */
package com.mivaro.bluetooth.session;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StateMachine;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothSession implements StateMachine.OnStateChangedListener {

    /**
     * Creation time in milliseconds as text, so two sessions created in the same millisecond get
     * the same id.
     */
    private String sessionId;

    private StateMachine<BluetoothSessionState> stateMachine;

    private CopyOnWriteArrayList<BluetoothSessionListener> listeners
            = new CopyOnWriteArrayList<>();

    protected Context context;

    public BluetoothSession(Context context) {
        // Only the application context is kept, so the session outlives no activity it was built
        // from.
        this.context = context.getApplicationContext();
        sessionId = String.valueOf(System.currentTimeMillis());
        stateMachine = new StateMachine<>(BluetoothSessionState.IDLE);
        // The session listens to its own machine, so every changeState call ends up in
        // notifyStateChanged.
        stateMachine.setOnStateChangedListener(this);
    }

    @CallSuper
    @Override public void onStateChanged(Enum oldState, Enum newState, Parcelable[] parcelables) {
        notifyStateChanged((BluetoothSessionState) oldState, (BluetoothSessionState) newState, parcelables);
    }

    public abstract void start();

    public abstract void stop();

    public abstract void connect(BluetoothDevice device);

    public abstract void close();

    public abstract void send(byte[] data, int length);

    public boolean isCommunicationBuilt() {
        return stateMachine.getState() == BluetoothSessionState.COMMUNICATION_BUILT;
    }

    public boolean isCommunicationActive() {
        // True while building or built, whereas isCommunicationBuilt is true only once built.
        return stateMachine.getState() == BluetoothSessionState.COMMUNICATION_BUILT
                || stateMachine.getState() == BluetoothSessionState.COMMUNICATION_BUILDING;
    }

    public BluetoothSessionState getState() {
        return stateMachine.getState();
    }

    public void changeState(BluetoothSessionState newState, BluetoothDevice device) {
        // The device travels as the first parcelable and is read back out in notifyStateChanged.
        stateMachine.changeState(newState, true, new Parcelable[]{device});
    }

    public void addListener(BluetoothSessionListener listener) {
        // A listener already present by equals is not added twice, so it is not notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BluetoothSessionListener listener) {
        listeners.remove(listener);
    }

    @CallSuper
    public void notifyStateChanged(BluetoothSessionState oldState,
            BluetoothSessionState newState, Parcelable... parcelables) {
        BluetoothDevice device = null;
        // A null or empty array, or a first element that is not a BluetoothDevice, gives listeners
        // a null device.
        if (parcelables != null && parcelables.length > 0 && parcelables[0] instanceof BluetoothDevice) {
            device = (BluetoothDevice) parcelables[0];
        }
        LogUtils.verbose("State change from " + oldState + " to " + newState);
        dispatchStateChanged(oldState, newState, device);
    }

    protected void dispatchStateChanged(BluetoothSessionState oldState,
            BluetoothSessionState newState, BluetoothDevice device) {
        // Listeners are called in registration order on whichever thread made the state change.
        for (BluetoothSessionListener listener : listeners) {
            listener.onSessionStateChanged(this, oldState, newState, device);
        }
    }

    @WorkerThread protected void dispatchDataReceived(byte[] data, int length) {
        for (BluetoothSessionListener listener : listeners) {
            listener.onDataReceived(this, data, length);
        }
    }

    @WorkerThread protected void dispatchDataWritten(byte[] data, int length) {
        for (BluetoothSessionListener listener : listeners) {
            listener.onDataWritten(this, data, length);
        }
    }

    @WorkerThread protected void dispatchDataReceivedRange(byte[] data, int length, int offset) {
        for (BluetoothSessionListener listener : listeners) {
            listener.onDataReceivedRange(this, data, length, offset);
        }
    }
}
