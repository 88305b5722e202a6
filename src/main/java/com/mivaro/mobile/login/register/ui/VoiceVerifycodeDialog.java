/*
 * A full-screen dialog with a single button that asks for a voice verification code. Tapping the
 * button closes the dialog and then notifies the listener, if one is set. The listener can be
 * attached at any point before the tap.
 */
package com.mivaro.mobile.login.register.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class VoiceVerifycodeDialog extends Dialog implements View.OnClickListener {

    private TextView mTvConfirm;
    private Context mContext;
    private OnVoiceVerifycodeListener mOnVoiceVerifycodeListener;
    public void setOnVoiceVerifycodeListener(OnVoiceVerifycodeListener mOnVoiceVerifycodeListener) {
        this.mOnVoiceVerifycodeListener = mOnVoiceVerifycodeListener;
    }

    public VoiceVerifycodeDialog(Context context) {
        super(context, R.style.dialog_register_voice_verifycode);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent, so the root size set in XML is ignored. The window
        // size is instead set below on the window attributes.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_verifycode, null, false);
        mTvConfirm = (TextView) rootView.findViewById(R.id.btn_register_voice_verifycode);
        mTvConfirm.setOnClickListener(this);
        setContentView(rootView);
        android.view.WindowManager.LayoutParams params;
        // The attributes object is changed in place, giving a centred window that fills the
        // screen; tapping outside the content cancels the dialog.
        if (null != getWindow().getAttributes()) {
            params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_register_voice_verifycode){
            // dismiss runs before the callback, so the listener always sees the dialog closed;
            // without a listener the tap only closes it.
            dismiss();
            if (null != mOnVoiceVerifycodeListener){
                mOnVoiceVerifycodeListener.onVoiceVerifycodeRequested();
            }
        }
    }

    /**
     * Callback fired when the user confirms they want the code sent by voice.
     */
    public interface OnVoiceVerifycodeListener{
        void onVoiceVerifycodeRequested();
    }
}
