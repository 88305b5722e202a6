package com.tencent.ai.sdk.tts.decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JLayerDecoderImplTest {

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono frames with empty side info: silence. */
    private static byte[] silentMp3(int frames) {
        // 417 bytes per frame is 144 × 128000 / 44100, rounded down, which is the length of a
        // frame without padding. Only the 4 header bytes are set; everything else stays zero.
        byte[] mp3 = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            mp3[i * 417] = (byte) 0xFF;
            mp3[i * 417 + 1] = (byte) 0xFB;
            mp3[i * 417 + 2] = (byte) 0x90;
            mp3[i * 417 + 3] = (byte) 0xC4;
        }
        return mp3;
    }

    @Test
    public void decodesEveryFrameToFullPcmAndSkipsLeadingSilence() throws Exception {
        List<String> events = new ArrayList<>();
        JLayerDecoderImpl decoder = new JLayerDecoderImpl();
        decoder.addOnDecodeListener(new IDecoder.IDecodeListener() {
            @Override public void onDecodePcm(byte[] bytes, boolean last) { events.add("pcm " + bytes.length + " " + last); }
            @Override public void onDecodeFinished() { events.add("finished"); }
            @Override public void onDecodeInfo(int sampleRate, int channel) { events.add("info " + sampleRate + " " + channel); }
        });
        decoder.decode(new ByteArrayInputStream(silentMp3(4)));
        // 1152 mono samples a frame, 2 bytes each; the two silent leading frames are dropped
        assertEquals(List.of("info 44100 1", "pcm 2304 false", "pcm 2304 false", "pcm 1 true", "finished"), events);
    }
}
