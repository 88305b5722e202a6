package com.mivaro.bluetooth.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioRecord;
import android.os.Looper;

import com.mivaro.voicecontroller.event.VoiceEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The headset mic over HFP: voice recognition on the connected headset, PCM from the SCO mic. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetPcmRecorderTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void startOpensTheHeadsetMicAndStopClosesIt() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                buf[offset] = 9;
                return size;
            }
        });
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        BluetoothDevice bud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headset).addConnectedDevice(bud);

        List<String> events = new ArrayList<>();
        CountDownLatch audio = new CountDownLatch(1);
        HeadsetPcmRecorder recorder = new HeadsetPcmRecorder(headset);
        recorder.addListener(new VoiceEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(int code, String message) { events.add("error"); }
            @Override public void onAudioData(byte[] data, int length) {
                if (data[0] == 9 && length >= 4096) {
                    audio.countDown();
                }
            }
        });

        assertTrue(recorder.start());
        assertTrue(headset.isAudioConnected(bud));
        assertTrue(audio.await(60, TimeUnit.SECONDS));
        assertTrue(recorder.isAvailable());

        recorder.stop();
        assertFalse(headset.isAudioConnected(bud));
        assertFalse(recorder.isAvailable());
        long until = System.currentTimeMillis() + 60000;
        while (events.size() < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[start, stop]", events.toString());
    }

    @Test
    public void aMicThatFailsToReadIsReportedAsAnError() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        List<String> events = new ArrayList<>();
        HeadsetPcmRecorder recorder = new HeadsetPcmRecorder(Shadow.newInstanceOf(BluetoothHeadset.class));
        recorder.addListener(new VoiceEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(int code, String message) { events.add("error " + code); }
            @Override public void onAudioData(byte[] data, int length) { }
        });

        recorder.start();
        long until = System.currentTimeMillis() + 60000;
        while (events.size() < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[start, error " + AudioRecord.ERROR_DEAD_OBJECT + "]", events.toString());
        recorder.stop();
    }
}
