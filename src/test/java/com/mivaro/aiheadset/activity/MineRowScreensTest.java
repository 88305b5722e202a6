package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.stub.AccountServer;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.userinfo.UserInfoUrls;
import com.mivaro.player.impl.QQMusicPlayingController;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Mine tab's rows 个人信息, 我的设备 and 地图设置, each tapped on the main screen, open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MineRowScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private BoundServices services;

    @Before
    public void setUp() throws Exception {
        PageTemplateManager.getInstance().setContext(app);
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
        services.destroy();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        SuningSP.getInstance().removeSP("logonCustnum");
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private RecyclerView openMine() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.mivaro.aiheadset.action.MAIN_MINE").setPackage(app.getPackageName())).setup();
        screens.add(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main.get().findViewById(R.id.rv_mine);
    }

    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the last tap started, as the manifest resolves its intent. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void logIn(String token, String custNum) {
        SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        HeadsetPrefs.setBjdevToken(app, token);
    }

    @Test
    public void userInfoUploadsThePickedHeadAndTheTabRefreshes() throws Exception {
        AccountServer account = new AccountServer();
        account.addUser("tk-1", "u1", "ann", "Ann", "2", "");
        String uploadUrl = UserInfoUrls.uploadHeadUrl;
        UserInfoUrls.uploadHeadUrl = account.base() + "/api/member/uploadCustHead.do";
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", account.base()));
        // the member cookie that the passport's login sets
        SuningCaller.getInstance().addCookie(URI.create(account.base()), new HttpCookie("custno", "u1"));
        logIn("tk-1", "u1");
        // the phone's storage, where the uploader keeps the image it sends
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            RecyclerView mine = openMine();
            waitFor(() -> "Ann".equals(HeadsetPrefs.getNickname(app)));
            tap(mine, 0);
            UserInfoEditActivity edit = started(UserInfoEditActivity.class);
            assertEquals("Ann", ((TextView) edit.findViewById(R.id.tv_user_nickname)).getText().toString());

            edit.findViewById(R.id.iv_user_head).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File picture = new File(app.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            String served = account.base() + "/head/0";
            // MY_USERINFO_CHANGED: the tab reads the profile again, which now names the uploaded head
            waitFor(() -> served.equals(HeadsetPrefs.getHeadImg(app)));
            assertEquals(1, account.heads.size());
            assertTrue(account.heads.get(0).length > 0);
            assertEquals(served, HeadsetPrefs.getHeadImg(app));
        } finally {
            UserInfoUrls.uploadHeadUrl = uploadUrl;
            SuningCaller.getInstance().removeAllCookies();
            account.stop();
        }
    }

    @Test
    public void deviceListShowsTheBoundHeadsetsAndOpensTheirSettings() throws Exception {
        CloudServer cloud = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        JSONArray models;
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            models = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cloud.setModels(models);
        HeadsetPrefs.setSupportedDevices(app, new JSONObject().put("success", true).put("data", models).toString());
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager devices = CloudBoundedDeviceManager.getInstance();
        devices.init(app);
        logIn("tk-1", "u1");
        try {
            boolean[] bound = new boolean[1];
            devices.bindDevice("SEWD-901", "m901", "00:11:22:33:44:55", "p9011", new CloudBoundedDeviceManager.OperationCallback() {
                @Override
                public void onSuccess() {
                    bound[0] = true;
                }

                @Override
                public void onFailure() {
                }
            });
            waitFor(() -> bound[0]);
            devices.clearCache(); // the screen reads the cloud's list
            RecyclerView mine = openMine();
            tap(mine, 1);
            MyDeviceListActivity screen = started(MyDeviceListActivity.class);
            RecyclerView list = screen.findViewById(R.id.rv_my_devices);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("SEWD-901", ((TextView) row.findViewById(R.id.tv_supported_device_item)).getText().toString());
            assertEquals(screen.getString(R.string.my_devices_disconnected),
                    ((TextView) row.findViewById(R.id.tv_supported_device_item_state)).getText().toString());

            row.performClick();
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertEquals("com.mivaro.aiheadset.action.DEVICE_SETTINGS", settings.getAction());
            assertEquals("00:11:22:33:44:55", ((CloudBoundedDeviceInfo) settings.getSerializableExtra("device_info")).getDeviceMac());
        } finally {
            devices.clearCache();
            devices.release();
            SupportedDeviceManager.getInstance().release();
            cloud.stop();
        }
    }

    @Test
    public void mapSettingKeepsTheChosenInstalledApp() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        RecyclerView mine = openMine();
        tap(mine, 4);
        MapSettingActivity screen = started(MapSettingActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_map_setting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View amap = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("高德地图", ((TextView) amap.findViewById(R.id.tv_map_name)).getText().toString());
        assertEquals(View.VISIBLE, amap.findViewById(R.id.tv_not_installed).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(NavigationUtils.NaviApp.NAVI_BAIDU, HeadsetPrefs.getDefaultNaviApp(screen));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationUtils.NaviApp.NAVI_BAIDU, HeadsetPrefs.getDefaultNaviApp(screen));
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).isShown());
    }
}
