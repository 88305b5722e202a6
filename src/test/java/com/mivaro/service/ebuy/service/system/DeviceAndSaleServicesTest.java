package com.mivaro.service.ebuy.service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.sale.SaleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndSaleServicesTest {

    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void deviceInfoReadsTheAppVersionAndKnowsTheFirstStartOfAVersion() {
        DeviceInfoService device = (DeviceInfoService) env.getService(SuningService.DEVICE_INFO);
        assertEquals("1.0", device.versionName);
        // For versionName "1.0" the DM form reads "10".
        assertEquals("10", device.versionNameDM);
        assertEquals(1, device.versionCode);
        assertTrue(device.isFirstEnterApp());

        // A second instance on the same environment sees the version already recorded, so
        // first-enter is true only once per version.
        DeviceInfoService again = new DeviceInfoService();
        again.onApplicationCreate(env);
        assertFalse(again.isFirstEnterApp());
    }

    @Test
    public void aNewPromotionSourceDropsTheStoreAndTheTraceIdMakesThePromoJson() {
        SaleService sale = (SaleService) env.getService(SuningService.SALE);
        sale.setOneLevelSource("push");
        sale.setStoreId("7010");
        // An empty source is not a new source, so the store id is kept.
        sale.setOneLevelSource("");
        assertEquals("7010", sale.getStoreId());
        // A different non-empty source clears the store id.
        sale.setOneLevelSource("banner");
        assertEquals("", sale.getStoreId());
        assertEquals("banner", sale.getOneLevelSource());

        // Without a trace id the promo JSON is an empty string, not an empty array.
        assertEquals("", sale.getAlliancePromoJson());
        sale.setTraceId("T1");
        // The trace id becomes alliancePromotionFlag, and the promotion type stays empty.
        assertEquals("[{\"alliancePromotionType\":\"\",\"alliancePromotionFlag\":\"T1\"}]", sale.getAlliancePromoJson());
    }
}
