/*
 * Drives a firmware upgrade of a connected Snma device as a chain of request/response steps over
 * its command channel. startUpgrade starts a worker HandlerThread; its callback reads the firmware
 * file and sends StartOTA, the breakpoint query, data packets and segment checks. handleCommand
 * receives the device's replies and posts the next worker step or sends the next check, so the
 * transfer moves forward one reply at a time. Each recorded request is guarded by a response
 * timeout. Outcomes are posted to uiHandler, whose callback forwards them to the weakly held
 * ConnectionCallback2 and releases the run on completion, failure or cancel.
 */
package com.mivaro.bluetooth.device.ota;

import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.snma.bean.CancelOTARequest;
import com.mivaro.bluetooth.command.snma.bean.OTADataRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultResponse;
import com.mivaro.bluetooth.command.snma.bean.OTASegmentCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAWholeCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointResponse;
import com.mivaro.bluetooth.command.snma.bean.ResponseCode;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandId;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandType;
import com.mivaro.bluetooth.command.snma.bean.SnmaRequest;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartOTARequest;
import com.mivaro.bluetooth.command.snma.bean.StartOTAResponse;
import com.mivaro.bluetooth.device.SnmaDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.zip.CRC32;

/**
 * Holds the state of one upgrade at a time. Its fields are used both by the worker thread and by
 * whichever thread calls handleCommand and the public methods.
 */
public class SnmaOtaUpgrader {

    /**
     * Config key whose boolean, read through ConfigManager, turns on a verbose log line with the
     * progress of every data packet.
     */
    private static final String PARAM_DEBUG_MODE = "debug_mode";

    /**
     * Base unit in milliseconds; the response timeout armed by setPendingRequest is ten of these,
     * 10000 ms.
     */
    private static final int MSG_INTERVAL = 1000;

    /**
     * Firmware is sent and CRC-checked in segments of 131072 bytes. The breakpoint is rounded down
     * to a multiple of this value, and the StartOTA segment count is the file length divided by
     * it, rounded up.
     */
    private static final int SEGMENT_SIZE = 128 * 1024;

    /**
     * How many times a segment rejected by the device's check is resent before the upgrade fails.
     * The counter is reset only when StartOTA succeeds, so it covers the whole transfer.
     */
    private static final int MAX_SEGMENT_RETRY = 3;

    // Messages handled on the upgrade worker thread
    private static final int MSG_OTA_WORK_CHECK_FW = 256;
    private static final int MSG_OTA_WORK_START_OTA = 257;
    private static final int MSG_OTA_WORK_WRITE_TRUNK = 258;
    private static final int MSG_OTA_WORK_CANCEL = 259;
    private static final int MSG_OTA_WORK_RESPONSE_TIMEOUT = 260;

    // Messages delivered to the callback
    private static final int MSG_OTA_COMPLETED = 513;
    private static final int MSG_OTA_RESULT_FAILED = 514;
    private static final int MSG_OTA_PROGRESS = 515;
    private static final int MSG_OTA_CANCELED = 516;
    private static final int MSG_OTA_WAITING_REBOOT = 517;
    private static final int MSG_OTA_TRANSFER_SPEED = 518;

    /**
     * Receives outcome messages and runs uiCallback. It is created in startUpgrade and set to null
     * by release, so posts to it are either null-checked or made in handleCommand after its own
     * null check.
     */
    private WeakHandler<WeakHandler.MessageCallback> uiHandler;

    /**
     * Bound to the looper of the per-upgrade HandlerThread; all file reading, the sending of
     * StartOTA, the breakpoint query and data, and timeout resends run on it through workCallback.
     */
    private WeakHandler<WeakHandler.MessageCallback> workHandler;

    /**
     * Held weakly so the upgrader does not keep the listener alive; uiCallback skips the
     * notification when it has been collected but still releases the run.
     */
    private WeakReference<ConnectionCallback2> callbackRef;

    /**
     * Every request and reply to the device goes through this object; its Bluetooth address also
     * feeds the version digest.
     */
    private SnmaDevice commandSender;
    /**
     * Bytes per OTADataRequest, set from the MTU in the StartOTA reply before any data is read.
     */
    private int packetSize;

    public SnmaOtaUpgrader(SnmaDevice snmaDevice) {
        commandSender = snmaDevice;
    }

    /**
     * Last request still waiting for a reply. The timeout handler resends it once; a null value at
     * timeout means the resend also went unanswered.
     */
    private volatile SnmaRequest pendingRequest;
    private volatile File firmwareFile;
    private volatile String firmwareVersion;
    /**
     * Bytes counted into the current segment, including pre-breakpoint bytes that are hashed but
     * not sent. It decides when a segment is full and how far to rewind after a failed segment
     * check.
     */
    private volatile int segmentSentBytes = 0;

    /**
     * Offset and wall-clock time of the last speed sample; the speed report divides the bytes
     * written since then by the elapsed time.
     */
    private long lastSpeedOffset;
    private long lastSpeedTime;
    /**
     * Running CRC32 of the current segment, sent in OTASegmentCheckRequest and reset at each
     * segment start or retry.
     */
    private CRC32 segmentCrc = new CRC32();
    /**
     * CRC32 of the whole firmware file, computed once per start and sent both in StartOTA and in
     * the whole-package check.
     */
    private CRC32 firmwareCrc = new CRC32();
    private int segmentRetryCount = 0;

    /**
     * Next file offset to read and send; the transfer is finished once it passes endPosition.
     */
    private volatile int currentOffset = 0;//当前写入点
    /**
     * Offset the device reports it already holds. Bytes between the start of the enclosing segment
     * and this offset are hashed but not resent, and progress is measured from here.
     */
    private volatile int breakpoint = 0;//起传点

    /**
     * Starts true so worker steps do nothing before startUpgrade. cancelUpgrade sets it, and it is
     * checked before each step so late replies are ignored.
     */
    private boolean canceled = true;
    /**
     * True from sending StartOTA until the whole check succeeds or the run is released; a
     * disconnect in this window is reported as a failure.
     */
    private boolean writing = false;

    /**
     * Runs on the worker thread, one protocol step per message. The query, start, data and
     * segment-check steps record what they sent, so a missing reply triggers
     * MSG_OTA_WORK_RESPONSE_TIMEOUT.
     */
    private WeakHandler.MessageCallback workCallback = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {

            switch (msg.what) {
                case MSG_OTA_WORK_CHECK_FW:
                    if (!canceled) {
                        // The digest of the upper-cased Bluetooth address joined with the
                        // upper-cased version ties the query to this device and version; the same
                        // value is sent again with StartOTA.
                        String md5 = FileUtils.digest(commandSender.getDevice().getAddress().toUpperCase()
                                + firmwareVersion.toUpperCase());
                        QueryOTABreakpointRequest queryBreakpointRequest = new QueryOTABreakpointRequest();
                        queryBreakpointRequest.setVersionMD5(md5);
                        commandSender.sendCommand(queryBreakpointRequest);
                        setPendingRequest(queryBreakpointRequest);
                    }
                    break;
                case MSG_OTA_WORK_START_OTA:
                    FileInputStream in = null;
                    // The whole-file CRC is recomputed on each start. The read loop stops early if
                    // cancelUpgrade runs meanwhile, and StartOTA is then not sent.
                    firmwareCrc.reset();
                    try {
                        in = new FileInputStream(firmwareFile);
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) != -1 && !canceled) {
                            firmwareCrc.update(buf, 0, len);
                        }
                        in.close();
                    } catch (IOException e) {
                        LogUtils.warn("Cannot get crc32 of new firmware. File read failed.");
                        e.printStackTrace();

                        // A file error fails the run with arg1 0 and arg2 -1 before anything
                        // reaches the device.
                        if (uiHandler != null) {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, -1);
                            notifyMsg.sendToTarget();
                        }
                        return;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!canceled) {
                        String md5 = FileUtils.digest(commandSender.getDevice().getAddress().toUpperCase()
                                + firmwareVersion.toUpperCase());
                        long length = firmwareFile.length();
                        // Segment count rounds up; for example, a 300000-byte file gives
                        // ceil(300000 / 131072) = 3 segments, the last holding 37856 bytes.
                        int segmentNum = (int) Math.ceil(length * 1.0d / SEGMENT_SIZE);
                        StartOTARequest startOtaRequest = new StartOTARequest();
                        startOtaRequest.setCrc32(firmwareCrc.getValue());
                        startOtaRequest.setFirewareSize((int) length);
                        startOtaRequest.setFirewareVersion(firmwareVersion);
                        startOtaRequest.setSegmentNum(segmentNum);
                        startOtaRequest.setVersionMD5(md5);
                        commandSender.sendCommand(startOtaRequest);
                        setPendingRequest(startOtaRequest);
                        // writing turns on here, so a disconnect from this point on is reported as
                        // a failure.
                        writing = true;
                    }
                    break;
                case MSG_OTA_WORK_WRITE_TRUNK:
                    FileInputStream inputStream = null;
                    try {
                        // The file is reopened for every packet and positioned by skipping to
                        // currentOffset, so rewinding after a failed segment check only needs a
                        // change to currentOffset.
                        inputStream = new FileInputStream(firmwareFile);
                        // A short skip fails the run with arg2 -1 and asks the device to cancel.
                        if (inputStream.skip(currentOffset) != currentOffset) {
                            LogUtils.warn("Cannot send data of new firmware. Skip offset failed.");
                            clearPendingRequest(null);
                            if (uiHandler != null) {
                                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, -1);
                                notifyMsg.sendToTarget();
                            }
                            commandSender.sendCommand(new CancelOTARequest());
                            return;
                        }
                        // After a resume, the first segment starts before the breakpoint. Those
                        // bytes are read into the segment CRC and counters without being sent, so
                        // the segment check covers the full segment; for breakpoint 300000 that is
                        // the 37856 bytes from 262144.
                        if (currentOffset < breakpoint) {
                            byte[] buff = new byte[breakpoint - currentOffset];
                            int readSize = inputStream.read(buff);
                            if (readSize > 0) {
                                segmentSentBytes += readSize;
                                currentOffset += readSize;
                                LogUtils.verbose("len = " + readSize);
                                segmentCrc.update(buff, 0, readSize);
                            }
                        }

                        int byteCount;
                        // The buffer is sized to packetSize and handed whole to OTADataRequest
                        // together with the count actually read, which can be smaller for the last
                        // packet.
                        byte[] mBuffer = new byte[packetSize];
                        // endPosition is inclusive, so nothing remains once currentOffset exceeds
                        // it; byteCount -1 then leads to the segment check below.
                        if (currentOffset > endPosition) {
                            LogUtils.verbose("有效数据已读完, currentOffset = " + currentOffset + ", endpoint ="
                                    + endPosition + ", fileLen =" + firmwareFile.length());
                            byteCount = -1;
                        } else {
                            // With an inclusive end, the remaining length is end - offset + 1. For
                            // example, offset 900 and end 999 leave 100 bytes, so with a 256-byte
                            // packet only 100 are read.
                            int availableLength = (int) (endPosition - currentOffset + 1);
                            if (availableLength < packetSize) {
                                LogUtils.verbose("有效数据不足MTU, currentOffset = " + currentOffset + ", endpoint ="
                                        + endPosition + ", needRead =" + availableLength + ", fileLen =" + firmwareFile.length());
                                byteCount = inputStream.read(mBuffer, 0, availableLength);
                            } else {
                                byteCount = inputStream.read(mBuffer);
                            }
                        }

                        // A -1 while data is still due means the file ended before endPosition,
                        // and the run fails with arg2 -1; otherwise the last segment's check is
                        // sent.
                        if (byteCount == -1) {
                            if (currentOffset > endPosition) {
                                LogUtils.verbose("进行分片校验，currentOffset = " + currentOffset + ", endpoint ="
                                        + endPosition + ", fileLen =" + firmwareFile.length());
                                OTASegmentCheckRequest segmentCheckRequest = new OTASegmentCheckRequest();
                                segmentCheckRequest.setSegmentCRC32(segmentCrc.getValue());
                                commandSender.sendCommand(segmentCheckRequest);
                                setPendingRequest(segmentCheckRequest);
                            } else {
                                LogUtils.error("Read firmware failed, read len is -1.");

                                if (uiHandler != null) {
                                    Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, -1);
                                    notifyMsg.sendToTarget();
                                }
                            }
                            return;
                        }

                        // Counters and the segment CRC advance before sending, so the OTA_DATA
                        // reply can compare segmentSentBytes with SEGMENT_SIZE to decide whether
                        // the segment is full.
                        segmentSentBytes += byteCount;
                        currentOffset += byteCount;
                        segmentCrc.update(mBuffer, 0, byteCount);

                        OTADataRequest dataRequest = new OTADataRequest();
                        dataRequest.setDataLen(byteCount);
                        dataRequest.setOtaData(mBuffer);
                        commandSender.sendCommand(dataRequest);
                        setPendingRequest(dataRequest);

                        // Progress counts only bytes after the breakpoint, over the inclusive span
                        // to endPosition. For example, breakpoint 0, end 999 and offset 256 give
                        // 256 * 100 / 1000 = 25; the 100L keeps the product in long.
                        int percent = (int) ((currentOffset - breakpoint) * 100L / (endPosition - breakpoint + 1));
                        if (ConfigManager.getInstance().getBoolean(PARAM_DEBUG_MODE)) {
                            LogUtils.verbose("进度变化，currentOffset = " + currentOffset + ", breakPoint =" + breakpoint
                                + ", endpoint =" + endPosition + ", percent = " + percent);
                        }
                        if (uiHandler != null) {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_PROGRESS, percent, 0);
                            notifyMsg.sendToTarget();
                        }
                    } catch (IOException e) {
                        LogUtils.warn("Cannot send data of new firmware. File read failed.");
                        e.printStackTrace();

                        if (uiHandler != null) {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, -1);
                            notifyMsg.sendToTarget();
                        }
                        commandSender.sendCommand(new CancelOTARequest());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Cancel is sent without arming a timeout; the device's CANCEL_OTA reply produces
                // MSG_OTA_CANCELED only if canceled is set.
                case MSG_OTA_WORK_CANCEL:
                    CancelOTARequest cancelOtaRequest = new CancelOTARequest();
                    commandSender.sendCommand(cancelOtaRequest);
                    break;
                case MSG_OTA_WORK_RESPONSE_TIMEOUT:
                    // The first timeout resends the stored request and clears it while re-arming
                    // the timer. If that second period passes with no new request recorded,
                    // pendingRequest is still null, so the run fails with arg1 0 and arg2 5 and a
                    // cancel is sent.
                    if (pendingRequest != null) {
                        LogUtils.warn("Wait response timeout, try resend request.");
                        commandSender.sendCommand(pendingRequest);
                        setPendingRequest(null);
                    } else {
                        LogUtils.warn("Wait response timeout again.");
                        if (uiHandler != null) {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, 5);
                            notifyMsg.sendToTarget();
                        }

                        CancelOTARequest request = new CancelOTARequest();
                        commandSender.sendCommand(request);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inclusive last file offset to send. It comes from the breakpoint reply and is replaced by
     * file length - 1 when it is not after the breakpoint or lies outside the file.
     */
    private long endPosition = 0;

    /**
     * Maps each outcome to ConnectionCallback2: completion calls onOpen, failure onRangeChanged
     * with both codes, progress onError with the percentage, cancel onCancel, waiting for reboot
     * onClose, and speed onProgress with bytes per second and seconds left. Completion, failure
     * and cancel also release the run.
     */
    private WeakHandler.MessageCallback uiCallback = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            ConnectionCallback2 callback = callbackRef.get();
            switch (msg.what) {
                case MSG_OTA_COMPLETED:
                    if (callback != null) callback.onOpen();
                    release();
                    break;
                case MSG_OTA_RESULT_FAILED:
                    // A failure drops any pending request and its timeout before release tears
                    // down both handlers.
                    clearPendingRequest(null);
                    if (callback != null) callback.onRangeChanged(msg.arg1, msg.arg2);
                    release();
                    break;
                case MSG_OTA_PROGRESS:
                    if (callback != null) callback.onError(msg.arg1);
                    break;
                case MSG_OTA_CANCELED:
                    if (callback != null) callback.onCancel();
                    release();
                    break;
                case MSG_OTA_WAITING_REBOOT:
                    if (callback != null) callback.onClose();
                    break;
                case MSG_OTA_TRANSFER_SPEED:
                    if (callback != null) callback.onProgress(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True from a successful whole check until the result arrives. A failed reconnect in this
     * window is reported as a failure, and onVersionMatched can report completion.
     */
    private boolean awaitingResult = false;

    /**
     * Replaces any previous run: pending messages on both handlers are dropped and the old worker
     * looper is quit before a fresh HandlerThread starts. The first worker step computes the
     * firmware CRC and sends StartOTA.
     */
    public void startUpgrade(String path, String newVersion, ConnectionCallback2 callback) {
        LogUtils.debug("Start ota upgrade, new version is " + newVersion + ", file is " + path);
        firmwareFile = new File(path);
        firmwareVersion = newVersion;
        callbackRef = new WeakReference<>(callback);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
        }
        uiHandler = new WeakHandler<WeakHandler.MessageCallback>(uiCallback);
        HandlerThread handlerThread = new HandlerThread("SnmaOTAUpgradeThread");
        handlerThread.start();
        workHandler = new WeakHandler<>(handlerThread.getLooper(), workCallback);
        // canceled is cleared only after the new handlers exist, just before the first step is
        // queued.
        canceled = false;
        Message.obtain(workHandler, MSG_OTA_WORK_START_OTA).sendToTarget();
    }

    /**
     * Resets the run flags and detaches both handlers. After this, handleCommand ignores replies
     * because the handlers are null, and null-checked outcome posts are skipped.
     */
    private void release() {
        awaitingResult = false;
        writing = false;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * Marks the run canceled so the worker and reply handling stop at their next check, drops the
     * pending timeout and queues a CancelOTARequest on the worker. The handlers are not released
     * here; that happens when the CANCEL_OTA reply produces MSG_OTA_CANCELED.
     */
    public void cancelUpgrade() {
        LogUtils.debug("Cancel ota upgrade");
        canceled = true;
        writing = false;
        awaitingResult = false;
        clearPendingRequest(null);
        if (workHandler != null) {
            Message.obtain(workHandler, MSG_OTA_WORK_CANCEL).sendToTarget();
        }
    }

    /**
     * A disconnect counts as a failure only while data is being sent; once the whole check has
     * passed, onReconnectFailed covers that phase instead.
     */
    public void onDeviceDisconnected() {
        if (writing) {
            LogUtils.debug("Device is disconnected when writing data, notify OTA upgrade failed.");
            if (uiHandler != null) {
                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 1, 0);
                notifyMsg.sendToTarget();
            }
        }
    }

    public void onReconnectFailed() {
        if (awaitingResult) {
            LogUtils.debug("Device is reconnect failed, notify OTA upgrade failed.");
            if (uiHandler != null) {
                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 1, 0);
                notifyMsg.sendToTarget();
            }
        }
    }

    public boolean isWriting() {
        return writing;
    }

    /**
     * Covers both the transfer phase and the wait for the device's result.
     */
    public boolean isUpgrading() {
        return awaitingResult || writing;
    }

    /**
     * A device error code equal to one of these OTA command ids cancels the run and fails it with
     * arg1 0 and arg2 0; other codes are ignored.
     */
    public void onDeviceError(int errorCode) {
        switch (errorCode) {
            // OTA related error codes reported by the device
            case SnmaCommandId.OTA_WHOLE_CHECK:
            case SnmaCommandId.OTA_SEGMENT_CHECK:
            case SnmaCommandId.OTA_DATA:
            case SnmaCommandId.QUERY_OTA_BREAK_POINT:
            case SnmaCommandId.START_OTA:
                cancelUpgrade();
                if (uiHandler != null) {
                    Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 0, 0);
                    notifyMsg.sendToTarget();
                }
                break;
        }
    }

    /**
     * A second route to completion: while waiting for the result, a device config reporting the
     * same firmware edition as the new version counts as success. A null config or a different
     * version does nothing.
     */
    public void onVersionMatched(DeviceConfig deviceConfig) {
        if (deviceConfig == null) {
            return;
        }
        if (awaitingResult && firmwareVersion != null && firmwareVersion.equals(deviceConfig.getFirmwareEdition())) {
            if (uiHandler != null) {
                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_COMPLETED);
                notifyMsg.sendToTarget();
            }
        }
    }

    /**
     * Consumes every command from the device. A device-initiated OTA_RESULT is acknowledged and
     * turned into completion or failure; replies are matched against pendingRequest and then
     * either post the next worker step or send the next check.
     */
    @WorkerThread
    public void handleCommand(SnmaCommand command) {
        // command type 1: request from the device
        if (command.getCommandType() == SnmaCommandType.REQUEST) {
            SnmaRequest request = (SnmaRequest) command;
            switch (request.getCommandId()) {
                case SnmaCommandId.OTA_RESULT:
                    OTAResultRequest otaResultRequest = (OTAResultRequest) request;
                    OTAResultResponse otaResultResponse = new OTAResultResponse();
                    commandSender.sendCommand(otaResultResponse);

                    if (uiHandler != null) {
                        // A result of 0 posts completion; any other value is forwarded as arg2
                        // with arg1 2.
                        if (otaResultRequest.getOtaResult() == 0) {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_COMPLETED);
                            notifyMsg.sendToTarget();
                        } else {
                            Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED, 2, otaResultRequest.getOtaResult());
                            notifyMsg.sendToTarget();
                        }
                    }
                    break;
            }
        } else if (command.getCommandType() == SnmaCommandType.RESPONSE) { // response from the device
            // Replies that arrive before startUpgrade or after release are dropped.
            if (uiHandler == null || workHandler == null) {
                return;
            }

            SnmaResponse response = (SnmaResponse) command;
            // Only a reply whose sequence number matches the pending request clears it and stops
            // the timeout; other replies leave the timer running.
            clearPendingRequest(response);
            if (response.getResponseCode() == ResponseCode.SUCCESS) {
                switch (response.getCommandId()) {
                    case SnmaCommandId.START_OTA:
                        StartOTAResponse startOTAResponse = (StartOTAResponse) response;
                        // A successful start resets the segment retry budget for the whole
                        // transfer.
                        segmentRetryCount = 0;
                        int mtu = startOTAResponse.getMtu();
                        // largest power of two not above the MTU
                        int i = 1;
                        // For example, with MTU 500, i doubles 1, 2, ..., 256 and stops because
                        // 512 > 500, giving 256; an MTU below 2 leaves 1.
                        while ((i << 1) <= mtu) {
                            i = i << 1;
                        }
                        packetSize = i;
                        // The breakpoint query follows StartOTA, and data sending waits for its
                        // reply.
                        Message.obtain(workHandler, MSG_OTA_WORK_CHECK_FW).sendToTarget();
                        break;
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                        QueryOTABreakpointResponse queryOTABreakpointResponse = (QueryOTABreakpointResponse) response;
                        if (queryOTABreakpointResponse.isHasBreakpoint()) {
                            breakpoint = queryOTABreakpointResponse.getBreakpointOffset();
                        } else {
                            breakpoint = 0;
                        }

                        endPosition = queryOTABreakpointResponse.getEndPosition();
                        // An end that is not after the breakpoint, or that lies beyond the file,
                        // is replaced by the file's last byte offset.
                        if (endPosition <= breakpoint || endPosition >= firmwareFile.length()) {
                            endPosition = firmwareFile.length() - 1;
                        }

                        // The resume starts at the segment holding the breakpoint, e.g. 300000 -
                        // 300000 % 131072 = 262144.
                        currentOffset = breakpoint - breakpoint % SEGMENT_SIZE;
                        segmentSentBytes = 0;
                        segmentCrc.reset();

                        if (!canceled) {
                            LogUtils.debug("breakPoint = " + breakpoint + ", endPoint = " + endPosition
                                    + ", currentOffset = " + currentOffset
                                    + ", firmwareLength = " + firmwareFile.length());
                            // Speed is measured from the breakpoint, not from the rewound segment
                            // start.
                            lastSpeedOffset = breakpoint;
                            lastSpeedTime = System.currentTimeMillis();

                            // 升级固件已经传完，进行整包校验
                            if (currentOffset > endPosition) {
                                // With nothing left to send, progress jumps to 100 and the whole
                                // check is sent directly, skipping the segment checks.
                                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_PROGRESS, 100, 0);
                                notifyMsg.sendToTarget();

                                awaitingResult = false;
                                OTAWholeCheckRequest checkRequest = new OTAWholeCheckRequest();
                                checkRequest.setFirmwareCRC32(firmwareCrc.getValue());
                                commandSender.sendCommand(checkRequest);
                                setPendingRequest(checkRequest);
                                break;
                            }

                            Message.obtain(workHandler, MSG_OTA_WORK_WRITE_TRUNK).sendToTarget();
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;
                    case SnmaCommandId.OTA_DATA:
                        if (!canceled) {
                            // Keeps filling the segment while it holds under 131072 bytes and data
                            // remains; otherwise the segment, which may be short at the end of the
                            // file, is checked.
                            if (segmentSentBytes < SEGMENT_SIZE && currentOffset <= endPosition) {
                                Message.obtain(workHandler, MSG_OTA_WORK_WRITE_TRUNK).sendToTarget();
                            } else {
                                LogUtils.verbose("分片传完，进行分片校验，currentOffset = " + currentOffset + ", endpoint ="
                                    + endPosition + ", fileLen =" + firmwareFile.length());
                                OTASegmentCheckRequest checkRequest = new OTASegmentCheckRequest();
                                checkRequest.setSegmentCRC32(segmentCrc.getValue());
                                commandSender.sendCommand(checkRequest);
                                setPendingRequest(checkRequest);
                            }

                            // Speed is sampled at most once per second. Bytes since the last
                            // sample times 1000, divided by the elapsed milliseconds, gives bytes
                            // per second, e.g. 20480 bytes in 2000 ms is 10240. Remaining seconds
                            // use the full file length minus currentOffset.
                            long timeInterval = System.currentTimeMillis() - lastSpeedTime;
                            if (timeInterval > 1000) {
                                float offsetInterval = currentOffset - lastSpeedOffset;
                                int averageSpeed = Math.round(offsetInterval * 1000 / timeInterval);
                                long remainingTime = Math.round((firmwareFile.length() - currentOffset) * 1.0f / averageSpeed);
                                Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_TRANSFER_SPEED, averageSpeed, (int) remainingTime);
                                notifyMsg.sendToTarget();

                                lastSpeedTime = System.currentTimeMillis();
                                lastSpeedOffset = currentOffset;
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                        if (!canceled) {
                            // After the last segment passes, the whole-file CRC check follows;
                            // otherwise the next segment starts with a fresh CRC and counter.
                            if (currentOffset > endPosition) {
                                LogUtils.verbose("固件传完，进行整包校验，currentOffset = " + currentOffset + ", endpoint ="
                                    + endPosition + ", fileLen =" + firmwareFile.length());

                                awaitingResult = false;
                                OTAWholeCheckRequest checkRequest = new OTAWholeCheckRequest();
                                checkRequest.setFirmwareCRC32(firmwareCrc.getValue());
                                commandSender.sendCommand(checkRequest);
                                setPendingRequest(checkRequest);
                            } else {
                                segmentSentBytes = 0;
                                segmentCrc.reset();
                                Message.obtain(workHandler, MSG_OTA_WORK_WRITE_TRUNK).sendToTarget();
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                        LogUtils.warn("OTA firmware send success, wait for result.");
                        // Transfer done: writing off and awaitingResult on, so disconnects are now
                        // judged by onReconnectFailed, and the result comes as OTA_RESULT or
                        // through onVersionMatched.
                        writing = false;
                        awaitingResult = true;

                        Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_WAITING_REBOOT);
                        notifyMsg.sendToTarget();
                        break;
                    case SnmaCommandId.CANCEL_OTA:
                        // A cancel reply becomes MSG_OTA_CANCELED only when this side asked for
                        // the cancel.
                        if (callbackRef != null && canceled) {
                            notifyMsg = Message.obtain(uiHandler, MSG_OTA_CANCELED);
                            notifyMsg.sendToTarget();
                        }
                        break;
                }
            } else {
                switch (response.getCommandId()) {
                    case SnmaCommandId.START_OTA:
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                    case SnmaCommandId.OTA_DATA:
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                        // A rejected segment check rewinds currentOffset by the bytes counted for
                        // the segment, back to its start, and resends it, at most three times per
                        // transfer. Any other rejection, or a segment check past that budget,
                        // cancels the run and fails it with arg1 2 and the response code as arg2.
                        if (response.getCommandId() == SnmaCommandId.OTA_SEGMENT_CHECK && segmentRetryCount < MAX_SEGMENT_RETRY) {
                            LogUtils.warn("Segment check failed in " + segmentRetryCount + " times, retry send this segment");
                            currentOffset -= segmentSentBytes;
                            segmentSentBytes = 0;
                            segmentCrc.reset();
                            segmentRetryCount++;
                            Message.obtain(workHandler, MSG_OTA_WORK_WRITE_TRUNK).sendToTarget();
                            return;
                        }
                        if (response.getCommandId() == SnmaCommandId.OTA_SEGMENT_CHECK) {
                            LogUtils.warn("Segment check failed in " + segmentRetryCount + " times, cancel OTA upgrade.");
                        }
                        Message.obtain(workHandler, MSG_OTA_WORK_CANCEL).sendToTarget();

                        Message notifyMsg = Message.obtain(uiHandler, MSG_OTA_RESULT_FAILED,
                                2, response.getResponseCode());
                        notifyMsg.sendToTarget();
                        break;
                    case SnmaCommandId.CANCEL_OTA:
                        LogUtils.warn("Cancel ota failed.");
                        break;
                }
            }
        }
    }

    /**
     * Records the request just sent and re-arms a single 10000 ms response timeout, removing any
     * earlier one so only the latest request is timed. Passing null keeps the timer running but
     * marks that a resend has already been made.
     */
    private void setPendingRequest(SnmaRequest request) {
        pendingRequest = request;

        if (workHandler != null) {
            workHandler.removeMessages(MSG_OTA_WORK_RESPONSE_TIMEOUT);
            workHandler.sendEmptyMessageDelayed(MSG_OTA_WORK_RESPONSE_TIMEOUT,
                    10 * MSG_INTERVAL);
        }
    }

    /**
     * With a reply, clears the pending request only if it matches and otherwise returns without
     * touching the timer; with null, clears it unconditionally. In both clearing cases the pending
     * timeout message is removed.
     */
    private void clearPendingRequest(SnmaResponse response) {
        if (response != null) {
            if (pendingRequest != null && pendingRequest.getSequenceNumber() == response.getSequenceNumber()) {
                pendingRequest = null;
            } else {
                return;
            }
        } else {
            pendingRequest = null;
        }

        if (workHandler != null) {
            workHandler.removeMessages(MSG_OTA_WORK_RESPONSE_TIMEOUT);
        }
    }
}
