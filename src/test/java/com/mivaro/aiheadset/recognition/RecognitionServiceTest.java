package com.mivaro.aiheadset.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.mivaro.aiheadset.activity.VUIActivityTest;
import com.mivaro.aiheadset.vui.bean.VUIMsg;
import com.mivaro.player.bean.AudioList;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.LaunchAppCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** The voice assistant service on the speech SDK stand-in, as VUIActivity binds it. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionServiceTest {

    private static final String ACTION = "com.mivaro.aiheadset.action.";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> shown = new ConcurrentHashMap<>();
    private ServiceController<RecognitionService> controller;
    private RecognitionApi api;

    @Before
    public void setUp() throws Exception {
        // the start that HeadsetApplication.onCreate asks for: this service
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecognitionService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        controller = Robolectric.buildService(RecognitionService.class, started).create().startCommand(0, 1);
        api = (RecognitionApi) controller.get().onBind(new Intent(ACTION + "RECOGNITION"));
        // the screen's listener: records each call it gets
        api.addListener((RecognitionUiListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RecognitionUiListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    shown.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                }));
        // the speech SDK is up (its init may end while the controller idles, before the listener is added)
        waitFor(c -> ReflectionHelpers.<Boolean>getField(controller.get(), "serviceReady"));
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        VUIActivityTest.endSpeechPlayback();
    }

    private void waitFor(Predicate<List<String>> done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.test(new ArrayList<>(calls)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(calls.toString(), done.test(new ArrayList<>(calls)));
    }

    private static boolean has(List<String> calls, String prefix) {
        for (String c : calls) {
            if (c.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playTtsSpeaksInItsOwnDialog() throws Exception {
        controller.withIntent(new Intent(ACTION + "PLAY_TTS").putExtra("tts_text", "你好")).startCommand(0, 1);
        // dialog start (showText with the id), then dialog end (onTextProgress id, 0) when spoken
        waitFor(c -> has(c, "onTextProgress[tts_req_"));
        assertTrue(calls.toString(), has(calls, "showText[tts_req_"));
        assertTrue(calls.toString(), has(calls, "onTextProgress[tts_req_") && calls.toString().contains(", 0]"));
    }

    /** The WAKEUP start command (the headset app's or adb's) opens a dialog and listens. */
    @Test
    public void wakeupStartCommandStartsListening() throws Exception {
        controller.withIntent(new Intent(ACTION + "WAKEUP")).startCommand(0, 2);
        waitFor(c -> has(c, "showText["));
    }

    /** A phone call the speech SDK understood reaches PhoneCallHandler, which shows the contact to dial. */
    @Test
    @SuppressWarnings("unchecked")
    public void phoneCallCommandShowsTheContactToDial() throws Exception {
        api.startRecognition();
        waitFor(c -> has(c, "showText["));
        PhoneCallCommand command = new PhoneCallCommand("张三", new ArrayList<>(Collections.singletonList(
                new ContactInfo("1", "张三", Collections.singletonList("13800000000")))));
        command.setQuery("给张三打电话");
        controller.get().onCommand(command);
        waitFor(c -> has(c, "showContacts["));
        assertEquals("13800000000", ((List<ContactInfo>) shown.get("showContacts")[0]).get(0).getNumbers().get(0));
        assertEquals(Command.CommandState.EXECUTED_SUCCESS, command.getCommandState());
    }

    /** Several matching contacts (the parser's AFTER_TTS call command) are shown for a choice before the handler runs. */
    @Test
    @SuppressWarnings("unchecked")
    public void phoneCallWithSeveralMatchesShowsThemAll() throws Exception {
        api.startRecognition();
        waitFor(c -> has(c, "showText["));
        PhoneCallCommand command = new PhoneCallCommand("张三", new ArrayList<>(Arrays.asList(
                new ContactInfo("1", "张三", Collections.singletonList("13800000000")),
                new ContactInfo("2", "张山", Collections.singletonList("13900000000")))));
        command.setQuery("给张三打电话");
        command.setRecommendOutput("找到2个联系人");
        command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
        controller.get().onCommand(command);
        waitFor(c -> has(c, "showContacts["));
        assertEquals(2, ((List<ContactInfo>) shown.get("showContacts")[0]).size());
    }

    /** "打开记事本" opens the installed app of that name and shows it. */
    @Test
    public void launchAppOpensTheAppOfThatName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "记事本";
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // the installer's broadcast: the voice service's app list is read again
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + notes.packageName)));
        ShadowLooper.idleMainLooper();

        // the voice screen is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.mivaro.aiheadset.activity.VUIActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        api.startRecognition();
        waitFor(c -> has(c, "showText["));
        LaunchAppCommand command = new LaunchAppCommand("记事本", null);
        command.setQuery("打开记事本");
        controller.get().onCommand(command);
        waitFor(c -> has(c, "showApps["));
        assertTrue(calls.toString(), calls.contains("showHint[好的，正在为您打开记事本]"));
        assertEquals("com.example.notes.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Command.CommandState.EXECUTED_SUCCESS, command.getCommandState());
    }

    /** The audio pages' binder (MUSIC_CONTENT_RESOLVER): an answer that is no audio list, or an empty query, is error 3. */
    @Test
    public void musicQueryWithoutAudioAnswerIsAnError() throws Exception {
        MusicQueryApi music = (MusicQueryApi) controller.get().onBind(new Intent(ACTION + "MUSIC_CONTENT_RESOLVER"));
        RecognitionResultListener results = new RecognitionResultListener() {
            @Override
            public void onAudioResult(String text, AudioList result) {
                calls.add("audio " + text);
            }

            @Override
            public void onError(String error, int errorCode, String recommendOutput) {
                calls.add("error " + error + " " + errorCode);
            }
        };
        music.queryMusic(" ", results);
        assertTrue(calls.toString(), calls.contains("error   3"));
        music.queryMusic("你是谁", results);
        waitFor(c -> c.contains("error 你是谁 3"));
        assertTrue(calls.toString(), !has(calls, "audio "));
    }

    @Test
    public void textQueryIsAnsweredShownStoredAndSpoken() throws Exception {
        api.recognizeText("你是谁", false);
        waitFor(c -> has(c, "showHint["));
        String hint = null;
        for (String c : calls) {
            if (c.startsWith("showHint[")) {
                hint = c.substring("showHint[".length(), c.length() - 1);
            }
        }
        assertTrue(hint, hint.contains("语音助手"));
        boolean stored = false;
        for (VUIMsg msg : api.getMessageHistory()) {
            stored |= msg.getJsonContent() != null && msg.getJsonContent().contains("语音助手");
        }
        assertTrue("answer not in the chat history", stored);
        waitFor(c -> has(c, "onTextProgress[") && c.get(c.size() - 1).endsWith(", 0]"));
    }
}
