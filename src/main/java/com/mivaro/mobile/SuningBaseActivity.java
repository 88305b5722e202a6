/*
 * Builds the shared skeleton for activity screens: a header bar stacked above or laid over the
 * page's own layout, plus a right-side action button that opens a popup menu of navigation
 * entries. The header can be a text title, a search box or a title with detail, each opaque or
 * transparent. setContentWithHeader drives setupLayout, which fills the icon tables and then calls
 * wrapWithHeader. wrapWithHeader creates the HeaderBuilder and calls the overridable
 * configureHeader to wire the back button and the action area. Subclasses customise behaviour
 * through protected hooks that return true to take over a click. Message events update both the
 * header badge and the menu's message entry, and login events are passed once to pending
 * listeners.
 */
package com.mivaro.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.PopupMenu;
import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.mobile.util.HttpsUrlUtils;
import com.mivaro.mobile.util.TranslucentBarUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity的公共父类，实现了页面跳转以及页面交互的控制
 */
public abstract class SuningBaseActivity extends SuningNetworkActivity {

    private static boolean sEnabled = true;

    /**
     * Simple class name of the concrete subclass, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    private HeaderBuilder headerBuilder;

    /**
     * Header style chosen in setupLayout: 1–2 text title, 3–4 search box, 5–6 title with detail;
     * odd styles are opaque and even styles transparent, and any other value falls back to the
     * text title. wrapWithHeader, configureHeader and isTransparentHeader all read it, so it must
     * be set before the header is built.
     */
    private int headerStyle;
    /**
     * When true, the header is laid over the content in a FrameLayout instead of being stacked
     * above it.
     */
    private boolean titleOverlay;
    /**
     * When true, the status bar is made translucent and the header grows by the status bar height.
     */
    private boolean statusBarPadding;

    /**
     * 弹出式菜单使用的View Controller
     */
    private PopupMenu popupMenu;

    /**
     * 标题栏右侧部分的View
     */
    private View actionView;
    /**
     * Icon button used by search styles 3 and 4 in place of actionView; in those styles actionView
     * stays null, so the badge and visibility methods do nothing.
     */
    private View secondActionView;

    /**
     * Set in onCreate; used to build the popup menu and to read dimensions.
     */
    private Context activityContext;

    private String advFloatConfig;

    //透明icon图片
    private HashMap<Integer, Integer> transparentIcons = new HashMap<Integer, Integer>();

    //白色icon图片
    private HashMap<Integer, Integer> colorIcons = new HashMap<Integer, Integer>();

    //icon所属控件
    private ArrayList<ImageView> iconViews = new ArrayList<ImageView>();

    /* (non-Javadoc)
     * @see com.mivaro.mobile.SuningNetworkActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Reads the switch once at creation, falling back to "0" when it is not stored.
        advFloatConfig = SwitchStore.getInstance(activityContext).getString("showAdvFloatView", "0");
    }

    /**
     * Public entry point for subclasses; it always uses header style 1, with no overlay and no
     * status bar padding. When includeHeader is false the layout is set directly and no header,
     * icon tables or action view are created, so the null-checked header setters do nothing.
     */
    public void setContentWithHeader(int layoutResId, boolean includeHeader) {
        initHeaderLayout(layoutResId, includeHeader, 1);
    }

    /**
     * 初始化基础布局
     *
     * @param layoutResId
     * @param includeHeader
     */
    private void initHeaderLayout(int layoutResId, boolean includeHeader, int headerStyle) {
        setupLayout(layoutResId, includeHeader, headerStyle, false, false);
    }


    /**
     * 设置activity的基础布局，layout资源文件和header控制头
     *
     * @param layoutResId
     * @param includeHeader
     * @param headerStyle
     * @param titleOverlay
     * @param statusBarPadding
     */
    private void setupLayout(int layoutResId, boolean includeHeader, int headerStyle, boolean titleOverlay, boolean statusBarPadding) {
        this.headerStyle = headerStyle;
        this.titleOverlay = titleOverlay;
        this.statusBarPadding = statusBarPadding;
        // Drops icon views recorded by an earlier layout, so iconViews holds only the views of the
        // current header.
        iconViews.clear();
        if (statusBarPadding) {
            // Applied only when padding is requested; wrapWithHeader adds the status bar height to
            // the header in the same case.
            TranslucentBarUtil.setStatusBarTranslucent(this, true);
        }
        if (includeHeader) {
            // The icon tables must be filled before wrapWithHeader runs, because configureHeader
            // and createActionView look icons up by number and get -1 from empty tables.
            initHeaderIcons();
            // 生成UI容器：包含了Header布局和传入的content布局
            View content = wrapWithHeader(getLayoutInflater().inflate(layoutResId, null));
            setContentView(content);
        } else {
            setContentView(layoutResId);
        }
    }


    /**
     * 初始化header控件icon
     */
    private void initHeaderIcons() {
        //白色（透明底板）
        transparentIcons.put(1, R.drawable.base_cpt_iv_add_tr);
        // Icon numbers 1–17 map to transparent-variant drawables; colorIcons below uses the same
        // numbers, so both tables share their keys (16 is the back icon and 17 the "more" icon
        // used by this class).
        transparentIcons.put(2, R.drawable.base_cpt_iv_big_pic_tr);
        transparentIcons.put(3, R.drawable.base_cpt_iv_delete_tr);
        transparentIcons.put(4, R.drawable.base_cpt_iv_favourite_tr);
        transparentIcons.put(5, R.drawable.base_cpt_iv_fdback_tr);
        transparentIcons.put(6, R.drawable.base_cpt_iv_home_tr);
        transparentIcons.put(7, R.drawable.base_cpt_iv_list_tr);
        transparentIcons.put(8, R.drawable.base_cpt_iv_msg_tr);
        transparentIcons.put(9, R.drawable.base_cpt_iv_personal_tr);
        transparentIcons.put(10, R.drawable.base_cpt_iv_search_tr);
        transparentIcons.put(11, R.drawable.base_cpt_iv_setting_tr);
        transparentIcons.put(12, R.drawable.base_cpt_iv_share_tr);
        transparentIcons.put(13, R.drawable.base_cpt_iv_shopcart_tr);
        transparentIcons.put(14, R.drawable.base_cpt_iv_track_tr);
        transparentIcons.put(15, R.drawable.base_cpt_iv_refresh_tr);
        transparentIcons.put(16, R.drawable.base_cpt_iv_back_tr);
        transparentIcons.put(17, R.drawable.base_cpt_iv_more_tr);
        //彩色（白色底板）
        colorIcons.put(1, R.drawable.base_cpt_iv_add_cr);
        // Color variants keyed by the same numbers; on transparent styles they are set as icon
        // backgrounds.
        colorIcons.put(2, R.drawable.base_cpt_iv_big_pic_cr);
        colorIcons.put(3, R.drawable.base_cpt_iv_delete_cr);
        colorIcons.put(4, R.drawable.base_cpt_iv_favourite_cr);
        colorIcons.put(5, R.drawable.base_cpt_iv_fdback_cr);
        colorIcons.put(6, R.drawable.base_cpt_iv_home_cr);
        colorIcons.put(7, R.drawable.base_cpt_iv_list_cr);
        colorIcons.put(8, R.drawable.base_cpt_iv_msg_cr);
        colorIcons.put(9, R.drawable.base_cpt_iv_personal_cr);
        colorIcons.put(10, R.drawable.base_cpt_iv_search_cr);
        colorIcons.put(11, R.drawable.base_cpt_iv_setting_cr);
        colorIcons.put(12, R.drawable.base_cpt_iv_share_cr);
        colorIcons.put(13, R.drawable.base_cpt_iv_shopcart_cr);
        colorIcons.put(14, R.drawable.base_cpt_iv_track_cr);
        colorIcons.put(15, R.drawable.base_cpt_iv_refresh_cr);
        colorIcons.put(16, R.drawable.base_cpt_iv_back_cr);
        colorIcons.put(17, R.drawable.base_cpt_iv_more_cr);
    }

    /**
     * 包装标题的UI容器
     *
     * @param content
     * @return
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private View wrapWithHeader(View content) {
        // The header height starts from one of two dimensions and is then grown by the status bar
        // height.
        int realHeaderHeight;
        int statusBarHeight = TranslucentBarUtil.getStatusBarHeight(this);
        //根据头部类型，设定头部样式
        if (headerStyle == 1 || headerStyle == 2) {//文字样式
            // Builder type 1 for text styles 1–2, type 2 for search styles 3–4, type 3 for detail
            // styles 5–6, and type 1 for any other style. Transparency is not passed here;
            // configureHeader applies it.
            headerBuilder = new HeaderBuilder(this, 1, statusBarPadding, statusBarHeight);
        } else if (headerStyle == 3 || headerStyle == 4) {//搜索框样式
            headerBuilder = new HeaderBuilder(this, 2, statusBarPadding, statusBarHeight);
        } else if (headerStyle == 5 || headerStyle == 6) {//文字+详情样式
            headerBuilder = new HeaderBuilder(this, 3, statusBarPadding, statusBarHeight);
        } else {//默认标题栏样式
            headerBuilder = new HeaderBuilder(this, 1, statusBarPadding, statusBarHeight);
        }
        //配置title完成
        configureHeader(headerBuilder);
        // The header view is taken only after configureHeader has added the back and action views.
        View header = headerBuilder.getHeaderView();
        // Detail styles 5–6 use the taller 170px dimension and the rest use the 96px one. With
        // status bar padding and a status bar of S pixels, the height becomes that dimension plus
        // S; a reported height of 0 adds nothing.
        if (headerStyle == 5 || headerStyle == 6) {
            realHeaderHeight = getResources().getDimensionPixelSize(R.dimen.ios_public_space_170px);
        } else {
            realHeaderHeight = getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px);
        }
        if (statusBarPadding && statusBarHeight > 0) {
            realHeaderHeight += statusBarHeight;
        }
        if (titleOverlay) {
            // Overlay: the content is added first and the header second, so the header is drawn on
            // top of the content at its fixed height.
            FrameLayout containView = (FrameLayout) getLayoutInflater().inflate(R.layout.base_activity_title_container_fl, null);
            containView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            containView.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, realHeaderHeight));
            return containView;
        } else {
            // Non-overlay: header and then content in a stack, with the content filling the rest.
            LinearLayout containView = (LinearLayout) getLayoutInflater().inflate(R.layout.base_activity_title_container_ll, null);
            containView.addView(header, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, realHeaderHeight));
            containView.addView(content, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return containView;
        }

    }

    /**
     * Overridable header setup; an override that skips super leaves the back button, icons and
     * action area unset. In order, it wires the back click, sets the back image from icon 16, adds
     * the color background on transparent styles, and then adds either the search-style second
     * action or the popup-menu action view.
     */
    protected void configureHeader(HeaderBuilder headerBuilder) {
        headerBuilder.setBackActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the interception check returns true, goBack is skipped; onKeyDown uses the
                // same check for the hardware back key.
                if (shouldInterceptBack()) {
                    return;
                }
                goBack();
            }
        });
        //根据头部类型对共通标题栏进行配置
        boolean isTransTemplate = isTransparentHeader();
        //返回按钮
        int backIcon = getIconRes(16);
        // getIconRes returns -1 when the number is unknown, and then the builder's own back image
        // is kept.
        if (backIcon > 0) {
            headerBuilder.setBackActionImageResource(backIcon);
        }
        //透明模板，返回键加背景
        if (isTransTemplate) {
            headerBuilder.setBackActionBackgroundResource(getColorIconRes(16));
        }
        //动作区处理
        if (headerStyle == 3 || headerStyle == 4) {
            // Styles 3–4 get only the second action view, and actionView stays null.
            secondActionView = createSecondActionView();
            headerBuilder.addActionView(secondActionView);
        } else {
            actionView = createActionView();
            headerBuilder.addActionView(actionView);
        }
    }

    protected void goBack() {
        // When source equals 3, the app routes to page 100001 through BaseModule before finishing;
        // any other source just finishes.
        if (this.source == 3) {
            BaseModule.pageRouter(this, 0, 100001, null);
        }
        finish();
    }

    /**
     * 产生默认的“弹出式菜单”按钮View
     *
     * @return
     */
    private View createActionView() {
        View actionView = LayoutInflater.from(this).inflate(R.layout.base_view_header_action_view, null);
        ImageView icon = (ImageView) actionView.findViewById(R.id.iv_action_icon);
        // 获取菜单的图标：如果无效，就使用通用的“菜单”图标
        int actionIconRes = getActionIconRes();
        // A negative result from getActionIconRes (the default is -1) selects the generic "more"
        // icon 17 with its transparent-style background. A non-negative resource id is used as it
        // is, with no background added.
        if (actionIconRes < 0) {
            int moreIcon = getIconRes(17);
            if (moreIcon > 0) {
                icon.setImageResource(moreIcon);
            }
            applyIconBackground(icon, 17);
        } else {
            icon.setImageResource(actionIconRes);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subclass returns true from interceptActionViewClick to replace the popup
                // entirely.
                if (interceptActionViewClick(v)) {
                    return;
                }
                // 生成自定义的弹出式菜单
                if (popupMenu == null) {
                    // The popup is created on the first click and reused afterwards, so
                    // isSatelliteMenuEnabled is consulted only once per activity.
                    if (isSatelliteMenuEnabled()) {
                        popupMenu = new PopupMenu(activityContext);
                    } else {
                        popupMenu = new PopupMenu(activityContext, false);
                    }
                }
                // 重新构建菜单
                populateMenu(popupMenu);
                // 检查和重置消息提醒的数量
                updateMenuMessage();
                // Items and the message entry are rebuilt on every click, so an overridden
                // getMenuActors or a new message shows the next time the menu opens.
                popupMenu.show(v);
                // Statistics failures are caught, so they cannot break the click.
                try {
                    StatisticsTools.setClickEvent("");
                } catch (Exception e) {
                }

            }
        });

        TextView mark = (TextView) actionView.findViewById(R.id.tv_action_mark);
        mark.setBackgroundResource(getMarkBackgroundRes());
        // The badge starts hidden; updateMessageMark shows it when a message is present and the
        // user is logged in.
        mark.setVisibility(View.GONE);
        return actionView;
    }

    /**
     * 搜索栏下第二个
     *
     * @return
     */
    private View createSecondActionView() {
        // Uses icon number 2 from the tables; its click goes to onSecondActionClick, which does
        // nothing unless a subclass overrides it.
        ImageView iconIv = createIconView(2);
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondActionClick(v);
            }
        });
        return iconIv;
    }

    // =======================================
    // 提供给子类调用的工具方法
    // =======================================
    protected void onSecondActionClick(View v) {
    }

    protected boolean interceptActionViewClick(View view) {
        // A subclass returns true to stop the default popup menu from opening.
        return false;
    }

    /**
     * 产生一个新的icon View，使用header icon的默认大小和缩放类型
     *
     * @param iconRes  icon资源
     * @return 新的icon view
     */
    private ImageView createIconView(int iconRes) {
        // The default left margin is the 5dp dimension.
        return createSizedIconView(iconRes, activityContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_5dp));
    }

    /**
     * 生成指定大小和缩放类型的icon View
     *
     * @param iconRes  icon资源
     * @param leftMargin 距离左侧的间距
     * @return 新的icon view
     */
    private ImageView createSizedIconView(int iconRes, int leftMargin) {
        // Builds a square ImageView sized by the 32dp dimension, centred, with the given left
        // margin; its view id is set to the icon number itself.
        ImageView imageView = new ImageView(this);
        // A number that is not in the tables leaves the image empty instead of failing.
        int resToSet = getIconRes(iconRes);
        if (resToSet > 0) {
            imageView.setImageResource(resToSet);
        }
        int sizeValue = activityContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_32dp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeValue, sizeValue);
        // 间距
        params.setMargins(leftMargin, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        // The transparent color is set first so that applyIconBackground can replace it with the
        // color icon on transparent styles.
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setId(iconRes);
        applyIconBackground(imageView, iconRes);
        return imageView;
    }

    /**
     * 透明模板时，icon加上背景，并将icon添加到iconviews里边
     *
     * @param iconView 图标控件
     * @param iconRes  图标id
     */
    private void applyIconBackground(ImageView iconView, int iconRes) {
        // Only transparent styles (2, 4, 6) get a background, and a view is recorded in iconViews
        // only when a color icon exists for its number. For example, icon 17 on style 2 gets
        // base_cpt_iv_more_cr and is recorded, while on style 1 nothing is set or recorded.
        if (iconView != null) {
            if (isTransparentHeader()) {
                //如果是透明模板
                int colorRes = getColorIconRes(iconRes);
                if (colorRes > 0) {
                    iconView.setBackgroundResource(colorRes);
                    iconViews.add(iconView);
                }
            }
        }
    }

    /**
     * 右上角标记数量背景的资源id
     *
     * @return
     */
    protected int getMarkBackgroundRes() {
        // Default badge background; it is used when the action view is built and again whenever
        // the badge is shown, so an override changes both.
        return R.drawable.cpt_navi_message;
    }

    /**
     * 构建弹出式菜单的按钮
     *
     * @param menu 要弹出的菜单
     */
    private void populateMenu(PopupMenu menu) {
        // 清除所有
        menu.removeAllMenuItems();
        // Tracks whether any actor is already the feedback entry, by comparing its text with the
        // act_about_score string, so the fallback below is added only when none matched.
        boolean addScoreItem = false;
        final List<SatelliteMenuActor> actors = getMenuActors();
        // 扫描参与者
        for (SatelliteMenuActor actor : actors) {
            // Actors with both a text resource and an icon resource above 0 are added by resource;
            // any other actor is added by its plain text and icon URL.
            if (actor.menuTextResId > 0 && actor.menuIconResId > 0) {
                menu.add(actor.menuId, actor.menuTextResId, actor.menuIconResId);
                // 曾经添加过“反馈与评分”
                if (!addScoreItem) {
                    addScoreItem = getString(R.string.act_about_score).equals(getString(actor.menuTextResId));
                }
            } else {
                menu.add(actor.menuId, actor.menuText, actor.menuIconUrl);
                // 曾经添加过“反馈与评分”
                if (!addScoreItem) {
                    addScoreItem = getString(R.string.act_about_score).equals(actor.menuText);
                }
            }
        }
        // 漏掉了“反馈与评分”
        if (!addScoreItem) {
            // The fallback is also appended to actors so the selection listener can dispatch to
            // it; this means the list returned by getMenuActors must accept add.
            SatelliteMenuActor fillerActor = createFeedbackActor();
            actors.add(fillerActor);
            menu.add(fillerActor.menuId, fillerActor.menuTextResId, fillerActor.menuIconResId);
        }
        // The listener captures this click's actor list; the first actor whose menuId equals the
        // item id handles the click, and an id with no match is ignored.
        menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                for (SatelliteMenuActor actor : actors) {
                    if (actor.menuId == item.getItemId()) {
                        // 调用匹配到的actor的点击事件处理器
                        actor.menuClickListener.onMenuClick(item);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 检查并更新消息中心显示的消息（新消息或者新消息的数量）
     */
    private void updateMenuMessage() {
        // Returns early until the first action-view click has created the popup.
        if (popupMenu == null) {
            // 没有弹出式菜单就不用操心了
            return;
        }
        MessageEvent event = getUserService().getLatestMessage();
        String message = null;
        // Worked cases: messageType 0 or a logged-out user gives null, which resets the entry;
        // type 2 with numText "5" gives "5"; any other type, or type 2 with an empty numText,
        // gives "". The result goes to item 0, which is the message-center actor's id.
        if (event.messageType != 0 && isLoggedIn()) {
            if (event.messageType == 2 && !TextUtils.isEmpty(event.numText)) {
                // 只会显示数量消息
                message = event.numText;
            } else {
                message = "";
            }
        } else {
            // 如果没有有效的消息，重置
            message = null;
        }
        popupMenu.updateMessageItem(0, message);
    }

    //====================================
    // 页面上弹出式菜单的生命周期回调
    //====================================

    /**
     * 构建弹出式菜单的参与者
     *
     * @return 菜单项的参与者
     */
    protected List<SatelliteMenuActor> getMenuActors() {
        // Default order is message center (id 0), home 1, search 2, category 3, cart 4, my-ebuy 5
        // and feedback 6. Each call returns a new ArrayList, which populateMenu may append to.
        ArrayList<SatelliteMenuActor> list = new ArrayList<SatelliteMenuActor>();
        list.add(createMessageActor());
        list.add(createHomeActor());
        list.add(createSearchActor());
        list.add(createCategoryActor());
        list.add(createCartActor());
        list.add(createMyEbuyActor());
        list.add(createFeedbackActor());
        return list;
    }

    /**
     * 创建默认的【消息中心】的参与者
     *
     * @return 【消息中心】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createMessageActor() {
        // The actor factories are final; a subclass changes an entry's click through the matching
        // on...MenuClick hook, which returns true to skip the default navigation. Unlike home,
        // search, category and cart, the message entry sends no click statistic.
        return new SatelliteMenuActor(0, R.string.msg_center_tab,
                R.drawable.base_cpt_navi_mes_msg, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                // 消息中心点击事件的拦截
                if (onMessageMenuClick(item)) {
                    return;
                }
                // 打开消息页面
                new NavigationHelper(SuningBaseActivity.this).openBlankPage2();
            }
        });
    }

    /**
     * 创建默认的【首页】的参与者
     *
     * @return 【首页】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createHomeActor() {
        return new SatelliteMenuActor(1, R.string.home_tab,
                R.drawable.base_cpt_navi_home, new SatelliteMenuActor.MenuClickListener() {

            @Override
            public void onMenuClick(MenuItem item) {
                // 首页点击事件的拦截
                if (onHomeMenuClick(item)) {
                    return;
                }
                // 打开首页
                new NavigationHelper(SuningBaseActivity.this).openBlankPage();
                StatisticsTools.setClickEvent("");
            }
        });
    }

    protected boolean onHomeMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 创建默认的【搜索】的参与者
     *
     * @return 【搜索】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createSearchActor() {
        return new SatelliteMenuActor(2, R.string.search_tab,
                R.drawable.base_cpt_navi_search, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                // 搜索点击事件的拦截
                if (onSearchMenuClick(item)) {
                    return;
                }
                // 打开搜索
                new NavigationHelper(SuningBaseActivity.this).openBlankPage5();
                StatisticsTools.setClickEvent("");
            }
        });
    }

    protected boolean onSearchMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 创建默认的【分类】的参与者
     *
     * @return 【分类】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createCategoryActor() {
        return new SatelliteMenuActor(3, R.string.category_tab,
                R.drawable.base_navi_cateloge, new SatelliteMenuActor.MenuClickListener() {

            @Override
            public void onMenuClick(MenuItem item) {
                // 商品分类点击事件的拦截
                if (onCategoryMenuClick(item)) {
                    return;
                }
                // 打开分类
                new NavigationHelper(SuningBaseActivity.this).openBlankPage3();
                StatisticsTools.setClickEvent("");
            }
        });
    }

    protected boolean onCategoryMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 创建默认的【购物车】的参与者
     *
     * @return 【购物车】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createCartActor() {
        return new SatelliteMenuActor(4,
                R.string.cart_tab, R.drawable.base_navi_shopcart, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                // 购物车点击事件的拦截
                if (onCartMenuClick(item)) {
                    return;
                }
                // 打开购物车
                new NavigationHelper(SuningBaseActivity.this).openBlankPage4();
                StatisticsTools.setClickEvent("");
            }
        });
    }

    protected boolean onCartMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 创建默认的【我的E购】的参与者
     *
     * @return 【我的E购】参与者默认的行为和外观
     */
    protected final SatelliteMenuActor createMyEbuyActor() {
        return new SatelliteMenuActor(5, R.string.my_ebuy_tab,
                R.drawable.base_navi_myebuy, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                // 我的E购点击事件的拦截
                if (onMyEbuyMenuClick(item)) {
                    return;
                }
                // 打开我的E购
                new NavigationHelper(SuningBaseActivity.this).openBlankPage6();
                StatisticsTools.setClickEvent("");
            }
        });
    }

    protected boolean onMyEbuyMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 创建默认的【反馈与评分】的参与者
     *
     * @return 【反馈与评分】参与者默认的行为和外观
     */
    protected SatelliteMenuActor createFeedbackActor() {

        // Not final, so a subclass may replace the feedback entry; populateMenu also calls this to
        // append the fallback, so an override changes that too.
        return new SatelliteMenuActor(6, R.string.act_about_score,
                R.drawable.base_cpt_navi_feedback, new SatelliteMenuActor.MenuClickListener() {

            @Override
            public void onMenuClick(MenuItem item) {
                // 反馈与评分点击事件的拦截
                if (onFeedbackMenuClick(item)) {
                    return;
                }
                // 打开反馈与评分
                String url = HttpsUrlUtils.toHttps(SuningUrl.S_SUNING_COM + "");
                new NavigationHelper(SuningBaseActivity.this).openPageWithData(url);
            }
        });
    }

    /**
     * 获得右上角的图标
     *
     * @return 小于0时使用默认的“菜单”图标
     */
    protected int getActionIconRes() {
        // A negative value selects the default "more" icon; a subclass returns a drawable id to
        // replace it.
        return -1;
    }

    /**
     * 自定义的【消息中心】的点击事件处理器
     *
     * @return true只有在明确覆盖处理结果的情况下
     */
    protected boolean onMessageMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 是否在弹出式菜单中显示卫星下面菜单
     *
     * @return
     */
    protected boolean isSatelliteMenuEnabled() {
        // Read only when the popup is first created.
        return true;
    }

    protected boolean onFeedbackMenuClick(MenuItem item) {
        return false;
    }

    /**
     * 处理返回键，返回被拦截时不执行默认的响应
     *
     * @return true=不执行默认相应，false=要执行默认的响应处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a press (repeat count 0) is checked; repeats and
                // presses that are not intercepted go to the superclass handler.
                if (event.getRepeatCount() == 0) {
                    if (shouldInterceptBack()) {
                        return true;
                    }
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断当前Activity的布局是否为透明模板
     *
     * @return
     */
    private boolean isTransparentHeader() {
        // 偶数样式为透明模板
        return headerStyle == 2 || headerStyle == 4
                || headerStyle == 6;
    }

    /**
     * 根据图标编号获取彩色图标的资源id
     *
     * @param iconName 图标编号
     * @return 彩色图标的资源id
     */
    private int getColorIconRes(int iconName) {
        // Returns -1 for a number that is not in the table, including before initHeaderIcons has
        // run.
        if (colorIcons.containsKey(iconName)) {
            return colorIcons.get(iconName);
        } else {
            return -1;
        }
    }

    /**
     * 根据图标编号获取相关图标的资源id
     *
     * @param iconName 图标编号
     * @return 相关图标资源id
     */
    private int getIconRes(int iconName) {
        // Checks the number in colorIcons and returns the transparent variant. The two tables
        // share their keys, so an unknown number or empty tables give -1.
        if (colorIcons.containsKey(iconName)) {
            return transparentIcons.get(iconName);
        } else {
            return -1;
        }
    }

    /**
     * Replaces the listener set in configureHeader, so the interception check and goBack no longer
     * run on header back clicks; onKeyDown still handles the hardware back key. Does nothing when
     * there is no header.
     */
    protected void setHeaderBackClickListener(View.OnClickListener listener) {
        if (headerBuilder != null) {
            headerBuilder.setBackActionListener(listener);
        }
    }

    protected void setTitleResId(int titleResId) {
        setHeaderTitle(getText(titleResId));
    }

    //===========
    // 公共方法
    //===========
    public void setHeaderTitle(CharSequence title) {
        if (headerBuilder != null) {
            headerBuilder.setTitle(title);
        }
    }

    /**
     * 提供给搜索功能使用的监听器
     *
     * @param listen 搜索按钮的点击响应
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listen) {
        // Unlike setHeaderTitle, this and the next two search setters have no null check and need
        // a header built by setContentWithHeader with includeHeader true.
        headerBuilder.setOnEditorActionListener(listen);
    }

    /**
     * 提供给搜索功能使用的监听器
     *
     * @param listen 搜索框的点击响应
     */
    public void setOnSearchInputClickListener(View.OnClickListener listen) {
        headerBuilder.setOnSearchInputClickListener(listen);
    }

    /**
     * 修改第二个图标点击事件
     *
     * @param listen 搜索按钮的点击响应
     */
    public void setOnSearchIconClickListener(View.OnClickListener listen) {
        headerBuilder.setOnSearchIconClickListener(listen);
    }

    public void setActionViewVisible(boolean visible) {
        // Does nothing for search styles or for layouts without a header, where actionView is
        // null.
        if (actionView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            actionView.setVisibility(visibility);
        }
    }

    public void setCaptureOnClick(View.OnClickListener listener) {
        if (headerBuilder != null) {
            headerBuilder.setCaptureOnClick(listener);
        }
    }

    //===========
    // 消息变化
    //===========

    /**
     * 更新消息提示（标题栏右侧的消息标记）
     *
     * @param event 消息事件
     */
    protected void updateMessageMark(MessageEvent event) {
        // Badge rules: type 0 hides it. For a logged-in user, type 1 shows an empty badge, and
        // other types show numText (for example "3") or hide the badge when numText is empty. A
        // logged-out user never sees it. The popup entry is refreshed afterwards even when the
        // action view or the event is null.
        if (actionView != null && event != null) {
            TextView actionMark = (TextView) actionView.findViewById(R.id.tv_action_mark);
            if (event.messageType == 0) {
                actionMark.setVisibility(View.GONE);
            } else if (getUserService().isLogin()) {
                //如果已接收到通知，且用户已经登录，则显示为有新消息
                actionMark.setVisibility(View.VISIBLE);
                actionMark.setBackgroundResource(getMarkBackgroundRes());
                if (event.messageType == 1) {
                    // 设定标题栏右侧的消息提醒
                    actionMark.setText("");
                } else if (!TextUtils.isEmpty(event.numText)) {
                    actionMark.setText(event.numText);
                } else {
                    actionMark.setVisibility(View.GONE);
                }
            } else {
                actionMark.setVisibility(View.GONE);
            }
        }
        // 更新弹出式菜单中的消息条目
        updateMenuMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.lifecycle.LifecycleTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.lifecycle.LifecycleTracker.onResume(this);
        // Reads the latest message on every resume, so the badge and menu entry are refreshed each
        // time the activity returns to the foreground.
        handleMessageEvent(getUserService().getLatestMessage());
    }

    private List<LoginListener> loginListeners2;

    @Override
    public void onSuningEvent(UserEvent event) {
        // Both login success and login cancel settle the pending listeners: the result is 1 if the
        // user is logged in at that moment and 3 otherwise. Null entries are skipped, and the list
        // is cleared so each registered listener hears one result.
        if (event.getEventType() == UserEvent.TYPE_LOGIN
                || event.getEventType() == UserEvent.TYPE_LOGIN_CANCEL) {
            if (loginListeners2 != null && !loginListeners2.isEmpty()) {
                // 1：登录成功，3：登录未完成
                int loginResult = 3;
                if (isLoggedIn()) {
                    loginResult = 1;
                }
                for (LoginListener listener : loginListeners2) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onLoginResult(loginResult);
                }

                loginListeners2.clear();
            }
        }
    }

    //==========
    // 业务逻辑
    //==========

    /**
     * 处理消息变更事件
     *
     * @param event 消息变更事件
     */
    public void onSuningEvent(MessageEvent event) {
        handleMessageEvent(event);
    }

    /**
     * 消息变更的逻辑处理
     *
     */
    protected void handleMessageEvent(MessageEvent event) {
        // Reads the event's fields for the log before updateMessageMark's null check, so the event
        // passed here must not be null.
        SuningLog.e(tag, "message [" + event.messageType + ", " + event.numText + "]");
        updateMessageMark(event);
    }
}
