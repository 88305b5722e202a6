/*
 * Fills one page of up to four app rows. Each row is made of a container, an icon, a name, an open
 * label and a divider. setData walks the given list and sets up the row for each index from 0 to
 * 3, storing the package name as a tag on that row's container. One shared click listener reads
 * those tags back to either open the app market page or launch the installed package, so the tags
 * written in setData decide what a tap does.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LocalAppLoader;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

import java.util.List;

public class AppMultipleView extends RelativeLayout {
    private Context context;
    private ImageView icon0;
    private TextView name0;
    private TextView open0;
    private ImageView icon1;
    private TextView name1;
    private TextView open1;
    private ImageView icon2;
    private TextView name2;
    private TextView open2;
    private ImageView icon3;
    private TextView name3;
    private TextView open3;
    private RelativeLayout root0;
    private RelativeLayout root1;
    private RelativeLayout root2;
    private RelativeLayout root3;
    private View divider0;
    private View divider1;
    private View divider2;
    private View divider3;
    private Handler mainHandler;
    private List<AppSingleResponseItem> items;

    public AppMultipleView(Context context) {
        this(context, null);
    }

    public AppMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before findViews runs, because every lookup depends on
     * it.
     */
    public AppMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_multiple_app, this);
        this.context = context;
        initViews();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void initViews() {
        findViews();
        setListeners();
    }

    private void findViews() {
        icon0 = (ImageView) findViewById(R.id.iv_lable0);
        name0 = (TextView) findViewById(R.id.tv_name0);
        open0 = (TextView) findViewById(R.id.tv_open0);

        icon1 = (ImageView) findViewById(R.id.iv_lable1);
        name1 = (TextView) findViewById(R.id.tv_name1);
        open1 = (TextView) findViewById(R.id.tv_open1);

        icon2 = (ImageView) findViewById(R.id.iv_lable2);
        name2 = (TextView) findViewById(R.id.tv_name2);
        open2 = (TextView) findViewById(R.id.tv_open2);

        icon3 = (ImageView) findViewById(R.id.iv_lable3);
        name3 = (TextView) findViewById(R.id.tv_name3);
        open3 = (TextView) findViewById(R.id.tv_open3);

        root0 = (RelativeLayout) findViewById(R.id.fl_root0);
        root1 = (RelativeLayout) findViewById(R.id.fl_root1);
        root2 = (RelativeLayout) findViewById(R.id.fl_root2);
        root3 = (RelativeLayout) findViewById(R.id.fl_root3);

        divider0 = findViewById(R.id.view0);
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
        divider3 = findViewById(R.id.view3);
    }

    /**
     * All four rows share one listener; each row's own tags decide the action.
     */
    private void setListeners() {
        root0.setOnClickListener(clickListener);
        root1.setOnClickListener(clickListener);
        root2.setOnClickListener(clickListener);
        root3.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getTag(R.id.app_view_app_type) != null) {
                // The tag holds the package name that setData stored for this row.
                AppUtils.openAppMarket(context, (String) v.getTag(R.id.app_view_app_type));
            } else if (v.getTag(R.id.app_view_launch_app_type) != null) {
                AppUtils.launchPackage(context, (String) v.getTag(R.id.app_view_launch_app_type));
            }
        }
    };

    /**
     * Entries past index 3 are ignored. This method never hides rows or clears tags, so rows
     * beyond the list keep their earlier state. Any non-null item must have a non-null type,
     * because equals is called on it. A null entry still makes its row and divider visible, but
     * sets no name, icon or tag.
     */
    public void setData(List<AppSingleResponseItem> data) {
        this.items = data;
        new RequestOptions().placeholder(R.mipmap.baike_card_defult).error(R.mipmap.baike_card_defult).diskCacheStrategy(DiskCacheStrategy.ALL);
        for (int i = 0; i < data.size(); i++) {
            AppSingleResponseItem item = data.get(i);
            // Each row is first made visible with its open label hidden. The label is shown again
            // only for launchable apps.
            if (i == 0) {
                if (root0 != null) {
                    root0.setVisibility(VISIBLE);
                }
                if (open0 != null) {
                    open0.setVisibility(GONE);
                }
                if (item != null) {
                    String mName = item.getName();
                    if (name0 != null) {
                        name0.setText(mName);
                    }
                    // A launchable item uses the icon that LocalAppLoader returns for the
                    // installed package, and keeps the current image when none is returned. It
                    // shows the open label and tags the row for launching.
                    if (item.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (icon0 != null && LocalAppLoader.getAppIcon(context, item.getPackageName()) != null) {
                            icon0.setImageBitmap(LocalAppLoader.getAppIcon(context, item.getPackageName()));
                        }
                        if (open0 != null) {
                            open0.setVisibility(VISIBLE);
                        }
                        // The click listener reads this tag to launch the package.
                        root0.setTag(R.id.app_view_launch_app_type, item.getPackageName());
                    }
                    // A market item with a package name gets one of three bundled images when its
                    // package name matches one of the fixed cases. Any other package keeps the
                    // current image. The row is then tagged for the market.
                    if (item.getType().equals(ResponseType.APP_SINGLE) && !TextUtils.isEmpty(item.getPackageName())) {
                        int icon = 0;
                        switch (item.getPackageName()) {
                            case "com.autonavi.minimap":
                                icon = R.mipmap.bg_vui_gdmap;
                                break;
                            case "com.tencent.qqmusic":
                                icon = R.mipmap.bg_vui_aamusic;
                                break;
                            case "com.baidu.BaiduMap":
                                icon = R.mipmap.bg_vui_dumap;
                                break;
                            default:
                                break;
                        }
                        // An icon of 0 means no case matched, so the image is left unchanged.
                        if (icon0 != null && icon != 0) {
                            icon0.setImageResource(icon);
                        }
                        root0.setTag(R.id.app_view_app_type, item.getPackageName());
                    }
                }
                // Row 0 turns on divider 0. Later rows also turn on the divider before their own,
                // so n items leave dividers 0 through n−1 visible. For example, 3 items show
                // dividers 0, 1 and 2.
                if (divider0 != null) {
                    divider0.setVisibility(VISIBLE);
                }
            } else if (i == 1) {
                if (root1 != null) {
                    root1.setVisibility(VISIBLE);
                }
                if (open1 != null) {
                    open1.setVisibility(GONE);
                }
                if (item != null) {
                    String mName = item.getName();
                    if (name1 != null) {
                        name1.setText(mName);
                    }
                    if (item.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (icon1 != null && LocalAppLoader.getAppIcon(context, item.getPackageName()) != null) {
                            icon1.setImageBitmap(LocalAppLoader.getAppIcon(context, item.getPackageName()));
                        }
                        if (open1 != null) {
                            open1.setVisibility(VISIBLE);
                        }
                        root1.setTag(R.id.app_view_launch_app_type, item.getPackageName());
                    }
                    if (item.getType().equals(ResponseType.APP_SINGLE) && !TextUtils.isEmpty(item.getPackageName())) {
                        int icon = 0;
                        switch (item.getPackageName()) {
                            case "com.autonavi.minimap":
                                icon = R.mipmap.bg_vui_gdmap;
                                break;
                            case "com.tencent.qqmusic":
                                icon = R.mipmap.bg_vui_aamusic;
                                break;
                            case "com.baidu.BaiduMap":
                                icon = R.mipmap.bg_vui_dumap;
                                break;
                            default:
                                break;
                        }
                        if (icon1 != null && icon != 0) {
                            icon1.setImageResource(icon);
                        }
                        root1.setTag(R.id.app_view_app_type, item.getPackageName());
                    }
                }
                // Row 1 turns on its own divider and divider 0.
                if (divider1 != null) {
                    divider1.setVisibility(VISIBLE);
                }
                if (divider0 != null) {
                    divider0.setVisibility(VISIBLE);
                }
            } else if (i == 2) {
                if (root2 != null) {
                    root2.setVisibility(VISIBLE);
                }
                if (open2 != null) {
                    open2.setVisibility(GONE);
                }
                if (item != null) {
                    String mName = item.getName();
                    if (name2 != null) {
                        name2.setText(mName);
                    }
                    if (item.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (icon2 != null && LocalAppLoader.getAppIcon(context, item.getPackageName()) != null) {
                            icon2.setImageBitmap(LocalAppLoader.getAppIcon(context, item.getPackageName()));
                        }
                        if (open2 != null) {
                            open2.setVisibility(VISIBLE);
                        }
                        root2.setTag(R.id.app_view_launch_app_type, item.getPackageName());
                    }
                    if (item.getType().equals(ResponseType.APP_SINGLE) && !TextUtils.isEmpty(item.getPackageName())) {
                        int icon = 0;
                        switch (item.getPackageName()) {
                            case "com.autonavi.minimap":
                                icon = R.mipmap.bg_vui_gdmap;
                                break;
                            case "com.tencent.qqmusic":
                                icon = R.mipmap.bg_vui_aamusic;
                                break;
                            case "com.baidu.BaiduMap":
                                icon = R.mipmap.bg_vui_dumap;
                                break;
                            default:
                                break;
                        }
                        if (icon2 != null && icon != 0) {
                            icon2.setImageResource(icon);
                        }
                        root2.setTag(R.id.app_view_app_type, item.getPackageName());
                    }
                }
                if (divider2 != null) {
                    divider2.setVisibility(VISIBLE);
                }
                // Row 2 turns on its own divider and divider 1.
                if (divider1 != null) {
                    divider1.setVisibility(VISIBLE);
                }
            } else if (i == 3) {
                if (root3 != null) {
                    root3.setVisibility(VISIBLE);
                }
                if (open3 != null) {
                    open3.setVisibility(GONE);
                }
                if (item != null) {
                    String mName = item.getName();
                    if (name3 != null) {
                        name3.setText(mName);
                    }
                    if (item.getType().equals(ResponseType.LAUNCH_APP_SINGLE)) {
                        if (icon3 != null && LocalAppLoader.getAppIcon(context, item.getPackageName()) != null) {
                            icon3.setImageBitmap(LocalAppLoader.getAppIcon(context, item.getPackageName()));
                        }
                        if (open3 != null) {
                            open3.setVisibility(VISIBLE);
                        }
                        root3.setTag(R.id.app_view_launch_app_type, item.getPackageName());
                    }
                    if (item.getType().equals(ResponseType.APP_SINGLE) && !TextUtils.isEmpty(item.getPackageName())) {
                        int icon = 0;
                        switch (item.getPackageName()) {
                            case "com.autonavi.minimap":
                                icon = R.mipmap.bg_vui_gdmap;
                                break;
                            case "com.tencent.qqmusic":
                                icon = R.mipmap.bg_vui_aamusic;
                                break;
                            case "com.baidu.BaiduMap":
                                icon = R.mipmap.bg_vui_dumap;
                                break;
                            default:
                                break;
                        }
                        if (icon3 != null && icon != 0) {
                            icon3.setImageResource(icon);
                        }
                        root3.setTag(R.id.app_view_app_type, item.getPackageName());
                    }
                }
                // Row 3 turns on divider 2 and its own divider 3.
                if (divider2 != null) {
                    divider2.setVisibility(VISIBLE);
                }
                if (divider3 != null) {
                    divider3.setVisibility(VISIBLE);
                }
            }
        }
    }
}
