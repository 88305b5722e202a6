/*
 * Callbacks a dialog fires for its primary, text, cancel, dismiss and refresh actions.
 */
package com.mivaro.mobile.login.common.ui;

/**
 * Dialog 返回事件
 *
 */
public interface DialogActionCallback {
    void onPrimaryAction();

    void onTextAction(String passWord);

    void onCancelAction();

    void onDismissAction();

    void onRefreshAction();
}
