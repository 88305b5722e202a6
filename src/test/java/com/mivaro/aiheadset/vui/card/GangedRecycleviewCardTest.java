package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.GroupElement;
import com.mivaro.cloud.templete.SingleElement;
import com.mivaro.cloud.templete.elements.DetailModule;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GangedRecycleviewCardTest {

    private static SingleElement skill(String title, SingleElement.CmdType type, String cmd) {
        SingleElement skill = new SingleElement();
        skill.setTitle(title);
        skill.setCmdType(type);
        skill.setActCmd(cmd);
        return skill;
    }

    /**
     * A category of three skills fills two columns of two (the last one half
     * empty) under its tab; a tap on a skill plays it or opens its list through the card's listener.
     */
    @Test
    public void categoryShowsColumnsAndTapsReachListener() {
        Meteor.get(); // the app's image facade gives Glide its view tag id before any load
        GroupElement pop = new GroupElement();
        pop.setTitle("流行");
        pop.setElements(Arrays.<BaseElement>asList(skill("热歌", SingleElement.CmdType.PLAY, "play:hot"),
                skill("新歌", SingleElement.CmdType.LIST, "list:new"), skill("经典", SingleElement.CmdType.PLAY, "play:old")));
        DetailModule module = new DetailModule();
        module.setTitle("音乐分类");
        module.setItems(new ArrayList<BaseElement>(Arrays.asList(pop)));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GangedRecycleviewCard card = new GangedRecycleviewCard(screen);
        final List<String> taps = new ArrayList<>();
        card.setGangedItemOnClickListener(new GangedRecycleviewCard.OnGangedItemClickListener() {
            @Override
            public void onPlay(String actCmd) {
                taps.add(actCmd);
            }

            @Override
            public void onOpenList(String actCmd, String title) {
                taps.add(actCmd + " " + title);
            }
        });
        card.setData(module);
        screen.setContentView(card, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("音乐分类", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView sorts = card.findViewById(R.id.rv_sort);
        assertEquals("流行", ((TextView) sorts.getChildAt(0).findViewById(R.id.tv_sort)).getText().toString());
        RecyclerView columns = card.findViewById(R.id.rv_item);
        assertEquals(2, columns.getChildCount());
        View second = columns.getChildAt(1);
        assertEquals(View.GONE, second.findViewById(R.id.rl1).getVisibility());

        columns.getChildAt(0).findViewById(R.id.rl0).performClick();
        columns.getChildAt(0).findViewById(R.id.rl1).performClick();
        assertEquals(Arrays.asList("play:hot", "list:new 新歌"), taps);
    }
}
