/*
 * Shows a dialog anchored to the bottom of the screen and 90 percent of its height, which loads a
 * given page in a WebView and offers disagree, agree and close controls. Disagree starts an
 * activity through an implicit action and leaves the dialog open. Agree only dismisses. Close
 * dismisses and also finishes the host when that host is a GrabAuthActivity.
 */
package com.mivaro.mobile.login.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.ui.GrabAuthActivity;

/**
 * 重新绑定警告提示框
 */

public class RebindWarnDialog extends Dialog {

    /**
     * Used to inflate the layout, read resources, start the login action and, in the close
     * handler, finish the host.
     */
    private Context context;
    private String url;

    public RebindWarnDialog(Context context, String url) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.url = url;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_rebind_warn_webview, null, false);
        WebView webView = (WebView) inflate.findViewById(R.id.wv_rebind_warn);
        // Removed before loadUrl, so the page never finds an object bound under that name.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.loadUrl(url);

        TextView disagreeText = (TextView) inflate.findViewById(R.id.tv_rebind_disagree);
        TextView agreeText = (TextView) inflate.findViewById(R.id.tv_rebind_agree);
        disagreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles this action, startActivity throws
                // ActivityNotFoundException; in either case the dialog is not dismissed.
                Intent intent = new Intent("com.mivaro.aiheadset.action.LOGIN");
                context.startActivity(intent);
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        Button button = (Button) inflate.findViewById(R.id.btn_rebind_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
                if(context instanceof GrabAuthActivity){
                    ((GrabAuthActivity) context).finish();
                }
            }
        });
        button.setContentDescription(context.getResources().getString(R.string.register_close_user_rule));

        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Integer math multiplies first: a 1920-pixel-tall screen gives 1920 * 9 / 10 = 1728.
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels * 9 /10;
        // Taps outside the dialog do not close it, so one of the three controls or the back key
        // must.
        this.setCanceledOnTouchOutside(false);
    }
}
