package com.mivaro.aiheadset.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivaro.aiheadset.stub.MapServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private MapServer server;

    @Before
    public void setUp() throws Exception {
        // The map server knows only these two places, each under its own city, so a lookup in
        // another city finds nothing.
        server = new MapServer().place("天安门", "北京市", "116.397477,39.908692")
                .place("外滩", "上海市", "121.490317,31.241701");
        // Both map services are sent to the local server, and Baidu is rewritten for http and
        // https alike so neither scheme escapes.
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://restapi.amap.com", server.base())
                .replace("http://api.map.baidu.com", server.base()).replace("https://api.map.baidu.com", server.base()));
    }

    @After
    public void tearDown() {
        // The modifier sits on a process-wide singleton; clearing it keeps later tests on the real
        // hosts.
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    @Test
    public void geocodesPlacesInTheCityAndGivesNullWhenNoServiceKnowsThem() {
        List<Location> found = LocationManager.getInstance().geocode("北京", "天安门");
        assertEquals(1, found.size());
        assertEquals("116.397477", found.get(0).getLongitude());
        assertEquals("39.908692", found.get(0).getLatitude());
        assertEquals(Location.LocationType.GCJ02, found.get(0).getLocationType());
        assertEquals("天安门", found.get(0).getRequestAddress());

        // Amap finds nothing in Beijing, and the Baidu fallback has no answer either
        assertNull(LocationManager.getInstance().geocode("北京", "外滩"));
        assertEquals("39.908546091554", LocationManager.getInstance().getLastLocation().getLatitude());
    }
}
