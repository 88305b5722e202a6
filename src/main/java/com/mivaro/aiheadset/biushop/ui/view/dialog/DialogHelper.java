/*
 * Keeps one activity's dialogs in registration order and uses each handler's list position as its
 * dialog id. That id serves both Activity.showDialog/removeDialog and the key suffix handlers use
 * for saved state. Handlers must be registered before showDialog; getDialog and setDialog take
 * those same ids and forward to createDialog and prepareDialog. Progress display goes through a
 * default handler obtained from DialogUtils.
 */
package com.mivaro.aiheadset.biushop.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.mivaro.aiheadset.biushop.helper.DialogUtils;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the dialogs within a Activity centrally
 */
public class DialogHelper {

    /**
     * A handler's position in this list is its dialog id.
     */
    private List<DialogHandler> dialogs;

    /**
     * Reverse lookup from handler to id; it is also what makes registerDialog ignore duplicates.
     */
    private Map<DialogHandler, Integer> dialogIndices;

    //默认的进度对话框处理器，由DialogUtils创建
    private DialogHandler defaultHandler;

    private View.OnClickListener noopClickListener;

    public Activity activity;

    public DialogHelper(Activity activity) {
        super();
        this.activity = activity;
        if (dialogs == null) {
            dialogs = new ArrayList<DialogHandler>();
        }
        dialogIndices = new HashMap<DialogHandler, Integer>();
        defaultHandler = DialogUtils.createProgressHandler(this);
        noopClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * Ids at or beyond the list size yield null instead of a dialog.
     */
    public Dialog getDialog(int id) {
        if (id < dialogs.size()) {
            return dialogs.get(id).createDialog();
        } else {
            return null;
        }
    }

    public void setDialog(int id, Dialog dialog) {
        if (id < dialogs.size()) {
            dialogs.get(id).prepareDialog(dialog);
        }
    }

    //无论是被动销毁，还是调用saveInstanceState存储的数据保持好和读取的顺序
    public void saveState(Bundle outState) {
        // Handler i saves under id i, so after recreation handlers must be registered in the same
        // order: the second one registered writes id 1 and must again be second to read its keys
        // back.
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i) != null) {
                dialogs.get(i).saveState(outState, i);
            }
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i) != null) {
                dialogs.get(i).restoreState(savedInstanceState, i);
            }
        }
    }

    //尚未注册的才添加到dialogs
    public void registerDialog(DialogHandler dialog) {
        // Ids are handed out as the list grows, so the first handler gets 0 and the second 1;
        // registering the same handler again keeps its first id.
        if (!dialogIndices.containsKey(dialog)) {
            DebugLog.info("the put dialog is", "" + dialogs.size());
            dialogIndices.put(dialog, dialogs.size());
            dialogs.add(dialog);
        }
    }

    public void showProgress(String msg) {
        DialogUtils.showProgress(this, defaultHandler, msg);
    }

    public void hideProgress() {
        removeDialog(defaultHandler);
    }

    //创建新实例时，注册，而展示时，前提是对话框已经建立好了
    public void showDialog(DialogHandler handler) {
        Integer id = dialogIndices.get(handler);
        if (id == null) {
            // Showing an unregistered handler throws; for a finishing activity the show is
            // silently skipped.
            throw new RuntimeException("you must regist the dialog before show it");
        } else {
            if (!activity.isFinishing()) {
                DebugLog.debug("dialog show is....", "" + id);
                activity.showDialog(id);
            }
        }
    }

    private void removeDialog(DialogHandler handler) {
        Integer id = dialogIndices.get(handler);
        DebugLog.info(this, "hide Progress===>" + id);
        activity.removeDialog(id);
    }
}
