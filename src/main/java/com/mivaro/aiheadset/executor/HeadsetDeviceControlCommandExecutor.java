/*
 * Carries out headset device-control voice commands: battery query, volume up and down, set
 * volume, mute and unmute on the music stream. It keeps its own volume as a percentage in
 * currentVolume. The value is read from AudioManager at construction, moved by commands, and
 * updated again by a broadcast receiver when the system reports a music-stream change. Each
 * command sets an output text on the command and reports to the listener when there is one, and
 * the boolean result is true only when a listener was told. init registers the receiver and
 * release unregisters it, so they must be called in that order and in pairs.
 */
package com.mivaro.aiheadset.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.DeviceControlCommandExecutor;

public class HeadsetDeviceControlCommandExecutor extends DeviceControlCommandExecutor {

    /**
     * The action and extra checked in the receiver, so that only music-stream volume changes
     * update currentVolume.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private Context context;
    private IUiEventFirer uiEventFirer;

    private AudioManager audioManager;
    // 当前的音量（范围[0,100]）
    private int currentVolume;
    /**
     * Turns the device's step volume into the percentage scale and keeps currentVolume in line
     * with changes made outside this class.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                LogUtils.info("Volume of STREAM_MUSIC changed to " + volume);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The two end steps map exactly to 0 and 100, so that notifyVolume picks its
                // minimum and maximum texts.
                if (volume == 0) {
                    if (currentVolume != 0) {
                        currentVolume = 0;
                        LogUtils.debug("Volume changed to " + currentVolume);
                    }
                } else if (volume == maxVolume) {
                    if (currentVolume != 100) {
                        currentVolume = 100;
                        LogUtils.debug("Volume changed to " + currentVolume);
                    }
                } else {
                    // Recomputes only when the step implied by currentVolume differs from the real
                    // step, so a percentage set by a command survives the broadcast of its own
                    // change. With a maximum of 15 and currentVolume 52, ceil(7.8) = 8, so step 8
                    // leaves 52 as it is.
                    if (Math.ceil(currentVolume * maxVolume / 100.0) != volume) {
                        // Rounds up to a percentage, e.g. step 9 of 15 gives ceil(60.0) = 60.
                        currentVolume = (int) Math.ceil(volume * 100.0 / maxVolume) ;
                        LogUtils.debug("Volume changed to " + currentVolume);
                    }
                }

            }
        }
    };

    public HeadsetDeviceControlCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down here, e.g. step 7 of 15 gives 700 / 15 = 46.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
    }

    @Override
    protected boolean checkPower(DeviceControlCommand command, CommandExecuteListener listener) {
        if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
            int devicePower = BluetoothDeviceManager.getInstance().getCurrentDevice().getBattery();
            // A negative battery value picks the no-power text, and otherwise the value is
            // formatted as, e.g., "80%".
            String powerStr = devicePower >= 0 ? context.getString(R.string.headset_control_device_power, devicePower + "%")
                    : context.getString(R.string.headset_control_device_power_none);
            command.setRecommendOutput(powerStr);
            uiEventFirer.fireStringResult(powerStr);
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
        } else {
            // When no device is connected, only the output text is set. Nothing goes to the UI,
            // and the listener gets onFailed.
            command.setRecommendOutput(context.getString(R.string.headset_control_please_connect));
            if (listener != null) {
                listener.onFailed(command);
                return true;
            }
        }
        // Reached only when there is no listener, whether or not a device is connected.
        return false;
    }

    @Override
    protected boolean volumeUp(DeviceControlCommand command, CommandExecuteListener listener) {
        // 100 / 20 = 5, so each step moves the volume by 5 percentage points.
        return adjustVolume(command, 100 / 20 // 音量最大值的 1/20
                , listener);
    }

    @Override
    protected boolean volumeDown(DeviceControlCommand command, CommandExecuteListener listener) {
        return adjustVolume(command, -100 / 20 // 音量最大值的 1/20
                , listener);
    }

    @Override
    protected boolean mute(DeviceControlCommand command, CommandExecuteListener listener) {
        // API 23 and later mute through adjustStreamVolume, and older levels use setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 静音
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // Reads the mute state back after the change, so the text shows the state the stream is
        // really in.
        notifyMute(command);
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean unmute(DeviceControlCommand command, CommandExecuteListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 取消静音
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        notifyMute(command);
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean setVolume(DeviceControlCommand command, int volume, CommandExecuteListener listener) {
        // 取消静音
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 取消静音
            if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            // 取消静音
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        // 调整声音
        if (volume < 0) {
            currentVolume = 0;
        } else if (volume > 100) {
            currentVolume = 100;
        } else {
            currentVolume = volume;
        }
        // Converts the percentage to steps, rounding up, so any nonzero percentage gives at least
        // one step: 5% of 15 is ceil(0.75) = 1.
        int currentVolumeInt = (int) Math.ceil(currentVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0);
        // FLAG_SHOW_UI shows the system volume panel along with the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeInt, AudioManager.FLAG_SHOW_UI);
        notifyVolume(command);
        return notifyResult(listener, command, true);
    }

    @Override
    protected boolean adjustVolume(DeviceControlCommand command, int volumeDelta, CommandExecuteListener listener) {
        // Clamps before calling setVolume, e.g. 98 + 5 = 103 becomes 100.
        currentVolume += volumeDelta;
        if (currentVolume < 0) {
            currentVolume = 0;
        } else if (currentVolume > 100) {
            currentVolume = 100;
        }
        return setVolume(command, currentVolume, listener);
    }

    private void notifyVolume(Command command) {
        String volumeRecommend;
        // The ends get their own texts, and any other value is the base text followed by the
        // number, e.g. 45.
        if (currentVolume == 0) {
            volumeRecommend = context.getString(R.string.set_volume_to_min);
        } else if (currentVolume == 100) {
            volumeRecommend = context.getString(R.string.set_volume_to_max);
        } else {
            volumeRecommend = context.getString(R.string.set_volume_to) + currentVolume;
        }
        command.setRecommendOutput(volumeRecommend);
    }

    private void notifyMute(Command command) {
        // Below API 23 there is no isStreamMute check here, so a volume of 0 counts as muted.
        boolean mute = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? audioManager.isStreamMute(AudioManager.STREAM_MUSIC) : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        String muteRecommend = mute ? context.getString(R.string.mute_success) : context.getString(R.string.unmute_success);
        command.setRecommendOutput(muteRecommend);
    }

    /**
     * Sends the command's output text to the UI and then the result to the listener. Returns false
     * only when there is no listener.
     */
    private boolean notifyResult(CommandExecuteListener listener, Command command, boolean success) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        if (listener != null) {
            if (success) {
                listener.onSuccess(command);
            } else {
                listener.onFailed(command);
            }
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        // Until this runs, changes made outside this class are not seen and currentVolume can
        // drift from the device.
        context.registerReceiver(volumeReceiver, filter);
    }

    @Override
    public void release() {
        // Must follow init, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(volumeReceiver);
    }
}
