package com.mivaro.aiheadset;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.stub.ConfigServer;
import com.mivaro.smarthome.config.SmartHomeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The program's start in Robolectric (README: "Start"): creates the Application from the manifest,
 * launches the launcher activity that the manifest names, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Created per test in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ConfigServer config;

    /** The launcher's config request goes to the config stand-in. */
    @Before
    public void setUp() throws Exception {
        config = new ConfigServer();
        // Set before any activity is built, because the launcher requests its config as it starts.
        SmartHomeConfig.getInstance().setServer(config.baseUrl());
    }

    @After
    public void tearDown() {
        // Runs even when start() returns early or fails, so the server never outlives the test.
        config.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Limited to this package, so only the app's own launcher entry can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // With no launcher entry there is nothing to start; the test prints this and passes rather
        // than failing.
        if (launchers.isEmpty()) {
            System.out.println("No launcher activity in the manifest yet.");
            return;
        }
        // the services that the main screen and its tabs bind
        new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE",
                "com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
        // Only the first match is started, and its name is used both for the intent and to load
        // the class.
        String name = launchers.get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start, resume and the first layout, as a real launch does.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        Activity shown = activity;
        // The launcher loads its config, then opens the next screen, or on the first start asks for
        // consent: the dialog is printed and its "agree" tapped.
        Intent next = null;
        // Gives up after 60 s of wall time; the loop then falls through and prints the launcher's
        // own screen.
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            // Runs the posted work, including the config response and any dialog it opens, before
            // looking for the next screen.
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has the agree button counts, so other dialogs are left
            // alone and waited out.
            if (next == null && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.allow_btn) != null) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
                System.out.println("  (tapping agree)");
                dialog.findViewById(R.id.allow_btn).performClick();
                // Skips the sleep so the activity started by agreeing is looked for at once.
                continue;
            }
            Thread.sleep(10);
        }
        // An intent with no component (an implicit one) is not followed; the launcher stays the
        // shown screen.
        if (next != null && next.getComponent() != null) {
            System.out.println(name + " opened " + next.getComponent().getClassName());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shown = Robolectric.buildActivity(nextType, next).setup().get();
                ShadowLooper.idleMainLooper();
            } catch (ClassNotFoundException e) {
                System.out.println(next.getComponent().getClassName() + " is not in the build yet (see README)");
            }
        }
        System.out.println("Screen: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
        print(shown.getWindow().getDecorView(), "  ");
    }

    /**
     * Prints every non-empty text in the tree depth-first, at one indent level; hidden subtrees
     * are skipped whole.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
