package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SkillListFragment;
import com.mivaro.cloud.templete.PageTemplateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HEADSET-UI-2: the skill list as its own screen (FIRST_VUI_FUNCTION from the first start). */
@RunWith(RobolectricTestRunner.class)
public class VUIFunctionActitivyTest {

    @Before
    public void setUp() {
        // what RecognitionService does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field context = PageTemplateManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(PageTemplateManager.getInstance(), null);
    }

    @Test
    public void firstUseListShowsDoneAndBackCloses() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.FIRST_VUI_FUNCTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VUIFunctionActitivy.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        VUIFunctionActitivy activity = Robolectric.buildActivity(VUIFunctionActitivy.class, intent).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof SkillListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_done).getVisibility());
        assertEquals("完成", ((android.widget.TextView) activity.findViewById(R.id.btn_done)).getText().toString());
        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
