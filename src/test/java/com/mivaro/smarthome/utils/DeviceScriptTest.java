package com.mivaro.smarthome.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/** Device scripts that turn a device's state into a status. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScriptTest {

    private static final String SCRIPT =
            "function javaCallJs() { var s = #####; return s.power == 1 ? 'on:' + s.temp : 'off'; }";

    @Test
    public void stateJsonGoesIntoTheScript() {
        assertEquals("on:26", ScriptManger.getInstance().getStatusByJs(SCRIPT, "{\"power\":1,\"temp\":26}"));
        assertEquals("off", ScriptManger.getInstance().getStatusByJs(SCRIPT, "{\"power\":0}"));
    }

    /** Bad state JSON, a missing script and a failing script all give an empty status. */
    @Test
    public void badInputGivesEmptyStatus() {
        assertEquals("", ScriptManger.getInstance().getStatusByJs(SCRIPT, "{power"));
        assertEquals("", ScriptManger.getInstance().getStatusByJs("", "{}"));
        assertEquals("", ScriptManger.getInstance().getStatusByJs("function javaCallJs() { return x.y; }", "{}"));
    }

    @Test
    public void luaScriptIsLoadedAndCalled() {
        Globals lua = LuaFactory.getInstance().getLua(
                new StringReader("function status(power) if power == 1 then return 'on' end return 'off' end"), "device");
        assertEquals("on", lua.get("status").call(LuaValue.valueOf(1)).tojstring());
    }
}
