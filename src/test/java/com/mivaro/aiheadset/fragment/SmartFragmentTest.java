package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.widget.MusicTagItemView;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.section.UserMusicTagManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Smart tab, logged out: "add device" asks for a login first, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartFragmentTest {

    private BoundServices services;
    private ActivityController<MainActivity> screen;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // what the recognition service does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a
        // view (the chat and card screens use it; Glide refuses it after a first load)
        Meteor.get();
        // an earlier test's last tap, within the guard's interval, would drop this test's first tap
        org.robolectric.util.ReflectionHelpers.setStaticField(DoubleClickGuard.class, "lastClickTime", 0L);
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        // the main screen's first-use guide was seen on an earlier start
        HeadsetPrefs.setFirstUse(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        if (cloud != null) {
            SuningCaller.getInstance().setHttpUrlModifier(null);
            cloud.stop();
        }
        UserMusicTagManager.getInstance().release();
        // the guard against double taps keeps the last tap's time process-wide
        Field lastClick = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** With no headset, every control of the tab (the page data's tags, commands, skills, banner) takes a touch; 添加设备's does. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void addDeviceLoggedOutAsksForLogin() throws Exception {
        serve(smartModules());
        MainActivity activity = openSmart();
        awaitPage(activity);
        assertEquals(false, LoginManager.getInstance().isLoggedIn());
        checkTheWholeTab(activity);

        Touch.tap(activity.findViewById(R.id.tv_main_add_device));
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

    /** The template's skill groups show as rows, each group's title above its skills. */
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JSONObject tag(int id, String title) throws Exception {
        return new JSONObject().put("id", id).put("resTitle", title).put("icon", "").put("actCmd", "播放" + title).put("sort", id);
    }

    private static JSONObject module(int id, int style, JSONObject... res) throws Exception {
        return new JSONObject().put("moduleId", id).put("title", "").put("subTitle", "").put("moduleStyleId", style)
                .put("res", new JSONArray(Arrays.asList(res)));
    }

    /** The stand-in cloud with the Smart tab's template (its modules) and module 1: the template's five tags and one more. */
    private void serve(JSONObject... templateModules) throws Exception {
        cloud = new CloudServer(ApiUrls.appKey, RuntimeEnvironment.getApplication().getPackageName(), "");
        cloud.setPage("index", page(templateModules));
        cloud.setModuleData(module(1, 0, tag(21, "流行"), tag(22, "摇滚"), tag(23, "民谣"), tag(24, "古典"), tag(25, "爵士"), tag(26, "电子")));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
    }

    /** The tab's template as the cloud sends it. */
    private static JSONObject page(JSONObject... modules) throws Exception {
        return new JSONObject().put("updateTime", 7).put("content", new JSONArray(Arrays.asList(modules)));
    }

    private static JSONObject[] smartModules() throws Exception {
        return new JSONObject[] {templateTags(), voiceCommands(tag(31, "天气")),
                module(2, 2, group(5, "出行助手", skill(11, "查限行", "今天限行吗"), skill(12, "叫车", "帮我叫车"))),
                module(4, 3, tag(41, "活动"))};
    }

    /** A whole Smart tab: music tags, voice commands, a skill group, a banner. */
    public static JSONObject smartPage() throws Exception {
        return page(smartModules());
    }

    /** Until the cloud's template shows (the tab takes no touch before it). */
    public static void awaitPage(MainActivity activity) throws InterruptedException {
        RecyclerView skills = activity.findViewById(R.id.rv_main_skill_list);
        waitFor(() -> skills.getAdapter().getItemCount() == 3
                && activity.findViewById(R.id.mtlv_main_music_tags).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Touch.check on the tab at its top, then scrolled to its end: it is longer than a phone's window. */
    public static void checkTheWholeTab(MainActivity activity) {
        Touch.check(activity);
        ScrollView tab = activity.findViewById(R.id.sv_main_content);
        tab.scrollTo(0, tab.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        Touch.check(activity);
        tab.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keep-alive hint's close, touched, hides the hint, and for good. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void closingTheKeepAliveHintHidesIt() throws Exception {
        serve(smartModules());
        MainActivity activity = openSmart();
        awaitPage(activity);
        View hint = activity.findViewById(R.id.tv_keep_app_alive_tips);
        View close = activity.findViewById(R.id.iv_keep_app_alive_close);
        assertTrue(hint.isShown());

        Touch.tap(close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(hint.isShown());
        assertFalse(close.isShown());
        assertFalse(HeadsetPrefs.isVisible(activity));
    }

    private MainActivity openSmart() {
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        return screen.get();
    }

    private static List<String> tagTitles(RecyclerView tags) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            View row = tags.getChildAt(i);
            titles.add(row instanceof MusicTagItemView ? ((MusicTagItemView) row).getText().toString() : ((TextView) row).getText().toString());
        }
        return titles;
    }

    private static JSONObject templateTags() throws Exception {
        return module(1, 0, tag(21, "流行"), tag(22, "摇滚"), tag(23, "民谣"), tag(24, "古典"), tag(25, "爵士"));
    }

    /** The edit item after the tags opens the tag editor: the shown tags above, module 1's others below. */
    private EditMyMusicTagFragment openTagEditor(MainActivity activity) throws Exception {
        RecyclerView tags = activity.findViewById(R.id.mtlv_main_music_tags);
        tags.scrollToPosition(tags.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View edit = tags.findViewHolderForAdapterPosition(tags.getAdapter().getItemCount() - 1).itemView;
        assertEquals("编辑", ((TextView) edit).getText().toString());
        edit.performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        EditMyMusicTagFragment editor = (EditMyMusicTagFragment) activity.getFragmentStack().get(0);
        waitFor(() -> editor.getView() != null && editor.getView().findViewById(R.id.layout_edit_music_tag_all).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** The template's music tags show as rows with their titles; the edit item opens the tag editor. */
    @Test
    public void templateMusicTagsShowAndTheEditItemOpensTheEditor() throws Exception {
        serve(templateTags());
        MainActivity activity = openSmart();
        RecyclerView tags = activity.findViewById(R.id.mtlv_main_music_tags);
        waitFor(() -> tags.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("流行", "摇滚", "民谣", "古典", "爵士"), tagTitles(tags).subList(0, 5));

        EditMyMusicTagFragment editor = openTagEditor(activity);
        RecyclerView mine = editor.getView().findViewById(R.id.rv_edit_music_tag_my);
        RecyclerView others = editor.getView().findViewById(R.id.rv_edit_music_tag_all);
        assertEquals(Arrays.asList("流行", "摇滚", "民谣", "古典", "爵士"), tagTitles(mine));
        assertEquals(Arrays.asList("电子"), tagTitles(others));
    }

    /** Logged in: a tag added in the editor and saved is kept by the cloud, and the Smart tab shows the user's tags again on its next start. */
    @Test
    public void userMusicTagsSavedInTheEditorShowAgain() throws Exception {
        serve(templateTags());
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        try {
            MainActivity activity = openSmart();
            RecyclerView tags = activity.findViewById(R.id.mtlv_main_music_tags);
            waitFor(() -> tags.getAdapter().getItemCount() == 6);
            EditMyMusicTagFragment editor = openTagEditor(activity);
            RecyclerView others = editor.getView().findViewById(R.id.rv_edit_music_tag_all);
            RecyclerView mine = editor.getView().findViewById(R.id.rv_edit_music_tag_my);
            others.getChildAt(0).performClick();
            waitFor(() -> mine.getAdapter().getItemCount() == 6 && editor.getView().findViewById(R.id.fmtw_music_tag).getVisibility() == View.GONE);
            editor.getView().findViewById(R.id.tv_edit_my_music_tag_save).performClick();
            waitFor(() -> activity.getFragmentStack().isEmpty());
            assertEquals(6, cloud.userModule(1).length());
            screen.destroy();

            // the next start fetches the user's tags from the cloud
            UserMusicTagManager.getInstance().release();
            RecyclerView again = openSmart().findViewById(R.id.mtlv_main_music_tags);
            waitFor(() -> again.getAdapter().getItemCount() == 7);
            again.scrollToPosition(6);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(tagTitles(again).contains("电子"));
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
        }
    }

    /** A skill's tap on the Smart tab shows its detail; a skill the cloud has no detail of shows the failure text. */
    @Test
    public void aSkillTapShowsItsDetailAndAnUnknownSkillItsFailure() throws Exception {
        serve(module(2, 2, group(5, "出行助手", skill(11, "查限行", "今天限行吗"), skill(12, "叫车", "帮我叫车"))));
        cloud.setResource(new JSONObject().put("id", 11).put("resTitle", "查限行").put("icon", "").put("bgImg", "")
                .put("description", "查询本地限行尾号").put("tips", "你可以这样说"));
        MainActivity activity = openSmart();
        RecyclerView list = activity.findViewById(R.id.rv_main_skill_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        View detail = activity.getFragmentStack().get(0).getView();
        TextView description = detail.findViewById(R.id.tv_description);
        waitFor(() -> "查询本地限行尾号".equals(description.getText().toString()));
        assertEquals("查限行", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content_fail).getVisibility());

        detail.findViewById(R.id.ib_back).performClick();
        waitFor(() -> activity.getFragmentStack().isEmpty());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        View unknown = activity.getFragmentStack().get(0).getView();
        waitFor(() -> unknown.findViewById(R.id.ll_content_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.rl_root).getVisibility());
        TextView failure = (TextView) ((ViewGroup) unknown.findViewById(R.id.ll_content_fail)).getChildAt(0);
        assertEquals(activity.getString(R.string.load_data_fail), failure.getText().toString());
    }

    private static JSONObject voiceCommands(JSONObject command) throws Exception {
        return module(3, 1, command).put("haveMore", 1).put("moreText", "换一换").put("moreParam", "");
    }

    /** The voice commands' 换一换 shows the cloud's next group of commands. */
    @Test
    public void changeShowsTheNextVoiceCommandGroup() throws Exception {
        serve(voiceCommands(tag(31, "天气")));
        cloud.addSkillGroup(voiceCommands(tag(32, "新闻")));
        MainActivity activity = openSmart();
        TextView change = activity.findViewById(R.id.tv_main_voice_command_list_change);
        waitFor(() -> "换一换".equals(change.getText().toString()));
        RecyclerView commands = activity.findViewById(R.id.rv_main_voice_command_list);
        change.performClick();
        waitFor(() -> commands.getChildCount() == 1 && "播放新闻".equals(((TextView) commands.getChildAt(0)
                .findViewById(R.id.tv_main_voice_command_list_item)).getText().toString()));
    }
}
