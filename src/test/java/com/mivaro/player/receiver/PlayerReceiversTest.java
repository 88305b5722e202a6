package com.mivaro.player.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.utils.GlobalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The two receivers of the manifest, reached by the broadcasts the system and login send. */
@RunWith(RobolectricTestRunner.class)
public class PlayerReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The package makes the broadcast explicit, so it reaches this app's own receivers, the
     * manifest's included.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Receivers run on the main looper, so it is idled before anything is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void headsetKeyReleaseBecomesOneClick() {
        final List<Integer> clicks = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent.getIntExtra("keycode", -1));
            }
        }, new IntentFilter("com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK"), Context.RECEIVER_NOT_EXPORTED);
        // A press and a release are sent; only one click is expected, so the press alone yields
        // none.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        // no key event: nothing
        send(new Intent(Intent.ACTION_MEDIA_BUTTON));
        assertEquals(1, clicks.size());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, (int) clicks.get(0));
    }

    @Test
    public void loginBroadcastsAreMirrored() {
        // Leftovers of an earlier test's login would otherwise answer or change this one.
        LoginLeftovers.clear();
        // LOGIN_SUCCESS reaches the manifest's LoginWatcherReceiver, which starts the Bluetooth manager:
        // BLUETOOTH is an install-time permission that Robolectric does not grant by itself
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        send(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS"));
        // The receivers mirror each login broadcast into GlobalDataStore's isLoginSuccess.
        assertTrue(GlobalDataStore.getInstance().getBoolean("isLoginSuccess"));
        send(new Intent("com.mivaro.aiheadset.action.LOGOUT"));
        assertFalse(GlobalDataStore.getInstance().getBoolean("isLoginSuccess"));
        LoginLeftovers.clear(); // the login's device list requests, if still unanswered
        // a status change without its extra counts as logged out
        send(new Intent("com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED").putExtra("login_status", true));
        assertTrue(GlobalDataStore.getInstance().getBoolean("isLoginSuccess"));
        send(new Intent("com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED"));
        assertFalse(GlobalDataStore.getInstance().getBoolean("isLoginSuccess"));
    }
}
