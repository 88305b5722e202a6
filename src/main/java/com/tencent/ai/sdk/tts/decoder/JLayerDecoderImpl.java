/*
 * Decodes an MP3 stream frame by frame with the JLayer library and sends each frame's samples to
 * listeners as 16-bit little-endian PCM, using the base class's fire methods. Format info is
 * reported once, from the first decoded frame. When the frames run out or reading is stopped, a
 * one-byte chunk flagged last is sent, then the finished callback, and the input stream is closed.
 */
package com.tencent.ai.sdk.tts.decoder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import com.tencent.ai.sdk.utils.LogUtils;

import java.io.InputStream;

public class JLayerDecoderImpl extends BaseDecoder {
    private static final String TAG = "Decoder";

    public JLayerDecoderImpl() {
        LogUtils.d(TAG, "Decoder-JLayerDecoderImpl");
    }

    @Override
    public void decode(InputStream inputStream) throws Exception {
        Decoder decoder = new Decoder();
        Bitstream bitstream = new Bitstream(inputStream);

        // Reset on each call so that flags left by a previous decode neither stop this one early
        // nor skip the format report.
        isStopRead = false;
        isGetMp3InfoFinished = false;

        Header header = null;
        int index = 0;
        while (true) {
            if (isStopRead) {
                break;
            }
            header = bitstream.readFrame();
            if (header == null)
                break;
            isDecoding = true;
            long start = System.currentTimeMillis();
            SampleBuffer decoded = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            if (!isGetMp3InfoFinished) {
                fireOnDecodeInfo(decoded.getSampleFrequency(), decoded.getChannelCount());
                isGetMp3InfoFinished = true;
            }
            short[] output = decoded.getBuffer();
            // Each short becomes two bytes, low byte first; e.g. the sample 0x1234 yields 0x34
            // then 0x12.
            byte[] pcmData = new byte[decoded.getBufferLength() * 2];
            int byteLength = pcmData.length / 2;
            for (int i = 0; i < byteLength; i++) {
                pcmData[i * 2] = (byte) (output[i] & 0xff);
                pcmData[i * 2 + 1] = (byte) (output[i] >> 8 & 0xff);
            }

            // The first two frames go through avoidNullPcm and are skipped when it returns null;
            // later frames are forwarded unchanged.
            if (index == 0 || index == 1) {
                byte[] newPcm = avoidNullPcm(pcmData);
                if (newPcm != null) {
                    fireOnDecodePcm(newPcm, false);
                }
            } else {
                fireOnDecodePcm(pcmData, false);
            }
            index++;
            bitstream.closeFrame();
            long end = System.currentTimeMillis();
            LogUtils.d(TAG, "after decode pcm.length:" + pcmData.length + "," + (end - start));
        }

        isDecoding = false;
        // The one-byte chunk only marks the end of the stream; its content carries no audio, so
        // listeners must go by the last flag.
        byte[] end = new byte[1];
        fireOnDecodePcm(end, true);
        fireOnDecodeFinished();
        inputStream.close();
    }

    @Override
    protected void read(byte[] byteBuffer) {

    }
}
