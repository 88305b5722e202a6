package fm.qingting.qtsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mivaro.statistics.files.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarrierUtilTest {

    @Test
    public void aSimOnANewerMobileNetworkCodeIsTheMobileCarrier() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460070123456789");
        // the type is kept for the process: the app's start has already read the emulator's empty SIM
        ReflectionHelpers.setStaticField(CarrierUtil.class, "carrierType", -1);

        assertEquals(CarrierUtil.CARRIER_CMCC, CarrierUtil.getCarrierType(app));
        // the APM's device info reads the same SIM
        assertEquals(DeviceInfo2.IspNames.chinaMobile, DeviceInfo2.getProvidersName(app));
        assertEquals(1, DeviceInfo2.getISPMark(app));
    }
}
