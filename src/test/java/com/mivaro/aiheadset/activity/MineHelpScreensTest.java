package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.stub.AccountServer;
import com.mivaro.aiheadset.tips.CommonProblemLoader;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Mine tab's rows 6-8: common problems (and one problem opened from the list), feedback with a
 * picture (to the account stand-in; an empty text refused) and about us, each opened by the row's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MineHelpScreensTest {

    /**
     * Runs before each test: the page-template manager gets the application before any screen
     * starts, and the player's BoundServices is made here and destroyed after the test.
     */
    private Application app;
    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PageTemplateManager.getInstance().setContext(app);
        // Called only for its side effect; the result is dropped.
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before it opened the main screen.
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        // The controller's static instance outlives the test in the runner's shared class loader;
        // clearing it makes the next test create its own.
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the Mine tab and taps its row at {@code position}; the screen that the tap's intent resolves to, started. */
    private Activity tapMineRow(int position) {
        // The package is set so the action resolves only within this app; setup() takes the screen
        // through create, start and resume.
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                .setPackage(app.getPackageName())).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_mine);
        // A row off the screen has no view holder, so findViewHolderForAdapterPosition would
        // return null; scrolling and 100 ms of looper time lay it out first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap has to have started an activity; its recorded intent is resolved as the system
        // would.
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the activity that the manifest names for the intent, as the system would. */
    static Activity open(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing takes " + intent.getAction(), info);
        try {
            // The class comes from the manifest's entry, so the intent's routing is what is
            // tested; a class that is not an Activity throws ClassCastException.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } catch (ClassNotFoundException e) {
            // A manifest entry without its class fails the test instead of throwing a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first, every TextView's text, visible or not; buttons and edit fields count, as they
     * are TextViews.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void commonProblemsAreListedAndOneOpens() throws Exception {
        // what the recognition service does at start-up (it is not run here)
        CommonProblemLoader.getInstance().init(app);
        // The loader fills its list off the main thread: up to 300 rounds, each 20 ms of looper
        // time and 10 ms of real time. If it never loads, the asserts below fail.
        for (int i = 0; i < 300 && CommonProblemLoader.getInstance().getProblems() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Activity problems = tapMineRow(6);
        assertTrue(problems instanceof CommonProblemActivity);
        RecyclerView rows = problems.findViewById(R.id.problem_recycle_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("如何唤醒语音助手？", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        second.performClick();
        // The detail screen comes from the row's intent, resolved like the others, and must show
        // the same title.
        Activity detail = open(shadowOf(app).getNextStartedActivity());
        assertEquals("如何唤醒语音助手？", ((TextView) detail.findViewById(R.id.tv_problem_title)).getText().toString());
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        AccountServer account = new AccountServer();
        account.addUser("tk-1", "u1", "ann", "Ann", "2", "");
        // Every request to the production host is rewritten to the local account server; the
        // finally block clears the rewrite.
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", account.base()));
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        // The same token that addUser registered above.
        HeadsetPrefs.setBjdevToken(app, "tk-1");
        try {
            Activity feedback = tapMineRow(7);
            assertTrue(feedback instanceof FeedbackActivity);

            // Submitting with no text: the empty-content toast shows and the screen stays open.
            feedback.findViewById(R.id.btn_feedback_submit).performClick();
            assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());

            // the picture, picked in the gallery
            feedback.findViewById(R.id.iv_feedback_picture).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // A real 4x3 PNG, so the bytes sent can be compared with the file's.
            File file = File.createTempFile("picked", ".png");
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
            byte[] picture = Files.readAllBytes(file.toPath());
            shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

            ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("耳机偶尔断连");
            feedback.findViewById(R.id.btn_feedback_submit).performClick();
            // Up to 600 rounds of 50 ms looper time and 10 ms real time for the upload and the
            // post to finish the screen.
            for (int i = 0; i < 600 && !feedback.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertTrue(feedback.isFinishing());
            assertEquals(app.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, account.feedbackPictures.size());
            // The picture reaches the server byte for byte as picked.
            assertTrue(Arrays.equals(picture, account.feedbackPictures.get(0)));
            assertEquals(1, account.feedbacks.size());
            JSONObject sent = account.feedbacks.get(0);
            assertEquals("耳机偶尔断连", sent.getString("content"));
            // The feedback names the URL the server gave its first image (index 0), so the picture
            // is uploaded before the feedback is posted.
            assertEquals(account.base() + "/api/feedback/image/0", sent.getString("imgUrl"));
        } finally {
            // Resets the shared singletons even when an assert failed.
            SuningCaller.getInstance().setHttpUrlModifier(null);
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
            account.stop();
        }
    }

    @Test
    public void aboutUsShowsTheAppsNameAndVersion() {
        Activity about = tapMineRow(8);
        assertTrue(about instanceof AboutUsActivity);
        List<String> shown = new ArrayList<>();
        // Searches the whole window, not one view id.
        texts(about.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.app_name)));
        // The version line is the format string filled with 1.0.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.about_us_version, "1.0")));
    }
}
