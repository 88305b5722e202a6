package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.widget.PermissionStatementDialog2;
import com.mivaro.aiheadset.recognition.RecognitionService;
import com.mivaro.aiheadset.vui.card.AppMultipleCard;
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.tencent.ai.sdk.jni.AisdkStandIn;
import com.tencent.ai.sdk.mediaplayer.AudioTrackPlayThread;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The voice assistant screen, opened with a skill example's
 * TEXT_REQUEST, binds the recognition service (on the speech SDK stand-in) and the player; the text
 * is shown as the user's line, answered, and the answer shown as the assistant's line.
 */
@RunWith(RobolectricTestRunner.class)
public class VUIActivityTest {

    /** The phone's address book, holding no pictures for the numbers looked up. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return new MatrixCursor(projection != null ? projection : new String[]{ContactsContract.Data.CONTACT_ID});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private ServiceController<RecognitionService> recognition;
    private ServiceController<PlayerManagerService> player;
    private ActivityController<VUIActivity> screen;

    @Before
    public void setUp() throws Exception {
        endSpeechPlayback();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // the two services the screen binds, as the app starts them
        Intent started = shadowOf(app).getNextStartedService();
        recognition = Robolectric.buildService(RecognitionService.class, started).create().startCommand(0, 1);
        Intent bindRecognition = RecognitionHelper.buildRecognitionIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindRecognition,
                new ComponentName(app, RecognitionService.class), recognition.get().onBind(bindRecognition));
        Intent bindPlayer = VUIActivity.createPlayerServiceIntent(app);
        player = Robolectric.buildService(PlayerManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindPlayer,
                new ComponentName(app, PlayerManagerService.class), player.get().onBind(bindPlayer));
        // the speech SDK is up before the screen's request, as some time after the app's start
        for (int i = 0; i < 300 && !ReflectionHelpers.<Boolean>getField(recognition.get(), "serviceReady"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        recognition.destroy();
        player.destroy();
        endSpeechPlayback();
        // the screen set up the address book once for the process: leave it unset for the next test
        ReflectionHelpers.setField(ContactManager.getInstance(), "initialized", false);
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private List<String> shown() {
        RecyclerView list = screen.get().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        texts(list, texts);
        return texts;
    }

    private void waitFor(Predicate<List<String>> done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.test(shown()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(shown().toString(), done.test(shown()));
    }

    /** Lays the window out again at its own size, after {@link #shown()} laid the list out at 480x4000. */
    private void layOutAgain() {
        screen.get().recyclerView.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    /**
     * At a phone's size the answered screen's controls each take a touch; 键盘 opens the
     * input, and a typed text sent with 发送 is shown and answered.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTextRequestIsShownAndAnswered() throws Exception {
        Intent open = new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST").setPackage(app.getPackageName())
                .putExtra("text", "你是谁");
        assertEquals(VUIActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        screen = Robolectric.buildActivity(VUIActivity.class, open).setup();
        waitFor(texts -> texts.contains("你是谁"));
        waitFor(texts -> texts.stream().anyMatch(t -> t.contains("语音助手")));
        assertEquals(shown().toString(), 1, Collections.frequency(shown(), "你是谁"));
        layOutAgain();
        Touch.check(screen.get());

        Touch.tap(screen.get().findViewById(R.id.iv_keyboard));
        assertEquals(View.GONE, screen.get().findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.rl_voice).getVisibility());
        TextView input = screen.get().findViewById(R.id.input_content);
        input.setText("帮我给月亮浇水");
        ShadowLooper.idleMainLooper();
        Touch.tap(screen.get().findViewById(R.id.iv_send));
        waitFor(texts -> texts.contains("抱歉，这个我还不会"));
        assertTrue(shown().toString(), shown().contains("帮我给月亮浇水"));
    }

    /**
     * Ends the speech SDK's play threads: waiting for speech they poll with SystemClock.sleep, which
     * moves Robolectric's clock, so one left running makes the next test's time run away.
     */
    public static void endSpeechPlayback() throws InterruptedException {
        ReflectionHelpers.setStaticField(AudioTrackPlayThread.class, "globalStop", true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AudioTrackPlayThread) {
                thread.join(10000);
            }
        }
    }

    /** The microphone gives 0.3 s of a tone after its first read, then silence. */
    static void speakOnce() {
        long[] first = {-1};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // the recorder keeps what is read after its start time: the tone starts after the first read
                long now = SystemClock.uptimeMillis();
                first[0] = first[0] < 0 ? now : first[0];
                boolean tone = now > first[0] && now <= first[0] + 300;
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = tone ? (short) (8000 * Math.sin(Math.PI * i * 440 / 16000)) : 0;
                    audio[offset + i] = (byte) v;
                    audio[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * The mic request: the speaker falls silent after a tone. The speech SDK ends the utterance
     * itself; it heard no words, and the screen says so, well before the service's 10 s wait for
     * speech would end it.
     */
    @Test
    public void aSpokenRequestEndsAfterTheSpeakerFallsSilent() throws Exception {
        speakOnce();
        long start = SystemClock.uptimeMillis();
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.VOICE_RECOGNITION")
                .setPackage(app.getPackageName())).setup();
        // the clock when the answer reaches the screen: its speech, which starts right after, moves the clock
        // (the SDK's play thread polls with SystemClock.sleep)
        long[] answered = {Long.MAX_VALUE};
        screen.get().recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                answered[0] = SystemClock.uptimeMillis();
            }
        });
        String noWords = app.getString(R.string.recognition_failed_not_clear);
        for (int i = 0; i < 900 && !shown().contains(noWords); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(shown().toString(), shown().contains(noWords));
        assertTrue(answered[0] - start < 10000);
    }

    /** A typed request, given its weather result at the speech SDK stand-in, shows the weather card. */
    @Test
    public void aTypedWeatherRequestShowsTheWeatherCard() throws Exception {
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        JSONObject day = new JSONObject().put("sTim", tomorrow).put("sName", "上海").put("sDweather", "小雨")
                .put("sWind", "东风").put("sWindPower", "3级").put("sMaxT", 12).put("sMinT", 8).put("sNewCurT", 10)
                .put("sAQIDes", "空气良").put("sAQI", 60).put("sPm25", "35").put("vDobbyLiveIndex", new JSONArray());
        JSONObject date = new JSONObject().put("type", "sys.datetime").put("values", new JSONArray()
                .put(new JSONObject().put("datetime", new JSONObject().put("date", tomorrow))));
        JSONObject city = new JSONObject().put("vcWeatherInfo", new JSONArray().put(day));
        AisdkStandIn.understand("明天上海天气", new JSONObject().put("service", "weather")
                .put("operation", "general_search").put("semantic", new JSONObject().put("slots", new JSONArray().put(date)))
                .put("data", new JSONObject().put("listItems", new JSONArray().put(new JSONObject().put("selfData",
                        new JSONObject().put("vecCityWeatherInfo", new JSONArray().put(city))))))
                .put("template", new JSONArray().put(new JSONObject().put("strTitle", "上海明天小雨"))).toString());
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST")
                .setPackage(app.getPackageName()).putExtra("text", "明天上海天气")).setup();
        waitFor(texts -> texts.contains("12°/8°"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("明天上海天气", "上海", "小雨", "良")));
    }

    /** A text the speech SDK understood nothing of gets the app's own answer. */
    @Test
    public void anUnknownTextGetsTheAppsOwnAnswer() throws Exception {
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST")
                .setPackage(app.getPackageName()).putExtra("text", "帮我给月亮浇水")).setup();
        waitFor(texts -> texts.contains("抱歉，这个我还不会"));
    }

    /**
     * The mic request without the recording permission shows the permission statement
     * once; "allow" asks the system for the voice permissions.
     */
    @Test
    public void voiceRequestWithoutPermissionShowsTheStatementThenAsks() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.VOICE_RECOGNITION")
                .setPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof PermissionStatementDialog2);
        assertTrue(statement.isShowing());

        statement.findViewById(R.id.allow_btn).performClick();
        assertTrue(!statement.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(901, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    /** A request started from the callback of a request already granted gets its own result. */
    @Test
    public void aRequestStartedWhenAllWereGrantedGetsItsResult() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 901,
                new PermissionManager.PermissionResultCallback() {
                    @Override public void onAllGranted() {
                        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 904,
                                new PermissionManager.PermissionResultCallback() {
                                    @Override public void onAllGranted() { results.add("call granted"); }
                                    @Override public void onDenied() { results.add("call denied"); }
                                });
                    }
                    @Override public void onDenied() { results.add("denied"); }
                });
        PermissionManager.getInstance().onRequestPermissionsResult(activity, 904,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("call granted"), results);
    }

    /** Two contacts for a call: the screen shows the choice, a tapped row is dialled. */
    @Test
    public void aCallWithTwoMatchesShowsTheChoiceAndATappedRowIsDialled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST")
                .setPackage(app.getPackageName()).putExtra("text", "打电话给张三")).setup();
        waitFor(texts -> texts.contains("打电话给张三"));
        // the service's card listener (VuiCardListener.showContacts, as the call handlers use it) with
        // two matching contacts
        recognition.get().showContacts(new ArrayList<>(Arrays.asList(
                new ContactInfo("1", "张三", Collections.singletonList("13800000000")),
                new ContactInfo("2", "张三丰", Collections.singletonList("13900000000")))));
        waitFor(texts -> texts.contains("张三丰"));

        View row = screen.get().recyclerView.findViewById(R.id.contacts_item1);
        row.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());
    }

    /**
     * 打开记账应用 with five apps of that name: the app card shows its first page's four apps,
     * each row with a size, and the screen's controls each take a touch.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anAppRequestWithManyMatchesShowsTheFirstPageOfApps() throws Exception {
        List<String> names = Arrays.asList("记账本", "随手记账", "快速记账", "记账助手", "家庭记账");
        for (int i = 0; i < names.size(); i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.books" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = names.get(i);
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
        // the installer's broadcast: the voice service's app list is read again
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.books0")));
        ShadowLooper.idleMainLooper();
        AisdkStandIn.understand("打开记账应用", new JSONObject().put("service", "native_app").put("operation", "run")
                .put("semantic", new JSONObject().put("slots", new JSONArray().put(new JSONObject().put("name", "app_name")
                        .put("values", new JSONArray().put(new JSONObject().put("original_text", "记账")))))).toString());
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST")
                .setPackage(app.getPackageName()).putExtra("text", "打开记账应用")).setup();
        waitFor(texts -> texts.stream().filter(names::contains).count() >= 4);
        layOutAgain();

        AppMultipleCard card = null;
        for (int i = 0; i < screen.get().recyclerView.getChildCount() && card == null; i++) {
            card = find(screen.get().recyclerView.getChildAt(i), AppMultipleCard.class);
        }
        assertTrue(card != null);
        View pager = card.findViewById(R.id.vp_multiple_music);
        assertTrue("pager " + pager.getHeight(), pager.getHeight() > 0);
        for (int row = 0; row < 4; row++) {
            TextView name = card.findViewById(app.getResources().getIdentifier("tv_name" + row, "id", app.getPackageName()));
            assertTrue(name.getText().toString(), names.contains(name.getText().toString()));
            assertTrue(name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        }
        Touch.check(screen.get());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
