package com.mivaro.aiheadset.vui.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResponseConverterTest {

    private final ResponseConverter converter = new ResponseConverter();

    /** A weather answer becomes a weather item holding the bean, and a song list a music list item. */
    @Test
    public void weatherAndSongListBecomeDialogueItems() {
        WeatherInfo weather = new WeatherInfo();
        weather.setCity("北京");
        weather.setHigh(12);
        WeatherResponseItem item = converter.createWeatherItem(weather);
        assertEquals(ResponseType.WEATHER, item.getType());
        WeatherInfo shown = new Gson().fromJson(item.getContent(), WeatherInfo.class);
        assertEquals("北京", shown.getCity());
        assertEquals(12, shown.getHigh());

        AudioInfoList<AudioInfo> songs = new AudioInfoList<>();
        for (String title : new String[] {"晴天", "七里香"}) {
            MusicInfo song = new MusicInfo();
            song.setTitle(title);
            song.setArtist("周杰伦");
            songs.add(song);
        }
        BaseResponseItem list = converter.createAudioItem(songs);
        assertTrue(list instanceof MusicMultipleResponseItem);
        MusicMultipleResponseItem music = (MusicMultipleResponseItem) list;
        assertEquals(2, music.getMusicSingleResponseItemList().size());
        assertEquals("七里香", music.getMusicSingleResponseItemList().get(1).getName());
        assertEquals("周杰伦", music.getMusicSingleResponseItemList().get(1).getSinger());
    }

    /** A story answer becomes an audio-content list item with the stories' titles. */
    @Test
    public void storyListBecomesAnAudioContentItem() {
        AudioInfoList<AudioInfo> stories = new AudioInfoList<>();
        for (String title : new String[] {"小红帽", "三只小猪"}) {
            StoryInfo story = new StoryInfo();
            story.setTitle(title);
            stories.add(story);
        }
        MusicMultipleResponseItem list = (MusicMultipleResponseItem) converter.createAudioItem(stories);
        assertEquals(ResponseType.FM_MULTIPLE, list.getType());
        assertEquals("三只小猪", list.getMusicSingleResponseItemList().get(1).getName());
    }

    /** An app with its icon (installed) is a launch card; one without is a market card; a list with one icon is a launch list. */
    @Test
    public void appItemsLaunchOnlyAppsWithIcons() {
        AppInfo installed = new AppInfo("微信", "com.tencent.mm");
        installed.setImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        AppInfo missing = new AppInfo("高德地图", "com.autonavi.minimap");

        assertEquals(ResponseType.LAUNCH_APP_SINGLE, converter.createAppItem(Arrays.asList(installed)).getType());
        AppSingleResponseItem market = (AppSingleResponseItem) converter.createAppItem(Arrays.asList(missing));
        assertEquals(ResponseType.APP_SINGLE, market.getType());
        assertEquals("com.autonavi.minimap", market.getPackageName());

        AppMultipleResponseItem both = (AppMultipleResponseItem) converter.createAppItem(Arrays.asList(missing, installed));
        assertEquals(ResponseType.LAUNCH_APP_MULTIPLE, both.getType());
        assertEquals(ResponseType.APP_SINGLE, both.getList().get(0).getType());
    }
}
