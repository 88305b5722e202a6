/*
 * Two FIFO lanes of TtsBuffer chunks, normal and urgent, plus the request data (text, listener,
 * ids) of one TTS playback item. Each method picks a lane by its isUrgent flag and locks only that
 * lane's list, so producers feeding chunks and the play thread polling them can share the object.
 */
package com.tencent.ai.sdk.mediaplayer;

import com.tencent.ai.sdk.tts.ITtsListener;

import java.util.LinkedList;
import java.util.Queue;

public class StreamTtsQueue {
    private Queue<TtsBuffer> normalQueue = new LinkedList<>();
    private Queue<TtsBuffer> urgentQueue = new LinkedList<>();
    public boolean autoPlay = true;
    public String ttsText;
    public ITtsListener listener;
    public int sessionId;
    public String utteranceId;
    public String requestId;

    public StreamTtsQueue() {

    }

    public void enqueue(TtsBuffer buf, boolean isUrgent) {
        if (isUrgent) {
            synchronized (urgentQueue) {
                urgentQueue.offer(buf);
            }
        } else {
            synchronized (normalQueue) {
                normalQueue.offer(buf);
            }
        }
    }
    /**
     * Puts buf at the head of the chosen lane by copying the lane, clearing it and re-adding buf
     * and then the copy; the play thread uses this to replay the unwritten rest of a chunk first.
     */
    public void enqueueFront(TtsBuffer buf, boolean isUrgent) {
        if (isUrgent) {
            synchronized (urgentQueue) {
                Queue<TtsBuffer> queue = new LinkedList<TtsBuffer>();
                queue.addAll(urgentQueue);
                urgentQueue.clear();
                urgentQueue.offer(buf);
                urgentQueue.addAll(queue);
                queue.clear();
            }
        } else {
            synchronized (normalQueue) {
                Queue<TtsBuffer> queue = new LinkedList<TtsBuffer>();
                queue.addAll(normalQueue);
                normalQueue.clear();
                normalQueue.offer(buf);
                normalQueue.addAll(queue);
                queue.clear();
            }
        }
    }

    /**
     * Returns null when the lane is empty, which the play thread treats as nothing to play yet.
     */
    public TtsBuffer poll(boolean isUrgent) {
        if (isUrgent) {
            synchronized (urgentQueue) {
                return urgentQueue.poll();
            }
        } else {
            synchronized (normalQueue) {
                return normalQueue.poll();
            }
        }
    }

    public boolean isEmpty(boolean isUrgent) {
        if (isUrgent) {
            synchronized (urgentQueue) {
                return urgentQueue.isEmpty();
            }
        } else {
            synchronized (normalQueue) {
                return normalQueue.isEmpty();
            }
        }
    }

    /**
     * Each lane is cleared under its own lock, one after the other, not as one atomic step.
     */
    public void clear() {
        synchronized (urgentQueue) {
            urgentQueue.clear();
        }
        synchronized (normalQueue) {
            normalQueue.clear();
        }
    }
}
