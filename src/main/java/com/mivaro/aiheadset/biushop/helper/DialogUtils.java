/*
 * Fills a dialog handler's bundle with the app name as title plus a message, then asks the
 * DialogHelper to show it; progress dialogs take the same path once their handler has been created
 * and registered with the helper.
 */
package com.mivaro.aiheadset.biushop.helper;

import android.os.Bundle;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogHandler;
import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogHelper;
import com.mivaro.aiheadset.biushop.ui.view.dialog.ProgressDialogHandler;

public class DialogUtils {

    public static void showMessage(DialogHelper aDialogHelper, DialogHandler aDefaultHandler, CharSequence aMessage) {
        Bundle bundle = aDefaultHandler.resetBundle();
        bundle.putCharSequence("title", aDialogHelper.activity.getResources().getString(R.string.app_name));
        bundle.putCharSequence("message", aMessage);
        // Runs after both puts, so the handler picks up the new title and message before the
        // helper shows it.
        aDefaultHandler.readFromBundle();
        aDialogHelper.showDialog(aDefaultHandler);
    }

    public static void showProgress(DialogHelper aDialogHelper, DialogHandler aProgressHandler, CharSequence aMessage) {
        showMessage(aDialogHelper, aProgressHandler, aMessage);
    }

    public static DialogHandler createProgressHandler(DialogHelper aDialogHelper) {
        ProgressDialogHandler progressHandler = new ProgressDialogHandler(aDialogHelper.activity);
        aDialogHelper.registerDialog(progressHandler);
        return progressHandler;
    }
}
