/*
 * One chunk of synthesized PCM with the text segment it belongs to, queued by TTSStreamPlayer and
 * played by AudioTrackPlayThread.
 */
package com.tencent.ai.sdk.mediaplayer;

public class TtsBuffer {
    public byte[] data;
    public boolean isCanceled;
    public boolean isEnd;
    public boolean hasData;
    public boolean isStart;
    public int dataLen;
    public int taskId;
    public int segmentIndex;
    public String text;
}
