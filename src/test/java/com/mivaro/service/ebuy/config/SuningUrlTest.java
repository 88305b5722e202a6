package com.mivaro.service.ebuy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * SuningUrl keeps its environment and hosts in statics, so each initEnvironment call carries over
 * into later tests.
 */
public class SuningUrlTest {

    @Test
    public void environmentsFillTheHostsAndUnknownNamesFallBackToProduction() {
        SuningUrl.initEnvironment("sit");
        assertEquals("sit", SuningUrl.ENVIRONMENT);
        assertEquals("http://mysit.corp-test.example/", SuningUrl.MY_API_SUNING_COM);
        String sitPassport = SuningUrl.PASSPORT_SUNING_COM;

        // an empty name changes nothing
        SuningUrl.initEnvironment("");
        assertEquals("sit", SuningUrl.ENVIRONMENT);
        assertEquals(sitPassport, SuningUrl.PASSPORT_SUNING_COM);

        // names are exact: "SIT" is not sit
        SuningUrl.initEnvironment("SIT");
        // Any name that is not an exact match resets the environment to prd and its hosts.
        assertEquals("prd", SuningUrl.ENVIRONMENT);
        assertEquals("https://passport.shop.example/", SuningUrl.PASSPORT_SUNING_COM);
        assertNotEquals(sitPassport, SuningUrl.PASSPORT_SUNING_COM);
    }
}
