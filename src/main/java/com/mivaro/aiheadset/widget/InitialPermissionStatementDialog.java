/*
 * First-launch dialog that explains how the app uses permissions and lets the user accept or
 * leave. A title and content may be set before creation; they are cached and applied in initViews.
 * initViews also fills four included rows (location, phone, record and calendar), each with an
 * icon, a heading and an explanation. Allow dismisses the dialog and then notifies the allow
 * listener, while Refuse or the back key ends the process with System.exit(0).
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

/***
 * 初次进去需要弹出授权提示框
 */

public class InitialPermissionStatementDialog extends Dialog implements View.OnClickListener {

    private Resources res;
    private Context context;
    private TextView dialog_title_tv;
    private EditText dialog_content_tv;
    private Button allow_btn;
    private TextView refuse_btn;
    private OnAllowClickListener mOnAllowClickListener =null;
    private OnRefuseClickListener mOnRefuseClickListener =null;
    /**
     * Cached title and content for values set before onCreate, while the views are still null.
     */
    private CharSequence mTitle;
    private String mContent;

    public InitialPermissionStatementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_permisson_statement_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        if (dialog_title_tv != null) {
            dialog_title_tv.setText(title);
        }
    }

    /**
     * 设置content
     */
    public void setDialogContent(String content) {
        // The value is stored first, then applied at once if the view already exists.
        mContent = content;
        if (dialog_content_tv != null) {
            dialog_content_tv.setText(content);
        }
    }

    private void initViews() {
        dialog_title_tv = findViewById(R.id.dialog_title_tv);
        dialog_content_tv = findViewById(R.id.dialog_content_tv);
        // Only non-null values overwrite the text that the layout already holds.
        if (mTitle != null) {
            dialog_title_tv.setText(mTitle);
        }
        if (mContent != null) {
            dialog_content_tv.setText(mContent);
        }
        allow_btn = findViewById(R.id.allow_btn);
        refuse_btn = findViewById(R.id.refuse_btn);
        // All four rows include the same item layout, so the same child ids are looked up inside
        // each row to fill its icon, heading and statement.
        View rl1 = findViewById(R.id.include_location);
        View rl2 = findViewById(R.id.include_phone);
        View rl3 = findViewById(R.id.include_record);
        View rl4 = findViewById(R.id.include_calender);
        ((ImageView) rl1.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.positioning);
        ((TextView) rl1.findViewById(R.id.dialog_location)).setText(R.string.statement_location);
        ((TextView) rl1.findViewById(R.id.dialog_location_statement)).setText(R.string.statement_location_content);

        ((ImageView) rl2.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.book);
        ((TextView) rl2.findViewById(R.id.dialog_location)).setText(R.string.statement_phone);
        ((TextView) rl2.findViewById(R.id.dialog_location_statement)).setText(R.string.statement_phone_content);

        ((ImageView) rl3.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.recording);
        ((TextView) rl3.findViewById(R.id.dialog_location)).setText(R.string.statement_record);
        ((TextView) rl3.findViewById(R.id.dialog_location_statement)).setText(R.string.statement_record_content);

        ((ImageView) rl4.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.calendar);
        ((TextView) rl4.findViewById(R.id.dialog_location)).setText(R.string.statement_calendar);
        ((TextView) rl4.findViewById(R.id.dialog_location_statement)).setText(R.string.statement_calendar_content);
        allow_btn.setOnClickListener(this);
        refuse_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.allow_btn) {
            // The dialog is dismissed before the allow callback runs.
            dismiss();
            if (mOnAllowClickListener!=null){
                mOnAllowClickListener.onClick(v);
            }
        } else if (id == R.id.refuse_btn) {
            // Ends the whole process instead of only closing the dialog.
            System.exit(0);
            if (mOnRefuseClickListener!=null){
                mOnRefuseClickListener.onClick(v);
            }
        }
    }
    public interface OnAllowClickListener {
        public void onClick(View view);
    }
    /**
     * Optional; with no listener set, Allow only dismisses the dialog.
     */
    public  void setAllowOnClickListener( OnAllowClickListener mOnAllowClickListener){
        this.mOnAllowClickListener = mOnAllowClickListener;
    }
    public interface OnRefuseClickListener {
        public void onClick(View view);
    }
    public void setRefuseOnClickListener( OnRefuseClickListener mOnRefuseClickListener){
        this.mOnRefuseClickListener = mOnRefuseClickListener;
    }



    @Override
    public void onBackPressed() {
        // Back does not just close the dialog; it ends the process, as Refuse does.
        System.exit(0);
    }
}
