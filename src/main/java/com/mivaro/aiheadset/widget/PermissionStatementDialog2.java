/*
 * Shows a fixed permission statement with four rows (location, phone, recording and calendar) and
 * a single allow button. onCreate inflates the layout and calls initViews. initViews fills each
 * included row with its icon, title and text and wires the button to onClick. A click on the
 * button dismisses the dialog and then calls the listener given to setAllowOnClickListener, if one
 * was set. Back is handled only when the dialog was built with a VUIActivity context, and then
 * that activity is finished as well.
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
import com.mivaro.aiheadset.activity.VUIActivity;

public class PermissionStatementDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Kept so onBackPressed can check whether the dialog belongs to a VUIActivity.
     */
    private Context context;
    private Resources resources;
    private TextView titleView;
    private EditText contentView;

    private AllowClickListener allowListener = null;
    private PermissionDialog.RefuseListener refuseListener = null;

    private Button allowButton;

    public PermissionStatementDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vui_permisson_statement_dialog_layout);
        initViews();
        // Tapping outside does not close the dialog, so it ends only through the allow button or,
        // with a VUIActivity context, through back.
        setCanceledOnTouchOutside(false);
    }

    /**
     * titleView is found only in initViews, which runs from onCreate, so calling this before the
     * dialog has been created throws a NullPointerException.
     */
    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = findViewById(R.id.dialog_title_tv);
        contentView = findViewById(R.id.dialog_content_tv);

        allowButton = findViewById(R.id.allow_btn);

        // The four rows reuse one layout, so their children share ids; each child is looked up
        // inside its own include view, never from the dialog root.
        View include_location = findViewById(R.id.include_location);
        View include_phone = findViewById(R.id.include_phone);
        View include_record = findViewById(R.id.include_record);
        View include_calender = findViewById(R.id.include_calender);

        ImageView iv_icon = include_location.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.positioning);
        TextView dialog_title = include_location.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.statement_location);
        TextView dialog_content = include_location.findViewById(R.id.dialog_content);
        dialog_content.setText(R.string.statement_location_content);

        ImageView iv_icon_phone = include_phone.findViewById(R.id.iv_icon);
        iv_icon_phone.setImageResource(R.mipmap.book);
        TextView dialog_title_phone = include_phone.findViewById(R.id.dialog_title);
        dialog_title_phone.setText(R.string.statement_phone);
        TextView dialog_content_phone = include_phone.findViewById(R.id.dialog_content);
        dialog_content_phone.setText(R.string.statement_phone_content);

        ImageView iv_icon_record = include_record.findViewById(R.id.iv_icon);
        iv_icon_record.setImageResource(R.mipmap.recording);
        TextView dialog_title_record = include_record.findViewById(R.id.dialog_title);
        dialog_title_record.setText(R.string.statement_record);
        TextView dialog_content_record = include_record.findViewById(R.id.dialog_content);
        dialog_content_record.setText(R.string.statement_record_content);

        ImageView iv_icon_calender = include_calender.findViewById(R.id.iv_icon);
        iv_icon_calender.setImageResource(R.mipmap.calendar);
        TextView dialog_title_calender = include_calender.findViewById(R.id.dialog_title);
        dialog_title_calender.setText(R.string.statement_calendar);
        TextView dialog_content_calender = include_calender.findViewById(R.id.dialog_content);
        dialog_content_calender.setText(R.string.statement_calendar_content);

        allowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is dismissed before the listener is called; with no listener set, the
            // click only closes it.
            case R.id.allow_btn:
                dismiss();
                if (allowListener != null) {
                    allowListener.onAllow(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置允许监听
     */
    public void setAllowOnClickListener(AllowClickListener listener) {
        allowListener = listener;
    }

    /**
     * 设置拒绝监听
     */
    public void setRefuseOnClickListener(PermissionDialog.RefuseListener listener) {
        refuseListener = listener;
    }

    /**
     * super is not called, so back never closes the dialog by itself; only with a VUIActivity
     * context is the dialog dismissed and that activity finished.
     */
    @Override
    public void onBackPressed() {
        if (context instanceof VUIActivity) {
            dismiss();
            ((VUIActivity) context).finish();
        }
    }

    /**
     * 允许按钮点击监听
     */
    public interface AllowClickListener {
        public void onAllow(View v);
    }
}
