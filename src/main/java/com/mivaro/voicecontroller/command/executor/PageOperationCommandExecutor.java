/*
 * Routes a page-operation command to one of thirteen abstract hooks, chosen by the command's page
 * operation. Only three cases pass extra arguments: page selection gets the page number, tab
 * selection gets the tab name, and item selection gets the row and index. Each hook returns
 * whether it handled the operation, and execute returns that value. The hooks have package access,
 * so only a subclass in this package can implement them.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.PageOperationCommand;

public abstract class PageOperationCommandExecutor implements ICommandExecutor<PageOperationCommand> {
    @Override
    public boolean execute(PageOperationCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        // Switching on an enum dereferences it, so a null page operation throws
        // NullPointerException here.
        switch (command.getPageOperation()) {
            case PRE_ROW:
                return preRow(command, commandExecuteListener);
            case NEXT_ROW:
                return nextRow(command, commandExecuteListener);
            case PRE_PAGE:
                return prePage(command, commandExecuteListener);
            case NEXT_PAGE:
                return nextPage(command, commandExecuteListener);
            case SELECT_PAGE:
                // The page number comes from the command as it is; no range check happens before
                // the hook.
                return selectPage(command, command.getPage(), commandExecuteListener);
            case SELECT_TAB:
                return selectTab(command, command.getTab(), commandExecuteListener);
            case SELECT:
                // Row and index are passed in that order, which matches the parameter order of
                // select.
                return select(command, command.getRow(), command.getIndex(), commandExecuteListener);
            case SHOW_ALL:
                return showAll(command, commandExecuteListener);
            case TOP:
                return backTop(command, commandExecuteListener);
            case SCROLL_LEFT:
                return scrollLeft(command, commandExecuteListener);
            case SCROLL_RIGHT:
                return scrollRight(command, commandExecuteListener);
            case SCROLL_UP:
                return scrollUp(command, commandExecuteListener);
            case SCROLL_DOWN:
                return scrollDown(command, commandExecuteListener);
        }
        // Reached only for an enum constant with no case above; the command is then reported as
        // not handled.
        return false;
    }

    abstract boolean preRow(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean nextRow(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean prePage(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean nextPage(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean selectPage(PageOperationCommand command, int page, CommandExecuteListener listener);

    abstract boolean selectTab(PageOperationCommand command, String tab, CommandExecuteListener listener);

    abstract boolean select(PageOperationCommand command, int row, int index, CommandExecuteListener listener);

    abstract boolean showAll(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean backTop(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean scrollLeft(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean scrollRight(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean scrollUp(PageOperationCommand command, CommandExecuteListener listener);

    abstract boolean scrollDown(PageOperationCommand command, CommandExecuteListener listener);

}
