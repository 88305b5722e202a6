package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** "导航到天安门" opens the installed map app, or with both installed the preferred one. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {

    private final List<String> results = new ArrayList<>();
    private final ExecuteListener listener = new ExecuteListener() {
        @Override
        public void onSuccess(Command command) {
            results.add("ok");
        }

        @Override
        public void onFailure(Command command) {
            results.add("failed");
        }
    };

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void navigationOpensTheInstalledOrPreferredMapApp() {
        Application app = RuntimeEnvironment.getApplication();
        Location dest = new Location();
        dest.setName("天安门");
        dest.setLatitude("39.908");
        dest.setLongitude("116.397");
        dest.setLocationType(Location.LocationType.GCJ02);
        NavigationHandler handler = new NavigationHandler(app);

        // no map app: nothing opens, the command fails
        handler.execute(new NavigationCommand(null, dest, NavigationUtils.NaviType.DRIVE), listener);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("failed"), results);

        // Amap: drive straight to the coordinates (GCJ-02: dev 0)
        install(app, "com.autonavi.minimap");
        handler.execute(new NavigationCommand(null, dest, NavigationUtils.NaviType.DRIVE), listener);
        Intent amap = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertEquals("androidamap://navi", amap.getData().getScheme() + "://" + amap.getData().getHost());
        assertEquals("39.908", amap.getData().getQueryParameter("lat"));
        assertEquals("0", amap.getData().getQueryParameter("dev"));
        assertEquals("天安门", amap.getData().getQueryParameter("poiname"));

        // both installed: the user's choice, Baidu, by place name
        install(app, "com.baidu.BaiduMap");
        HeadsetPrefs.setDefaultNaviApp(app, NavigationUtils.NaviApp.NAVI_BAIDU);
        handler.execute(new NavigationCommand(null, dest, NavigationUtils.NaviType.DRIVE), listener);
        Intent baidu = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals("baidumap", baidu.getData().getScheme());
        assertTrue(baidu.getData().toString(), baidu.getData().toString().contains("%E5%A4%A9%E5%AE%89%E9%97%A8"));
        assertEquals(List.of("failed", "ok", "ok"), results);
    }

    @Test
    public void aRideToAPlaceWithoutCoordinatesOpensAmapsRoutePlan() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.autonavi.minimap");
        Location dest = new Location();
        dest.setName("天安门");
        new NavigationHandler(app).execute(new NavigationCommand(null, dest, NavigationUtils.NaviType.BICYCLE), listener);
        Intent amap = shadowOf(app).getNextStartedActivity();
        assertEquals("amapuri://route/plan", amap.getData().getScheme() + "://" + amap.getData().getHost() + amap.getData().getPath());
        assertEquals("天安门", amap.getData().getQueryParameter("dname"));
        assertEquals("bike", amap.getData().getQueryParameter("rideType"));
        assertEquals(List.of("ok"), results);
    }
}
