package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/** HEADSET-UI-5: the player screen opened with PLAYER, bound to the player service. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    private ServiceController<PlayerManagerService> hub;

    @After
    public void tearDown() throws Exception {
        if (hub != null) {
            hub.destroy();
        }
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void emptyPlaylistShowsNoMusic() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        hub = Robolectric.buildService(PlayerManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerManagerService.class), hub.get().onBind(bind));

        Intent open = new Intent("com.mivaro.aiheadset.action.PLAYER").setPackage(app.getPackageName());
        assertEquals(MediaPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.noMusic),
                ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
    }
}
