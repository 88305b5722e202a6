package com.mivaro.aiheadset.vui.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivaro.player.bean.AudioType;

import org.junit.Test;

public class ResponseItemsTest {

    /** The list type follows the audio kind; unknown audio shows as news, and FM lists as FM_MULTIPLE. */
    @Test
    public void musicListTypeFollowsAudioKind() {
        assertEquals(ResponseType.MUSIC_MULTIPLE, new MusicMultipleResponseItem(AudioType.TYPE_MUSIC).getType());
        assertEquals(ResponseType.NEWS_MULTIPLE, new MusicMultipleResponseItem(AudioType.TYPE_NONE).getType());
        assertEquals(ResponseType.FM_MULTIPLE, new MusicMultipleResponseItem(AudioType.TYPE_NET_FM).getType());
        // TYPE_JOKE has no list type: null, not a fallback.
        assertNull(new MusicMultipleResponseItem(AudioType.TYPE_JOKE).getType());
    }

    /** Request items come from the user, reply items from the assistant; their codes never meet. */
    @Test
    public void requestAndReplySidesAreApart() {
        assertEquals(MsgFrom.REQUEST, new VoiceRequestItem("北京天气").getFrom());
        assertEquals(MsgFrom.RESPONSE, new StringResponseItem("晴").getFrom());
        // Every request code differs from every response code, so the type number alone tells the
        // side.
        for (RequestType r : RequestType.values()) {
            for (ResponseType t : ResponseType.values()) {
                org.junit.Assert.assertNotEquals(r.getTypeInt(), t.getTypeInt());
            }
        }
    }
}
