/*
 * Copies a PCM file from the record cache directory into a WAV file in the same directory, writing
 * a 44-byte header for 16 kHz mono 16-bit data before the samples. start runs the copy on a new
 * ConvertThread, and stop sets that thread's flag, which the copy loop checks between chunks. The
 * header's sizes come from the PCM file size measured when the copy begins.
 */
package com.mivaro.bluetooth;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * wav文件转换
 * 在录音缓存目录中将给定的PCM文件转换为WAV文件，start开始转换，stop设置停止标志
 */
public class WavConverter {
    private File pcmFile;
    private File wavFile;
    private ConvertThread converterThread;

    /**
     * 构造函数，文件位于录音缓存目录
     *
     * @param pcmName PCM源文件名
     * @param wavName 转换后的WAV文件名
     */
    public WavConverter(String pcmName, String wavName) {
        // Creates the cache directory if needed; the files themselves are opened only when a
        // thread runs.
        File externalDir = new File(StorageUtils.getCacheFilePath("record"));
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        pcmFile = new File(externalDir, pcmName);
        wavFile = new File(externalDir, wavName);
    }

    /**
     * 开始转换
     */
    public void start() {
        // The earlier thread is only asked to stop, not waited for, so it may still be running
        // when the new one starts.
        if (converterThread != null) {
            converterThread.requestStop();
        }

        converterThread = new ConvertThread();
        converterThread.start();
    }

    /**
     * 停止当前转换
     */
    public void stop() {
        if (converterThread != null) {
            converterThread.requestStop();
        }
    }

    /**
     * 转换线程
     */
    private class ConvertThread extends Thread {
        /**
         * Set from the caller's thread and read by the copy loop; once it is set, no further
         * chunks are copied.
         */
        private boolean stopRequested;

        ConvertThread() {
            super("ConvertWavThread");
        }

        /**
         * 将停止标记设为true
         */
        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            // The chunk size is the minimum AudioRecord buffer for this format and only decides
            // how much is copied per loop pass.
            int bufferSize = AudioRecord.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            long totalAudioLen;  //总PCM数据
            long totleDataLen;
            long longSampleRate = 16000;
            int channels = 1;
            // 字节率 = 16000 × 1 × 16/8 = 32000
            long byteRate = 16000 * channels * 16 / 8;
            byte[] data = new byte[bufferSize];
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd HH-mm-ss", Locale.US);
            Date date = new Date(System.currentTimeMillis());
            try {
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                wavFile.createNewFile();
                LogUtils.verbose("WAV cache file created.");
                // A missing PCM file throws FileNotFoundException, which is printed, and the newly
                // created WAV file is left empty.
                FileInputStream in = new FileInputStream(pcmFile);
                FileOutputStream out = new FileOutputStream(wavFile);
                totalAudioLen = in.getChannel().size();
                // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
                // data, so 64000 bytes of PCM give 64036.
                totleDataLen = totalAudioLen + 36;
                writeWavHeader(out, totalAudioLen, totleDataLen, longSampleRate, channels, byteRate);

                // Copies until the end of the file or until a stop is requested; the flag is seen
                // only between reads.
                while (true) {
                    int rb = in.read(data);

                    if ((rb == -1) || stopRequested) {
                        break;
                    }

                    out.write(data, 0, rb);
                }
                in.close();
                out.flush();
                out.close();
                // Duration is the byte count over 32000 bytes per second, so 64000 bytes log as
                // 2.000s.
                LogUtils.verbose("WAV cache file write complete. Playing duration is " + String.format("%.3fs", totalAudioLen / 32000f));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 写入44字节的WAV文件头
         *
         * @param out              输出流
         * @param totalAudioLen    PCM音频数据总长度
         * @param totalDataLen     音频数据大小+标头，不包括第一个8个字节
         * @param longSampleRate   采样率
         * @param channels         信道
         * @param byteRate         字节率
         * @throws IOException     写入失败
         */
        private void writeWavHeader(FileOutputStream out, long totalAudioLen,
                                    long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
            // Multi-byte fields are little-endian, lowest byte first; for example, 16000 (0x3E80)
            // is stored as 0x80 0x3E 0x00 0x00.
            byte[] header = new byte[44];
            header[0] = 'R'; // RIFF
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            header[4] = (byte) (totalDataLen & 0xff);//数据大小
            header[5] = (byte) ((totalDataLen >> 8) & 0xff);
            header[6] = (byte) ((totalDataLen >> 16) & 0xff);
            header[7] = (byte) ((totalDataLen >> 24) & 0xff);
            header[8] = 'W'; //WAVE
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            header[12] = 'f'; // 'fmt '
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            header[16] = 16; //4个字节：fmt块大小
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            header[20] = 1; // 2字节：音频格式PCM
            header[21] = 0;
            header[22] = (byte) channels;//通道
            header[23] = 0;
            header[24] = (byte) (longSampleRate & 0xff);//采样率
            header[25] = (byte) ((longSampleRate >> 8) & 0xff);
            header[26] = (byte) ((longSampleRate >> 16) & 0xff);
            header[27] = (byte) ((longSampleRate >> 24) & 0xff);
            header[28] = (byte) (byteRate & 0xff);
            header[29] = (byte) ((byteRate >> 8) & 0xff);
            header[30] = (byte) ((byteRate >> 16) & 0xff);
            header[31] = (byte) ((byteRate >> 24) & 0xff);
            header[32] = (byte) (2); // 2个字节：数据块长度
            header[33] = 0;
            header[34] = 16; // 每样本16位
            header[35] = 0;
            header[36] = 'd';
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';
            // The data chunk size is the raw PCM length, without the header.
            header[40] = (byte) (totalAudioLen & 0xff);
            header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
            header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
            header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
            out.write(header, 0, 44);
        }
    }
}
