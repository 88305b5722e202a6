package com.mivaro.mobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.pagerouter.PageRouteHandler;
import com.mivaro.mobile.pagerouter.PageRouter;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.base.SuningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleRouterTest {

    @Test
    public void theAppsStartJoinsTheLoginSessionsServices() {
        // HeadsetApplication.onCreate built the module manager and registered the shop services
        for (String name : new String[]{"user", "device_info", "SALE", "location", "net_connect"}) {
            assertSame(name, SuningAuthManager.getInstance().getService(name), ModuleRouter.getService(name));
        }
        assertSame(HeadsetApplication.getInstance(), ModuleRouter.getApplication());
    }

    @Test
    public void servicesByNameAndAPageNobodyHandlesFails() throws Exception {
        ShopTestEnv env = new ShopTestEnv();
        try {
            HeadsetApplication app = HeadsetApplication.getInstance();
            app.serviceRegistry.registerService(SuningService.USER, env.getService(SuningService.USER));
            assertSame(env.getUserService(), ModuleRouter.getService("user"));
            assertSame(env.getUserService(), Module.getUserService());
            assertEquals(null, ModuleRouter.getService("shop_cart"));
            assertSame(app, ModuleRouter.getApplication());

            List<String> outcome = new ArrayList<>();
            ModuleRouter.openPageByIdWithCallback(app, 0, 110001, null, new ModuleCallback() {
                @Override
                public void onSuccess(int moduleId, int pageId, Bundle data) {
                    outcome.add("ok " + pageId);
                }

                @Override
                public void onFailure(int moduleId, int pageId, Bundle data) {
                    outcome.add("fail " + pageId);
                }
            });
            assertEquals(List.of("fail 110001"), outcome);
        } finally {
            env.close();
        }
    }

    @Test
    public void aRegisteredHandlerOpensThePageOfItsFirstLevelCode() {
        PageRouter router = new PageRouter();
        List<Integer> handled = new ArrayList<>();
        router.registerHandler(11, new PageRouteHandler() {
            @Override
            public boolean handle(Context context, int source, int adTypeCode, Bundle bundle) {
                return handled.add(adTypeCode);
            }
        });
        assertTrue(router.route(HeadsetApplication.getInstance(), 0, 110001, null));
        assertEquals(List.of(110001), handled);
    }
}
