/*
 * Carries out voice commands for music-stream volume, mute and unmute, and headset battery level,
 * writing a spoken reply into each command. The volumePercent field mirrors the system music
 * volume as a percentage. The constructor seeds it, adjustVolume and setVolume change and apply
 * it, and a receiver registered in init resyncs it when the volume moves elsewhere. Volume and
 * mute actions show the reply through respond, which also notifies the listener when one is given.
 * The battery check reads the connected Bluetooth device from BluetoothDeviceManager.
 */
package com.mivaro.aiheadset.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.chat.DeviceControlExecutor;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

public class VolumeCommandHandler extends DeviceControlExecutor {
    private Context context;
    private AudioManager audioManager;
    private VuiCardListener responder;
    /**
     * Music-stream volume tracked as 0–100. It is the base for the ±5 steps and for the spoken
     * reply, and volumeReceiver keeps it in step with the system volume.
     */
    private int volumePercent;

    public VolumeCommandHandler(Context context, VuiCardListener responder) {
        this.context = context;
        this.responder = responder;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down: with a max of 15 and a current value of 7, 700 / 15 gives
        // 46.
        volumePercent = currentVolume * 100 / maxVolume;

    }

    @Override
    protected boolean checkPower(DeviceControlCommand command, ExecuteListener response) {
        // Without a connected device, only the please-connect reply is set and onFailure sent;
        // nothing is shown on the card.
        if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
            MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();

            String bluetoothPower;
            // For true-wireless earbuds, each side is reported only if it is connected with power
            // above zero. The order is both sides, then left, then right, else the no-power text.
            if (currentDevice.getDeviceType() == MobileAccessoryDevice.DeviceType.TWS) {
                TWSStatus twsStatus = currentDevice.getTwsStatus();
                if (twsStatus.isLeftConnected() && twsStatus.getLeftPower() > 0 && twsStatus.isRightConnected() && twsStatus.getRightPower() > 0) {
                    bluetoothPower = context.getString(R.string.headset_control_device_power_tws_lr, twsStatus.getLeftPower(), twsStatus.getRightPower());
                } else if (twsStatus.isLeftConnected() && twsStatus.getLeftPower() > 0) {
                    bluetoothPower = context.getString(R.string.headset_control_device_power_tws_l, twsStatus.getLeftPower());
                } else if (twsStatus.isRightConnected() && twsStatus.getRightPower() > 0) {
                    bluetoothPower = context.getString(R.string.headset_control_device_power_tws_r, twsStatus.getRightPower());
                } else {
                    bluetoothPower = context.getString(R.string.headset_control_device_power_none);
                }
            } else {
                int power = currentDevice.getBattery();
                // Other devices report one battery level. A negative value gets the no-power text;
                // otherwise the level is shown with a percent sign.
                if (power >= 0) {
                    bluetoothPower = context.getString(R.string.headset_control_device_power, power + "%");
                } else {
                    bluetoothPower = context.getString(R.string.headset_control_device_power_none);
                }
            }

            command.setRecommendOutput(bluetoothPower);
            responder.showText(bluetoothPower);
            // Returns true only when a listener was told; the reply is shown either way.
            if (response != null) {
                response.onSuccess(command);
                return true;
            }
            return false;
        } else {
            command.setRecommendOutput(context.getString(R.string.headset_control_please_connect));
            if (response != null) {
                response.onFailure(command);
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean volumeUp(DeviceControlCommand command, ExecuteListener response) {
        // A step is five percentage points; volumeDown passes -5.
        return adjustVolume(command, 5, response);
    }

    @Override
    protected boolean volumeDown(DeviceControlCommand command, ExecuteListener response) {
        return adjustVolume(command, -5, response);
    }

    @Override
    protected boolean mute(DeviceControlCommand command, ExecuteListener response) {
        // From API 23, muting goes through adjustStreamVolume with FLAG_SHOW_UI, so the system
        // volume panel appears. Older releases use setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // The reply is picked from the stream state read after the change, not from the request.
        setMuteOutput(command);
        return respond(response, command, true);
    }

    @Override
    protected boolean unmute(DeviceControlCommand command, ExecuteListener response) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        setMuteOutput(command);
        return respond(response, command, true);
    }

    @Override
    protected boolean setVolume(DeviceControlCommand command, int volume, ExecuteListener response) {
        // The stream is unmuted first so the new level is audible. Before API 23, a zero volume
        // stands in for muted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        // Clamps to 0–100: a request of 120 becomes 100, and -3 becomes 0.
        if (volume < 0) {
            volumePercent = 0;
        } else if (volume > 100) {
            volumePercent = 100;
        } else {
            volumePercent = volume;
        }

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        // Rounds up to a whole step: 46 percent on a max of 15 gives ceil(6.9) = 7, and any
        // nonzero percent gives at least step 1.
        int currentVolume = (int) Math.ceil(volumePercent * maxVolume / 100.0);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        setVolumeOutput(command);
        return respond(response, command, true);
    }

    @Override
    protected boolean adjustVolume(DeviceControlCommand command, int rule, ExecuteListener response) {
        // For example, 46 + 5 = 51, which setVolume maps to step ceil(7.65) = 8 of 15. At 98, a
        // step up gives 100.
        volumePercent += rule;
        if (volumePercent < 0) {
            volumePercent = 0;
        } else if (volumePercent > 100) {
            volumePercent = 100;
        }

        return setVolume(command, volumePercent, response);
    }

    private void setVolumeOutput(Command command) {
        String volumeOutput;
        // The exact ends get their own texts. Otherwise the percentage is appended to the
        // set-volume text, for example 51.
        if (volumePercent == 0) {
            volumeOutput = context.getString(R.string.set_volume_to_min);
        } else if (volumePercent == 100) {
            volumeOutput = context.getString(R.string.set_volume_to_max);
        } else {
            volumeOutput = context.getString(R.string.set_volume_to) + volumePercent;
        }
        command.setRecommendOutput(volumeOutput);
    }

    private void setMuteOutput(Command command) {
        boolean isMuted;
        // Before API 23 there is no mute query, so a zero music volume counts as muted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMuted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        } else {
            isMuted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        }

        String muteOutput = isMuted ? context.getString(R.string.mute_success) : context.getString(R.string.unmute_success);

        command.setRecommendOutput(muteOutput);
    }

    private boolean respond(ExecuteListener response, Command command, boolean success) {
        // The text is shown even with no listener. A true result means a listener was notified,
        // with onSuccess or onFailure according to success.
        responder.showText(command.getRecommendOutput());
        if (response != null) {
            if (success) {
                response.onSuccess(command);
            } else {
                response.onFailure(command);
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps volumePercent in step when the music volume is changed outside this class.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Volume-change broadcasts arrive for every stream, and only those naming the music
            // stream are handled; -1 covers a missing extra.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) &&  intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                LogUtils.info("Volume of STREAM_MUSIC changed to " + newVolume);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // At the two ends the percentage snaps directly to 0 or 100.
                if (newVolume == 0) {
                    if (volumePercent != 0) {
                        volumePercent = 0;
                        LogUtils.debug("Volume changed to " + volumePercent);
                    }
                } else if (newVolume == maxVolume) {
                    if (volumePercent != 100) {
                        volumePercent = 100;
                        LogUtils.debug("Volume changed to " + volumePercent);
                    }
                } else {
                    // Resync the tracked percentage only when it no longer maps to the system volume
                    double volumeLimit = Math.ceil(volumePercent * maxVolume / 100.0);
                    // With a max of 15, a tracked 51 maps to step 8, so a reported 8 leaves it
                    // alone. A reported 9 differs and resets it to ceil(900 / 15.0) = 60.
                    if (volumeLimit != newVolume) {
                        volumePercent = (int) Math.ceil(newVolume * 100.0 / maxVolume);
                        LogUtils.debug("Volume changed to " + volumePercent);
                    }
                }
            }
        }
    };

    @Override
    public void init() {
        // Registration here pairs with unregistering in release. release must only follow init,
        // because unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    @Override
    public void release() {
        context.unregisterReceiver(volumeReceiver);
    }
}
