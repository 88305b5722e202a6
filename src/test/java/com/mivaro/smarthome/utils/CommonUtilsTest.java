package com.mivaro.smarthome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** A second tap within 500 ms is a double click (shop buttons ignore it), a later one is not. */
    @Test
    public void secondTapWithinHalfASecondIsFast() throws Exception {
        Thread.sleep(510);
        assertFalse(ClickUtils.isFastClick());
        assertTrue(FastClickUtils.isFastClick());
        Thread.sleep(510);
        assertFalse(IdsHolder.isFastDoubleClick());
        assertTrue(SmartHomeUtils.isFastClick());
    }

    /** The behaviour report's net type: WIFI, mobile generations, nothing when offline; missing meta-data reads 0. */
    @Test
    public void networkTypeAndChannel() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", CommonUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", CommonUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", CommonUtils.getNetworkType(context));
        assertEquals(0, CommonUtils.getIntMetaData(context, "APP_CHANNEL"));
    }
}
