package com.mivaro.aiheadset.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.aiheadset.vui.bean.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The voice screen's tips for the current scene, from the tips.json asset. */
@RunWith(RobolectricTestRunner.class)
public class TipsManagerTest {

    @Test
    public void everySceneGetsTipsOfItsOwnTypes() throws Exception {
        TipsManager tips = TipsManager.getInstance();
        tips.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 600 && tips.pickTips("DEFAULT", 7).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // each scene the voice service sets has tips (a scene missing from the file would fail the screen)
        for (Field f : Scene.class.getFields()) {
            if (f.getType() == Scene.class) {
                assertFalse(f.getName(), tips.pickTips(((Scene) f.get(null)).getName(), 7).isEmpty());
            }
        }
        // at most 7, each once, from the scene's own types (player, volume, music)
        List<String> playing = tips.pickTips(Scene.MUSIC_PLAYING.getName(), 7);
        assertEquals(7, playing.size());
        assertEquals(7, new HashSet<>(playing).size());
        List<String> pool = Arrays.asList("下一首", "上一首", "暂停播放", "继续播放", "收藏这首歌", "音量调大", "音量调小",
                "我想听周杰伦的歌", "播放轻音乐", "来点流行歌曲");
        assertTrue(playing.toString(), pool.containsAll(playing));
        // a smaller pool gives all its tips
        assertEquals(new HashSet<>(Arrays.asList("导航到天安门", "去最近的加油站")),
                new HashSet<>(tips.pickTips(Scene.NAVIGATION.getName(), 7)));
        assertTrue(tips.pickTips(null, 7).isEmpty());
    }
}
