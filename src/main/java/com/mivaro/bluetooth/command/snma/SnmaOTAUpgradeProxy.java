/*
 * Drives a firmware upgrade of an SnmaDevice over the Snma command protocol as a state machine
 * split across two handlers. Work that reads the firmware file and sends requests runs on a
 * dedicated HandlerThread through otaHandler. Listener callbacks are posted to mainHandler, whose
 * success, failure and cancel cases tear both handlers down. The sequence is a whole-file CRC32
 * with a start request, then a breakpoint query, then data packets of dataMTU bytes grouped into
 * 128 KB segments, each closed by a segment CRC check, and finally a whole-firmware check, after
 * which the device reboots and reports its result. Device responses enter through
 * handleOTAUpgradeCommand, which advances the sequence, while offsets, CRCs and flags are shared
 * between that caller's thread and the OTA thread.
 */
package com.mivaro.bluetooth.command.snma;

import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.IOTAUpgradeManager;
import com.mivaro.bluetooth.OTAUpgradeListener;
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
 * Implements IOTAUpgradeManager for one SnmaDevice; an instance holds the state of one run at a
 * time, and startOTAUpgrade replaces the handlers of any earlier run.
 */
public class SnmaOTAUpgradeProxy implements IOTAUpgradeManager {
    /**
     * Segment length in bytes, 131072. The start request announces ceil(size / this) segments, a
     * CRC check closes each segment, and resuming rounds the breakpoint down to a multiple of it.
     */
    private static final int SEGMENT_SIZE = 128 * 1024; //128KB
    /**
     * Ids 0x1xx are handled by otaCallback on the OTA thread.
     */
    private static final int MESSAGE_START_OTA_UPGRADE = 0x101;
    private static final int MESSAGE_CHECK_BREAKPOINT = 0x100;
    private static final int MESSAGE_SEND_DATA = 0x102;
    private static final int MESSAGE_WAIT_RESPONSE_TIMEOUT = 0x104;
    private static final int MESSAGE_CANCEL_OTA = 0x103;

    /**
     * Ids 0x2xx are handled by mainCallback and turned into listener callbacks.
     */
    private static final int MESSAGE_OTA_DEVICE_REBOOT = 0x205;
    private static final int MESSAGE_OTA_PROGRESS_CHANGED = 0x203;

    private static final int MESSAGE_OTA_CANCELED = 0x204;
    private static final int MESSAGE_OTA_SUCCESS = 0x201;
    private static final int MESSAGE_OTA_FAILED = 0x202;
    /**
     * Segment retries are counted per run, not per segment: the counter is cleared only when the
     * device accepts the start request.
     */
    private static final int MAX_SEGMENT_FAILED_TIMES = 3;

    /**
     * Request to resend on the first timeout; startWaitResponse(null) clears it so that the next
     * timeout is treated as final.
     */
    private volatile SnmaRequest currentRequest; //超时重发包

    private volatile File firmwareFile; //固件
    private volatile String newVersion; //新版本号
    private SnmaDevice snmaDevice;
    private WeakReference<OTAUpgradeListener> otaUpgradeListener;
    private volatile int currentOffset; //当前读取指针
    /**
     * First byte the device still needs, 0 when the device reports no breakpoint.
     */
    private volatile int breakPoint;  //当前断点所在位置
    /**
     * Inclusive index of the last byte to send, so the data to send runs from breakPoint to
     * endPoint, both included.
     */
    private long endPoint;  //结束点所在位置
    /**
     * Includes resume prefix bytes that were read for the CRC but not sent; a failed segment check
     * rewinds currentOffset by this amount.
     */
    private volatile int currentSegmentSize = 0; //当前分片的实际大小
    /**
     * Covers only the current segment and is reset at each segment start, while totalCrc32 is
     * computed once over the whole file before the start request and reused by the whole check.
     */
    private CRC32 segmentCrc32 = new CRC32();
    private CRC32 totalCrc32 = new CRC32();
    private int segmentFailedTimes = 0;

    private WeakHandler<WeakHandler.Callback> otaHandler;
    private WeakHandler<WeakHandler.Callback> mainHandler;
    /**
     * Starts true so nothing proceeds before startOTAUpgrade; the OTA thread and the response
     * handling check it before each step after a cancel.
     */
    private boolean isCanceled = true;
    /**
     * True from the start request until the whole check succeeds, the upgrade is cancelled, or a
     * second timeout occurs; a disconnect in this window is reported as failure.
     */
    private boolean isWritingData = false;
    /**
     * Set once the whole check succeeds and the device is expected to reboot; only then does a
     * failed reconnect count as failure.
     */
    private boolean isWaitingReconnect = false;
    /**
     * Packet payload size, taken from the MTU in the start response.
     */
    private int dataMTU;

    /**
     * Runs on the OTA HandlerThread, where the firmware file is read, so file reads stay off the
     * thread that delivers device commands.
     */
    private WeakHandler.Callback otaCallback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_BREAKPOINT:
                    if (isCanceled) {
                        break;
                    }
                    // MD5 of the upper-cased device Bluetooth address joined with the upper-cased
                    // new version; the start request sends the same value.
                    String versionMd5 = MD5Utils.calculateMD5(snmaDevice.getBluetoothDevice().getAddress().toUpperCase() + newVersion.toUpperCase());
                    QueryOTABreakpointRequest queryOTABreakpointRequest = new QueryOTABreakpointRequest();
                    queryOTABreakpointRequest.setVersionMD5(versionMd5);
                    snmaDevice.sendCommand(queryOTABreakpointRequest);
                    startWaitResponse(queryOTABreakpointRequest);
                    break;
                case MESSAGE_START_OTA_UPGRADE:
                    // The CRC object is reused across runs, so it is reset; the file is read in 4
                    // KB blocks and the loop stops early on cancel.
                    totalCrc32.reset();
                    FileInputStream crcInputStream = null;
                    try {
                        crcInputStream = new FileInputStream(firmwareFile);
                        int len;
                        byte[] bytes = new byte[4 * 1024];
                        while ((len = crcInputStream.read(bytes)) != -1) {
                            if (isCanceled) {
                                break;
                            }
                            totalCrc32.update(bytes, 0, len);
                        }
                        crcInputStream.close();
                    } catch (IOException e) {
                        LogUtils.warn("Cannot get crc32 of new firmware. File read failed.");
                        e.printStackTrace();
                        if (mainHandler != null) {
                            // arg1 0 marks a local failure; mainCallback passes arg1 and arg2 on
                            // to onOTAUpgradeFailed.
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                        }
                        break;
                    } finally {
                        if (crcInputStream != null) {
                            try {
                                crcInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A cancel during the CRC pass leaves a partial checksum, so nothing is sent.
                    if (isCanceled) {
                        break;
                    }
                    String newVersionMd5 = MD5Utils.calculateMD5(snmaDevice.getBluetoothDevice().getAddress().toUpperCase() + newVersion.toUpperCase());
                    long fileLen = firmwareFile.length();
                    // E.g. a 300000-byte file gives ceil(300000 / 131072) = ceil(2.29) = 3
                    // segments.
                    int segmentNum = (int) Math.ceil(fileLen * 1.0 / SEGMENT_SIZE);
                    StartOTARequest startOTARequest = new StartOTARequest();
                    startOTARequest.setCrc32(totalCrc32.getValue());
                    startOTARequest.setFirewareSize((int) fileLen);
                    startOTARequest.setFirewareVersion(newVersion);
                    startOTARequest.setSegmentNum(segmentNum);
                    startOTARequest.setVersionMD5(newVersionMd5);
                    snmaDevice.sendCommand(startOTARequest);
                    startWaitResponse(startOTARequest);
                    // From here on, handleDeviceDisconnected reports a disconnect as failure.
                    isWritingData = true;
                    break;
                case MESSAGE_SEND_DATA:
                    FileInputStream inputStream = null;
                    try {
                        // A new stream is opened for each packet and positioned by skipping
                        // currentOffset bytes, so the read position follows currentOffset,
                        // including after a segment rewind.
                        inputStream = new FileInputStream(firmwareFile);
                        long skipLen = inputStream.skip(currentOffset);
                        // A short skip means the offset lies past the readable data; the timer is
                        // stopped, failure is reported and the device is told to cancel.
                        if (skipLen != currentOffset) {
                            LogUtils.warn("Cannot send data of new firmware. Skip offset failed.");
                            stopWaitResponse(null);
                            if (mainHandler != null) {
                                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                            }
                            snmaDevice.sendCommand(new CancelOTARequest());
                            break;
                        }
                        //处理断点不在包边界上的问题
                        if (currentOffset < breakPoint) {
                            // E.g. breakPoint 200000 gives a segment start of 131072, so 68928
                            // bytes the device already has are read here. They are added only to
                            // the segment CRC and size, which moves currentOffset to 200000
                            // without sending them.
                            byte[] preBytes = new byte[breakPoint - currentOffset];
                            int preLen = inputStream.read(preBytes);
                            if (preLen > 0) {
                                currentSegmentSize += preLen;
                                currentOffset += preLen;
                                LogUtils.verbose("len = " + preLen);
                                segmentCrc32.update(preBytes, 0, preLen);
                            }
                        }
                        byte[] bytes = new byte[dataMTU];
                        int len;
                        // If currentOffset is past endPoint, nothing is read. If fewer than
                        // dataMTU bytes remain, only the bytes up to endPoint inclusive are read.
                        // Otherwise a full packet is read. E.g. endPoint 299999, currentOffset
                        // 299900 and dataMTU 256 read 100 bytes.
                        if (currentOffset > endPoint) {
                            LogUtils.verbose("有效数据已读完, currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                            len = -1;
                        } else if (endPoint - currentOffset + 1 < dataMTU) {
                            int needRead = (int) (endPoint - currentOffset + 1);
                            LogUtils.verbose("有效数据不足MTU, currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", needRead =" + needRead + ", fileLen =" + firmwareFile.length());
                            len = inputStream.read(bytes, 0, needRead);
                        } else {
                            len = inputStream.read(bytes);
                        }
                        // -1 with the offset past endPoint means the segment is complete, so its
                        // CRC is sent for checking; -1 before endPoint means the file ended early
                        // and the upgrade fails.
                        if (len == -1) {
                            //Send segment crc32
                            if (currentOffset > endPoint) {
                                LogUtils.verbose("进行分片校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                OTASegmentCheckRequest segmentCheckRequest = new OTASegmentCheckRequest();
                                segmentCheckRequest.setSegmentCRC32(segmentCrc32.getValue());
                                snmaDevice.sendCommand(segmentCheckRequest);
                                startWaitResponse(segmentCheckRequest);
                            } else {
                                LogUtils.error("Read firmware failed, read len is -1.");
                                if (mainHandler != null) {
                                    Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                                }
                            }
                        } else {
                            currentSegmentSize += len;
                            currentOffset += len;
                            segmentCrc32.update(bytes, 0, len);
                            OTADataRequest otaDataRequest = new OTADataRequest();
                            otaDataRequest.setDataLen(len);
                            // The whole buffer is passed; setDataLen marks how many leading bytes
                            // are valid, which matters for the shorter final packet.
                            otaDataRequest.setOtaData(bytes);
                            snmaDevice.sendCommand(otaDataRequest);
                            startWaitResponse(otaDataRequest);
                            // Progress counts only bytes from the breakpoint on. The long cast
                            // keeps the multiplication by 100 from overflowing int. E.g.
                            // breakPoint 0, endPoint 299999, currentOffset 30000 gives 30000 * 100
                            // / 300000 = 10.
                            int percent = (int) ((long) (currentOffset - breakPoint) * 100 / (endPoint - breakPoint + 1));
                            if (ApkUtils.isInDevMode()) {
                                LogUtils.debug("进度变化，currentOffset = " + currentOffset + ", breakPoint =" + breakPoint + ", endpoint =" + endPoint + ", percent = " + percent);
                            }
                            if (mainHandler != null) {
                                Message.obtain(mainHandler, MESSAGE_OTA_PROGRESS_CHANGED, percent, 0).sendToTarget();
                            }
                        }

                    } catch (IOException e) {
                        LogUtils.warn("Cannot send data of new firmware. File read failed.");
                        e.printStackTrace();
                        if (mainHandler != null) {
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                        }
                        snmaDevice.sendCommand(new CancelOTARequest());
                        break;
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
                // The first timeout resends and re-arms with a null request. Only a second
                // consecutive timeout reports failure. That failure is posted through mainHandler,
                // which tears down both handlers.
                case MESSAGE_WAIT_RESPONSE_TIMEOUT:
                    if (currentRequest != null) {
                        LogUtils.warn("Wait response timeout, try resend request.");
                        snmaDevice.sendCommand(currentRequest);
                        startWaitResponse(null);
                    } else {
                        LogUtils.warn("Wait response timeout again.");
                        isWritingData = false;
                        if (mainHandler != null) {
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, 5).sendToTarget();
                        }
                        snmaDevice.sendCommand(new CancelOTARequest());
                    }
                    break;
                case MESSAGE_CANCEL_OTA:
                    // Only sends the cancel request; the listener hears of it when the device
                    // acknowledges CANCEL_OTA.
                    snmaDevice.sendCommand(new CancelOTARequest());
                    break;
                default:
                    break;
            }
        }
    };

    public SnmaOTAUpgradeProxy(SnmaDevice snmaDevice) {
        this.snmaDevice = snmaDevice;
    }

    @Override
    public void startOTAUpgrade(String fileName, String version, OTAUpgradeListener listener) {
        LogUtils.debug("Start ota upgrade, new version is " + version + ", file is " + fileName);
        firmwareFile = new File(fileName);
        newVersion = version;
        otaUpgradeListener = new WeakReference<OTAUpgradeListener>(listener);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (otaHandler != null) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler.getLooper().quit();
        }
        mainHandler = new WeakHandler<>(mainCallback);
        HandlerThread otaThread = new HandlerThread("SnmaOTAUpgradeThread");
        otaThread.start();
        otaHandler = new WeakHandler<>(otaThread.getLooper(), otaCallback);
        isCanceled = false;
        Message.obtain(otaHandler, MESSAGE_START_OTA_UPGRADE).sendToTarget();
    }

    /**
     * Called from mainCallback after success, failure or cancel. It drops pending messages, quits
     * the OTA thread's looper and nulls both handlers, so handleOTAUpgradeCommand then ignores
     * responses and the guarded posts do nothing.
     */
    private void onOTAStopped() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (otaHandler != null) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler.getLooper().quit();
            otaHandler = null;
        }
    }

    @Override
    public void cancelOTAUpgrade() {
        LogUtils.debug("Cancel ota upgrade");
        isCanceled = true;
        isWritingData = false;
        stopWaitResponse(null);
        if (otaHandler != null) {
            Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
        }
    }

    /**
     * arg1 1 marks a connection failure; it applies only while data is being written.
     */
    public void handleDeviceDisconnected() {
        if (isWritingData) {
            LogUtils.debug("Device is disconnected when writing data, notify OTA upgrade failed.");
            if (mainHandler != null) {
                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 1, 0).sendToTarget();
            }
        }
    }

    /**
     * Counterpart for the reboot window: a failed reconnect is a failure only after the whole
     * check has succeeded.
     */
    public void handleDeviceConnectFailed() {
        if (isWaitingReconnect) {
            LogUtils.debug("Device is reconnect failed, notify OTA upgrade failed.");
            if (mainHandler != null) {
                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 1, 0).sendToTarget();
            }
        }
    }

    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return isWaitingReconnect;
    }

    /**
     * Called when a command could not be sent. It cancels and reports failure with arg1 0 for the
     * upgrade commands listed and ignores any other id.
     */
    public void handleOTACommandSendFailed(int type) {
        // Send failure codes that abort the upgrade
        switch (type) {
            case SnmaCommandId.OTA_WHOLE_CHECK:
            case SnmaCommandId.OTA_SEGMENT_CHECK:
            case SnmaCommandId.OTA_DATA:
            case SnmaCommandId.QUERY_OTA_BREAK_POINT:
            case SnmaCommandId.START_OTA:
                cancelOTAUpgrade();
                if (mainHandler != null) {
                    Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, 0).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    @WorkerThread
    public void handleOTAUpgradeCommand(SnmaCommand snmaCommand) {
        if (snmaCommand.getCommandType() == SnmaCommandType.REQUEST) {
            SnmaRequest request = (SnmaRequest) snmaCommand;
            // OTA result reported by the device
            if (request.getCommandId() == SnmaCommandId.OTA_RESULT) {
                OTAResultRequest result = (OTAResultRequest) request;
                // The result is acknowledged before it is reported; 0 is success, and any other
                // value becomes arg2 with arg1 2.
                snmaDevice.sendCommand(new OTAResultResponse());
                if (mainHandler != null) {
                    if (result.getOtaResult() == 0) {
                        Message.obtain(mainHandler, MESSAGE_OTA_SUCCESS).sendToTarget();
                    } else {
                        Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, result.getOtaResult()).sendToTarget();
                    }
                }
            }
        } else if (snmaCommand.getCommandType() == SnmaCommandType.RESPONSE && mainHandler != null && otaHandler != null) {
            SnmaResponse response = (SnmaResponse) snmaCommand;
            stopWaitResponse(response);
            if (response.getResponseCode() == ResponseCode.SUCCESS) {
                switch (response.getCommandId()) {
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                        if (!isCanceled) {
                            // Past endPoint means the segment just checked was the last one.
                            if (currentOffset > endPoint) {
                                LogUtils.verbose("固件传完，进行整包校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                isWaitingReconnect = false;
                                OTAWholeCheckRequest wholeCheckRequest = new OTAWholeCheckRequest();
                                wholeCheckRequest.setFirmwareCRC32(totalCrc32.getValue());
                                snmaDevice.sendCommand(wholeCheckRequest);
                                startWaitResponse(wholeCheckRequest);
                            } else {
                                // Otherwise the next segment starts at currentOffset with a fresh
                                // size and CRC.
                                currentSegmentSize = 0;
                                segmentCrc32.reset();
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;
                    case SnmaCommandId.OTA_DATA:
                        if (!isCanceled) {
                            // Another packet follows while the segment is under 128 KB and data
                            // remains; otherwise the segment, full or final, is closed with its
                            // CRC check.
                            if (currentSegmentSize < SEGMENT_SIZE && currentOffset <= endPoint) {
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                            } else {
                                LogUtils.verbose("分片传完，进行分片校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                // This segment check is tracked by startWaitResponse, so a lost
                                // reply resends this check.
                                OTASegmentCheckRequest otaSegmentCheckRequest = new OTASegmentCheckRequest();
                                otaSegmentCheckRequest.setSegmentCRC32(segmentCrc32.getValue());
                                snmaDevice.sendCommand(otaSegmentCheckRequest);
                                startWaitResponse(otaSegmentCheckRequest);
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT: {
                        QueryOTABreakpointResponse queryOTABreakpointResponse = (QueryOTABreakpointResponse) response;
                        if (queryOTABreakpointResponse.isHasBreakpoint()) {
                            breakPoint = queryOTABreakpointResponse.getBreakpointOffset();
                        } else {
                            breakPoint = 0;
                        }
                        endPoint = queryOTABreakpointResponse.getEndPosition();
                        //如果固件查询断点的接口未返回结束点的值或者结束点大于当前固件长度，那么长度和固件文件长度对齐
                        if (endPoint <= breakPoint || endPoint >= firmwareFile.length()) {
                            endPoint = firmwareFile.length() - 1;
                        }
                        // E.g. breakPoint 200000 gives 200000 - 68928 = 131072, and 0 gives 0; the
                        // whole segment is re-read so the segment CRC covers it fully.
                        currentOffset = breakPoint - breakPoint % SEGMENT_SIZE; //从当前断点的分片开始
                        currentSegmentSize = 0;
                        segmentCrc32.reset();
                        if (!isCanceled) {
                            LogUtils.debug("breakPoint = " + breakPoint + ", endPoint = " + endPoint + ", currentOffset = " + currentOffset + ", firmwareLength = " + firmwareFile.length());
                            if (currentOffset <= endPoint) {
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                            } else {
                                Message.obtain(mainHandler, MESSAGE_OTA_PROGRESS_CHANGED, 100,0).sendToTarget();
                                isWaitingReconnect = false;
                                OTAWholeCheckRequest wholeCheckRequest = new OTAWholeCheckRequest();
                                wholeCheckRequest.setFirmwareCRC32(totalCrc32.getValue());
                                snmaDevice.sendCommand(wholeCheckRequest);
                                startWaitResponse(wholeCheckRequest);
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                    }
                    break;
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                        LogUtils.warn("OTA firmware send success, wait for result.");
                        // The device is now expected to reboot and send OTA_RESULT as a request,
                        // so disconnects stop counting as failure and reconnect failures start to.
                        isWritingData = false;
                        isWaitingReconnect = true;
                        Message.obtain(mainHandler, MESSAGE_OTA_DEVICE_REBOOT).sendToTarget();
                        break;
                    case SnmaCommandId.CANCEL_OTA:
                        // Reported only while isCanceled is set, that is after cancelOTAUpgrade.
                        if (otaUpgradeListener != null && isCanceled) {
                            Message.obtain(mainHandler, MESSAGE_OTA_CANCELED).sendToTarget();
                        }
                        break;
                    case SnmaCommandId.START_OTA:
                        // A new run begins here, so the segment retry counter is cleared.
                        segmentFailedTimes = 0;
                        StartOTAResponse startOTAResponse = (StartOTAResponse) response;
                        int mtu = startOTAResponse.getMtu();
                        // largest power of two not above the device MTU
                        int resMtu = 1;
                        // E.g. mtu 500 gives 256, mtu 512 gives 512, and mtu 0 or 1 leaves 1.
                        while (resMtu << 1 <= mtu) {
                            resMtu = resMtu << 1;
                        }
                        dataMTU = resMtu;
                        Message.obtain(otaHandler, MESSAGE_CHECK_BREAKPOINT).sendToTarget();
                        break;
                    default:
                        break;
                }

            } else {
                switch (response.getCommandId()) {
                    case SnmaCommandId.START_OTA:
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                    case SnmaCommandId.OTA_DATA:
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                        // A rejected step ends the run: the device is told to cancel, and the
                        // failure carries arg1 2 with the device's response code.
                        Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
                        Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, response.getResponseCode()).sendToTarget();
                        break;
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                        if (segmentFailedTimes < MAX_SEGMENT_FAILED_TIMES) {
                            LogUtils.warn("Segment check failed in " + segmentFailedTimes + " times, retry send this segment");
                            // E.g. offset 262144 with a full segment rewinds to 131072. For a
                            // resumed segment the rewind reaches the segment start, so SEND_DATA
                            // re-reads the prefix into the fresh CRC.
                            currentOffset -= currentSegmentSize;
                            currentSegmentSize = 0;
                            segmentCrc32.reset();
                            segmentFailedTimes++;
                            Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                        } else {
                            LogUtils.warn("Segment check failed in " + segmentFailedTimes + " times, cancel OTA upgrade.");
                            Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, response.getResponseCode()).sendToTarget();
                        }
                        break;
                    case SnmaCommandId.CANCEL_OTA:
                        LogUtils.warn("Cancel ota failed.");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private WeakHandler.Callback mainCallback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            // otaUpgradeListener is set in startOTAUpgrade before mainHandler exists, but the
            // listener may have been collected, so each callback is skipped when get returns null.
            OTAUpgradeListener listener = otaUpgradeListener.get();

            switch (msg.what) {
                case MESSAGE_OTA_SUCCESS:
                    if (listener != null) {
                        listener.onOTAUpgradeSuccess();
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_PROGRESS_CHANGED:
                    if (listener != null) {
                        listener.onOTAProgressChanged(msg.arg1);
                    }
                    break;
                case MESSAGE_OTA_FAILED:
                    // Stops the timer so no resend follows a reported failure before teardown.
                    stopWaitResponse(null);
                    if (listener != null) {
                        listener.onOTAUpgradeFailed(msg.arg1, msg.arg2);
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_CANCELED:
                    if (listener != null) {
                        listener.onOTAUpgradeCanceled();
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_DEVICE_REBOOT:
                    if (listener != null) {
                        listener.onOTADeviceReboot();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Records the request for a resend and restarts a single 10-second timeout on the OTA thread.
     * Removing the old timeout first keeps at most one pending. Passing null arms a final timeout
     * with nothing to resend.
     */
    private void startWaitResponse(SnmaRequest request) {
        currentRequest = request;
        if (otaHandler != null) {
            otaHandler.removeMessages(MESSAGE_WAIT_RESPONSE_TIMEOUT);
            otaHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_RESPONSE_TIMEOUT, 10 * 1000);
        }
    }

    private void stopWaitResponse(SnmaResponse response) {
        // A null response stops the timer unconditionally. A real response stops it only if its
        // sequence number matches the pending request, so a late reply to an earlier request
        // leaves the current timer running.
        if (response == null || (currentRequest != null && currentRequest.getSequenceNumber() == response.getSequenceNumber())) {
            currentRequest = null;
            if (otaHandler != null) {
                otaHandler.removeMessages(MESSAGE_WAIT_RESPONSE_TIMEOUT);
            }
        }
    }
}
