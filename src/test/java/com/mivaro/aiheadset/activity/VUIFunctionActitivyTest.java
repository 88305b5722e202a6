package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.fragment.SkillListFragment;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The skill list as its own screen (FIRST_VUI_FUNCTION from the first start). */
@RunWith(RobolectricTestRunner.class)
public class VUIFunctionActitivyTest {

    private CloudServer cloud;

    @Before
    public void setUp() {
        // what RecognitionService does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (cloud != null) {
            SuningCaller.getInstance().setHttpUrlModifier(null);
            cloud.stop();
        }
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

    /**
     * At a phone's size: a skill's detail (VUI_FUNCTION_DETAIL) shows the cloud's resource and
     * each of its controls takes a touch; the microphone opens the voice screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void skillDetailShowsTheResourceAndItsMicrophoneOpensTheVoiceScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        cloud.setResource(new JSONObject().put("id", 11).put("resTitle", "查限行").put("icon", "").put("bgImg", "")
                .put("description", "查询本地限行尾号").put("tips", "你可以这样说"));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
        Intent intent = new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION_DETAIL").setPackage(app.getPackageName())
                .putExtra("resId", 11);
        assertEquals(VUIFunctionDetailActitivy.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        VUIFunctionDetailActitivy activity = Robolectric.buildActivity(VUIFunctionDetailActitivy.class, intent).setup().get();
        TextView description = activity.findViewById(R.id.tv_description);
        for (int i = 0; i < 600 && !"查询本地限行尾号".contentEquals(description.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("查询本地限行尾号", description.getText().toString());
        Touch.check(activity);

        Touch.tap(activity.findViewById(R.id.iv_voice));
        assertEquals("com.mivaro.aiheadset.action.VOICE_RECOGNITION", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Back closes a skill's detail before its resource arrives: the late reply is taken without a crash. */
    @Test
    public void skillDetailClosedBeforeItsResourceArrives() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        cloud.setResource(new JSONObject().put("id", 11).put("resTitle", "查限行").put("icon", "").put("bgImg", "")
                .put("description", "查询本地限行尾号").put("tips", "你可以这样说"));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
        Intent intent = new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION_DETAIL").setPackage(app.getPackageName())
                .putExtra("resId", 11);
        TextView description;
        // holding the stand-in's lock keeps its reply back until the screen is gone
        synchronized (cloud) {
            ActivityController<VUIFunctionDetailActitivy> screen = Robolectric.buildActivity(VUIFunctionDetailActitivy.class, intent).setup();
            description = screen.get().findViewById(R.id.tv_description);
            screen.get().findViewById(R.id.ib_back).performClick();
            screen.pause().stop().destroy();
        }
        for (int i = 0; i < 600 && !"查询本地限行尾号".contentEquals(description.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("查询本地限行尾号", description.getText().toString());
    }
}
