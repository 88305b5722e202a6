/*
 * Models a LORVEVEL headset: it switches the protocol to LORVEVEL, hands OTA start, cancel and
 * progress checks to a LorvevelOTAUpgradeProxy, and plays a wakeup sound. onWakeup only sets a
 * flag. The next onResume clears it and posts message 4660 with a 500 ms delay, and the handler
 * plays the sound only if the session is still connected. Each session state change posts message
 * 17185 one second later, which asks the proxy for firmware info when connected and no OTA is
 * running. release tears down the proxy, the sound pool and any pending messages.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.command.HeadsetCommandSender;
import com.mivaro.bluetooth.device.ota.LorvevelOTAUpgradeProxy;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

/**
 * Device that uses the LORVEVEL protocol, runs OTA through an LorvevelOTAUpgradeProxy and plays a
 * wakeup sound.
 */
public class LorvevelDevice extends SnmaDevice {
    
    /**
     * Created in the constructor and set to null by release, so it must not be used after release.
     */
    private WeakHandler<WeakHandler.MessageCallback> handler;
    
    private LorvevelOTAUpgradeProxy otaProxy;
    
    private SoundPool soundPool;
    
    /**
     * Sample id returned by soundPool.load in the constructor, passed to play when the wakeup
     * message fires.
     */
    private int wakeupSoundId = -1;
    
    /**
     * Last stream started by play, or -1 before the first play; kept so a repeated wakeup stops
     * the running sound before starting it again.
     */
    private int wakeupStreamId = -1;
    
    /**
     * Written by onWakeup and read and cleared by onResume; volatile makes the write visible when
     * the two run on different threads.
     */
    private volatile boolean wakeupPending;
    
    private WeakHandler.MessageCallback messageCallback = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            if (msg.what == 4660) {
                // The sound plays 500 ms after onResume, so the connection is checked again here;
                // it may have dropped during the delay.
                if (isSessionConnected()) {
                    LogUtils.debug("play wakeup sound");
                    if (wakeupStreamId >= 0) {
                        soundPool.stop(wakeupStreamId);
                    }
                    // Full volume on both channels, priority 1, loop 0 (play once), normal rate.
                    wakeupStreamId = soundPool.play(wakeupSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            } else if (msg.what == 17185) {
                LogUtils.debug("Query config.");
                // No firmware query while an upgrade runs, so the query does not interfere with
                // the OTA transfer.
                if (isSessionConnected() && !isOtaInProgress()) {
                    otaProxy.queryFirmwareInfo();
                }
            }
        }
    };
    
    public LorvevelDevice(@NonNull Context context, @NonNull BluetoothDevice device, @NonNull ConnectionType connectionType, @NonNull HeadsetCommandSender commandChannel) {
        super(context, device, connectionType, commandChannel);
        
        otaProxy = new LorvevelOTAUpgradeProxy(context, device);
        
        // Runs after the superclass constructor, so it replaces the protocol stored there.
        setProtocol(DeviceControlProtocol.LORVEVEL);

            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // The listener is set before load is called, so the completion callback for this
            // sample is not missed.
            soundPool = new SoundPool.Builder().setMaxStreams(80).setAudioAttributes(attributes).build();
            handler = new WeakHandler<>(messageCallback);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> onSoundLoaded(soundPool, sampleId, status));
            // load returns the sample id at once but decodes asynchronously, so a play before
            // loading completes may produce no sound.
            wakeupSoundId = soundPool.load(this.context, R.raw.tws_wakeup, 1);
       
    }

    private static void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        LogUtils.debug("load wakeup sound complete");
    }

    @Override
    protected void release() {
        // The proxy and sound pool are released before pending messages are removed, so a delayed
        // 4660 or 17185 message could still run if it fires in between.
        super.release();
        otaProxy.release();
        soundPool.release();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Goes straight to the proxy without calling super, so the base otaSupported check does not
     * apply here.
     */
    @Override
    public void startOtaUpgrade(String pathA, String pathB, ConnectionCallback2 callback) {
        otaProxy.startUpgrade(pathA, pathB, callback);
    }

    @Override
    public void cancelOta() {
        otaProxy.cancelUpgrade();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeupPending) {
            wakeupPending = false;
            handler.sendEmptyMessageDelayed(4660, 500L);
        }
    }

    @Override
    public boolean isOtaInProgress() {
        return otaProxy.isUpgrading();
    }

    /**
     * Counts the audio profiles instead of the command session as the link; for example, A2DP
     * connected with no session still returns true.
     */
    @Override
    public boolean isLinkConnected() {
        return isA2dpConnected() || isHfpConnected();
    }

    @Override
    public void onSessionStateChanged(BluetoothSession source, BluetoothSessionState oldState, BluetoothSessionState newState, BluetoothDevice device) {
        super.onSessionStateChanged(source, oldState, newState, device);
        // Posted on every transition, including disconnects; each post is separate, and the
        // handler checks the connection again when it runs.
        handler.sendEmptyMessageDelayed(17185, 1000L);
    }

    @Override
    protected void onWakeup() {
        wakeupPending = true;
    }

}
