package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.voicecontroller.command.NavigationCommand;

/**
 * Unpacks source, destination and navigation type for navigate; the listener may be null, and
 * false is reported as onFailure.
 */
public abstract class NavigationExecutor implements Executor2<NavigationCommand> {

	@Override
	public boolean execute(NavigationCommand command, @Nullable ExecuteListener listener) {
		return navigate(command, command.getSourcePlace(), command.getDestination(), command.getNavigationType(),
				listener);
	}

	protected abstract boolean navigate(NavigationCommand command, Location sourcePlace, Location destination,
			NavigationUtils.NaviType naviType, ExecuteListener listener);

}
