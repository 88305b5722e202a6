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
import com.mivaro.service.ebuy.service.location.model.Area;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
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
import java.util.ArrayList;
import java.util.List;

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
            // the areas of 江苏 > 南京, fetched once from the shop backend into the service's database (the
            // pick-up site host below takes over the same host setting)
            LocationService location = env.getLocationService();
            List<List<? extends Area>> got = new ArrayList<>();
            location.queryProvinceList(false, got::add);
            ShopTestEnv.waitFor(() -> got.size() == 1);
            location.queryCityList((Province) got.get(0).get(0), false, got::add);
            ShopTestEnv.waitFor(() -> got.size() == 2);
            location.queryDistrictList((City) got.get(1).get(0), false, got::add);
            ShopTestEnv.waitFor(() -> got.size() == 3);
            File data = File.createTempFile("sites", ".json");
            Files.write(data.toPath(), ("{\"" + district + "\": [{\"pickupSiteCode\": \"S1\", \"siteName\": \"North Gate\","
                    + " \"siteAddress\": \"1 Lake Road\"}, {\"pickupSiteCode\": \"S2\", \"siteName\": \"Station\","
                    + " \"siteAddress\": \"9 Rail St\"}], \"02502\": [{\"pickupSiteCode\": \"S3\", \"siteName\": \"Confucius Temple\","
                    + " \"siteAddress\": \"2 River Rd\"}]}").getBytes(StandardCharsets.UTF_8));
            server = new SelfPickSiteServer(data);
            SuningUrl.IPSERVICE_SUNING_COM = server.start();

            SelfPickAddressListActivity screen = Robolectric.buildActivity(SelfPickAddressListActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_self_pick_address);
            ShopTestEnv.waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("North Gate", ((SelfPickSite) list.getAdapter().getItem(0)).name);

            // another district chosen in the area fragment (江苏 > 南京 > 秦淮区, from the shop backend): its sites
            screen.findViewById(R.id.tv_fragment_sa_province).performClick();
            ListView areas = screen.findViewById(R.id.lv_fragment_select_area);
            for (String name : new String[]{"江苏", "南京", "秦淮区"}) {
                int[] at = {-1};
                ShopTestEnv.waitFor(() -> {
                    for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                        if (name.equals(((Area) areas.getAdapter().getItem(i)).getName())) {
                            at[0] = i;
                            return true;
                        }
                    }
                    return false;
                });
                areas.performItemClick(null, at[0], at[0]);
            }
            ShopTestEnv.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("Confucius Temple", ((SelfPickSite) list.getAdapter().getItem(0)).name);
            assertEquals(android.view.View.GONE, screen.findViewById(R.id.fl_address_area).getVisibility());
        } finally {
            if (server != null) {
                server.stop();
            }
            env.close();
        }
    }

    @Test
    public void aDistrictWithoutSitesEmptiesTheList() throws Exception {
        ShopTestEnv env = new ShopTestEnv();
        FacadeApp.env = env;
        SelfPickSiteServer server = null;
        try {
            for (String name : new String[]{SuningService.USER, SuningService.LOCATION}) {
                HeadsetApplication.getInstance().serviceRegistry.registerService(name, env.getService(name));
            }
            String district = env.getLocationService().getAddress().getDistrictlesCode();
            // the areas of 江苏's cities, fetched first as above
            LocationService location = env.getLocationService();
            List<List<? extends Area>> got = new ArrayList<>();
            location.queryProvinceList(false, got::add);
            ShopTestEnv.waitFor(() -> got.size() == 1);
            location.queryCityList((Province) got.get(0).get(0), false, got::add);
            ShopTestEnv.waitFor(() -> got.size() == 2);
            for (Area city : got.get(1)) {
                int size = got.size();
                location.queryDistrictList((City) city, false, got::add);
                ShopTestEnv.waitFor(() -> got.size() == size + 1);
            }
            File data = File.createTempFile("sites", ".json");
            Files.write(data.toPath(), ("{\"" + district + "\": [{\"pickupSiteCode\": \"S1\", \"siteName\": \"North Gate\","
                    + " \"siteAddress\": \"1 Lake Road\"}]}").getBytes(StandardCharsets.UTF_8));
            server = new SelfPickSiteServer(data);
            SuningUrl.IPSERVICE_SUNING_COM = server.start();

            SelfPickAddressListActivity screen = Robolectric.buildActivity(SelfPickAddressListActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_self_pick_address);
            ShopTestEnv.waitFor(() -> list.getAdapter().getCount() == 1);

            // 江苏 > 苏州, whose one district (姑苏区, from the shop backend) is taken at once: the stand-in holds no site there
            screen.findViewById(R.id.tv_fragment_sa_province).performClick();
            ListView areas = screen.findViewById(R.id.lv_fragment_select_area);
            for (String name : new String[]{"江苏", "苏州"}) {
                int[] at = {-1};
                ShopTestEnv.waitFor(() -> {
                    for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                        if (name.equals(((Area) areas.getAdapter().getItem(i)).getName())) {
                            at[0] = i;
                            return true;
                        }
                    }
                    return false;
                });
                areas.performItemClick(null, at[0], at[0]);
            }
            ShopTestEnv.waitFor(() -> screen.findViewById(R.id.ll_store_empty).getVisibility() == android.view.View.VISIBLE);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            if (server != null) {
                server.stop();
            }
            env.close();
        }
    }
}
