package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.HelpCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** "你能做什么" answers with examples and opens the function screen; the other help topics are not handled. */
@RunWith(RobolectricTestRunner.class)
public class HelpCommandHandlerTest {

    @Test
    public void canDoOpensTheFunctionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        HelpCommandHandler handler = new HelpCommandHandler(app, (VuiCardListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VuiCardListener.class}, (proxy, method, args) -> {
                    shown.add(method.getName() + ":" + args[0]);
                    return null;
                }));

        HelpCommand canDo = new HelpCommand(HelpCommand.HelpOperation.CAN_DO);
        handler.execute(canDo, null);
        assertEquals(List.of("showText:" + app.getString(R.string.what_can_do)), shown);
        assertEquals(app.getString(R.string.what_can_do), canDo.getRecommendOutput());
        assertEquals("com.mivaro.aiheadset.action.VUI_FUNCTION", shadowOf(app).getNextStartedActivity().getAction());

        for (HelpCommand.HelpOperation other : HelpCommand.HelpOperation.values()) {
            if (other != HelpCommand.HelpOperation.CAN_DO) {
                assertFalse(other.name(), handler.execute(new HelpCommand(other), null));
            }
        }
    }
}
