package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** "音量调大" raises the music volume by 5 %, a set volume is kept in range, the battery needs a headset. */
@RunWith(RobolectricTestRunner.class)
public class VolumeCommandHandlerTest {

    private final List<String> events = new ArrayList<>();

    private final ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            events.add("ok " + command.getRecommendOutput());
        }

        @Override
        public void onFailure(Command command) {
            events.add("failed " + command.getRecommendOutput());
        }
    };

    private static DeviceControlCommand command(DeviceControlCommand.DeviceControl control, int volume) {
        DeviceControlCommand command = new DeviceControlCommand(control);
        command.setVolume(volume);
        return command;
    }

    @Test
    public void volumeStepsAndLimitsAndBatteryWithoutHeadset() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        VolumeCommandHandler handler = new VolumeCommandHandler(app, (VuiCardListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VuiCardListener.class}, (proxy, method, args) -> null));
        int percent = 7 * 100 / max;

        handler.execute(command(DeviceControlCommand.DeviceControl.VOLUME_UP, 0), listener);
        assertEquals("ok 音量已调到" + (percent + 5), events.get(0));
        assertEquals((int) Math.ceil((percent + 5) * max / 100.0), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        handler.execute(command(DeviceControlCommand.DeviceControl.SET_VOLUME, 150), listener);
        assertEquals("ok 音量已调到最大", events.get(1));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        handler.execute(command(DeviceControlCommand.DeviceControl.ADJUST_VOLUME, -120), listener);
        assertEquals("ok 音量已调到最小", events.get(2));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        handler.execute(command(DeviceControlCommand.DeviceControl.CHECK_POWER, 0), listener);
        assertEquals("failed 请先连接耳机", events.get(3));
    }
}
