/*
 * Shows one app entry in a voice-UI card, with a name, an icon and an optional open label. A tap
 * either opens an app-market page or launches an installed package. setData resets the open label
 * and both view tags, then fills them according to the response type. The click listener is
 * installed once in the constructor and reads those tags only at tap time, so tap behaviour
 * follows the latest setData call. The package name, stored as a tag, is the only data carried
 * from binding to click.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LocalAppLoader;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

public class AppView extends RelativeLayout {

    private Context context;
    private ImageView icon;
    private TextView nameView;
    private TextView openView;

    public AppView(Context context) {
        this(context,null);
    }

    public AppView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        init();
    }

    private void init() {
        // Inflates view_app with this view as the root, so the layout's children attach directly
        // here. findViews must run after this step, or every lookup returns null.
        View.inflate(context,R.layout.view_app, this);
        findViews();
        setClickListener();
    }

    private void findViews() {
        icon = (ImageView) findViewById(R.id.iv_lable);
        nameView = (TextView) findViewById(R.id.tv_name);
        openView = (TextView) findViewById(R.id.tv_open);
    }

    public void setData(AppSingleResponseItem responseItem){
        // The view may be rebound to a new item, so it starts from a hidden open label and no
        // tags. Without this reset, an earlier LAUNCH_APP_SINGLE item would leave its label
        // visible and its package as the tap target.
        if (openView != null ) {
            openView.setVisibility(GONE);
        }
        setTag(R.id.app_view_app_type, null);
        setTag(R.id.app_view_launch_app_type, null);
        if (responseItem != null) {
            String name = responseItem.getName();
            if (nameView != null) {
                nameView.setText(name);
            }

            // For the launch type, the icon comes from the installed package through
            // LocalAppLoader. If that lookup gives null, the icon view keeps its earlier image.
            // The open label is shown and the package is stored as the launch tag.
            if (responseItem.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                if (icon != null && LocalAppLoader.getAppIcon(context, responseItem.getPackageName()) != null) {
                    icon.setImageBitmap(LocalAppLoader.getAppIcon(context, responseItem.getPackageName()));
                }
                if (openView != null ) {
                    openView.setVisibility(VISIBLE);
                }
                setTag(R.id.app_view_launch_app_type, responseItem.getPackageName());
            }

            // The market type needs a non-empty package name. Three known packages map to bundled
            // mipmaps. Any other package leaves iconRes at 0, so the icon stays unchanged. The tag
            // is still stored, so a tap opens the market for that package either way.
            if (responseItem.getType().equals(ResponseType.APP_SINGLE) && !TextUtils.isEmpty(responseItem.getPackageName())) {
                int iconRes = 0;
                switch (responseItem.getPackageName()) {
                    case "com.autonavi.minimap":
                        iconRes = R.mipmap.bg_vui_gdmap;
                        break;
                    case "com.baidu.BaiduMap":
                        iconRes = R.mipmap.bg_vui_dumap;
                        break;
                    case "com.tencent.qqmusic":
                        iconRes = R.mipmap.bg_vui_aamusic;
                        break;
                    default:
                        break;
                }
                if (icon != null && iconRes != 0) {
                    icon.setImageResource(iconRes);
                }

                setTag(R.id.app_view_app_type, responseItem.getPackageName());
            }
        }
    }

    private void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags are cleared on each setData call, and the app-type tag is checked first. Once it is
                // set, a tap opens the market even if a launch tag is also present.
                if (v.getTag(R.id.app_view_app_type) != null) {
                    AppUtils.openAppMarket(context, (String) v.getTag(R.id.app_view_app_type));
                } else if (v.getTag(R.id.app_view_launch_app_type) != null) {//启动应用
                    AppUtils.launchPackage(context, (String) v.getTag(R.id.app_view_launch_app_type));
                }
            }
        });
    }
}
