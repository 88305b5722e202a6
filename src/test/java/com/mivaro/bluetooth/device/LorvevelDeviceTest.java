package com.mivaro.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.command.HeadsetCommandSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SA-T1W's two-bud firmware upgrade, over the vendor link's stand-in buds:
 * package, reboot, file system, reboot; a package without all four images fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvevelDeviceTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final ConnectionCallback2 callback = new ConnectionCallback2() {
        // called as SnmaOtaUpgrader calls it: onOpen = done, onRangeChanged = failed, onError = progress
        @Override public void onOpen() { events.add("done"); }
        @Override public void onRangeChanged(int code, int result) { events.add("failed " + code); }
        @Override public void onError(int progress) { events.add("progress " + progress); }
        @Override public void onProgress(int newProgress, int range) { }
        @Override public void onClose() { }
        @Override public void onCancel() { }
    };

    private LorvevelDevice device() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice bud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:AA");
        shadowOf(bud).setName("SA-T1W");
        HeadsetCommandSender sender = (HeadsetCommandSender) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HeadsetCommandSender.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        return (LorvevelDevice) MobileAccessoryDeviceFactory.createLorvevelDevice(app, bud,
                MobileAccessoryDevice.ConnectionType.BLE, true, MobileAccessoryDevice.DeviceType.TWS, sender);
    }

    private File zip(String... names) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[9000]);
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.closeEntry();
        }
        return file;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void bothPartitionsAreWrittenAcrossTwoReboots() throws Exception {
        LorvevelDevice device = device();
        File zip = zip("T1_L_FotaPackage.bin", "T1_R_FotaPackage.bin", "T1_L_FileSystem.bin", "T1_R_FileSystem.bin");
        device.startOtaUpgrade(zip.getPath(), "2.0.0", callback);
        assertTrue(device.isOtaInProgress());
        await(() -> events.contains("done"));

        assertTrue(events.toString(), events.contains("progress 50"));
        assertTrue(events.contains("progress 100"));
        assertFalse(events.toString(), events.toString().contains("failed"));
        assertFalse(device.isOtaInProgress());
        device.release();
    }

    @Test
    public void packageWithoutAllFourImagesFails() throws Exception {
        LorvevelDevice device = device();
        device.startOtaUpgrade(zip("T1_L_FotaPackage.bin", "T1_R_FotaPackage.bin").getPath(), "2.0.0", callback);
        await(() -> !events.isEmpty());
        assertEquals("[failed 0]", events.toString());
        assertFalse(device.isOtaInProgress());
        device.release();
    }
}
