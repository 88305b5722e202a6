package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The headset course, as "learn" on the connected-headset screen opens it (FIRST_HEAD_FUNCTION). */
@RunWith(RobolectricTestRunner.class)
public class HeadFunctionActitivyTest {

    /**
     * The "learn" intent must resolve to this screen through the manifest, and the course rows are
     * built from the loaded head-use bean, so the bean has to be there first.
     */
    @Test
    public void learnOpensTheCourseRows() throws InterruptedException {
        // the load that the voice service's global set-up starts
        com.mivaro.aiheadset.manager.HeadUseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Each round runs 100 ms of main-looper time and sleeps 20 ms of real time. It stops once
        // the bean is loaded. If loading never finishes, the loop gives up after 600 rounds (12 s
        // of sleep), and the row assertions below fail.
        for (int i = 0; i < 600 && com.mivaro.aiheadset.manager.HeadUseManager.getInstance().getHeadUseBean() == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // as DiscoveryAndConnectActivity.gotoGuide sends it
        Intent learn = new Intent("com.mivaro.aiheadset.action.FIRST_HEAD_FUNCTION").putExtra("device_model", "SEWD-901")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks the manifest intent filter as well as the screen, so changing the action breaks
        // this line.
        assertEquals(HeadFunctionActitivy.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(learn, 0).activityInfo.name);
        HeadFunctionActitivy activity = Robolectric.buildActivity(HeadFunctionActitivy.class, learn).setup().get();

        RecyclerView rows = activity.findViewById(R.id.rv_head_function);
        assertEquals(4, rows.getAdapter().getItemCount());
        // the picture row, then the text rows with their titles and hints
        assertEquals(0, rows.getAdapter().getItemViewType(0));
        // Position 2 only has a holder because setup() laid the list out; a row off screen would
        // return null here.
        TextView title = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title);
        TextView hint = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_subtitle);
        assertEquals("播放与暂停", title.getText().toString());
        assertEquals("双击耳机触控区", hint.getText().toString());
    }
}
