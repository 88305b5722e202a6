package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.dialog.LoadingDialog;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuningBaseActivityTest {

    public static class OrdersScreen extends SuningBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentWithHeader(R.layout.cpt_self_pick_address_list_item, true);
            setHeaderTitle("Orders");
        }

        @Override
        public String getStatisticsPageName() {
            return "orders";
        }
    }

    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
        for (String name : new String[]{SuningService.USER, SuningService.LOCATION, SuningService.SALE,
                SuningService.DEVICE_INFO, SuningService.NET_CONNECT}) {
            HeadsetApplication.getInstance().serviceRegistry.registerService(name, env.getService(name));
        }
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void headerOverContentAndLoadingDialogWhileATaskRuns() throws Exception {
        OrdersScreen screen = Robolectric.buildActivity(OrdersScreen.class).setup().get();
        View root = screen.findViewById(android.R.id.content);
        assertEquals("Orders", ((TextView) root.findViewById(R.id.cpt_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cpt_iv_back).getVisibility());
        // the page's own content sits under the header
        assertNotNull(root.findViewById(R.id.ll_cpt_pick_item));

        screen.executeNetTask(new LogoutTask());
        screen.getFragmentManager().executePendingTransactions();
        Fragment loading = screen.getFragmentManager().findFragmentByTag(new LoadingDialog().getName());
        assertNotNull(loading);
        ShopTestEnv.waitFor(() -> !loading.isAdded());
        assertNull(screen.getFragmentManager().findFragmentByTag(new LoadingDialog().getName()));
    }

    @Test
    public void aLoadingDialogQueuedAfterStateWasSavedAndDismissedStaysAwayOnResume() {
        org.robolectric.android.controller.ActivityController<OrdersScreen> controller =
                Robolectric.buildActivity(OrdersScreen.class).setup();
        OrdersScreen screen = controller.pause().stop().saveInstanceState(new Bundle()).get();
        screen.showLoadingView(false);
        screen.dismissLoading();
        controller.restart().resume();
        screen.getFragmentManager().executePendingTransactions();
        assertNull(screen.getFragmentManager().findFragmentByTag(new LoadingDialog().getName()));
    }

    @Test
    public void backArrowClosesTheScreen() {
        OrdersScreen screen = Robolectric.buildActivity(OrdersScreen.class).setup().get();
        screen.findViewById(R.id.cpt_iv_back).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
