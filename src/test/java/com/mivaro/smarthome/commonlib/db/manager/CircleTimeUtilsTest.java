package com.mivaro.smarthome.commonlib.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivaro.smarthome.commonlib.DBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle sync time is kept per signed-in user; a blank time never overwrites it. */
@RunWith(RobolectricTestRunner.class)
public class CircleTimeUtilsTest {

    @Test
    public void syncTimeIsKeptPerUser() {
        Context context = RuntimeEnvironment.getApplication();
        // The sync time is stored per user id, so the id is set before saving.
        DBConstants.userId = "123";
        CircleTimeUtils.saveCircleSyncTime(context, "2020-01-02 03:04:05.000");
        // A blank time is ignored, and the saved one must survive it.
        CircleTimeUtils.saveCircleSyncTime(context, " ");
        assertEquals("2020-01-02 03:04:05.000", CircleTimeUtils.getCircleSyncTime(context));

        // With no user id there is no stored time. A fresh timestamp comes back, so only its
        // format is checked.
        DBConstants.userId = "";
        String now = CircleTimeUtils.getCircleSyncTime(context);
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    }
}
