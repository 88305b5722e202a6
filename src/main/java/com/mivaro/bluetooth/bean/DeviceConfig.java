/*
 * Holds one headset's audio and link settings as small int codes from the constants below,
 * together with its firmware version text and chip model. SnmaCommandParser fills a fresh instance
 * from a query-config response, copying each byte unchanged, and the object can then be passed to
 * HeadsetCommandSender.setDeviceConfig. Until its setters are called it reads as a classic
 * connection, Opus encoding, the 16K sample-rate code and mono. toString delegates to
 * StringUtils2.objectToString.
 */
package com.mivaro.bluetooth.bean;

import com.mivaro.aiheadset.utils.StringUtils2;

/**
 * 音频配置
 */

public class DeviceConfig {

    /**
     * 蓝牙连接方式
     */
    public static final int CONNECTION_TYPE_BLE = 1;
    /**
     * Connection type codes. The parser stores byte 6 of a config response as is, so values
     * outside 1–3 can also appear.
     */
    public static final int CONNECTION_TYPE_SPP = 2;
    public static final int CONNECTION_TYPE_CLASSIC = 3;

    /**
     * 音频编码类型
     */
    public static final int AUDIO_ENCODE_TYPE_OPUS = 1;
    /**
     * The parser sets the encode type from byte 7 unchanged, so an unknown value is kept as it is
     * rather than mapped to OTHER.
     */
    public static final int AUDIO_ENCODE_TYPE_SBC = 2;
    public static final int AUDIO_ENCODE_TYPE_OTHER = 3;

    /**
     * 采样率
     */
    public static final int SAMPLE_RATE_16K = 1;
    /**
     * sampleRate holds one of these codes, not a rate in Hz: 1 stands for the 16K setting.
     */
    public static final int SAMPLE_RATE_44K = 2;

    /**
     * 声道数目
     */
    public static final int CHANNEL_NUM_MONO = 1;
    public static final int CHANNEL_NUM_STEREO = 2;

    /**
     * 录音类型：1，按压录音；2：点击录音
     */
    public static final int RCORDER_TYPE_PRESS = 0x01;
    /**
     * recorderType has no initializer, so it reads 0 until a setter or the parser sets it, and 0
     * matches neither code.
     */
    public static final int RCORDER_TYPE_CLICK = 0x02;

    /**
     * 连接方式
     */
    private int connectionType = CONNECTION_TYPE_CLASSIC;

    /**
     * 音频编解码方式
     */
    private int audioEncodeType = AUDIO_ENCODE_TYPE_OPUS;

    /**
     *音频压缩码率
     */
    private int compressRate = 0;

    /**
     * 采样率
     */
    private int sampleRate = SAMPLE_RATE_16K;

    /**
     * 通道数目
     */
    private int channelNum = CHANNEL_NUM_MONO;

    /**
     * 音频位深度
     */
    private int bitDepth = 0;

    /**
     * 录音按键方式
     */
    private int recorderType;

    /**
     * 固件版本号
     */
    private String firmwareEdition = "";

    /**
     * 芯片型号字符串长度
     */
    private int modelLen = 0;

    /**
     * 芯片型号
     */
    private String model = "";

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getAudioEncodeType() {
        return audioEncodeType;
    }

    public void setAudioEncodeType(int audioEncodeType) {
        this.audioEncodeType = audioEncodeType;
    }

    public int getCompressRate() {
        return compressRate;
    }

    public void setCompressRate(int compressRate) {
        this.compressRate = compressRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getRecorderType() {
        return recorderType;
    }

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }

    public String getFirmwareEdition() {
        return firmwareEdition;
    }

    public void setFirmwareEdition(String firmwareEdition) {
        this.firmwareEdition = firmwareEdition;
    }

    public int getModelLen() {
        return modelLen;
    }

    /**
     * modelLen is stored separately from model. The parser sets it to the number of bytes it
     * copied, which can differ from model.length() when those bytes decode to multibyte
     * characters.
     */
    public void setModelLen(int modelLen) {
        this.modelLen = modelLen;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return StringUtils2.objectToString(this);
    }
}
