/*
 * Builds accessory devices: createDevice makes an SnmaDevice and createLorvevelDevice makes a
 * LorvevelDevice. Both then copy the status flags and device type through package-private setters,
 * which is why the factory sits in the same package. The short overloads fill most flags with true
 * and pass on only what the caller gives.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mivaro.bluetooth.command.HeadsetCommandSender;

public class MobileAccessoryDeviceFactory {

    public static MobileAccessoryDevice createDevice(Context context, BluetoothDevice device,
                                                     MobileAccessoryDevice.ConnectionType connectionType,
                                                     boolean charging,
                                                     boolean ready,
                                                     boolean active,
                                                     boolean otaSupported,
                                                     boolean paired,
                                                     MobileAccessoryDevice.DeviceType deviceType, HeadsetCommandSender commandChannel) {
        // Always an SnmaDevice, whatever deviceType is; the type is only recorded afterwards.
        MobileAccessoryDevice result = new SnmaDevice(context, device, connectionType, commandChannel);
        // These setters only store values, so their order does not matter; all are applied before
        // the device is returned.
        result.setCharging(charging);
        result.setReady(ready);
        result.setActive(active);
        result.setOtaSupported(otaSupported);
        result.setPaired(paired);
        result.setDeviceType(deviceType);
        return result;
    }

    public static MobileAccessoryDevice createDevice(Context context, BluetoothDevice device,
                                                     MobileAccessoryDevice.ConnectionType connectionType,
                                                     boolean paired,
                                                     MobileAccessoryDevice.DeviceType deviceType, HeadsetCommandSender commandChannel) {
        // Charging, ready, active and otaSupported are forced to true; only paired and deviceType
        // come from the caller.
        return createDevice(context, device, connectionType, true, true, true, true, paired, deviceType, commandChannel);
    }

    public static MobileAccessoryDevice createLorvevelDevice(Context context, BluetoothDevice device,
                                                     MobileAccessoryDevice.ConnectionType connectionType,
                                                     boolean charging,
                                                     boolean ready,
                                                     boolean active,
                                                     boolean otaSupported,
                                                     boolean paired,
                                                     MobileAccessoryDevice.DeviceType deviceType, HeadsetCommandSender commandChannel) {
        // Same flag handling as createDevice, but builds an LorvevelDevice, whose constructor also
        // sets the LORVEVEL protocol.
        MobileAccessoryDevice result = new LorvevelDevice(context, device, connectionType, commandChannel);
        // otaSupported is stored here too, but LorvevelDevice overrides startOtaUpgrade and
        // cancelOta without checking it.
        result.setCharging(charging);
        result.setReady(ready);
        result.setActive(active);
        result.setOtaSupported(otaSupported);
        result.setPaired(paired);
        result.setDeviceType(deviceType);
        return result;
    }

    public static MobileAccessoryDevice createLorvevelDevice(Context context, BluetoothDevice device,
                                                     MobileAccessoryDevice.ConnectionType connectionType,
                                                     boolean active,
                                                     MobileAccessoryDevice.DeviceType deviceType, HeadsetCommandSender commandChannel) {
        // Unlike the short createDevice overload, paired is fixed to true here and active comes
        // from the caller; charging, ready and otaSupported are also true.
        return createLorvevelDevice(context, device, connectionType, true, true, active, true, true, deviceType, commandChannel);
    }

}
