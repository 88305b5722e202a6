/*
 * Presents a permission statement with a single allow button and fills two included rows, one for
 * storage and one for phone state, with an icon, a title and text each. The layout is bound in
 * onCreate. After that, tapping allow dismisses the dialog and calls AllowListener. The back key
 * ends the whole process instead of closing the dialog.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class PermissionStatementDialog extends Dialog implements View.OnClickListener{
    private TextView titleView;
    private EditText contentView;
    private Button allowButton;
    private Context context;
    private Resources resources;
    private AllowListener allowListener = null;
    private PermissionDialog.RefuseListener refuseListener = null;

    public PermissionStatementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_permisson_statement_dialog_layout);
        initViews();
    }

    /**
     * Writes both the window title and the title view, which exists only after onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * The two included rows share the same child ids, so each lookup is made on its row's root. A
     * search over the whole dialog would return only the first row's views.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (EditText) findViewById(R.id.dialog_content_tv);
        allowButton = (Button) findViewById(R.id.allow_btn);
        View storagePermission = findViewById(R.id.include1);
        View phoneStatePermission = findViewById(R.id.include2);

        ImageView ivStorage = (ImageView) storagePermission.findViewById(R.id.iv_icon);
        ivStorage.setImageResource(R.mipmap.icon_storage);

        TextView tvStorageTitle = (TextView) storagePermission.findViewById(R.id.dialog_title);
        tvStorageTitle.setText(R.string.statement_storage);

        TextView tvStorageContent = (TextView) storagePermission.findViewById(R.id.dialog_content);
        tvStorageContent.setText(R.string.statement_storage_content);

        ImageView ivPhone = (ImageView) phoneStatePermission.findViewById(R.id.iv_icon);
        ivPhone.setImageResource(R.mipmap.icon_phone_state);

        TextView tvPhoneTitle = (TextView) phoneStatePermission.findViewById(R.id.dialog_title);
        tvPhoneTitle.setText(R.string.statement_phone_state);

        TextView tvPhoneContent = (TextView) phoneStatePermission.findViewById(R.id.dialog_content);
        tvPhoneContent.setText(R.string.statement_phone_state_content);

        allowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the allow button has a listener attached here, so any other id falls through
        // without effect.
        if (id == R.id.allow_btn) {
            dismiss();
            if (allowListener != null) {
                allowListener.onAllow(v);
            }
        }
    }

    public void setAllowOnClickListener(AllowListener listener) {
        this.allowListener = listener;
    }

    public void setRefuseOnClickListener(PermissionDialog.RefuseListener listener) {
        this.refuseListener = listener;
    }


    /**
     * Ends the process with status 0 without calling super or any listener, so no dismiss or
     * cancel callback is delivered.
     */
    @Override
    public void onBackPressed() {
           System.exit(0);
    }


    public interface AllowListener {
        void onAllow(View view);
    }
}
