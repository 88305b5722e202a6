package com.mivaro.aiheadset.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio (FM) album's tracks (action ALBUM_DETAIL_ACTIVITY, extra "audiolist" = the AudioList
 * that VUIAdapter builds from the voice screen's radio card). A tapped track plays that track of
 * the list through the player service (playList(list, index)), as the adapter does for music.
 */
public class AlbumDetailActivity extends BaseActivity {

    private AudioList audioList;
    private IMediaController player;

    /**
     * Kept until onDestroy. player stays null until the service connects, and becomes null again
     * if it drops.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Null when the extra is missing; the list then has no rows, so no tap can reach playList.
        audioList = getIntent().getParcelableExtra("audiolist");
        List<String> titles = new ArrayList<>();
        if (audioList != null) {
            for (int i = 0; i < audioList.size(); i++) {
                titles.add(audioList.get(i).getTitle());
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_album_tracks);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the service connects, or after it drops, are dropped rather than
                // queued.
                if (player == null) {
                    return;
                }
                try {
                    player.playList(audioList, position);
                } catch (RemoteException e) {
                    LogUtils.warn("playList failed: " + e);
                }
            }
        });
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        // The package makes the intent explicit; bindService refuses an implicit intent since
        // Android 5.0.
        intent.setPackage(getPackageName());
        bindService(intent, playerConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in onCreate; the same connection object identifies the
        // binding.
        unbindService(playerConnection);
    }
}
