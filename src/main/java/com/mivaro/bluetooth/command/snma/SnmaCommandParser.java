/*
 * Splits bytes received from the headset into framed packets and turns each packet into a typed
 * SnmaCommand. parseCommands walks the buffer and uses getPacketLength to size each frame.
 * parseCommand reads the shared header (command ID, packet type, sequence number) and dispatches
 * to parseRequest or parseResponse. Those check the 16-bit little-endian payload length and hand
 * off to per-command parsers. Requests hold the length at bytes 3–4 with the payload from byte 5;
 * responses add a result byte at 3, with the length at 4–5 and the payload from 6. Failures inside
 * a frame become InvalidCommand objects carrying an error code, and every method is static and
 * keeps no state.
 */
package com.mivaro.bluetooth.command.snma;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.CancelOTAResponse;
import com.mivaro.bluetooth.command.snma.bean.ConfigCustomKeyResponse;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupResponse;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.OTADataResponse;
import com.mivaro.bluetooth.command.snma.bean.OTAResultRequest;
import com.mivaro.bluetooth.command.snma.bean.OTASegmentCheckResponse;
import com.mivaro.bluetooth.command.snma.bean.OTAWholeCheckResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataRequest;
import com.mivaro.bluetooth.command.snma.bean.ResponseCode;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandId;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommandType;
import com.mivaro.bluetooth.command.snma.bean.StartOTAResponse;
import com.mivaro.bluetooth.command.snma.bean.StartRecorderResponse;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderResponse;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指令解析
 * 包类型：1 请求，2 响应
 * InvalidCommand 错误码：1 无效指令，2 数据无效，3 长度无效，4 状态无效
 */
public class SnmaCommandParser {

    /**
     * @param data 接收到的数据
     * @param len  数据长度
     * @return 如果解析不出指令，则返回空列表，否则返回解析到的指令（可能不止一个）
     */
    public static List<SnmaCommand> parseCommands(byte[] data, int len) {
        // Starts empty, so a buffer too short to hold a header returns this empty list.
        List<SnmaCommand> commandList = new ArrayList<>();

        // Size of the frame at the front of the buffer, header plus payload. A result of 0 means
        // no readable header, and the loop is skipped.
        int commandSize = getPacketLength(data, len, 0);

        while (commandSize > 0) {
            // Always parses from index 0, because the buffer is shifted after each frame so the
            // current frame sits at the front.
            SnmaCommand command = parseCommand(data, len);
            if (command != null) {
                commandList.add(command);
            }

            // Looks for a header right after the current frame before discarding it. Example: two
            // requests with one payload byte each fill a 12-byte buffer, and this returns 6. The
            // copy keeps bytes 6–11 and len becomes 6; on the next pass no further header is found
            // and 0 ends the loop.
            int nextSize = getPacketLength(data, len, commandSize);
            if (nextSize > 0) {
                // The tail is copied into a new array, so the caller's array is not written to.
                // len shrinks by the same amount, so it still counts the valid bytes.
                byte[] tmp = new byte[data.length - commandSize];
                System.arraycopy(data, commandSize, tmp, 0, tmp.length);
                len = len - commandSize;
                data = tmp;
            }
            commandSize = nextSize;
        }

        return commandList;
    }

    /**
     * 解析单个指令
     *
     * @param data 接收到的数据
     * @param len  接收到的长度
     * @return 返回解析到的指令，可能为null
     */
    private static SnmaCommand parseCommand(byte[] data, int len) {
        // Returns null, which parseCommands skips, for arrays under 4 bytes and for arrays longer
        // than the declared valid length len.
        if (data == null || data.length < 4 || data.length > len) {
            return null;
        }

        // Byte 0 is the command ID, byte 1 the packet type and byte 2 the sequence number; & 0xff
        // reads each as 0–255.
        int commandId = data[0] & 0xff;
        int packetType = data[1] & 0xff;
        int syncNumber = data[2] & 0xff;
        SnmaCommand command = null;
        // Any exception from a sub-parser, such as an index past the end of data, is caught here
        // and ends as InvalidCommand code 1. A packet type that is neither request nor response
        // also ends that way.
        try {
            if (packetType == SnmaCommandType.REQUEST) {
                command = parseRequest(data, commandId);
            } else if (packetType == SnmaCommandType.RESPONSE) {
                command = parseResponse(data, commandId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (command == null) {
            command = new InvalidCommand(commandId, packetType, 1);
        }

        // The sequence number is copied onto the returned command, InvalidCommand results
        // included.
        command.setSequenceNumber(syncNumber);
        return command;
    }

    /**
     * Computes the frame size at offset start from its type byte. Request headers are 5 bytes with
     * the length at start+3 and start+4; response headers are 6 bytes with it at start+4 and
     * start+5, both little-endian. Example: length bytes 0x0A, 0x01 give 10 + 256 = 266, so a
     * request frame is 271 bytes. Returns 0 when the length bytes lie beyond data or len, and also
     * for any other type, since length and dataLen then stay 0.
     */
    private static int getPacketLength(byte[] data, int len, int start) {
        if (start + 1 >= data.length || start + 1 >= len) {
            return 0;
        }
        int type = data[start + 1] & 0xff;
        int dataLen = 0;
        int length = 0;
        if (type == SnmaCommandType.REQUEST) {
            // request
            length = 5;
            if (start + 4 < data.length && start + 4 < len) {
                dataLen = (data[start + 3] & 0xff) + ((data[start + 4] & 0xff) << 8);
            } else {
                return 0;
            }
        } else if (type == SnmaCommandType.RESPONSE) {
            // response
            length = 6;

            if (start + 5 < data.length && start + 5 < len) {
                dataLen = (data[start + 4] & 0xff) + ((data[start + 5] & 0xff) << 8);
            } else {
                return 0;
            }
        }
        return length + dataLen;
    }

    private static SnmaCommand parseRequest(byte[] data, int commandId) {
        // The payload length is little-endian at bytes 3–4, and the payload must fit after the
        // 5-byte header or the request is rejected with code 3.
        int len = (data[3] & 0xff) + ((data[4] & 0xff) << 8);
        if (data.length < 5 + len) {
            LogUtils.warn("Invalid request packet length " + data.length);
            return new InvalidCommand(commandId, SnmaCommandType.REQUEST, 3);
        }

        switch (commandId) {
            case SnmaCommandId.WAKEUP:
                return parseWakeupRequest(data, len);

            case SnmaCommandId.STOP_RECORDER:
                return new StopRecorderRequest();

            case SnmaCommandId.RECORDING_DATA:
                return parseRecordingDataRequest(data, len);

            case SnmaCommandId.STATUS_CHANGED:
                return parseStatusChangedRequest(data, len);

            case SnmaCommandId.OTA_RESULT:
                return parseOtaResultRequest(data, len);

            default:
                LogUtils.warn("Invalid request command ID " + commandId);
                return new InvalidCommand(commandId, SnmaCommandType.REQUEST, 1);
        }
    }

    /**
     * A wakeup payload must be exactly one byte; a shorter one gives code 3 and a longer one code
     * 2. Byte 5 equal to 1 means key wakeup, and every other value, 0 included, maps to voice
     * wakeup.
     */
    private static SnmaCommand parseWakeupRequest(byte[] data, int len) {
        if (len < 1) {
            return new InvalidCommand(SnmaCommandId.WAKEUP, SnmaCommandType.REQUEST, 3);
        } else if (len > 1) {
            return new InvalidCommand(SnmaCommandId.WAKEUP, SnmaCommandType.REQUEST, 2);
        }

        int type = data[5] & 0xff;
        WakeupType wakeupType;
        if (type == 1) {
            wakeupType = WakeupType.WAKEUP_KEY;
        } else {
            wakeupType = WakeupType.WAKEUP_WORD;
        }
        return new WakeupRequest(wakeupType);
    }

    /**
     * The payload must be 2 to 8 bytes, with the status type at byte 5 and its value at byte 6.
     */
    private static SnmaCommand parseStatusChangedRequest(byte[] data, int len) {
        if (len < 2) {
            return new InvalidCommand(SnmaCommandId.STATUS_CHANGED, SnmaCommandType.REQUEST, 3);
        } else if (len > 8) {
            return new InvalidCommand(SnmaCommandId.STATUS_CHANGED, SnmaCommandType.REQUEST, 2);
        }

        int type = data[5] & 0xff;
        int value = data[6] & 0xff;

        StatusChangedRequest request = new StatusChangedRequest();
        request.setStatusType(type);
        // Far-field wakeup counts as on for any nonzero value byte.
        if (type == StatusChangedRequest.STATUS_TYPE_FARFEILD_WAKEUP) {
            // 远场唤醒
            request.setFarfeildWakeupEnabled(value != 0);
        } else if (type == StatusChangedRequest.STATUS_TYPE_POWER) {
            // 电量
            request.setPower(data[6]);
        } else if (type == StatusChangedRequest.STATUS_TYPE_TWS && len == 8) {
            // TWS状态
            TWSStatus status = new TWSStatus();

            // TWS data needs the full 8-byte payload. Byte 6 is not used for it; bytes 7–9 hold
            // left, right and box power as signed bytes, and bytes 10–12 hold their states via
            // toDeviceStatus.
            status.setLeftPower(data[7]);
            status.setRightPower(data[8]);
            status.setBoxPower(data[9]);

            status.setLeftStatus(toDeviceStatus(data[10] & 0xff));
            status.setRightStatus(toDeviceStatus(data[11] & 0xff));
            status.setBoxStatus(toDeviceStatus(data[12] & 0xff));

            request.setTwsStatus(status);
        } else {
            // Reached both for an unknown status type and for a TWS type whose payload is not
            // exactly 8 bytes; both give code 4.
            LogUtils.warn("Invalid status type " + type);
            return new InvalidCommand(SnmaCommandId.STATUS_CHANGED, SnmaCommandType.REQUEST, 4);
        }
        return request;
    }

    private static SnmaCommand parseRecordingDataRequest(byte[] data, int len) {
        if (len < 1) {
            return new InvalidCommand(SnmaCommandId.RECORDING_DATA, SnmaCommandType.REQUEST, 3);
        }

        // Copies exactly len payload bytes from offset 5 into a new array, so the request does not
        // share the receive buffer. The length check in parseRequest guarantees those bytes exist.
        byte[] recordingData = new byte[len];
        System.arraycopy(data, 5, recordingData, 0, recordingData.length);
        RecordingDataRequest request =
                new RecordingDataRequest();
        request.setDataLen(len);
        request.setRecordingData(recordingData);
        return request;
    }

    /**
     * The payload must be 1 to 5 bytes, and byte 5 is the OTA result.
     */
    private static SnmaCommand parseOtaResultRequest(byte[] data, int len) {
        if (len < 1) {
            return new InvalidCommand(SnmaCommandId.OTA_RESULT, SnmaCommandType.REQUEST, 3);
        } else if (len > 5) {
            return new InvalidCommand(SnmaCommandId.OTA_RESULT, SnmaCommandType.REQUEST, 2);
        }

        OTAResultRequest request = new OTAResultRequest();
        request.setOtaResult(data[5] & 0xff);

        if (len == 5) {
            String newFirmwareVersion = (data[9] & 0xff)
                    + "." + (data[8] & 0xff)
                    + "." + (data[7] & 0xff)
                    + "." + (data[6] & 0xff);
            request.setNewFirmwareVersion(newFirmwareVersion);
        }
        return request;
    }

    private static SnmaCommand parseResponse(byte[] data, int commandId) {
        // The result byte sits at index 3, so the length moves to bytes 4–5 and the payload starts
        // at byte 6.
        byte result = data[3];
        int len = (data[4] & 0xff) + ((data[5] & 0xff) << 8);
        if (data.length < 6 + len) {
            LogUtils.warn("Invalid response packet length " + data.length);
            return new InvalidCommand(commandId, SnmaCommandType.RESPONSE, 3);
        }

        switch (commandId) {
            case SnmaCommandId.QUERY_STATUS:
                return parseQueryStatusResponse(data, len, result);

            case SnmaCommandId.QUERY_CONFIG:
                return parseQueryConfigResponse(data, len, result);

            case SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG:
                return parseQueryCustomKeyConfigResponse(data, len, result);

            case SnmaCommandId.START_OTA:
                return parseStartOtaResponse(data, len, result);

            // This case, and every other case built straight from result, reads no payload bytes.
            case SnmaCommandId.OTA_DATA:
                return new OTADataResponse(result);

            case SnmaCommandId.OTA_SEGMENT_CHECK:
                return new OTASegmentCheckResponse(result);

            case SnmaCommandId.OTA_WHOLE_CHECK:
                return new OTAWholeCheckResponse(result);

            case SnmaCommandId.CANCEL_OTA:
                return new CancelOTAResponse(result);

            case SnmaCommandId.QUERY_OTA_BREAK_POINT:
                return parseQueryOtaBreakpointResponse(data, len, result);

            case SnmaCommandId.STOP_RECORDER:
                return new StopRecorderResponse(result);

            case SnmaCommandId.CONFIG_CUSTOM_KEY:
                return new ConfigCustomKeyResponse(result);

            case SnmaCommandId.START_RECORDER:
                return new StartRecorderResponse(result);

            case SnmaCommandId.CONFIG_FARFEILD_WAKEUP:
                return new ConfigFarfeildWakeupResponse(result);

            default:
                LogUtils.warn("Invalid response command ID " + commandId);
                return new InvalidCommand(commandId, SnmaCommandType.RESPONSE, 1);
        }
    }

    /**
     * Requires at least 9 payload bytes. A non-success result gives a response with no key map.
     * Otherwise payload byte i (data[6 + i]) gives the function for the i-th CustomKeyAction in
     * declaration order, and a byte that valueOf does not map becomes NOT_SET.
     */
    private static SnmaCommand parseQueryCustomKeyConfigResponse(byte[] data, int len, int result) {
        if (len < 9) {
            return new InvalidCommand(SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG, SnmaCommandType.RESPONSE, 3);
        }

        QueryCustomKeyConfigResponse response = new QueryCustomKeyConfigResponse(result);
        if (result != ResponseCode.SUCCESS) {
            return response;
        }

        Map<CustomKeyAction, CustomKeyFunction> customKeyMap = new HashMap<>();
        CustomKeyAction[] actions = CustomKeyAction.values();
        for (int i = 0; i < actions.length; i++) {
            CustomKeyFunction function = CustomKeyFunction.valueOf(data[6 + i] & 0xff);
            if (function == null) {
                function = CustomKeyFunction.NOT_SET;
            }
            customKeyMap.put(actions[i], function);
        }
        response.setCustomKeyMap(customKeyMap);
        return response;
    }

    /**
     * Needs at least 12 payload bytes, and the fields are read whatever the result code is. Bytes
     * 6–12 go straight into DeviceConfig as raw codes. Bytes 13–16 form the firmware version with
     * byte 16 first.
     */
    private static SnmaCommand parseQueryConfigResponse(byte[] data, int len, int result) {
        if (len < 12) {
            return new InvalidCommand(SnmaCommandId.QUERY_CONFIG, SnmaCommandType.RESPONSE, 3);
        }
        QueryConfigResponse response = new QueryConfigResponse(result);
        DeviceConfig config = new DeviceConfig();
        config.setConnectionType(data[6] & 0xff);
        config.setAudioEncodeType(data[7] & 0xff);
        config.setCompressRate(data[8] & 0xff);
        config.setSampleRate(data[9] & 0xff);
        config.setChannelNum(data[10] & 0xff);
        config.setBitDepth(data[11] & 0xff);
        config.setRecorderType(data[12] & 0xff);
        String firmwareEdition = (data[16] & 0xff) + "."
                + (data[15] & 0xff) + "." + (data[14] & 0xff) + "."
                + (data[13] & 0xff);
        config.setFirmwareEdition(firmwareEdition);
        // Byte 17 gives the model length, and zero is rejected as code 3. The model text starts at
        // byte 18 and is decoded by new String(byte[]) with the platform default charset.
        int modelLen = data[17] & 0xff;
        if (modelLen == 0) {
            return new InvalidCommand(SnmaCommandId.QUERY_CONFIG, SnmaCommandType.RESPONSE, 3);
        }
        config.setModelLen(modelLen);
        byte[] modelData = new byte[modelLen];
        System.arraycopy(data, 18, modelData, 0, modelLen);
        config.setModel(new String(modelData));
        response.setConfig(config);
        return response;
    }

    /**
     * The payload must be 3 to 8 bytes. Byte 6 is the far-field flag, where nonzero means on, and
     * byte 7 is the power as a signed byte. Only an 8-byte payload adds TWS data, with powers at
     * bytes 8–10 and states at bytes 11–13.
     */
    private static SnmaCommand parseQueryStatusResponse(byte[] data, int len, int result) {
        if (len < 3) {
            return new InvalidCommand(SnmaCommandId.QUERY_STATUS, SnmaCommandType.RESPONSE, 3);
        } else if (len > 8) {
            return new InvalidCommand(SnmaCommandId.QUERY_STATUS, SnmaCommandType.RESPONSE, 2);
        }

        QueryStatusResponse response = new QueryStatusResponse(result);
        response.setFarfeildWakeupEnabled((data[6] & 0xff) != 0);
        response.setPower(data[7]);

        if (len == 8) {
            TWSStatus twsStatus = new TWSStatus();
            twsStatus.setLeftPower(data[8]);
            twsStatus.setRightPower(data[9]);
            twsStatus.setBoxPower(data[10]);

            twsStatus.setLeftStatus(toDeviceStatus(data[11] & 0xff));
            twsStatus.setRightStatus(toDeviceStatus(data[12] & 0xff));
            twsStatus.setBoxStatus(toDeviceStatus(data[13] & 0xff));

            response.setTwsStatus(twsStatus);
        }
        return response;
    }

    /**
     * Any value outside 0–2, 255 included, becomes DISCONNECTED rather than being rejected.
     */
    private static TWSStatus.DeviceStatus toDeviceStatus(int status) {
        switch (status) {
            case 0:
                return TWSStatus.DeviceStatus.CONNECTED;
            case 1:
                return TWSStatus.DeviceStatus.CHARGING;
            case 2:
                return TWSStatus.DeviceStatus.FULLY_CHARGED;
            default:
                return TWSStatus.DeviceStatus.DISCONNECTED;
        }
    }

    /**
     * The payload must be exactly 7 bytes. The MTU is little-endian at bytes 6–7: for example
     * 0xF4, 0x01 give 244 + 256 = 500. The version comes from byte 11 down to byte 8, and device
     * power is the unsigned byte 12.
     */
    private static SnmaCommand parseStartOtaResponse(byte[] data, int len, int result) {
        if (len < 7) {
            return new InvalidCommand(SnmaCommandId.START_OTA, SnmaCommandType.RESPONSE, 3);
        } else if (len > 7) {
            return new InvalidCommand(SnmaCommandId.START_OTA, SnmaCommandType.RESPONSE, 2);
        }
        StartOTAResponse response = new StartOTAResponse(result);
        response.setMtu((data[6] & 0xff) + ((data[7] & 0xff) << 8));
        response.setCurrentVersion((data[11] & 0xff) + "."
                + (data[10] & 0xff) + "."
                + (data[9] & 0xff) + "."
                + (data[8] & 0xff));
        response.setDevicePower(data[12] & 0xff);
        return response;
    }


    /**
     * The payload must be 1 to 9 bytes. A breakpoint exists only when flag byte 6 equals 1. Its
     * offset is a 32-bit little-endian value in bytes 7–10: for example 0x00, 0x10, 0x00, 0x00
     * give 4096. A top byte of 0x80 or more yields a negative int.
     */
    private static SnmaCommand parseQueryOtaBreakpointResponse(byte[] data, int len, int result) {
        if (len < 1) {
            return new InvalidCommand(SnmaCommandId.QUERY_OTA_BREAK_POINT, SnmaCommandType.RESPONSE, 3);
        } else if (len > 9) {
            return new InvalidCommand(SnmaCommandId.QUERY_OTA_BREAK_POINT, SnmaCommandType.RESPONSE, 2);
        }

        QueryOTABreakpointResponse response = new QueryOTABreakpointResponse(result);

        if (data[6] == 1) {
            response.setHasBreakpoint(true);
            response.setBreakpointOffset((data[7] & 0xff)
                    + ((data[8] & 0xff) << 8)
                    + ((data[9] & 0xff) << 16)
                    + ((data[10] & 0xff) << 24));

            // The end position is read only when the array reaches index 14. This tests the array
            // length, not the payload length len.
            if (data.length > 14) {
                response.setEndPosition((data[11] & 0xff)
                        + ((data[12] & 0xff) << 8)
                        + ((data[13] & 0xff) << 16)
                        + ((data[14] & 0xff) << 24));
            }
        } else {
            response.setHasBreakpoint(false);
        }
        return response;
    }
}
