package com.mivaro.bluetooth.command.snma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupResponse;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SNMA frames: what the phone sends, and what it reads back from the headset. */
@RunWith(RobolectricTestRunner.class)
public class SnmaCommandParserTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static List<SnmaCommand> parse(byte[] data) {
        // The length argument lets a partly filled read buffer be parsed; here the whole array is
        // used.
        return SnmaCommandParser.parseCommands(data, data.length);
    }

    @Test
    public void farFieldToggleIsSentAs0x6DAndTheAnswerCarriesCode0() {
        ConfigFarfeildWakeupRequest request = new ConfigFarfeildWakeupRequest(false);
        request.setSequenceNumber(7);
        // A request frame is the id, 1 for request, the sequence, the payload length as low then
        // high byte, and then the payload. false is payload 0.
        assertArrayEquals(bytes(0x6D, 1, 7, 1, 0, 0), request.toByteArray());

        // An answer adds a code byte after the sequence. Here the code is 0 and the payload is
        // empty, and the answer is matched to the request by sequence 7.
        List<SnmaCommand> answer = parse(bytes(0x6D, 2, 7, 0, 0, 0));
        assertEquals(1, answer.size());
        ConfigFarfeildWakeupResponse response = (ConfigFarfeildWakeupResponse) answer.get(0);
        assertEquals(0, response.getResponseCode());
        assertEquals(7, response.getSequenceNumber());
    }

    @Test
    public void framesBackToBackAreSplit() {
        // key wakeup request (6 bytes), then a status answer: far-field on, battery 80 (9 bytes)
        List<SnmaCommand> commands = parse(bytes(101, 1, 1, 1, 0, 1, 110, 2, 2, 0, 3, 0, 1, 80, 0));
        assertEquals(2, commands.size());
        assertEquals(WakeupType.WAKEUP_KEY, ((WakeupRequest) commands.get(0)).getWakeupType());
        QueryStatusResponse status = (QueryStatusResponse) commands.get(1);
        assertTrue(status.isFarfeildWakeupEnabled());
        assertEquals(80, status.getPower());
        assertEquals(2, status.getSequenceNumber());
    }

    @Test
    public void twsStatusChangeGivesEachBudItsPowerAndState() {
        StatusChangedRequest request = (StatusChangedRequest)
                parse(bytes(111, 1, 3, 8, 0, 3, 0, 90, 80, 70, 0, 1, 5)).get(0);
        TWSStatus tws = request.getTwsStatus();
        assertEquals(90, tws.getLeftPower());
        assertEquals(80, tws.getRightPower());
        assertEquals(TWSStatus.DeviceStatus.CONNECTED, tws.getLeftStatus());
        assertEquals(TWSStatus.DeviceStatus.CHARGING, tws.getRightStatus());
        assertEquals(TWSStatus.DeviceStatus.DISCONNECTED, tws.getBoxStatus());
    }

    @Test
    public void badFramesBecomeInvalidCommandsWithTheirErrorCode() {
        // wakeup payload of two bytes: data invalid
        assertEquals(2, ((InvalidCommand) parse(bytes(101, 1, 1, 2, 0, 1, 1)).get(0)).getError());
        // unknown request id: command invalid
        assertEquals(1, ((InvalidCommand) parse(bytes(0x42, 1, 1, 0, 0)).get(0)).getError());
        // header promises five payload bytes, two arrive: length invalid
        assertEquals(3, ((InvalidCommand) parse(bytes(101, 1, 1, 5, 0, 1, 2)).get(0)).getError());
        // TWS status with a short payload: state invalid
        assertEquals(4, ((InvalidCommand) parse(bytes(111, 1, 1, 2, 0, 3, 0)).get(0)).getError());
        // less than a header: nothing
        assertTrue(parse(bytes(101, 1, 1)).isEmpty());
        // The valid answer from the first test parses as a real command here too.
        assertFalse(parse(bytes(0x6D, 2, 7, 0, 0, 0)).get(0) instanceof InvalidCommand);
    }
}
