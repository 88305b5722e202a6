package com.mivaro.service.ebuy.service.location.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {

    private ShopTestEnv env;

    /**
     * Each callback call adds {succeeded, payload}. JUnit makes a new instance for each test, so
     * these lists start empty.
     */
    private final List<Object[]> located = new ArrayList<>();

    private final List<Object[]> stores = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The device stands in Nanjing; Android's geocoder names the place. */
    private void placeDeviceInNanjing() {
        Context app = env.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0400);
        fix.setLongitude(118.7800);
        fix.setTime(System.currentTimeMillis());
        // The fix becomes the shadow LocationManager's last known GPS location. No location
        // updates are fired.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Android's geocoder as the device would answer in Nanjing. */
    @Implements(Geocoder.class)
    public static class NanjingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("江苏省");
            address.setLocality("南京市");
            address.setSubLocality("玄武区");
            address.setThoroughfare("中山路");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NanjingGeocoder.class)
    public void smartLocalizerFindsTheCityCodesAndTheNearbyStores() throws Exception {
        placeDeviceInNanjing();

        Localizer.getSmartLocalizer(env).locate(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean succeeded, EBuyLocation location) {
                located.add(new Object[]{succeeded, location});
            }
        }, new Localizer.OnGetStoreDistanceListCallback() {
            @Override
            public void onDataDelivered(boolean succeeded, ArrayList<StoreAndDistance> distanceList) {
                stores.add(new Object[]{succeeded, distanceList});
            }
        });
        // The two callbacks may arrive in either order, so the wait needs both.
        ShopTestEnv.waitFor(() -> !located.isEmpty() && !stores.isEmpty());

        assertTrue((Boolean) located.get(0)[0]);
        // Reads a fresh getSmartLocalizer result instead of the callback payload, which checks
        // what the localizer keeps after the callback.
        EBuyLocation location = Localizer.getSmartLocalizer(env).getLocationData();
        assertEquals("南京市", location.cityName);
        assertEquals("9173", location.cityId);
        assertEquals("025", location.cityCodePd);
        // The latitude comes straight from the fix set above, within 1e-6.
        assertEquals(32.04, location.latitude, 1e-6);

        assertTrue((Boolean) stores.get(0)[0]);
        List<StoreAndDistance> list = (List<StoreAndDistance>) stores.get(0)[1];
        assertEquals(2, list.size());
        // The nearest store comes first. Distances are in metres, so about 0.6 km is under 1000
        // and about 6 km is over 5000.
        assertEquals("7010", list.get(0).storeId);
        // new-street store ~0.6 km away, river-west store ~6 km away
        assertTrue(Double.parseDouble(list.get(0).storeDistance) < 1000);
        assertTrue(Double.parseDouble(list.get(1).storeDistance) > 5000);

        // the locate thresholds came from the switch configuration "Position"
        SwitchConfigStore store = SwitchConfigStore.getInstance(env.getApplication());
        // The configuration is stored asynchronously, so this waits on the first value before
        // checking the second.
        ShopTestEnv.waitFor(() -> "30".equals(store.getString("ebuyLocationThresholdTime")));
        assertEquals("500", store.getString("ebuyLocationThresholdDistance"));
    }

    @Test
    public void realTimeLocalizerReportsFailureWithoutAPosition() throws Exception {
        // No fix is placed and no geocoder shadow is active, so there is no position to report.
        Localizer.getRealTimeLocalizer(env).locate(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean succeeded, EBuyLocation location) {
                located.add(new Object[]{succeeded, location});
            }
        });
        ShopTestEnv.waitFor(() -> !located.isEmpty());

        // Failure comes with a null location, not an empty one.
        assertFalse((Boolean) located.get(0)[0]);
        assertNull(located.get(0)[1]);
    }
}
