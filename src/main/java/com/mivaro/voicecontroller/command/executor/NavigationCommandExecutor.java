/*
 * Adapts a navigation command to one abstract hook. execute reads the source place, destination
 * and navigation type from the command and passes them, with the command and the optional
 * listener, to navigation. It returns navigation's boolean unchanged.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.voicecontroller.command.NavigationCommand;

public abstract class NavigationCommandExecutor implements ICommandExecutor<NavigationCommand> {
    @Override
    public boolean execute(NavigationCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return navigation(command, command.getSourcePlace(), command.getDestination(), command
                .getNavigationType(), commandExecuteListener);
    }

    /**
     * Subclasses perform the actual routing. Nothing here checks the three locations or the type,
     * so an implementation must handle whatever the command holds.
     */
    protected abstract boolean navigation(NavigationCommand command, Location sourcePlace, Location destination,
                                          NavigationUtils
                                                  .NaviType naviType, @Nullable CommandExecuteListener commandExecuteListener);
}
