package com.mivaro.mobile.login.commonlib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member, image and personal API base URLs go over HTTPS, also with both flags at zero. */
@RunWith(RobolectricTestRunner.class)
public class EnvConfigTest {

    @Test
    public void memberImageAndPersonalBasesUseHttps() {
        EnvConfig config = EnvConfig.getInstance();
        config.applyFlags("0", "0");
        assertTrue(config.memberUrl, config.memberUrl.startsWith("https://"));
        assertTrue(config.myApiUrl, config.myApiUrl.startsWith("https://"));
        assertTrue(config.imageFileUrl, config.imageFileUrl.startsWith("https://"));
    }
}
