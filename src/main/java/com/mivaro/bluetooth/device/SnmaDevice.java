/*
 * Drives a headset over the SNMA command protocol: raw session bytes are parsed into commands,
 * passed to commandChannel, then dispatched, so incoming requests are answered and responses
 * become device state. Handlers post numbered messages to messageHandler, and onMessage applies
 * them to the inherited config, battery, TWS and key-map fields and forwards them to
 * commandChannel. On COMMUNICATION_BUILT a chain of queries runs config, then status, then key
 * configuration, with one-minute retries while any of them is missing. Outgoing and incoming
 * requests share one 0–255 sequence counter, and OTA commands and write results are handed to
 * SnmaOtaUpgrader. A recording flag and a five-second watchdog control whether headset audio is
 * forwarded.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.tostring.ToStringIgnore;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.BaseCommand;
import com.mivaro.bluetooth.command.HeadsetCommandSender;
import com.mivaro.bluetooth.command.snma.SnmaCommandParser;
import com.mivaro.bluetooth.command.snma.bean.ConfigCustomKeyRequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataRequest;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataResponse;
import com.mivaro.bluetooth.command.snma.bean.ResponseCode;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandId;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandType;
import com.mivaro.bluetooth.command.snma.bean.SnmaRequest;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedResponse;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderResponse;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.WakeupResponse;
import com.mivaro.bluetooth.device.ota.SnmaOtaUpgrader;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionListener;
import com.mivaro.bluetooth.session.BluetoothSessionState;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snma协议设备
 */
public class SnmaDevice extends MobileAccessoryDevice implements WeakHandler.MessageCallback, BluetoothSessionListener {

    /**
     * Shared 0–255 counter for request sequence numbers, written by sendCommand for outgoing
     * requests and by dispatchCommand for incoming ones; starting at 0xff makes the first
     * automatically numbered request wrap from 256 to 0.
     */
    @ToStringIgnore
    private volatile int sequenceNumber = 0xff;

    /**
     * Queries the headset's key configuration; it is queued several times after a
     * CONFIG_CUSTOM_KEY success so that a mismatching reply can replace the client map.
     */
    private Runnable customKeyTask = this::queryCustomKeys;
    /**
     * Runs five seconds after a CONFIG_CUSTOM_KEY success unless a mismatching query reply removed
     * it first, and then pushes the stored customKeyMap to commandChannel.
     */
    private Runnable customKeyFallbackTask = this::applyCustomKeys;

    /**
     * Outgoing commands keyed by their sequence number until onDataWritten or onDataReceivedRange
     * removes the entry named by byte 2 of the written frame; a later command with the same number
     * replaces the earlier entry.
     */
    @ToStringIgnore
    private Map<Integer, SnmaCommand> pendingCommands = new HashMap<>();

    /**
     * Set by onResume and cleared when recording stops; RECORDING_DATA is forwarded only while it
     * is true, and the watchdog acts only while it is true.
     */
    @ToStringIgnore
    private boolean recording = false;
    /**
     * Last value sent in a CONFIG_FARFEILD_WAKEUP request; it is reported through message 103 once
     * the headset acknowledges, because the success response carries no state.
     */
    @ToStringIgnore
    private boolean farfieldWakeupEnabled = false;
    /**
     * Five-second watchdog re-armed by each forwarded RECORDING_DATA request; if it fires while
     * recording is still set, it stops both the headset capture and the app recording.
     */
    @ToStringIgnore
    private Runnable recordingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                LogUtils.warn("Read audio data timeout. Stop recorder.");
                // 要求耳机停止采集音频数据
                sendCommand(new StopRecorderRequest());

                // 停止App录音
                commandChannel.stopRecording();
            }
        }
    };

    @ToStringIgnore
    private SnmaOtaUpgrader otaManager;

    @ToStringIgnore
    private WeakHandler<SnmaDevice> messageHandler;

    /**
     * Registers as session listener only when the inherited session is non-null, and creates the
     * OTA upgrader and the messageHandler that the command handlers post to.
     */
    SnmaDevice(@NonNull Context context, @NonNull BluetoothDevice device,
               @NonNull ConnectionType connectionType,
               @NonNull HeadsetCommandSender commandChannel) {
        super(context, device, connectionType, DeviceControlProtocol.SNMA, commandChannel);
        // 监听会话事件
        if (session != null) session.addListener(this);
        otaManager = new SnmaOtaUpgrader(this);
        messageHandler = new WeakHandler<>(this);
    }

    @Override
    protected void release() {
        // Clearing all callbacks and messages with a null token stops the recording watchdog, the
        // custom key checks and the 201–203 polls before the listener is removed and the device
        // disconnected.
        messageHandler.removeCallbacksAndMessages(null);
        if (session != null) {
            session.removeListener(this);
            disconnect();
        }
    }

    /**
     * Handles parsed commands that dispatchCommand has not already rejected as invalid; values
     * from the headset are passed to onMessage through messageHandler rather than stored here, and
     * some replies trigger the next query.
     */
    private void handleCommand(@NonNull BaseCommand command) {
        // Commands that are not SNMA commands are ignored.
        if (!(command instanceof SnmaCommand)) return;

        SnmaCommand snmaCommand = (SnmaCommand) command;

        if (snmaCommand.getCommandType() == SnmaCommandType.REQUEST) {
            // 来自设备的请求
            LogUtils.debug("Receive SnmaDevice request is " + command);
            SnmaRequest request = (SnmaRequest) command;

            switch (request.getCommandId()) {
                case SnmaCommandId.STATUS_CHANGED: {
                    // 设备状态变化
                    StatusChangedRequest configRequest = (StatusChangedRequest) request;
                    switch (configRequest.getStatusType()) {
                        case StatusChangedRequest.STATUS_TYPE_FARFEILD_WAKEUP:
                            // Message 103 updates the far-field flag and forwards it to
                            // commandChannel, while 107 only records a statistics click for the
                            // new state.
                            Message.obtain(messageHandler, 103,
                                    configRequest.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();
                            Message.obtain(messageHandler, 107,
                                    configRequest.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();
                            break;
                        case StatusChangedRequest.STATUS_TYPE_POWER:
                            Message.obtain(messageHandler, 104, configRequest.getPower(), 0).sendToTarget();
                            break;
                        case StatusChangedRequest.STATUS_TYPE_TWS: {
                            TWSStatus devTwsStatus = configRequest.getTwsStatus();

                            // Compares with the twsStatus field, which changes only when message
                            // 106 is handled, so the key configuration is queried only on a change
                            // to TWS-connected, including from a null (unknown) status.
                            if (devTwsStatus != null && devTwsStatus.isTwsConnected()
                                    && (twsStatus == null || !twsStatus.isTwsConnected())) {
                                // 首次TWS连上, 查询耳机按键配置
                                sendCommand(new QueryCustomKeyConfigRequest());
                            }

                            Message.obtain(messageHandler, 106, devTwsStatus).sendToTarget();
                            break;
                        }
                        default:
                            break;
                    }
                    // Every status change request is acknowledged with SUCCESS, whatever its type,
                    // including types not handled above.
                    sendCommand(new StatusChangedResponse(ResponseCode.SUCCESS));
                    break;
                }
                case SnmaCommandId.RECORDING_DATA: {
                    // Audio is forwarded only while the app is recording; otherwise the headset is
                    // told the command failed.
                    if (recording) {
                        RecordingDataRequest recordingDataRequest = (RecordingDataRequest) request;
                        // 转发录音数据
                        commandChannel.sendData(recordingDataRequest.getRecordingData(), recordingDataRequest.getDataLen());
                        // 重新开始计时
                        messageHandler.removeCallbacks(recordingTimeoutTask);
                        // Removing and then reposting keeps a single pending watchdog, so
                        // recording stops five seconds after the last chunk, not after the first.
                        messageHandler.postDelayed(recordingTimeoutTask, 5000L);
                        sendCommand(new RecordingDataResponse(ResponseCode.SUCCESS));
                    } else {
                        sendCommand(new RecordingDataResponse(ResponseCode.COMMAND_EXECUTE_FAILED));
                    }
                    // 录音数据请求同样交给OTA处理
                }
                case SnmaCommandId.OTA_RESULT: {
                    // OTA升级
                    otaManager.handleCommand(snmaCommand);
                    break;
                }
                case SnmaCommandId.WAKEUP: {
                    // Whether the wakeup type is accepted is decided in onMessage case 101, which
                    // also sends the WakeupResponse.
                    Message.obtain(messageHandler, 101,
                            ((WakeupRequest) request).getWakeupType()).sendToTarget();
                    break;
                }
                case SnmaCommandId.STOP_RECORDER: {
                    // 停止耳机录音，客户端停止录音
                    messageHandler.removeCallbacks(recordingTimeoutTask);
                    Message.obtain(messageHandler, 102).sendToTarget();
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (snmaCommand.getCommandType() == SnmaCommandType.RESPONSE) {
            SnmaResponse response = (SnmaResponse) command;

            // Only SUCCESS responses update state; any other code goes to the failure branch
            // below.
            if (response.getResponseCode() == ResponseCode.SUCCESS) {
                // 正确响应
                LogUtils.debug("Receive SnmaDevice response is " + command);
                int commandId = response.getCommandId();
                switch (commandId) {
                    // First step of the setup chain: a QUERY_CONFIG reply triggers QUERY_STATUS,
                    // whose reply triggers QUERY_CUSTOM_KEY_CONFIG.
                    case SnmaCommandId.QUERY_CONFIG: {
                        DeviceConfig config = ((QueryConfigResponse) response).getConfig();
                        // The upgrader is told about the config even when it is null; only a
                        // non-null config is stored through message 105.
                        otaManager.onVersionMatched(config);
                        if (config != null) {
                            Message.obtain(messageHandler, 105, config).sendToTarget();
                        }
                        // 继续查询耳机状态
                        sendCommand(new QueryStatusRequest());
                        break;
                    }
                    case SnmaCommandId.QUERY_STATUS: { // 这里请求的是FullStatus 包含TWS
                        QueryStatusResponse statusResponse = (QueryStatusResponse) response;
                        Message.obtain(messageHandler, 103,
                                statusResponse.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();
                        Message.obtain(messageHandler, 104, statusResponse.getPower(),
                                0).sendToTarget();

                        // TWS status is forwarded only when present, so a reply without it leaves
                        // the stored twsStatus unchanged.
                        TWSStatus twsStatus = statusResponse.getTwsStatus();
                        if (twsStatus != null) {
                            Message.obtain(messageHandler, 106, statusResponse.getTwsStatus()).sendToTarget();
                        }

                        // 拉取耳机歌曲按键配置
                        sendCommand(new QueryCustomKeyConfigRequest());
                        break;
                    }
                    case SnmaCommandId.START_RECORDER:
                        break;
                    case SnmaCommandId.STOP_RECORDER:
                        // 停止定时器
                        messageHandler.removeCallbacks(recordingTimeoutTask);
                        break;
                    case SnmaCommandId.CONFIG_FARFEILD_WAKEUP:
                        // Reports farfieldWakeupEnabled, which sendCommand recorded when the
                        // request went out.
                        Message.obtain(messageHandler, 103,
                                farfieldWakeupEnabled ? 1 : 0, 0).sendToTarget();
                        break;
                    case SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG: {
                        QueryCustomKeyConfigResponse customKeyConfigResponse = (QueryCustomKeyConfigResponse) response;
                        Map<CustomKeyAction, CustomKeyFunction> customKeyFunctionMap = customKeyConfigResponse.getCustomKeyMap();

                        // 客户端存储的键值和耳机返回的对比
                        boolean customKeyChanged = false;
                        // Two-way comparison by identity: this loop finds device entries that
                        // differ from the client map or are missing there, and the next finds
                        // client entries the device lacks; e.g. device {A→X} against client {A→X,
                        // B→Y} passes here but fails below on B.
                        for (Map.Entry<CustomKeyAction, CustomKeyFunction> entry : customKeyFunctionMap.entrySet()) {
                            if (customKeyMap == null || entry.getValue() != customKeyMap.get(entry.getKey())) {
                                customKeyChanged = true;
                                break;
                            }
                        }

                        // With no client map the second check is skipped and the device map is
                        // adopted, even when it is empty.
                        if (!customKeyChanged && customKeyMap != null) {
                            for (Map.Entry<CustomKeyAction, CustomKeyFunction> entry : customKeyMap.entrySet()) {
                                if (entry.getValue() != customKeyFunctionMap.get(entry.getKey())) {
                                    customKeyChanged = true;
                                    break;
                                }
                            }
                            if (!customKeyChanged) {
                                // 键值都一样，查询结束
                                break;
                            }
                        }

                        // 停止后续查询和回退更新
                        messageHandler.removeCallbacks(customKeyTask);
                        // Any mismatch cancels the remaining one-second checks and the five-second
                        // fallback, so the device's map wins.
                        messageHandler.removeCallbacks(customKeyFallbackTask);
                        // 使用耳机返回的按键配置
                        Message.obtain(messageHandler, 108,
                                customKeyConfigResponse.getCustomKeyMap()).sendToTarget();
                        break;
                    }
                    case SnmaCommandId.CONFIG_CUSTOM_KEY: {
                        // Checks already queued are removed so that repeated configuration does
                        // not stack them.
                        messageHandler.removeCallbacks(customKeyTask);
                        // 之后每秒再查询一次，若查询的状态和客户端不一致，使用耳机的配置
                        for (int i = 1; i < 5; i++) {
                            // For i = 1..4 this queues checks at 1000, 2000, 3000 and 4000 ms, and
                            // the fallback follows at 5000 ms; a matching reply cancels nothing,
                            // so the fallback still runs.
                            messageHandler.postDelayed(customKeyTask, 1000 * i);
                        }
                        messageHandler.postDelayed(customKeyFallbackTask, 5000L);
                        break;
                    }
                    case SnmaCommandId.CANCEL_OTA:
                    case SnmaCommandId.OTA_RESULT:
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                    case SnmaCommandId.OTA_DATA:
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                    case SnmaCommandId.START_OTA: {
                        // OTA responses go to the upgrader, which tracks its own progress.
                        otaManager.handleCommand(snmaCommand);
                        break;
                    }
                    default: {
                    }
                }
            } else {
                LogUtils.warn("Receive SnmaDevice response is " + command);
                int commandId = response.getCommandId();
                switch (commandId) {
                    case SnmaCommandId.START_RECORDER:
                    case SnmaCommandId.RECORDING_DATA:
                        // Failure of START_RECORDER or RECORDING_DATA drops the command channel.
                        // Failure of QUERY_STATUS or QUERY_CONFIG disconnects the device instead.
                        commandChannel.disconnect();
                        break;
                    case SnmaCommandId.CANCEL_OTA:
                    case SnmaCommandId.OTA_RESULT:
                    case SnmaCommandId.OTA_WHOLE_CHECK:
                    case SnmaCommandId.OTA_SEGMENT_CHECK:
                    case SnmaCommandId.OTA_DATA:
                    case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                    case SnmaCommandId.START_OTA: {
                        // OTA升级
                        otaManager.handleCommand(snmaCommand);
                        break;
                    }
                    case SnmaCommandId.QUERY_STATUS:
                    case SnmaCommandId.QUERY_CONFIG:
                        commandChannel.disconnectDevice(device);
                        break;
                    case SnmaCommandId.CONFIG_CUSTOM_KEY:
                        // 同步耳机失败，用最后的设定值更新耳机
                        Message.obtain(messageHandler, 108, customKeyMap).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles frames the parser marked invalid: unsupported requests get a reply built by the
     * invalid command itself and sent straight through the session, bypassing sendCommand, so no
     * sequence number is assigned and nothing enters pendingCommands.
     */
    @WorkerThread
    private void handleInvalidCommand(BluetoothSession session, InvalidCommand invalidCommand) {
        if (invalidCommand == null) return;

        // 无效指令
        if (invalidCommand.getCommandType() == SnmaCommandType.REQUEST) {
            // 不支持的请求
            byte[] responseBuffer = new byte[128];
            int len = invalidCommand.getResponse(responseBuffer);
            session.send(responseBuffer, len);
        } else {
            int commandId = invalidCommand.getCommandId();
            // An invalid reply to a recording command drops the command channel, the same as a
            // failure response for those ids.
            if (commandId == SnmaCommandId.START_RECORDER
                    || commandId == SnmaCommandId.RECORDING_DATA) {
                commandChannel.disconnect();
            }
        }
    }

    /**
     * 通过会话发送命令
     */
    public void sendCommand(SnmaCommand command) {
        // Commands are dropped without notice until the session has built communication, so
        // anything sent before COMMUNICATION_BUILT is lost.
        if (session == null || !session.isCommunicationBuilt()) return;

        if (command.getCommandType() == SnmaCommandType.REQUEST) {
            // A negative sequence number asks for the next one: e.g. 254 becomes 255, then 255
            // becomes 256, which wraps to 0; a non-negative number is used as given and becomes
            // the new counter.
            if (command.getSequenceNumber() < 0) {
                sequenceNumber++;
                if (sequenceNumber > 255) {
                    sequenceNumber = 0;
                }
            } else {
                sequenceNumber = command.getSequenceNumber();
            }

            if (command.getCommandId() == SnmaCommandId.CONFIG_FARFEILD_WAKEUP) {
                farfieldWakeupEnabled = ((ConfigFarfeildWakeupRequest) command).isEnabled();
            }
        }

        // Responses are not numbered afresh; they take the current counter, which dispatchCommand
        // set from the last incoming request, so a reply repeats that request's number if no
        // request was sent in between.
        command.setSequenceNumber(sequenceNumber);
        pendingCommands.put(sequenceNumber, command);

        LogUtils.debug("Send command " + command.toString());

        // 需要发送
        byte[] buffer = new byte[1024];
        // Only the first length bytes of the buffer are sent, and the same bytes are then passed
        // to commandChannel.sendOtaData.
        int length = command.toByteArray(buffer);
        session.send(buffer, length);

        // 通知已发送的数据
        commandChannel.sendOtaData(buffer, length);
    }

    /**
     * 供内部实现计算下一个SequenceNumber
     */
    public int nextSequenceNumber() {
        // Computes the next value without changing the counter: 255 gives 0, 7 gives 8.
        final int seq = sequenceNumber + 1;
        return seq > 255 ? 0 : seq;
    }

    /**
     * 会话状态变化通知
     */
    @Override
    public void onSessionStateChanged(BluetoothSession session, BluetoothSessionState oldState,
                                      BluetoothSessionState currentState, BluetoothDevice device) {
        // Uses this object's own BluetoothDevice when the callback gives none.
        if (device == null) {
            device = this.device;
        }
        switch (currentState) {
            // Dropping to IDLE while communication was still being built is treated as a failed
            // reconnect; any other drop to IDLE is an ordinary disconnection.
            case IDLE: {
                // 会话建立过程中断开
                if (oldState == BluetoothSessionState.COMMUNICATION_BUILDING) {
                    commandChannel.disconnectDevice(device);
                    otaManager.onReconnectFailed();
                } else {
                    commandChannel.selectDevice(device);
                    otaManager.onDeviceDisconnected();
                }
                break;
            }
            case COMMUNICATION_BUILT: {
                commandChannel.connectDevice(device);

                // Starts the QUERY_CONFIG, QUERY_STATUS, QUERY_CUSTOM_KEY_CONFIG chain handled in
                // handleCommand.
                sendCommand(new QueryConfigRequest());

                // 10秒后没有同步耳机状态，就再次同步
                messageHandler.sendEmptyMessageDelayed(201, 10000L);
                // Messages 201, 202 and 203 each check on their own whether status, config or key
                // map has arrived, and keep retrying every minute while it is missing.
                messageHandler.sendEmptyMessageDelayed(202, 10000L);
                messageHandler.sendEmptyMessageDelayed(203, 10000L);
                break;
            }
            default: {
            }
        }
    }

    /**
     * 数据接收通知
     */
    @Override
    @WorkerThread
    public void onDataReceived(BluetoothSession session, byte[] data, int length) {
        // The raw bytes go to commandChannel before parsing, and every parsed command is passed to
        // commandChannel before any of them is dispatched.
        commandChannel.writeBytes(data, length);
        // 解析接收到的数据
        List<SnmaCommand> commands = SnmaCommandParser.parseCommands(data, length);
        for (SnmaCommand command : commands) {
            commandChannel.sendCommand(command);
        }
        // 分发给指令执行器
        for (int i = 0; i < commands.size(); i++) {
            dispatchCommand(session, commands.get(i));
        }
    }

    /**
     * 指令分发
     */
    @WorkerThread
    private void dispatchCommand(BluetoothSession session, SnmaCommand snmaCommand) {
        // Null entries from the parser are skipped.
        if (snmaCommand == null) {
            return;
        }

        if (snmaCommand.getCommandType() == SnmaCommandType.REQUEST) {
            if (snmaCommand instanceof InvalidCommand) {
                InvalidCommand invalidCommand = (InvalidCommand) snmaCommand;
                LogUtils.debug("Receive Invalid SnmaDevice request is " + invalidCommand);
                handleInvalidCommand(session, invalidCommand);
                return;
            } else {
                // 检查SN
                int expectSequenceNumber = nextSequenceNumber();
                // A mismatch is only logged and the incoming number is adopted anyway; e.g.
                // expected 5 but received 9 sets the counter to 9, so the next automatic request
                // uses 10.
                if (expectSequenceNumber != snmaCommand.getSequenceNumber()) {
                    LogUtils.warn("SequenceNumber Error, expect " + expectSequenceNumber
                            + ", receive " + snmaCommand.getSequenceNumber());
                }

                sequenceNumber = snmaCommand.getSequenceNumber();
                // Keeps the counter within 0–255 if a parsed number is larger than a byte.
                if (sequenceNumber > 0xff) {
                    sequenceNumber = 0;
                }

            }
        } else {
            // Invalid responses are handled separately; valid responses leave the counter
            // untouched.
            if (snmaCommand instanceof InvalidCommand) {
                LogUtils.debug("Receive Invalid SnmaDevice response is " + snmaCommand);
                handleInvalidCommand(session, (InvalidCommand) snmaCommand);
                return;
            }
        }

        handleCommand(snmaCommand);
    }

    /**
     * 发送成功通知
     */
    @Override
    @WorkerThread
    public void onDataWritten(BluetoothSession session, byte[] data, int length) {
        // Frames shorter than three bytes have no byte 2 to read and are ignored.
        if (data == null || data.length < 3) return;

        // Masking turns the signed byte into 0–255, e.g. byte -1 becomes 255, matching the keys
        // sendCommand stores.
        int sn = data[2] & 0xff;

        SnmaCommand command = pendingCommands.remove(sn);
        LogUtils.debug("SnmaCommand send success: " + command);
    }

    /**
     * 发送失败通知
     */
    @Override
    @WorkerThread
    public void onDataReceivedRange(BluetoothSession session, byte[] data, int start, int length) {
        if (data == null || data.length < 3) return;

        int sn = data[2] & 0xff;
        // Byte 0 is read as the command id, so the upgrader is told which OTA command the frame
        // held.
        int ci = data[0] & 0xff;

        SnmaCommand command = pendingCommands.remove(sn);
        LogUtils.debug("SnmaCommand send failed: " + command);

        switch (ci) {
            case SnmaCommandId.CANCEL_OTA:
            case SnmaCommandId.OTA_RESULT:
            case SnmaCommandId.OTA_WHOLE_CHECK:
            case SnmaCommandId.OTA_SEGMENT_CHECK:
            case SnmaCommandId.OTA_DATA:
            case SnmaCommandId.QUERY_OTA_BREAK_POINT:
            case SnmaCommandId.START_OTA:
                // OTA指令发送失败
                otaManager.onDeviceError(ci);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the headset to stop capturing audio and cancels the recording watchdog; onDeviceReady
     * and onStatusChanged reuse it to end recording.
     */
    @Override
    public void onConnected() {
        // 要求耳机停止采集音频数据
        sendCommand(new StopRecorderRequest());

        // 停止定时器
        messageHandler.removeCallbacks(recordingTimeoutTask);
    }

    /**
     * Asks the headset to start capturing audio; forwarding still waits until onResume sets the
     * recording flag.
     */
    @Override
    public void onDisconnected() {
        // 要求耳机开始采集音频数据
        sendCommand(new StartRecorderRequest());
    }

    /**
     * 录音开始通知
     */
    @Override
    public void onResume() {
        // Only sets the flag; forwarding starts with the next RECORDING_DATA chunk.
        LogUtils.debug("onAppRecorderStarted");
        recording = true;
    }

    /**
     * 录音停止通知
     */
    @Override
    public void onDeviceReady() {
        LogUtils.debug("onAppRecorderStopped");

        // Stops the headset only when this device is active, but clears the flag either way;
        // without an earlier onResume nothing happens.
        if (recording) {
            if (isActive()) onConnected();
            recording = false;
        }
    }

    @Override
    public void onStatusChanged(int code, String status) {
        // Handles every status code the same way as onDeviceReady.
        if (recording) {
            if (isActive()) onConnected();
            recording = false;
        }
    }

    /**
     * 设置耳机远场唤醒开关
     */
    @Override
    public void setMuted(boolean enabled) {
        // Stores the requested value in the inherited connected field at once; message 103 later
        // overwrites it with what the headset reports.
        connected = enabled;
        sendCommand(new ConfigFarfeildWakeupRequest(enabled));
    }

    /**
     * 设置耳机按键事件
     */
    @Override
    public void setCustomKeyFunction(CustomKeyAction customKeyAction, CustomKeyFunction customKeyFunction) {
        // A success response starts the one-second checks in handleCommand; a failure response
        // sends the stored key map to commandChannel again through message 108.
        sendCommand(new ConfigCustomKeyRequest(customKeyAction, customKeyFunction));
    }

    @Override
    public void startOtaUpgrade(String version, String path, ConnectionCallback2 callback) {
        // OTA state lives in otaManager; this class only passes OTA responses and write results to
        // it.
        otaManager.startUpgrade(version, path, callback);
    }

    @Override
    public void cancelOta() {
        otaManager.cancelUpgrade();
    }

    @Override
    public boolean isOtaInProgress() {
        return otaManager.isUpgrading();
    }

    @Override
    public void onMessage(Message msg) {
        // Messages 101–108 carry values posted by handleCommand; 201–203 are the retry timers
        // first scheduled on COMMUNICATION_BUILT.
        switch (msg.what) {
            case 101: {
                // The response takes the current sequence number, normally that of the WAKEUP
                // request, and onWakeup does nothing here but can be overridden by subclasses.
                boolean wakeup = commandChannel.isWakeupTypeEnabled((WakeupType) msg.obj);
                WakeupResponse response = new WakeupResponse();
                if (wakeup) {
                    // 唤醒成功
                    onWakeup();
                    response.setResponseCode(ResponseCode.SUCCESS);
                } else {
                    // 唤醒失败
                    response.setResponseCode(ResponseCode.COMMAND_EXECUTE_FAILED);
                }
                sendCommand(response);
                break;
            }
            case 102: {
                //要求APP停止录音
                recording = false;
                boolean isSupportRecording = commandChannel.stopRecording();
                StopRecorderResponse stopResponse = new StopRecorderResponse();
                if (isSupportRecording) {
                    stopResponse.setResponseCode(ResponseCode.SUCCESS);
                } else {
                    stopResponse.setResponseCode(ResponseCode.COMMAND_EXECUTE_FAILED);
                }
                sendCommand(stopResponse);
                break;
            }
            case 103: {
                connected = (msg.arg1 == 1);
                commandChannel.setFarfieldWakeup(connected);
                break;
            }
            case 104: {
                int tempBattery = msg.arg1;
                // Values above 100 are clamped, e.g. 120 becomes 100; negative values pass through
                // unchanged.
                if (tempBattery > 100) {
                    tempBattery = 100;
                }
                //更新设备电量
                battery = tempBattery;
                commandChannel.setWakeupMode(battery);
                break;
            }
            case 105: {
                //耳机配置获取
                config = (DeviceConfig) msg.obj;
                commandChannel.setDeviceConfig(config);
                break;
            }
            case 106: {
                //耳机TWS状态变化
                twsStatus = (TWSStatus) msg.obj;
                LogUtils.debug("new twsStatus = " + twsStatus);
                commandChannel.updateTwsStatus(twsStatus);
                break;
            }
            case 107: {
                // Also updates connected, then records an on or off click for statistics.
                connected = (msg.arg1 == 1);
                if (connected) {
                    LogUtils.verbose("打开");
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_VOICE_CONTROL, "打开");
                } else {
                    LogUtils.verbose("关闭");
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_VOICE_CONTROL, "关闭");
                }
                break;
            }
            case 108: {
                //耳机歌曲按键配置变化
                customKeyMap = (Map<CustomKeyAction, CustomKeyFunction>) msg.obj;
                commandChannel.setCustomKeyMap(customKeyMap);
                break;
            }
            case 201: {
                // 没有状态变化通知，并且已有状态不带电量和TWS，主动请求
                messageHandler.removeMessages(201);
                if (((getDeviceType() == DeviceType.TWS) ? twsStatus == null : battery < 0)
                        && isSessionConnected()) {
                    // During OTA writes the query is skipped but the one-minute retry stays
                    // scheduled; once the value arrives the message is not scheduled again.
                    if (!otaManager.isWriting()) {
                        sendCommand(new QueryStatusRequest());
                    }
                    // 1分钟后再次请求
                    messageHandler.sendEmptyMessageDelayed(201, 60000L);
                }
                break;
            }
            case 202: {
                // 没有Config回，主动请求
                if (config == null && isSessionConnected()) {
                    if (!otaManager.isWriting()) {
                        sendCommand(new QueryConfigRequest());
                    }
                    // 1分钟后再次请求
                    messageHandler.removeMessages(202);
                    messageHandler.sendEmptyMessageDelayed(202, 60000L);
                }
                break;
            }
            case 203: {
                // 已经设备配对，却没有从耳机同步到配置，向耳机请求配置
                if (isPaired() && customKeyMap == null
                        && isSessionConnected()
                        && !otaManager.isWriting()) {
                    // Unlike 201 and 202, an OTA write here stops both the query and the
                    // rescheduling, so this retry ends until 203 is posted again.
                    sendCommand(new QueryCustomKeyConfigRequest());
                    // 1分钟后再次请求
                    messageHandler.removeMessages(203);
                    messageHandler.sendEmptyMessageDelayed(203, 60000L);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 查询耳机当前的歌曲按键配置
     */
    private void queryCustomKeys() {
        // Run by customKeyTask; handleCommand compares the reply with customKeyMap.
        sendCommand(new QueryCustomKeyConfigRequest());
    }

    private void applyCustomKeys() {
        // 拉取耳机最新按键配置不成功，用客户端存储的数据更新耳机
        commandChannel.setCustomKeyMap(customKeyMap);
    }

    /**
     * Hook run on an accepted wakeup before the SUCCESS response is sent; it is empty here.
     */
    protected void onWakeup() {
    }
}
