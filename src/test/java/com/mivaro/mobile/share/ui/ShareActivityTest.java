package com.mivaro.mobile.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import com.mivaro.mobile.components.toast.SuningToast;
import com.mivaro.mobile.share.R;
import com.mivaro.service.ebuy.service.statistics.StatisticsManager;
import com.mivaro.service.ebuy.service.statistics.StatisticsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests the share sheet: which channels it shows, and what each channel does when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The app's click tracker, as the app sets one: keeps the clicked channels. */
    public static class ClickTracker extends StatisticsTest.SA {
        static final List<String> clicks = new ArrayList<>();

        @Override
        public void customEvent(Bundle bundle) {
            // Records the value stored under "valus", the key the click events carry.
            clicks.add(bundle.getString("valus"));
        }
    }

    /** An earlier test's toast may still head the queue (its removal never ran): ours would wait behind it. */
    @Before
    public void setUp() throws Exception {
        cancelToasts();
        ClickTracker.clicks.clear();
        // The manager is given the class and makes the instance itself. The test never holds that
        // instance, which is why the click list is static.
        StatisticsManager.getInstance().init(ClickTracker.class, null);
    }

    /** The tracker and the toast queue are process-wide: leave neither behind. */
    @After
    public void tearDown() throws Exception {
        // Unsets the tracker, so later tests do not record into this test's list.
        Field tracker = StatisticsManager.class.getDeclaredField("mSAStatistics");
        tracker.setAccessible(true);
        tracker.set(StatisticsManager.getInstance(), null);
        cancelToasts();
    }

    /**
     * cancelAllSuperToasts is private and static, hence the reflection and invoke(null).
     */
    private static void cancelToasts() throws Exception {
        Method cancel = SuningToast.class.getDeclaredMethod("cancelAllSuperToasts");
        cancel.setAccessible(true);
        cancel.invoke(null);
    }

    /**
     * shareWays is a comma-separated list of channel numbers. localUrl gives a drawable resource
     * as the image.
     */
    private static ActivityController<ShareActivity> open(String shareWays) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "Headset")
                .putExtra("content", "New earbuds")
                .putExtra("webpageUrl", "http://127.0.0.1/p")
                .putExtra("shareWays", shareWays)
                .putExtra("localUrl", R.drawable.square_lion_icon);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    /**
     * Channel titles in the order the row shows them.
     */
    private static List<String> titles(ViewGroup row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i).findViewById(R.id.share_item_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the channel with the given title. */
    private static void tap(Activity activity, String title) {
        for (int row : new int[] {R.id.share_layout_one_ll, R.id.share_layout_two_ll}) {
            ViewGroup group = (ViewGroup) activity.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                View item = group.getChildAt(i);
                if (title.equals(((TextView) item.findViewById(R.id.share_item_title)).getText().toString())) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no channel " + title);
    }

    /**
     * The sheet's toasts are views added to a window, not Android Toasts, so they are read from
     * every window root after idling. Toasts from other code are not seen here.
     */
    private static List<String> toasts() {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tv = root.findViewById(com.mivaro.mobile.components.R.id.tv_suning_toast);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Each package gets version 1.
     */
    private static void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 1;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void sheetShowsTheChosenChannelsInOrderFiveARowAndCopiesTheTrackedLink() {
        ShareActivity activity = open("8,1,2,3,4,5,6,7").get();
        // sorted, the hidden channel 5 left out, the sixth and later go to the second row
        assertEquals(List.of("微信", "朋友圈", "QQ", "QQ空间", "微博"),
                titles((ViewGroup) activity.findViewById(R.id.share_layout_one_ll)));
        assertEquals(List.of("二维码", "复制链接"), titles((ViewGroup) activity.findViewById(R.id.share_layout_two_ll)));
        assertEquals(View.GONE, activity.findViewById(R.id.share_title_ll).getVisibility());

        tap(activity, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the title, two tabs, and the link tagged for the copy channel.
        assertEquals("Headset\t\thttp://127.0.0.1/p?utm_source=share-copyurl&utm_medium=2cd5ed46-copyurl",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("链接已复制"), toasts());
        // One tracked click, and copying closes the sheet.
        assertEquals(List.of("share$@$channel$@$copy"), ClickTracker.clicks);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnImageTheSheetSharesTheAppIcon() throws Exception {
        // Robolectric's package manager hands out only the icons it is given: give it the
        // manifest's, as a device's package manager loads it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(app.getApplicationInfo().icon));
        // No content, no localUrl: the shared image falls back to the app icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "Headset")
                .putExtra("webpageUrl", "http://127.0.0.1/p")
                .putExtra("shareWays", "1");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Field field = ShareActivity.class.getDeclaredField("shareBitmap");
        field.setAccessible(true);
        Bitmap shared = (Bitmap) field.get(activity);
        // The icon is drawn to a 200 px wide bitmap. Its centre pixel is expected to be the icon's
        // colour.
        assertEquals(200, shared.getWidth());
        assertEquals(0xFF2E7DF6, shared.getPixel(100, 100));
    }

    @Test
    public void nothingToShareClosesTheSheet() {
        // An intent without extras leaves nothing to share, so the sheet finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        assertTrue(Robolectric.buildActivity(ShareActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void weChatShareWithoutWeChatTellsSoAndStaysOpen() {
        // The filler packages make the app list believable, so the missing WeChat is reported as
        // missing rather than as an unreadable list.
        install("a.one", "a.two", "a.three");
        ShareActivity activity = open("1,2").get();
        tap(activity, "微信");
        assertEquals(List.of("您未安装微信"), toasts());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void weChatShareOpensWeChatWithTheWebpageCard() throws Exception {
        install("a.one", "a.two", "a.three");
        // the WeChat app as the SDK checks it: its package, a recent version and its certificate
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 1400;
        wechat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        ShareActivity activity = open("1,2").get();
        tap(activity, "微信");
        // The SDK's start is recorded on the application, so it is read there and not from the
        // activity.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        assertEquals("Headset", sent.getStringExtra("_wxobject_title"));
        assertEquals("New earbuds", sent.getStringExtra("_wxobject_description"));
        assertEquals("http://127.0.0.1/p?utm_source=share-wx&utm_medium=2cd5ed46-wxfriends",
                sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        // a chat, not the timeline
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(List.of("share$@$channel$@$wxfriend"), ClickTracker.clicks);
    }

    @Test
    public void qqShareHandsTheLinkToTheQqSdkAndReturnsItsAnswer() {
        // No filler packages are installed here, so the app list is too short to tell whether QQ
        // is present.
        ShareActivity activity = open("3").get();
        // the phone's app list is too short to tell: the sheet says so
        tap(activity, "QQ");
        assertEquals(List.of("无法读取已安装的应用列表，请在设置中允许"), toasts());

        install("a.one", "a.two", "a.three", "com.tencent.mobileqq");
        tap(activity, "QQ");
        // the QQ SDK refused (no QQ app to take it): the caller gets "0"
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("qq_share_result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboAnswerComingBackToTheSheetIsPassedToTheCaller() {
        // The controller is kept so a later intent can be delivered to the same sheet.
        ActivityController<ShareActivity> controller = open("6");
        tap(controller.get(), "微博");
        assertEquals(List.of("您未安装微博"), toasts());

        // A Weibo answer with errcode 0 arriving by onNewIntent is passed on to the caller as "1",
        // and the sheet closes. This happens even after the missing-Weibo toast.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("1", shadowOf(controller.get()).getResultIntent().getStringExtra("weibo_share_result"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void qrCodeChannelOpensTheQrCodeScreenWithTheLink() {
        ShareActivity activity = open("7").get();
        tap(activity, "二维码");
        // Opening the QR-code screen also closes the sheet.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarCodeShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.shop.example", started.getStringExtra("url"));
        assertEquals("Headset", started.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }
}
