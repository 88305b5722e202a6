package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HEADSET-UI-2: the Smart tab, logged out: "add device" asks for a login first, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartFragmentTest {

    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // what the recognition service does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a
        // view (the chat and card screens use it; Glide refuses it after a first load)
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void addDeviceLoggedOutAsksForLogin() {
        Intent open = new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(false, LoginManager.getInstance().isLoggedIn());

        activity.findViewById(R.id.tv_main_add_device).performClick();
        assertEquals(activity.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
    }

    private static JSONObject group(int id, String title, JSONObject... skills) throws Exception {
        return new JSONObject().put("groupRes", 1).put("groupId", id).put("groupTitle", title)
                .put("groupSubtitle", "").put("res", new JSONArray(Arrays.asList(skills)));
    }

    private static JSONObject skill(int id, String title, String example) throws Exception {
        return new JSONObject().put("id", id).put("resTitle", title).put("icon", "")
                .put("attribute", new JSONArray().put(new JSONObject().put("attrTitle", example)));
    }

    /** HEADSET-UI-2: the template's skill groups show as rows, each group's title above its skills. */
    @Test
    public void skillGroupsShowAsRows() throws Exception {
        CloudServer server = new CloudServer(ApiUrls.appKey, RuntimeEnvironment.getApplication().getPackageName(), "");
        JSONObject module = new JSONObject().put("moduleId", 1).put("title", "技能").put("subTitle", "")
                .put("moduleStyleId", 2).put("res", new JSONArray()
                        .put(group(5, "出行助手", skill(11, "查限行", "今天限行吗"), skill(12, "叫车", "帮我叫车")))
                        .put(group(6, "厨房", skill(13, "菜谱", "红烧肉怎么做"))));
        server.setPage("index", new JSONObject().put("updateTime", 7).put("content", new JSONArray().put(module)));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        try {
            screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
            RecyclerView list = screen.get().findViewById(R.id.rv_main_skill_list);
            for (int i = 0; i < 600 && list.getAdapter().getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView group = row.findViewById(R.id.tv_main_skill_group_title);
                rows.add(group != null ? group.getText().toString()
                        : ((TextView) row.findViewById(R.id.tv_main_skill_list_item_title)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_main_skill_list_item_command)).getText());
            }
            assertEquals(Arrays.asList("出行助手", "查限行 “今天限行吗”", "叫车 “帮我叫车”", "厨房", "菜谱 “红烧肉怎么做”"), rows);
        } finally {
            SuningCaller.getInstance().setHttpUrlModifier(null);
            server.stop();
        }
    }
}
