/*
 * Binds a Bluetooth device to the DMA control protocol by passing DeviceControlProtocol.DMA to the
 * shared MobileAccessoryDevice constructor. Every recorder, wake-up, OTA, session and teardown
 * override here returns at once without doing anything.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.session.BluetoothSession;

public class DmaDevice extends MobileAccessoryDevice{
	
	/**
	 * Package-private, so only code in com.mivaro.bluetooth.device can create instances.
	 */
	DmaDevice(@NonNull BluetoothDevice bluetoothDevice,
					 @NonNull ConnectionType connectionType,
					 @NonNull IBluetoothCommandHandlerCallback handlerCallback) {
		super(bluetoothDevice, connectionType, DeviceControlProtocol.DMA, handlerCallback);
	}

	@Override
	public void startRecorderOnDevice() {

	}

	@Override
	public void stopRecorderOnDevice() {

	}

	@Override
	public void onAppRecorderStarted() {

	}

	@Override
	public void onAppRecorderStopped() {

	}

	@Override
	public void onAppRecorderError(int errorCode, String errorMessage) {

	}

	@Override
	public void setFarfeildWakeupEnabled(boolean isFarfeildWakeupEnabled) {

	}

	@Override
	public void startOTAUpgrade(String firmwarePath, String firmwareDisplayVersion, OTAUpgradeListener listener) {

	}

	@Override
	public void cancelOTAUpgrade() {

	}

	@Override
	public boolean isWaitingOTAUpgradeReconnect() {
		// Always false, since startOTAUpgrade here begins no upgrade.
		return false;
	}

	@Override
	public BluetoothSession buildSession() {
		// Builds no session, so callers receive null.
		return null;
	}

	@Override
	public void closeSession() {

	}

	@Override
	protected void onDestroy() {

	}

}
