package com.mivaro.mobile.selfpick;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.selfpick.stub.SelfPickSiteServer;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = SelfPickAddressListActivityTest.FacadeApp.class)
public class SelfPickAddressListActivityTest {

    /** The app as the facade of the ebuy services (the screen reads the location service through it). */
    public static class FacadeApp extends HeadsetApplication implements ServiceFacade {
        public static ShopTestEnv env;

        @Override
        public Application getApplication() {
            return this;
        }

        @Override
        public UserService getUserService() {
            return env.getUserService();
        }

        @Override
        public LocationService getLocationService() {
            return env.getLocationService();
        }

        @Override
        public SaleService getSaleService() {
            return env.getSaleService();
        }

        @Override
        public DeviceInfoService getDeviceInfoService() {
            return env.getDeviceInfoService();
        }

        @Override
        public NetConnectService getNetConnectService() {
            return env.getNetConnectService();
        }

        @Override
        public DatabaseHelper getDatabase() {
            return env.getDatabase();
        }
    }

    @Test
    public void listsThePickUpSitesOfTheSavedDistrict() throws Exception {
        ShopTestEnv env = new ShopTestEnv();
        FacadeApp.env = env;
        SelfPickSiteServer server = null;
        try {
            for (String name : new String[]{SuningService.USER, SuningService.LOCATION}) {
                HeadsetApplication.getInstance().serviceRegistry.registerService(name, env.getService(name));
            }
            String district = env.getLocationService().getAddress().getDistrictlesCode();
            File data = File.createTempFile("sites", ".json");
            Files.write(data.toPath(), ("{\"" + district + "\": [{\"pickupSiteCode\": \"S1\", \"siteName\": \"North Gate\","
                    + " \"siteAddress\": \"1 Lake Road\"}, {\"pickupSiteCode\": \"S2\", \"siteName\": \"Station\","
                    + " \"siteAddress\": \"9 Rail St\"}]}").getBytes(StandardCharsets.UTF_8));
            server = new SelfPickSiteServer(data);
            SuningUrl.IPSERVICE_SUNING_COM = server.start();

            SelfPickAddressListActivity screen = Robolectric.buildActivity(SelfPickAddressListActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_self_pick_address);
            ShopTestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("North Gate", ((SelfPickSite) list.getAdapter().getItem(0)).name);
        } finally {
            if (server != null) {
                server.stop();
            }
            env.close();
        }
    }
}
