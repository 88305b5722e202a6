/*
 * Reads the message text and permission names from a RequestPermissionCommand and passes them to
 * requestPermissions, returning its result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.RequestPermissionCommand;

public abstract class RequestPermissionExecutor implements Executor2<RequestPermissionCommand> {

    @Override
    public boolean execute(RequestPermissionCommand command, @Nullable ExecuteListener listener) {
        return requestPermissions(command, command.getMassage(), command.getPermissions(), listener);
    }

    /**
     * massage holds the value from getMassage and permissions holds the array from getPermissions,
     * both unchecked. The listener may be null.
     */
    protected abstract boolean requestPermissions(RequestPermissionCommand command, String massage,
                                                  String[] permissions, ExecuteListener listener);

}
