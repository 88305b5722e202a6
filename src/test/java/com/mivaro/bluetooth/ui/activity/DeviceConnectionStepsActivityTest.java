package com.mivaro.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.stub.PairingTipServer;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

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

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The picked product's connection steps from the backend, then the scan for it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionStepsActivityTest {

    private CloudServer server;
    private PairingTipServer tips;
    private SupportedDeviceInfo.SupportedProductInfo product;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        tips = new PairingTipServer();
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            server.setModels(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String host = "https://earphone-api.vendor.example";
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.startsWith(host + "/api/device/addTip")
                ? url.replace(host, tips.base()) : url.replace(host, server.base()));
        SupportedDeviceManager.getInstance().init(app);
        StringBuilder done = new StringBuilder();
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
            @Override public void onSuccess() { done.append("ok"); }
            @Override public void onFailure() { done.append("failed"); }
        });
        waitFor(() -> done.length() > 0);
        product = SupportedDeviceManager.getInstance().getDeviceByModel("SEWD-901").getProductInfoById("p9011");
    }

    @After
    public void tearDown() {
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        tips.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static JSONObject step(String name, int sort, String... lines) throws Exception {
        return new JSONObject().put("addName", name).put("addSort", sort).put("tipPicInterval", 500)
                .put("tipPic", "[]").put("tip", new JSONArray(lines).toString());
    }

    private ActivityController<DeviceConnectionStepsActivity> open() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.DEVICE_CONNECTION_STEPS").putExtra("device_product_info", product);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        assertEquals(DeviceConnectionStepsActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(DeviceConnectionStepsActivity.class, intent).setup();
    }

    @Test
    public void stepsInTheirOrderThenTheScanWhoseResultGoesBackToTheList() throws Exception {
        tips.setTips("m901", "p9011", new JSONArray()
                .put(step("打开蓝牙", 2, "在手机设置中打开蓝牙"))
                .put(step("开机", 1, "长按功能键3秒", "指示灯闪烁")));
        ActivityController<DeviceConnectionStepsActivity> controller = open();
        DeviceConnectionStepsActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp_connection_steps);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();

        View first = pager.getChildAt(0);
        assertEquals("开机", ((TextView) first.findViewById(R.id.tv_step_title)).getText().toString());
        assertEquals("长按功能键3秒\n指示灯闪烁", ((TextView) first.findViewById(R.id.tv_tips)).getText().toString());
        first.findViewById(R.id.view_step_done_bg).performClick();
        first.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        View second = pager.getChildAt(1);
        assertEquals("打开蓝牙", ((TextView) second.findViewById(R.id.tv_step_title)).getText().toString());
        assertFalse(second.findViewById(R.id.tv_next_step).isEnabled());
        second.findViewById(R.id.view_step_done_bg).performClick();
        second.findViewById(R.id.tv_next_step).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.mivaro.aiheadset.action.DISCOVERY_AND_CONNECT", scan.intent.getAction());
        assertEquals("SEWD-901", scan.intent.getStringExtra("device_model"));
        assertEquals("m901", scan.intent.getStringExtra("model"));
        assertEquals("p9011", scan.intent.getStringExtra("device_product"));

        // the scan screen answers with the screen to open next: it goes back to the model list
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent("com.mivaro.aiheadset.action.MAIN_SMART"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("com.mivaro.aiheadset.action.MAIN_SMART", shadowOf(activity).getResultIntent().getAction());
        controller.destroy();
    }

    @Test
    public void aProductWithoutStepsGoesStraightToTheScan() throws Exception {
        ActivityController<DeviceConnectionStepsActivity> controller = open();
        DeviceConnectionStepsActivity activity = controller.get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.mivaro.aiheadset.action.DISCOVERY_AND_CONNECT", scan.intent.getAction());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_connection_steps)).getAdapter().getCount());
        // back from the scan without a result: the steps screen stays
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        controller.destroy();
    }
}
