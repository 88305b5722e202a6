package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.player.bean.AudioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MusicSingleCardTest {

    /** The song card shows the track, hands a control tap on, and shows the new play state. */
    @Test
    public void songCardShowsTrackAndPassesControlTap() {
        MusicSingleResponseItem song = new MusicSingleResponseItem(AudioType.TYPE_MUSIC);
        song.setName("晴天");
        song.setSinger("周杰伦");
        song.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.PLAY);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MusicSingleCard card = new MusicSingleCard(screen);
        screen.setContentView(card);
        card.setData(song);
        assertEquals("晴天", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("周杰伦", ((TextView) card.findViewById(R.id.tv_singer)).getText().toString());
        assertEquals("音乐", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        ImageView control = card.findViewById(R.id.iv_control);
        assertEquals(1, control.getDrawable().getLevel());

        final MusicSingleResponseItem[] tapped = new MusicSingleResponseItem[1];
        card.setOnClickControlListener((musicCard, data) -> {
            tapped[0] = data;
            data.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
            musicCard.updatePlayState();
        });
        control.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(song, tapped[0]);
        assertEquals(0, control.getDrawable().getLevel());
    }

    /** A joke card hides the name, since the type switch runs after the name is set. */
    @Test
    public void jokeCardHidesName() {
        MusicSingleResponseItem joke = new MusicSingleResponseItem(AudioType.TYPE_JOKE);
        joke.setType(ResponseType.JOKE_SINGLE);
        joke.setName("一个笑话");
        MusicSingleCard card = new MusicSingleCard(RuntimeEnvironment.getApplication());
        card.setData(joke);
        assertEquals(View.GONE, card.findViewById(R.id.tv_name).getVisibility());
        assertEquals("笑话", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
    }
}
