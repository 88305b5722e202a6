/*
 * Builds the no-network and the configurable no-data placeholder views, and opens the login
 * screen.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.LoginActivity;

public class CommonUtils {
    public static View initNoNetView(Context context, View.OnClickListener onClickListener) {
        // Inflated with no parent, so the caller must attach it; the layout's root must be a
        // RelativeLayout or the cast throws.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.error_net, null);
        Button resend = (Button) view.findViewById(R.id.no_net_resend);
        resend.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Fills the no-data layout with the caller's icon resource, tip text and button label, and
     * wires that button to the listener.
     */
    public static View initNoCustomView(Context context, int imgId, String tipStr, String btnStr, View.OnClickListener onClickListener) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.error_router_nodata, null);
        Button resend = (Button) view.findViewById(R.id.no_data_resend);
        resend.setOnClickListener(onClickListener);
        resend.setText(btnStr);
        ((ImageView) view.findViewById(R.id.no_net_icon)).setImageResource(imgId);//设置图片
        ((TextView) view.findViewById(R.id.tip)).setText(tipStr);
        return view;
    }
    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void toLoginPage(Context context) {
        // A null context makes this a silent no-op rather than a crash.
        if (context == null) {
            return;
        }
        // NEW_TASK lets a non-Activity context such as an application context start the screen;
        // CLEAR_TOP reuses a LoginActivity already in the task and finishes the activities above
        // it.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
