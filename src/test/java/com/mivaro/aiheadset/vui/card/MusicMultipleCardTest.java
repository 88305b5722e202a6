package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.player.bean.AudioType;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicMultipleCardTest {

    /**
     * The app's image facade gives Glide its view tag id once, before any Glide load; the cards load
     * with Glide, so the facade goes first here too (Glide refuses the tag id after a load).
     */
    @Before
    public void setUp() {
        Meteor.get();
    }

    /**
     * Six songs fill a first page of four rows with a page indicator; a tap on a
     * row's control hands the song's index in the whole list to the card's listener.
     */
    @Test
    public void songListShowsPagesAndPassesControlTapIndex() {
        List<MusicSingleResponseItem> songs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            MusicSingleResponseItem song = new MusicSingleResponseItem(AudioType.TYPE_MUSIC);
            song.setName("歌" + i);
            song.setSinger("周杰伦");
            songs.add(song);
        }
        MusicMultipleResponseItem result = new MusicMultipleResponseItem(AudioType.TYPE_MUSIC);
        result.setMusicSingleResponseItemList(songs);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MusicMultipleCard card = new MusicMultipleCard(screen);
        screen.setContentView(card, new ViewGroup.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int[] tapped = {-1};
        card.setOnClickMultipleCardControlListener((musicCard, item, index) -> tapped[0] = index);
        card.bindData(result, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("音乐", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.spi_vp_music).getVisibility());
        View page = ((ViewGroup) card.findViewById(R.id.vp_multiple_music)).getChildAt(0);
        assertEquals("歌1", ((TextView) page.findViewById(R.id.tv_name1)).getText().toString());

        page.findViewById(R.id.iv_control1).performClick();
        assertEquals(1, tapped[0]);
    }

    /**
     * A card laid out on page 0 of two pages, rebound with nine songs saved on page 1, opens that
     * page of the new list.
     */
    @Test
    public void laidOutCardReboundWithMoreSongsOpensTheSavedPage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MusicMultipleCard card = new MusicMultipleCard(screen);
        screen.setContentView(card, new ViewGroup.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.setOnPageSelectedListener((cardPosition, page) -> { });
        for (int count : new int[] {6, 9}) {
            List<MusicSingleResponseItem> songs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MusicSingleResponseItem song = new MusicSingleResponseItem(AudioType.TYPE_MUSIC);
                song.setName("歌" + i);
                songs.add(song);
            }
            MusicMultipleResponseItem result = new MusicMultipleResponseItem(AudioType.TYPE_MUSIC);
            result.setMusicSingleResponseItemList(songs);
            result.setPageIndex(count == 9 ? 1 : 0);
            card.bindData(result, 0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((ViewPager) card.findViewById(R.id.vp_multiple_music)).getCurrentItem());
    }

    /** The same for an audio (NetFm) card: laid out with six items, rebound with nine saved on page 1. */
    @Test
    public void laidOutNetFmCardReboundWithMoreItemsOpensTheSavedPage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        NetFmMultipleCard card = new NetFmMultipleCard(screen);
        screen.setContentView(card, new ViewGroup.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.setOnFMMultipleCardPageSelectedListener((cardIndex, page) -> { });
        for (int count : new int[] {6, 9}) {
            List<NetFmSingleResponseItem> albums = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                albums.add(new NetFmSingleResponseItem());
            }
            NetFmMultipleResponseItem result = new NetFmMultipleResponseItem();
            result.setNetFmSingleResponseItemList(albums);
            result.setPageIndex(count == 9 ? 1 : 0);
            card.bindData(result, 0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((ViewPager) card.findViewById(R.id.vp_multiple_netfm)).getCurrentItem());
    }
}
