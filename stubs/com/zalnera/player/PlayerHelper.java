package com.zalnera.player;

import android.content.Context;

import com.ixraren.qos.PlayQosMonitor;
import com.zalnera.videoplayer.PPTVVideoViewManager;

/**
 * Stand-in for the player SDK's play-state helper (not in the tree), which tells the streaming
 * engine what the player does. It keeps the last state it was told.
 */
public class PlayerHelper {
	public static final int IDLE = 0, LOADING = 1, OPENED = 2, PREPARED = 3, STARTED = 4, PAUSED = 5, STOPPED = 6;

	private final PPTVVideoViewManager manager;
	private final PlayQosMonitor qos;
	private Context context;
	public int state = IDLE;
	public boolean buffering;
	public boolean seeking;
	public boolean background;
	public boolean streamStarted;

	public PlayerHelper(PPTVVideoViewManager manager, PlayQosMonitor qos) {
		this.manager = manager;
		this.qos = qos;
	}

	public void init(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	public void onLoadStart() {
		state = LOADING;
	}

	public void onStreamStart() {
		streamStarted = true;
	}

	public void onOpen() {
		state = OPENED;
	}

	public void onPrepareEnd() {
		state = PREPARED;
	}

	public void onStart() {
		state = STARTED;
		background = false;
	}

	public void onPause() {
		state = PAUSED;
	}

	public void onBackgroundPause() {
		state = PAUSED;
		background = true;
	}

	public void onStop() {
		state = STOPPED;
		buffering = false;
		seeking = false;
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}
}
