package com.mivaro.bluetooth;

import static org.junit.Assert.assertEquals;

import com.mivaro.aiheadset.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

/** The recording cache: PCM written during a session becomes record.wav (16 kHz mono 16-bit) when it stops. */
@RunWith(RobolectricTestRunner.class)
public class PcmCacheWriterTest {

    @Test
    public void aStoppedSessionIsConvertedToWav() throws Exception {
        PcmCacheWriter writer = new PcmCacheWriter();
        writer.start();
        writer.startRecording();
        // 32000 bytes is one second at 16 kHz mono 16-bit: 16000 × 2.
        byte[] pcm = new byte[32000];
        pcm[0] = 5;
        writer.writePcm(pcm, pcm.length);
        writer.writeOpus(new byte[40], 20);
        writer.stopRecording();

        File dir = new File(StorageUtils.getCacheFilePath("record"));
        File wav = new File(dir, "record.wav");
        long until = System.currentTimeMillis() + 60000;
        // The WAV appears some time after stop. 32044 is the 44-byte header plus 32000 data bytes.
        while ((!wav.exists() || wav.length() < 32044) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(32044, wav.length());
        // The raw Opus cache gets only the 20 bytes passed as the length.
        assertEquals(20, new File(dir, "record.opus").length());
        byte[] header = new byte[45];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(45, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        // The RIFF size is the file length minus 8: 32044 − 8 = 32036. The two low bytes suffice
        // while it stays below 65536.
        assertEquals(32036, (header[4] & 0xff) | (header[5] & 0xff) << 8);
        assertEquals(16000, (header[24] & 0xff) | (header[25] & 0xff) << 8);
        // Byte 44, the first after the header, is pcm[0].
        assertEquals(5, header[44]);
        writer.release();
    }
}
