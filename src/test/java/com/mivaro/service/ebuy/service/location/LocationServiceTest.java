package com.mivaro.service.ebuy.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private int requests(String path) {
        return Collections.frequency(env.backend.requests, path);
    }

    @Test
    public void provinceListComesFromTheServerOnceThenFromTheDatabase() throws Exception {
        LocationService service = env.getLocationService();
        final List<List<Province>> results = new ArrayList<>();
        LocationService.QueryProvinceCallback callback = new LocationService.QueryProvinceCallback() {
            @Override
            public void onQueryResult(List<Province> result) {
                results.add(result);
            }
        };

        service.queryProvinceList(false, callback);
        ShopTestEnv.waitFor(() -> results.size() == 1);
        // The second query is sent only after the first answer has arrived, so it can be served
        // from what the first one stored.
        service.queryProvinceList(false, callback);
        ShopTestEnv.waitFor(() -> results.size() == 2);

        // Both answers must have the same content, whether it came from the server or from the
        // database.
        for (List<Province> result : results) {
            assertEquals(2, result.size());
            assertEquals("江苏", result.get(0).getName());
            assertEquals("200", result.get(1).getB2cCode());
        }
        // One request for both queries shows that the second answer did not come from the server.
        assertEquals(1, requests("/provinceList.json"));
    }

    @Test
    public void citiesOfAProvinceAndTheAddressOfALocatedCityName() throws Exception {
        LocationService service = env.getLocationService();
        final List<List<City>> cities = new ArrayList<>();
        // The cities are asked for under province code "100", which comes back on the located
        // address below.
        service.queryCityList(new Province("江苏", "100", "", "", 0), false, new LocationService.QueryCityCallback() {
            @Override
            public void onQueryResult(List<City> result) {
                cities.add(result);
            }
        });
        ShopTestEnv.waitFor(() -> cities.size() == 1);
        assertEquals(2, cities.get(0).size());
        assertEquals("苏州", cities.get(0).get(1).getName());

        // the locator names the city "苏州市"; the shop's list says "苏州"
        final List<SNAddress> found = new ArrayList<>();
        service.queryAddressByCityName("苏州市", new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                found.add(address);
            }
        });
        ShopTestEnv.waitFor(() -> found.size() == 1);
        SNAddress address = found.get(0);
        assertNotNull(address);
        // The address carries the codes of the "苏州" list entry even though the lookup used the
        // locator's longer name.
        assertEquals("9175", address.getCityB2CCode());
        assertEquals("0512", address.getCityPDCode());
        assertEquals("100", address.getProvinceB2CCode());
    }
}
