/*
 * Maps a MediaControlCommand's control value to one abstract playback hook, so a subclass
 * implements each operation separately while CommandExecutor reaches it through the
 * MediaControlCommand key. Seek and skip cases also forward a number read from the command:
 * getTime for REWIND, FASTFORWARD and SEEK_TIME, and getItemIndex for SEEK_ITEM. The hook's
 * boolean is returned unchanged.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.MediaControlCommand;

public abstract class MediaControlExecutor implements Executor2<MediaControlCommand> {
	@Override
	public boolean execute(MediaControlCommand command, @Nullable ExecuteListener listener) {
		return dispatch(command, listener);
	}

	/**
	 * A control with no case here returns false, which CommandExecutor reports as onFailure. A
	 * null control would throw a NullPointerException at the enum switch before any hook runs.
	 */
	public boolean dispatch(MediaControlCommand command, @Nullable ExecuteListener listener) {
		switch (command.getControl()) {
			case PLAY:
				return play(command, listener);
			case PAUSE:
				return pause(command, listener);
			case STOP:
				return stop(command, listener);
			case REWIND:
				// All three time-based cases read the same getTime value, so whether it is an
				// offset or a target position depends on which control is set. The value is passed
				// on unconverted.
				return rewind(command, command.getTime(), listener);
			case FASTFORWARD:
				return fastForward(command, command.getTime(), listener);
			case SEEK_TIME:
				return seekTime(command, command.getTime(), listener);
			case PRE_ITEM:
				return previousItem(command, listener);
			case NEXT_ITEM:
				return nextItem(command, listener);
			case LAST_ITEM:
				return lastItem(command, listener);
			case SEEK_ITEM:
				// The item index is passed exactly as read, with no bounds check here, so the hook
				// must cope with an index outside its list.
				return seekItem(command, command.getItemIndex(), listener);
			case BUY:
				return buy(command, listener);
			case ORDER_SINGLE_CYCLE:
				return orderSingleCycle(command, listener);
			case ORDER_LIST_CYCLE:
				return orderListCycle(command, listener);
			case ORDER_RANDOM:
				return orderRandom(command, listener);
			case ORDER_SEQUENTIAL:
				return orderSequential(command, listener);
			case REPLAY:
				return replay(command, listener);
			case ORDER_BREAK_CYCLE:
				return orderBreakCycle(command, listener);
			case REPLAY_ALL:
				return replayAll(command, listener);
			case QUERY_CURRENT_PLAY:
				return queryCurrentPlay(command, listener);
			case PLAY_FAVORITE:
				return playFavorite(command, listener);
		}
		return false;
	}

	/**
	 * Every hook receives the same listener that execute got, which may be null.
	 */
	protected abstract boolean play(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean stop(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean pause(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean rewind(MediaControlCommand command, int time, ExecuteListener listener);

	protected abstract boolean fastForward(MediaControlCommand command, int time, ExecuteListener listener);

	protected abstract boolean seekTime(MediaControlCommand command, int time, ExecuteListener listener);

	protected abstract boolean previousItem(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean nextItem(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean lastItem(MediaControlCommand command, ExecuteListener listener);

	/**
	 * itemIndex is the raw getItemIndex value from the SEEK_ITEM case.
	 */
	protected abstract boolean seekItem(MediaControlCommand command, int itemIndex, ExecuteListener listener);

	protected abstract boolean buy(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean orderSingleCycle(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean orderListCycle(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean orderRandom(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean orderSequential(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean orderBreakCycle(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean replay(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean replayAll(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean queryCurrentPlay(MediaControlCommand command, ExecuteListener listener);

	protected abstract boolean playFavorite(MediaControlCommand command, ExecuteListener listener);
}
