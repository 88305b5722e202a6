package com.mivaro.bluetooth.session.spp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionListener;
import com.mivaro.bluetooth.session.BluetoothSessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SA-T1W link: the session follows the vendor link (the simulated buds of the sdks stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LorvevelSessionTest {

    /**
     * The two lists fill in step, so devices.get(i) is the device reported with changes.get(i).
     */
    private final List<String> changes = new ArrayList<>();
    private final List<BluetoothDevice> devices = new ArrayList<>();

    private LorvevelSession startSession() {
        // The listener is added before start() so that no state change is missed.
        LorvevelSession session = new LorvevelSession(RuntimeEnvironment.getApplication());
        session.addListener(new BluetoothSessionListener() {
            @Override
            public void onSessionStateChanged(BluetoothSession s, BluetoothSessionState oldState,
                    BluetoothSessionState newState, BluetoothDevice device) {
                changes.add(newState.name());
                devices.add(device);
            }
            @Override public void onDataReceived(BluetoothSession s, byte[] data, int length) { }
            @Override public void onDataWritten(BluetoothSession s, byte[] data, int length) { }
            @Override public void onDataReceivedRange(BluetoothSession s, byte[] data, int length, int offset) { }
        });
        session.start();
        return session;
    }

    /**
     * The state is polled on the test thread for at most 60 s, without failing on timeout. The
     * short sleep and single idle let listener calls posted to the main looper run before the
     * asserts.
     */
    private static void waitFor(BluetoothSession session, BluetoothSessionState state) throws InterruptedException {
        long until = System.currentTimeMillis() + 60000;
        while (session.getState() != state && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsToTheBudsAndClosesAgain() throws Exception {
        LorvevelSession session = startSession();
        BluetoothDevice bud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        session.connect(bud);
        waitFor(session, BluetoothSessionState.COMMUNICATION_BUILT);
        assertEquals(true, session.getLink().isConnected());
        assertEquals("[COMMUNICATION_BUILDING, COMMUNICATION_BUILT]", changes.toString());
        // Index 1 is the device reported with COMMUNICATION_BUILT.
        assertSame(bud, devices.get(1));

        // while the link is up, a connect to another device is ignored
        session.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"));
        // The ignored connect adds no state change. Only IDLE is added after close().
        session.close();
        waitFor(session, BluetoothSessionState.IDLE);
        assertEquals("[COMMUNICATION_BUILDING, COMMUNICATION_BUILT, IDLE]", changes.toString());
        // IDLE is reported with the same buds, not the ignored device.
        assertSame(bud, devices.get(2));
        session.stop();
    }
}
