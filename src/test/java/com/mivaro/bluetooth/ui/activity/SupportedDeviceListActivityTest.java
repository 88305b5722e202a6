package com.mivaro.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The model list shows the backend's products; a pick goes to the pairing steps. */
@RunWith(RobolectricTestRunner.class)
public class SupportedDeviceListActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            server.setModels(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        SupportedDeviceManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        // the rows load their images through Glide: leave no Glide state to the next sandbox
        Glide.tearDown();
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void listShowsTheServersProductsAndAPickOpensTheSteps() throws Exception {
        ActivityController<SupportedDeviceListActivity> controller = Robolectric.buildActivity(SupportedDeviceListActivity.class,
                new Intent("com.mivaro.aiheadset.action.SELECT_DEVICE_MODEL")).setup();
        SupportedDeviceListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_device_list);
        for (int i = 0; i < 6000 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_supported_device_item);
        assertEquals("901 Black", name.getText().toString());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ShadowActivity.IntentForResult steps = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.mivaro.aiheadset.action.DEVICE_CONNECTION_STEPS", steps.intent.getAction());
        SupportedDeviceInfo.SupportedProductInfo product =
                (SupportedDeviceInfo.SupportedProductInfo) steps.intent.getSerializableExtra("device_product_info");
        assertEquals("p9011", product.getProductId());

        // the steps screen answers with the screen to open next (the scan's "skip": the smart tab)
        Intent next = new Intent("com.mivaro.aiheadset.action.MAIN_SMART");
        shadowOf(activity).receiveResult(steps.intent, Activity.RESULT_OK, next);
        assertEquals("com.mivaro.aiheadset.action.MAIN_SMART", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
