/*
 * Shows a statement with a single allow button. When the user backs out, it records that a
 * first-time request of the kind given by statementType has been made. Allow dismisses the dialog
 * and then notifies the AllowListener if one is set.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.mobile.login.R;

public class StatementDialog extends Dialog implements View.OnClickListener {

    private AllowListener allowListener = null;

    private Context context;

    private TextView contentView;

    private TextView allowButton;

    private Resources resources;

    /**
     * Chooses which first-request preference onBackPressed sets to false. It stays 0 until
     * setStatementType is called.
     */
    private int statementType;

    public StatementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * Needs the view found in initViews, so call it only after the dialog is created.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setStatementType(int type) {
        statementType = type;
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        allowButton = (TextView) findViewById(R.id.allow_btn);
        allowButton.setOnClickListener(this);
    }

    /**
     * The dialog closes before the listener runs, and the listener receives the tapped allow
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.allow_btn) {
            dismiss();
            if (allowListener != null) {
                allowListener.onAllow(v);
            }
        }
    }

    public interface AllowListener {
        public void onAllow(View view);
    }

    public void setAllowOnClickListener(AllowListener listener) {
        allowListener = listener;
    }

    /**
     * Types 1 to 4 each set a different first-request flag to false before dismissing; any other
     * type only dismisses. The allow button leaves these flags untouched.
     */
    @Override
    public void onBackPressed() {
        if (1 == statementType) {
            HeadsetPrefs.setFirstRequestHeadCamera(context, false);
        } else if (2 == statementType) {
            HeadsetPrefs.setFirstRequestHeadAlbum(context, false);
        } else if (3 == statementType) {
            HeadsetPrefs.setFirstRequestFeedbackCamera(context, false);
        } else if (4 == statementType) {
            HeadsetPrefs.setFirstRequestFeedbackAlbum(context, false);
        }
        dismiss();
    }
}
