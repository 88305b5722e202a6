package com.lorvevel.android.lib.mmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevel.android.lib.mmi.stage.MmiStage;
import com.lorvevel.android.lib.mmi.stage.MmiStageCheckAgentChannel;
import com.lorvevel.android.lib.mmi.stage.MmiStageGetKeyAction;
import com.lorvevel.android.lib.mmi.stage.MmiStageGetKeyActionRelay;
import com.lorvevel.android.lib.mmi.stage.MmiStageReloadNv;
import com.lorvevel.android.lib.mmi.stage.MmiStageSetKeyAction;
import com.lorvevel.android.lib.transport.LorvevelLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorvevelMmiMgrTest {
    private LorvevelMmiMgr mgr;

    @Before
    public void connect() {
        LorvevelLink link = new LorvevelLink(RuntimeEnvironment.getApplication());
        // Each test starts with a connected link, and the manager sends every stage over it.
        assertTrue(link.connect("00:11:22:33:44:55"));
        mgr = new LorvevelMmiMgr(link);
    }

    /**
     * runStage is expected to finish the stage before returning, so its result can be checked
     * right after.
     */
    private MmiStage run(MmiStage stage) {
        mgr.runStage(stage);
        return stage;
    }

    @Test
    public void keyActionsAreReadWrittenAndReadFromThePartnerToo() {
        assertTrue(run(new MmiStageGetKeyAction(mgr)).isCompleted());
        // Index 0 holds this bud's answer. Index 1, filled by the relay stage, holds the
        // partner's.
        assertArrayEquals(new byte[]{0x01, 0x11, 0x02, 0x12, 0x03, 0x13}, mgr.getKeyAction(0));

        byte[] swapped = {0x01, 0x12, 0x02, 0x11, 0x03, 0x13};
        assertTrue(run(new MmiStageSetKeyAction(mgr, swapped)).isCompleted());
        // Status 0 after the write, and reading again shows the bud kept the swapped bytes.
        assertEquals(0, mgr.getSetKeyActionStatus(0));
        run(new MmiStageGetKeyAction(mgr));
        assertArrayEquals(swapped, mgr.getKeyAction(0));

        // The relay stage asks the partner bud through the agent.
        assertTrue(run(new MmiStageGetKeyActionRelay(mgr)).isCompleted());
        assertArrayEquals(new byte[]{0x01, 0x21, 0x02, 0x22, 0x03, 0x23}, mgr.getKeyAction(1));
    }

    @Test
    public void agentChannelAndNvReloadFollowTheBudsAnswers() {
        assertTrue(run(new MmiStageCheckAgentChannel(mgr)).isCompleted());
        assertTrue(mgr.isAgentRight());

        // The bud holds this key, so the reload completes.
        assertTrue(run(new MmiStageReloadNv(mgr, (short) 0xF2E7)).isCompleted());
        // An NV key the bud does not hold is refused: status 1, the stage stays incomplete.
        assertFalse(run(new MmiStageReloadNv(mgr, (short) 0x1234)).isCompleted());
        assertEquals(1, mgr.getReloadNvStatus(0));
    }
}
