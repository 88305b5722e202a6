package com.mivaro.service.ebuy.service.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecretFreeLoginTest {

    @Test
    public void withoutACarrierNumberTheListenerHearsTypeZeroOnce() {
        final List<String> heard = new ArrayList<>();
        SecretFreeLogin login = new SecretFreeLogin(RuntimeEnvironment.getApplication());
        login.setISecretFreeLoginListener(new ISecretFreeLoginListener() {
            @Override
            public void success(String type, String number) {
                heard.add(type + ":" + number);
            }
        });

        // With no carrier number available, each call reports type "0" with an empty number.
        // Nothing from the first call stops the second.
        login.getAndCheckPhoneNumb();
        login.getAndCheckPhoneNumb();

        assertEquals(2, heard.size());
        assertEquals("0:", heard.get(0));
        assertEquals("0:", heard.get(1));
    }
}
