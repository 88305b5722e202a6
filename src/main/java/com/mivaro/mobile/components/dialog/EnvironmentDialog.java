/*
 * Offers three environment choices, each reporting a fixed string to a listener and then closing
 * the dialog. The Builder holds the listener, and create builds a new dialog that is not
 * cancelable. Builder.show creates one, then logs and skips when the manager is null. onStart
 * sizes the window to 88% of the display width with wrap-content height, centered, before
 * super.onStart shows it. onCreate sets a frameless style.
 */
package com.mivaro.mobile.components.dialog;

import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * environment dialog for test.
 */
public class EnvironmentDialog extends SuningDialogFragment {
    /**
     * Used as the fragment tag in Builder.show.
     */
    private static final String NAME = "EnvironmentDialog";
    /**
     * May be null, for instance when set to null through the Builder; clicks then only dismiss.
     */
    private OnEnvironmentSelectedListener mEnvirListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_environment, container, false);
        View sitView = rootView.findViewById(R.id.tv_envir_sit);
        View preView = rootView.findViewById(R.id.tv_envir_pre);
        View prdView = rootView.findViewById(R.id.tv_envir_prd);
        sitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener (e.g. recreated after a rotation) the click only closes the
                // dialog: create() makes it not cancelable, so a click is the user's only way out.
                if (mEnvirListener != null) {
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.SIT);
                }
                // Dismisses after the listener has received the selection.
                dismissAllowingStateLoss();
            }
        });
        // Same pattern as the first option: report the selection, then dismiss.
        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnvirListener != null) {
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.PRE);
                }
                dismissAllowingStateLoss();
            }
        });
        // Same pattern, reporting the third value.
        prdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnvirListener != null) {
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.PRD);
                }
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }

    /**
     * set on environment selected listener.
     *
     * @param listener OnEnvironmentSelectedListener
     * @see OnEnvironmentSelectedListener
     */
    public void setOnEnvironmentSelectedListener(OnEnvironmentSelectedListener listener) {
        this.mEnvirListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_FRAME, R.style.customdialog);

    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            Point size = new Point();
            // Fills size with the default display's size in pixels.
            windowManager.getDefaultDisplay().getSize(size);

            WindowManager.LayoutParams windowParams = window.getAttributes();
            // On a display 1080 px wide, 1080 * 0.88 = 950.4, which is cast down to 950 px.
            windowParams.width = (int) (size.x * 0.88f);
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }

        super.onStart();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Environment dialog builder.
     */
    public static class Builder {
        /**
         * Held until create copies it into a new dialog.
         */
        private OnEnvironmentSelectedListener mmEnvirListener;

        public Builder() {

        }

        /**
         * set on environment selected listener.
         *
         * @param listener OnEnvironmentSelectedListener
         * @return Builder
         * @see OnEnvironmentSelectedListener
         */
        public Builder setOnEnvironmentSelectedListener(OnEnvironmentSelectedListener listener) {
            this.mmEnvirListener = listener;
            return this;
        }

        /**
         * Create environment dialog not cancelable.
         *
         * @return EnvironmentDialog
         */
        public EnvironmentDialog create() {
            // Each call builds a new instance, so several dialogs can come from one Builder.
            EnvironmentDialog dialog = new EnvironmentDialog();
            dialog.setOnEnvironmentSelectedListener(mmEnvirListener);
            // Back presses and outside touches do not close it; only the three options do.
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Unlike create, this also shows the dialog, using the non-state-loss show, tagged with
         * the dialog's name.
         */
        public void show(FragmentManager manager) {
            if (manager == null) {
                if (SuningLog.logEnabled) {
                    SuningLog.e(NAME, "show error : fragment manager is null.");
                }
                return;
            }
            EnvironmentDialog mmDialog = create();
            if (SuningLog.logEnabled) {
                SuningLog.d(NAME, "show custom dialog.");
            }
            mmDialog.show(manager, mmDialog.getName());
        }
    }

    /**
     * Listener for environment selected.
     */
    public interface OnEnvironmentSelectedListener {
        /**
         * One of these three strings is passed to onEnvironmentSelected, chosen by which view was
         * clicked.
         */
        String SIT = "sit";
        String PRE = "pre";
        String PRD = "prd";

        void onEnvironmentSelected(String env);
    }
}
