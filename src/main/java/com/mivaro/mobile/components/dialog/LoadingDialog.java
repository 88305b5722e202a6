package com.mivaro.mobile.components.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.R;

/**
 * The loading dialog of network screens. The back key goes to the screen's
 * {@link OnBackPressedListener} while the dialog can't be cancelled.
 */
public class LoadingDialog extends SuningDialogFragment {

    private static final String NAME = "LoadingDialog";

    private OnBackPressedListener mOnBackPressedListener;

    /** Shown, but its transaction not run yet (it is not "added" until then). */
    private boolean mAddPending;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Once attached, isAdded is true, so the pending mark is no longer needed.
        mAddPending = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpt_loading_dialog, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so one press calls the listener once. While
                // the dialog is cancelable, or has no listener, false leaves back to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && !isCancelable() && mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Shows and hides one loading dialog for a screen. */
    public static class Controller {
        /**
         * One dialog per controller, shown and dismissed again and again.
         */
        private final LoadingDialog mLoadingDialog = new LoadingDialog();

        public void setOnBackPressedListener(OnBackPressedListener listener) {
            mLoadingDialog.mOnBackPressedListener = listener;
        }

        public LoadingDialog getLoadingDialg() {
            return mLoadingDialog;
        }

        public void show(FragmentManager manager) {
            // a screen that shows it and then starts a task shows it twice before the first runs
            if (!mLoadingDialog.isAdded() && !mLoadingDialog.mAddPending) {
                // The mark is set before the call, because the show only commits a transaction.
                // isAdded stays false until that transaction runs.
                mLoadingDialog.mAddPending = true;
                mLoadingDialog.showAllowingStateLoss(manager, NAME);
            }
        }

        public void dismiss() {
            if (mLoadingDialog.mAddPending && mLoadingDialog.getFragmentManager() != null) {
                // a task's answer can come before the add ran (a screen that starts its task before
                // it shows the dialog): a remove run in one batch with that add leaves the dialog in
                // the manager for good (found by its tag), so the add runs first
                mLoadingDialog.getFragmentManager().executePendingTransactions();
            }
            // A dialog neither added nor pending is left alone. Clearing the mark lets the next
            // show add it again.
            if (mLoadingDialog.isAdded() || mLoadingDialog.mAddPending) {
                mLoadingDialog.mAddPending = false;
                mLoadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
