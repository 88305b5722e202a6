/*
 * Static helpers that decide which Bluetooth devices the app handles and build accessory objects
 * for them. They also show the dialogs around connecting and firmware upgrades, open system
 * settings screens, and turn Android state constants into log text. Support is judged by device
 * name: the name must be known to SupportedDeviceManager, and the fixed model names in
 * getDeviceType and createAccessory choose the device type and connection type. The only state is
 * the enabled flag, which is cleared when the user cancels the new device dialog and read through
 * isEnabled. The dialog methods need an Activity and return the shown dialog; two of them return
 * null when there is nothing to show.
 */
package com.mivaro.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.CommonDialog;
import com.mivaro.aiheadset.utils.HtmlImageGetter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.command.HeadsetCommandSender;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.device.MobileAccessoryDeviceFactory;
import com.mivaro.bluetooth.ui.dialog.FirmwareUpgradeDialog;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import java.util.List;

public class BluetoothUtils {

    /**
     * Starts true and becomes false once the user cancels the new device dialog; nothing in this
     * class sets it back to true.
     */
    private static boolean enabled = true;

    /**
     * A device passes only with a non-empty name, a type other than LE-only, and a model entry in
     * SupportedDeviceManager under that name. Classic and dual-mode devices pass the type check,
     * and a null device is rejected before any call on it.
     */
    public static boolean isSupportedDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        String deviceName = device.getName();
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        // LE-only devices are logged and rejected even when their name is a known model.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            LogUtils.warn(getDisplayName(device) + " type is " + deviceTypeToString(device.getType()));
            return false;
        }
        return SupportedDeviceManager.getInstance().getDeviceByModel(deviceName) != null;
    }

    /**
     * 显示固件升级对话框。
     *
     */
    public static Dialog showDeviceDialog(Activity activity, MobileAccessoryDevice device, String version, String description,
                                          float fileLength, String releaseDate, String url, String filePath) {
        // Every field is set before show, so the dialog is drawn with all values; the returned
        // dialog lets the caller dismiss it.
        FirmwareUpgradeDialog dialog = new FirmwareUpgradeDialog(activity);
        dialog.setVersion(version);
        dialog.setDescription(description);
        dialog.setReleaseDate(releaseDate);
        dialog.setUrl(url);
        dialog.setFilePath(filePath);
        dialog.setDevice(device);
        dialog.setFileSize(fileLength);
        dialog.show();

        return dialog;
    }

    /**
     * 当设备的连接协议不可用时显示对话框。
     *
     * @param deviceName 设备名称
     */
    public static Dialog showConnectionUnavailableDialog(Activity activity, String deviceName, boolean a2dp, boolean hfp) {
        // The message names whichever profiles are missing: both, only A2DP or only HFP. For
        // example, a2dp true with hfp false picks the HFP text. With both profiles available no
        // dialog is built and null is returned.
        String connectType;
        if (!a2dp && !hfp) {
            connectType = activity.getString(R.string.connection_unavailable_all);
        } else if (!a2dp) {
            connectType = activity.getString(R.string.connection_unavailable_a2dp);
        } else if (!hfp) {
            connectType = activity.getString(R.string.connection_unavailable_hfp);
        } else {
            return null;
        }

        // An empty name selects the variant of the tip that takes only the connection type.
        String msg = TextUtils.isEmpty(deviceName) ?
                activity.getString(R.string.connection_unavailable_tips_no_name, connectType) :
                activity.getString(R.string.connection_unavailable_tips, deviceName, connectType);

        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.connection_unavailable_title)
                .setMessage(msg)
                .setPositiveButton(R.string.connection_unavailable_goto, (dialog1, which) -> {
                    // Starts the system Bluetooth settings in a new task; an exception there is
                    // printed, not rethrown.
                    try {
                        Intent settingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(settingsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .show();

        return dialog;
    }

    /**
     * 当设备连接失败时显示对话框。
     *
     * @param deviceName 设备名称
     * @param listener   “重试”按钮的侦听器
     */
    public static Dialog showConnectFailedDialog(Activity activity, String deviceName, DialogInterface.OnClickListener listener) {
        String msg;
        // TWS models and the one sport model get their own tips; every other name gets a tip with
        // an inline image.
        if (isTwsDevice(deviceName)) {
            msg = activity.getString(R.string.connect_failed_tips_tws);
        } else if ("Biu S1".equals(deviceName)) {
            msg = activity.getString(R.string.connect_failed_tips_sport);
        } else {
            // The image src is the drawable's resource id as decimal text, which HtmlImageGetter
            // receives as the source when the HTML is parsed; "<br/>" is passed as a format
            // argument to supply the line break.
            String imgTemp = "<img src='%s'/>";
            String imgRegex = String.format(imgTemp, R.mipmap.bg_icon_playblack);
            msg = activity.getString(R.string.connect_failed_tips, imgRegex, "<br/>");
        }
        // The dialog is built here rather than shown, so its message view exists for
        // HtmlImageGetter before the HTML message is set; show follows afterwards.
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.connect_failed_title)
                .setPositiveButton(R.string.connect_failed_retry, listener)
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (dialog1, which) -> {
                    // Cancel stops any running discovery and then drops the current connection;
                    // retry runs the caller's listener.
                    if (BluetoothDeviceManager.getInstance().isDiscovering()) {
                        BluetoothDeviceManager.getInstance().stopDiscovery();
                    }

                    BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
                }).build();

        dialog.setMessage(Html.fromHtml(msg, new HtmlImageGetter(dialog.getMessageView()), null));
        dialog.show();

        return dialog;
    }

    /**
     * 请求打开蓝牙。
     */
    public static void enableBluetooth(Activity activity, int requestCode) {
        // The user's answer comes back to the activity's onActivityResult under requestCode.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isTwsDevice(String deviceName) {
        // The emptiness check comes first because getDeviceType switches on the string, and a
        // switch on a null String throws a NullPointerException.
        return !TextUtils.isEmpty(deviceName) && getDeviceType(deviceName) == MobileAccessoryDevice.DeviceType.TWS;
    }

    /**
     * Returns null for unsupported devices and for supported names outside the four listed models.
     */
    public static MobileAccessoryDevice createAccessory(Context context, BluetoothDevice device, HeadsetCommandSender commandSender) {
        if (!isSupportedDevice(device)) {
            LogUtils.debug("Not supported device.");
            return null;
        }

        final String deviceName = device.getName();

        if (TextUtils.isEmpty(deviceName) ||
                SupportedDeviceManager.getInstance().getDeviceByModel(deviceName) == null) {
            return null;
        }

        MobileAccessoryDevice myDevice;

        MobileAccessoryDevice.DeviceType deviceType = getDeviceType(deviceName);

        // Three models get an SPP device from createDevice and one gets a BLE device from
        // createLorvevelDevice. Both calls pass false and the type from getDeviceType, so the BLE
        // model is typed TWS and the others HEADSET.
        switch (deviceName) {
            case "SEWD-901":
            case "SEWD-902":
            case "Biu S1":
                myDevice = MobileAccessoryDeviceFactory.createDevice(context, device, MobileAccessoryDevice.ConnectionType.SPP, false, deviceType, commandSender);
                break;

            case "SA-T1W":
                myDevice = MobileAccessoryDeviceFactory.createLorvevelDevice(context, device, MobileAccessoryDevice.ConnectionType.BLE, false, deviceType, commandSender);
                break;

            default:
                myDevice = null;
                break;
        }

        return myDevice;
    }

    /**
     * Only one model name maps to TWS; every other name, known or not, maps to HEADSET. A null
     * name throws because it is switched on.
     */
    public static MobileAccessoryDevice.DeviceType getDeviceType(String deviceName) {
        MobileAccessoryDevice.DeviceType deviceType;
        switch (deviceName) {
            case "SEWD-901":
            case "SEWD-902":
            case "Biu S1":
                deviceType = MobileAccessoryDevice.DeviceType.HEADSET;
                break;
            case "SA-T1W":
                deviceType = MobileAccessoryDevice.DeviceType.TWS;
                break;
            default:
                deviceType = MobileAccessoryDevice.DeviceType.HEADSET;
                break;
        }
        return deviceType;
    }

    /**
     * Returns the first connected device, in the order getConnectedDevices gives, that is
     * supported, not yet bound in CloudBoundedDeviceManager under its address, and bonded with the
     * phone; returns null if none qualifies.
     */
    @Nullable
    public static BluetoothDevice findConnectableDevice() {
        BluetoothDeviceManager bluetoothManager = BluetoothDeviceManager.getInstance();
        List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices();

        for (BluetoothDevice device : devices) {
            if (!BluetoothUtils.isSupportedDevice(device)) {
                continue;
            }
            if (!CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    return device;
                }
            }
        }

        return null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 显示对话框询问用户是否要连接新发现的设备。
     */
    public static Dialog showNewDeviceDialog(Activity activity, BluetoothDevice device,
                                             DialogInterface.OnClickListener listener) {
        // The model is looked up by the device's current name; with no entry, no dialog is shown
        // and null is returned.
        SupportedDeviceManager deviceManager = SupportedDeviceManager.getInstance();
        SupportedDeviceInfo deviceInfo = deviceManager.getDeviceByModel(device.getName());
        if (null == deviceInfo) {
            return null;
        }

        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.found_new_device_title)
                .setMessage(activity.getString(R.string.found_new_device_message, deviceInfo.getModelName()))
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the class-wide enabled flag; OK hands control to the
                        // caller's listener.
                        enabled = false;
                    }
                })
                .setPositiveButton(R.string.bluetooth_alert_dialog_ok, listener)
                .show();

        return dialog;
    }

    /**
     * 比较蓝牙地址与给定地址
     *
     * @param address 字符串蓝牙地址
     * @param bytes   字节数组的地址
     */
    public static boolean matchesAddress(String address, byte[] bytes) {
        // Each byte becomes two hex digits, with a colon between bytes, so n bytes need 3n-1
        // characters; six bytes give 17, as in AA:BB:CC:DD:EE:FF. Any other length fails at once.
        int length = address.length();
        if (bytes.length * 3 - 1 != length) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF turns a negative byte such as -1 into 255. Values below 0x10 get a
            // leading zero, so 0x0A becomes "0A", and zero gives "00"; the final comparison
            // ignores case.
            int temp = bytes[i] & 0xFF;
            if (temp == 0) {
                sb.append("00");
            } else if (temp < 0x10) {
                sb.append("0");
                sb.append(Integer.toHexString(temp).toUpperCase());
            } else {
                sb.append(Integer.toHexString(temp).toUpperCase());
            }
            if (i < bytes.length - 1) {
                sb.append(":");
            }
        }

        return sb.toString().equalsIgnoreCase(address);
    }

    public static String getDeviceLabel(BluetoothDevice device) {
        return buildShortName(device.getName(), device.getAddress());
    }

    /**
     * Appends the last two colon-separated parts of the address to the name, so "Foo" with
     * 12:34:56:78:9A:BC gives "Foo-9ABC". An address without a colon leaves the name alone, and a
     * null name is appended as "null".
     */
    public static String buildShortName(String name, String address) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);

        String[] addressItems = address.split(":");

        if (addressItems.length >= 2) {
            sb.append("-");
            sb.append(addressItems[addressItems.length - 2]);
            sb.append(addressItems[addressItems.length - 1]);
        }

        return sb.toString();
    }

    /**
     * 获取蓝牙设备的显示字符串。
     */
    public static String getDisplayName(BluetoothDevice device) {
        // A missing name shows as UNKNOWN, as in "UNKNOWN(12:34:56:78:9A:BC)".
        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            name = "UNKNOWN";
        }
        return name + "(" + device.getAddress() + ")";
    }

    /**
     * Logs brand and model, then compares Build.BRAND with two fixed brand names exactly, case
     * included.
     */
    public static boolean isSonyOrOnePlus() {
        LogUtils.debug("Build.BRAND = " + Build.BRAND + ", Build.MODEL = " + Build.MODEL);
        return "Sony".equals(Build.BRAND) || "OnePlus".equals(Build.BRAND);
    }

    /**
     * 确定是否启用了定位服务。
     */
    public static boolean isLocationEnabled(Context context) {
        // Location counts as on when either the network provider or the GPS provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkEnabled || gpsEnabled;
    }

    /**
     * The result returns to the activity's onActivityResult under requestCode, where the caller
     * can check isLocationEnabled again.
     */
    public static void openLocationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This method and the three converters below turn constants into names for logs; a value
     * outside the listed cases gives "UNKNOWN".
     */
    public static String stateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * DEVICE_TYPE_UNKNOWN has its own name, so "UNKNOWN" means a value that none of the four
     * constants match.
     */
    public static String deviceTypeToString(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "DEVICE_TYPE_CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "DEVICE_TYPE_LE";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "DEVICE_TYPE_DUAL";
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                return "DEVICE_TYPE_UNKNOWN";
            default:
                return "UNKNOWN";
        }
    }

    public static String bondStateToString(int state) {
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            default:
                return "UNKNOWN";
        }
    }

    public static String adapterStateToString(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            default:
                return "UNKNOWN";
        }
    }
}
