package com.tencent.ai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void bindsReadsBackAndUnbindsTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch started = new CountDownLatch(1);
        // The speech SDK must be started before any account call. The info needs appkey, token,
        // deviceSerialNum and deviceName.
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> started.countDown());
        assertTrue(started.await(60, TimeUnit.SECONDS));

        AccountManager manager = AccountManager.getInstance();
        AISDKAccount account = new AISDKAccount();
        account.setAccountType(1);
        account.setAppId("app1");
        account.setOpenId("open1");
        account.setAccessToken("access1");
        account.setRefreshToken("refresh1");
        account.setExpireTime(7200L);
        // 0 means the account was accepted.
        assertEquals(0, manager.aisdkSetAccount(account));

        AISDKAccount bound = manager.aisdkGetAccount();
        assertEquals(1, bound.getAccountType());
        assertEquals("open1", bound.getOpenId());
        assertEquals("access1", bound.getAccessToken());
        assertEquals(7200L, bound.getExpireTime());

        BlockingQueue<String> unbind = new LinkedBlockingQueue<>();
        // The callback may come from another thread, so results go through a blocking queue read
        // with a timeout.
        manager.setUnbindAccountCallback((success, msg) -> unbind.add(success + " " + msg));
        manager.aisdkUnbindAccount();
        assertEquals("true success", unbind.poll(60, TimeUnit.SECONDS));
        // After unbinding, the open id reads back as empty, not null.
        assertEquals("", manager.aisdkGetAccount().getOpenId());
        // nothing left to unbind: the failure is reported
        manager.aisdkUnbindAccount();
        assertTrue(unbind.poll(60, TimeUnit.SECONDS).startsWith("false"));
    }
}
