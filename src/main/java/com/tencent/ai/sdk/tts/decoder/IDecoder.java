/*
 * Decoder contract: decode consumes an InputStream and reports to registered listeners through
 * format info, PCM chunks with a last flag, and a finished callback; interruptDecode stops
 * decoding.
 */
package com.tencent.ai.sdk.tts.decoder;

import java.io.InputStream;

public interface IDecoder {

    public interface IDecodeListener {
        /**
         * 解码MP3流得到PCM
         */
        void onDecodePcm(byte[] bytes, boolean last);

        /**
         * 解码完成
         */
        void onDecodeFinished();

        /**
         * PCM相关信息
         */
        void onDecodeInfo(int sampleRate, int channel);
    }

    void release();

    /**
     * 停止解码
     */
    void interruptDecode();

    void decode(InputStream inputStream) throws Exception;

    void addOnDecodeListener(IDecodeListener listener);

    void removeOnDecodeListener(IDecodeListener listener);

}
