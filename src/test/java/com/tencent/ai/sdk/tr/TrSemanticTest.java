package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrSemanticTest {

    @Test
    public void musicSemanticCarriesTheSongIdThroughItsEncodedSlot() throws Exception {
        // The song id goes into the songid slot as it is. The "|" is not split.
        JSONObject json = new JSONObject(TrSemantic.buildMusicSemantic("play", "004Song|1").toJson());
        assertEquals("music", json.getString("service"));
        assertEquals("play", json.getString("operation"));
        JSONObject slot = json.getJSONArray("slots").getJSONObject(0);
        assertEquals("songid", slot.getString("name"));
        JSONObject value = slot.getJSONArray("values").getJSONObject(0);
        assertEquals("004Song|1", value.getString("original_text"));
        // original_text and text both hold the same id.
        assertEquals("004Song|1", value.getString("text"));
        // no id: an empty slot list
        assertEquals(0, new JSONObject(TrSemantic.buildMusicSemantic("pause", null).toJson()).getJSONArray("slots").length());
    }
}
