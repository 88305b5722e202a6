package com.mivaro.service.ebuy.service.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Http2InternalTest {

    @Test
    public void httpIsRaisedToHttpsOnlyWhileEnabled() {
        Http2Internal modifier = Http2Internal.getInstance();
        // getInstance() gives a shared modifier. HTTP/2 is turned off first, so only the https
        // switch affects the URLs.
        modifier.disableHttp2();

        modifier.setHttpsEnable(true);
        assertEquals("https://127.0.0.1:8080/a/b.json?x=1", modifier.performModify("http://127.0.0.1:8080/a/b.json?x=1"));
        // A string that does not parse as a URL is returned unchanged.
        assertEquals("not a url", modifier.performModify("not a url"));

        modifier.setHttpsEnable(false);
        // When disabled, http is left as it is.
        assertEquals("http://127.0.0.1/a", modifier.performModify("http://127.0.0.1/a"));
    }
}
