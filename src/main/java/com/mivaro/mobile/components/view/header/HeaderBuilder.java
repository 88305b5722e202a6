/*
 * Builds a reusable app header view by inflating one common layout and, for the two search styles,
 * an extra search box, then offers setters that look up child views by id and change them. The
 * constructor fixes the style and the status-bar spacing once, and those choices decide which
 * background image view the background setters touch and how the search animation offsets its top.
 * Two size listeners cap the title container and the right-side actions against the header width
 * after each resize. changeSmall and changeBig move the search box between its own row and the
 * toolbar, sharing captured bounds and two flags that track playback and position.
 */
package com.mivaro.mobile.components.view.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 *
 * @category 版本头部工厂类
 */
public final class HeaderBuilder implements View.OnClickListener {
    //普通Header
    public static final int HEADER_MODEL_COM = 0x01;
    //带搜索框的Header
    public static final int HEADER_MODEL_TOOL_BAR_SEARCH = 0x02;
    //小搜索框header
    public static final int HEADER_MODEL_SEARCH = 0x03;

    /**
     * 最大缩放比例
     */
    private float mTitleMaxWidthFactor = 1f;
    /**
     * 顶部父View
     */
    private ViewGroup mHeaderView;//顶部父View
    /**
     * 顶部左右两侧布局容器
     */
    private HeaderActionLayout mActionLayout;
    /**
     * Holds views added by addLeftActionView; unlike mActionLayout it has no size listener, so its
     * children are never resized or given new margins.
     */
    private LinearLayout mLeftActionLayout;
    /**
     * title
     */
    private HeaderTitleLayout mTitleLayout;

    /**
     * Receives the inflated search box in the toolbar-search style; its on-screen rect is the end
     * point of changeSmall.
     */
    private RelativeLayout mToolBarSearchContainer;
    /**
     * Receives the search box in the small-search style and is the view that changeSmall and
     * changeBig resize and move; its on-screen rect is the start point of the animation.
     */
    private RelativeLayout mSearchContainer;
    /**
     * Toolbar row below the status-bar spacer; its height plus the spacer's height is the base of
     * getTopToolBarHeight.
     */
    private RelativeLayout mNormalLayout;
    /**
     * Spacer shown only when a transparent bar and a positive offset were given, and then sized to
     * that offset in pixels.
     */
    private View mStatusBarSpace;
    /**
     * Compared against the three HEADER_MODEL constants; any other value takes the same path as
     * HEADER_MODEL_COM and hides the search row.
     */
    private int mFlagStyle;
    /**
     * Found only for the two search styles; for other styles these and mEtInput stay null, which
     * is why each search setter checks for null first.
     */
    private ImageView mSearchIcon, mDeleteImg, mImgCapture;
    private EditText mEtInput;
    private Context mContext;
    /**
     * Together with a positive mStatusBarOffsetPx, this selects the spacer and the alternate
     * background image view.
     */
    private boolean mIsTransparencyBar;
    /**
     * Status-bar height in pixels; it also shifts the animation's Y target up when
     * mIsTransparencyBar is false.
     */
    private int mStatusBarOffsetPx;
    /**
     * Duration in milliseconds shared by both search animations.
     */
    private long mAnimationDuration = 300;
    /**
     * Width difference between the start and final search rects, set once with the bounds; e.g. a
     * 900 px start and a 600 px final give 300.
     */
    int ANIM_MAX;
    /**
     * True once the two rects have been captured; they are never captured again, so later layout
     * changes do not move the animation's end points.
     */
    boolean isGetSearchBounds;
    /**
     * mStartBounds and mFinalBounds are global visible rects in screen coordinates: the search row
     * is the start and the toolbar slot is the final position.
     */
    private Rect mStartBounds;
    private Rect mFinalBounds;
    /**
     * Becomes true when changeSmall finishes and false when changeBig finishes; changeSmall runs
     * only while it is false and changeBig only while it is true.
     */
    boolean isSearchInToolbar;
    /**
     * Set at the start and cleared at the end of either animation, so a call made during playback
     * is ignored.
     */
    boolean isAnimationPlaying;

    @SuppressLint("InflateParams")
    public HeaderBuilder(Context context) {
        // Uses the plain style with no status-bar spacer.
        this(context, HEADER_MODEL_COM);
    }

    @SuppressLint("InflateParams")
    public HeaderBuilder(Context context, int flagStyle) {
        // No transparent bar and a zero offset, so the spacer stays hidden.
        this(context, flagStyle, false, 0);
    }

    @SuppressLint("InflateParams")
    public HeaderBuilder(
            Context context, int flagStyle, boolean transPar, int statusBarOffset) {
        // These fields must be set before initComLayout, which reads them to decide the spacer's
        // visibility and height.
        this.mFlagStyle = flagStyle;
        this.mIsTransparencyBar = transPar;
        this.mStatusBarOffsetPx = statusBarOffset;
        initComLayout(context);
        // Both search containers belong to the common layout and are looked up for every style, so
        // they are non-null even when no search box is added.
        mToolBarSearchContainer = (RelativeLayout) mHeaderView
                .findViewById(R.id.toolbar_search_layout);
        mSearchContainer = (RelativeLayout) mHeaderView.findViewById(R.id.search_layout);
        if (flagStyle == HEADER_MODEL_TOOL_BAR_SEARCH ||
                flagStyle == HEADER_MODEL_SEARCH) {
            // Inflated without a parent; the container it joins supplies its layout params.
            View searchLayout = LayoutInflater.from(context)
                    .inflate(R.layout.cpt_layout_header_search_box, null);
            // The toolbar style shows only the toolbar container; the small style shows both and
            // puts the box in mSearchContainer, the view the animations move.
            if (flagStyle == HEADER_MODEL_TOOL_BAR_SEARCH) {
                mToolBarSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.setVisibility(View.GONE);
                mToolBarSearchContainer.addView(searchLayout);
            } else if (flagStyle == HEADER_MODEL_SEARCH) {
                mToolBarSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.addView(searchLayout);
            }
            // Must run after the box is added to the tree, because it finds the input and icons
            // through mHeaderView.
            initSearchComp();
        } else {
            // For the plain style the search views stay null, so the search setters do nothing.
            mSearchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the search input and its three icons; the delete icon sends its clicks to onClick,
     * which clears the input.
     */
    private void initSearchComp() {
        mEtInput = (EditText) mHeaderView.findViewById(R.id.et_search_input);
        mDeleteImg = (ImageView) mHeaderView.findViewById(R.id.img_search_input_delete);
        mImgCapture = (ImageView) mHeaderView.findViewById(R.id.img_search_capture);
        mSearchIcon = (ImageView) mHeaderView.findViewById(R.id.img_search_input_icon);
        mDeleteImg.setOnClickListener(this);
    }

    /**
     * Inflates the shared layout, sizes the status-bar spacer, and installs the two resize
     * listeners that keep the title and actions from taking too much width.
     */
    private void initComLayout(Context context) {
        mContext = context;
        mHeaderView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.cpt_layout_common_header, null);
        mStatusBarSpace = mHeaderView.findViewById(R.id.status_bar_space);
        mNormalLayout = (RelativeLayout) mHeaderView.findViewById(R.id.normal_layout);
        // A zero or negative offset hides the spacer even when the bar is transparent.
        if (mIsTransparencyBar && mStatusBarOffsetPx > 0) {
            mStatusBarSpace.setVisibility(View.VISIBLE);
            mStatusBarSpace.getLayoutParams().height = mStatusBarOffsetPx;
        } else {
            mStatusBarSpace.setVisibility(View.GONE);
        }
        //标题布局
        mTitleLayout = (HeaderTitleLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container);
        //加个监听处理宽度过大的情况
        //设定的是标题栏最大宽度并不是标题本身多大。
        mTitleLayout.setOnSizeChangedListener(new HeaderTitleLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                int curWidth = w;
                // Half the header width is the base of the cap; e.g. a 1080 px header and a factor
                // of 1.5 give 540 * 1.5 = 810.
                int perDisplayWidth = mHeaderView.getWidth() >> 1;
                int maxWidth = (int) (perDisplayWidth * mTitleMaxWidthFactor);
                // Only shrinks: a title narrower than the cap keeps its width. The relayout is
                // posted so it runs after the current size-change pass instead of inside it.
                if (curWidth > maxWidth && mTitleLayout.getLayoutParams() != null) {
                    mTitleLayout.getLayoutParams().width = maxWidth;
                    mTitleLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mTitleLayout.requestLayout();
                        }
                    });
                }
            }
        });

        mActionLayout = (HeaderActionLayout) mHeaderView.findViewById(R.id.cpt_ll_actions);
        mLeftActionLayout = (LinearLayout) mHeaderView.findViewById(R.id.cpt_ll_left_actions);
        //加个监听处理宽度过大的情况
        //Action区与标题重叠时，统一各Action的左右边距，并限制每个Action的最大宽度。
        mActionLayout.setOnSizeChangedListener(new HeaderActionLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Positive when the title's right edge reaches past the action area's left edge,
                // meaning the two overlap; e.g. title right 700 and actions left 650 give 50.
                int titleWidth = mTitleLayout.getRight();
                int actionLayoutLeft = mActionLayout.getLeft();
                int titleCenterWidth = titleWidth - actionLayoutLeft;
                int childCount = mActionLayout.getChildCount();
                // Nothing is adjusted when there is no overlap or no child.
                if (titleCenterWidth > 0 && childCount > 0) {
                    // These collect the smallest left and right margins found among the children.
                    int minLeftMargin = Integer.MAX_VALUE;
                    int minRightMargin = Integer.MAX_VALUE;
                    for (int i = 0; i < childCount; i++) {
                        View childView = mActionLayout.getChildAt(i);
                        if (childView != null && childView.getLayoutParams() != null) {
                            LinearLayout.LayoutParams params =
                                    (LinearLayout.LayoutParams) childView.getLayoutParams();
                            if (params.leftMargin < minLeftMargin) {
                                minLeftMargin = params.leftMargin;
                            }
                            if (params.rightMargin < minRightMargin) {
                                minRightMargin = params.rightMargin;
                            }
                        }
                    }
                    // Both values stay at MAX_VALUE only if no child had layout params, and then
                    // there is nothing to make uniform.
                    if (minLeftMargin == Integer.MAX_VALUE || minRightMargin == Integer.MAX_VALUE) {
                        return;
                    }
                    // Each action may take at most a quarter of the header width, split evenly;
                    // e.g. 1080 px and 3 actions give 270 / 3 = 90 px each.
                    int modifyMaxWidth = (mHeaderView.getWidth() >> 2) / childCount;
                    // Negative margins are clamped to zero before they are applied to every child.
                    minLeftMargin = minLeftMargin < 0 ? 0 : minLeftMargin;
                    minRightMargin = minRightMargin < 0 ? 0 : minRightMargin;
                    for (int i = 0; i < childCount; i++) {
                        View childView = mActionLayout.getChildAt(i);
                        if (childView != null && childView.getLayoutParams() != null) {
                            LinearLayout.LayoutParams params =
                                    (LinearLayout.LayoutParams) childView.getLayoutParams();
                            // Uses the measured width, so only actions already wider than the cap
                            // are narrowed, while every child gets the same margins.
                            if (childView.getMeasuredWidth() > modifyMaxWidth) {
                                params.width = modifyMaxWidth;
                            }
                            params.leftMargin = minLeftMargin;
                            params.rightMargin = minRightMargin;
                        }
                    }
                    mActionLayout.requestLayout();
                }
            }
        });
    }

    /**
     * Like the other search setters, this ignores a null listener and does nothing when the header
     * has no search box.
     */
    public void setOnSearchIconClickListener(View.OnClickListener listener) {
        if (listener != null && mSearchIcon != null) {
            mSearchIcon.setOnClickListener(listener);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // The listener is attached whenever the input exists, even before the header is attached
        // to a window.
        if (listener != null && mEtInput != null) {
            mEtInput.setOnEditorActionListener(listener);
        }
    }

    public void addTextChangedListener(TextWatcher listener) {
        // This is the same rule as setOnEditorActionListener.
        if (listener != null && mEtInput != null) {
            mEtInput.addTextChangedListener(listener);
        }
    }

    public void setOnSearchInputClickListener(View.OnClickListener listener) {
        if (listener != null && mEtInput != null) {
            mEtInput.setOnClickListener(listener);
        }
    }

    /**
     * Only false has an effect: it sets the input type to none, so the field takes no text input
     * type. Passing true leaves the current input type as it is and does not restore an earlier
     * one.
     */
    public void setSearchFocusableInTouchMode(boolean will) {
        if (mEtInput != null && !will) {
            mEtInput.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Swaps the capture icon for the clear icon, and hideSearchBoxClearIcon does the reverse; both
     * need both icons, so neither acts on the plain style.
     */
    public void showSearchBoxClearIcon() {
        if (mImgCapture != null && mDeleteImg != null) {
            mImgCapture.setVisibility(View.GONE);
            mDeleteImg.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchBoxClearIcon() {
        if (mImgCapture != null && mDeleteImg != null) {
            mImgCapture.setVisibility(View.VISIBLE);
            mDeleteImg.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other search setters, this passes a null listener through.
     */
    public void setCaptureOnClick(View.OnClickListener listener) {
        if (mImgCapture != null) {
            mImgCapture.setOnClickListener(listener);
        }
    }

    /**
     * Clears the background drawable first, so the color replaces any earlier image or resource.
     */
    public void setHeaderBackgroundColor(int color) {
        mHeaderView.setBackgroundDrawable(null);
        mHeaderView.setBackgroundColor(color);
    }

    /**
     * Colors only the spacer and the toolbar row, not the whole header, so the search row keeps
     * its own background.
     */
    public void setTopHeaderBackgroundColor(int color) {
        mStatusBarSpace.setBackgroundDrawable(null);
        mNormalLayout.setBackgroundDrawable(null);
        mStatusBarSpace.setBackgroundColor(color);
        mNormalLayout.setBackgroundColor(color);
    }

    /**
     * mSearchContainer exists for every style, so this applies even while the container is hidden.
     */
    public void setSearchBarBackgroundColor(int color) {
        mSearchContainer.setBackgroundDrawable(null);
        mSearchContainer.setBackgroundColor(color);
    }

    /**
     * Adds the underline only while it is shown, so a GONE line or one with a hidden ancestor is
     * not counted; before the first layout the heights are still 0.
     */
    public int getTopToolBarHeight() {
        if (mNormalLayout != null && mStatusBarSpace != null) {
            int topHeight = mNormalLayout.getHeight() + mStatusBarSpace.getHeight();
            View lineView = mHeaderView.findViewById(R.id.top_bar_underline);
            return lineView.isShown() ? topHeight + lineView.getHeight() : topHeight;
        }
        return 0;
    }

    public void setTopBarUnderLineVisibility(int visibility) {
        mHeaderView.findViewById(R.id.top_bar_underline).setVisibility(visibility);
    }

    /**
     * This and setUnderlineViewVisibility target the same underline view.
     */
    public void setSearchBarUnderLineVisibility(int visibility) {
        mHeaderView.findViewById(R.id.underline).setVisibility(visibility);
    }

    /**
     * 设置头部背景资源
     *
     * @param resID 背景资源ID
     */
    public void setHeaderBackgroundResource(int resID) {
        mHeaderView.setBackgroundResource(resID);
    }

    /**
     * 设置头部左侧返回操作
     *
     * @param bitmap 返回的图片
     */
    public void setBackActionBitmap(Bitmap bitmap) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        backActionView.setImageBitmap(bitmap);
    }

    /**
     * With a transparent bar and a spacer, the image goes into the content background view, and
     * otherwise into the plain background view. setBackgroundDrawable and setBackgroundScaleType
     * choose the view by the same test, so all three act on the same view.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (mIsTransparencyBar && mStatusBarOffsetPx > 0) {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.iv_content_background);
            backgroundView.setImageBitmap(bitmap);
        } else {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.cpt_iv_background);
            backgroundView.setImageBitmap(bitmap);
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (mIsTransparencyBar && mStatusBarOffsetPx > 0) {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.iv_content_background);
            backgroundView.setImageDrawable(drawable);
        } else {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.cpt_iv_background);
            backgroundView.setImageDrawable(drawable);
        }
    }

    public void setBackgroundScaleType(ImageView.ScaleType scaleType) {
        if (mIsTransparencyBar && mStatusBarOffsetPx > 0) {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.iv_content_background);
            backgroundView.setScaleType(scaleType);
        } else {
            ImageView backgroundView = (ImageView) mHeaderView.findViewById(
                    R.id.cpt_iv_background);
            backgroundView.setScaleType(scaleType);
        }
    }

    /**
     * 设置头部左侧返回操作
     *
     * @param drawable 返回图标
     */
    public void setBackActionDrawable(Drawable drawable) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        backActionView.setImageDrawable(drawable);
    }

    /**
     * 设置返回图标
     *
     * @param resID 返回的图标的ID
     */
    public void setBackActionImageResource(int resID) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        backActionView.setImageResource(resID);
    }

    /**
     * 设置返回图片对应的背景状态
     *
     * @param resID 背景的资源ID
     */
    public void setBackActionBackgroundResource(int resID) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        backActionView.setBackgroundResource(resID);
    }

    /**
     * 设置头部左侧返回操作点击事件
     *
     * @param listener 返回事件监听
     */
    public void setBackActionListener(View.OnClickListener listener) {
        mHeaderView.findViewById(R.id.cpt_iv_back).setOnClickListener(listener);
    }

    /**
     * 设置返回控件背景的alpha透明度
     *
     * @param alpha alpha透明度
     */
    public void setBackActionBackgroundAlpha(int alpha) {
        // mutate gives this view its own drawable state, so the alpha, from 0 to 255, does not
        // spread to other views sharing the drawable.
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        Drawable srcDraw = backActionView.getBackground();
        if (srcDraw != null) {
            srcDraw.mutate().setAlpha(alpha);
        }
    }

    /**
     * 设置返回控件的alpha透明度
     *
     * @param alpha alpha透明度
     */
    public void setBackActionAlpha(int alpha) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        Drawable drawable = backActionView.getDrawable();
        if (drawable != null) {
            drawable.mutate().setAlpha(alpha);
        }
    }

    /**
     * 设置头部左侧返回操作是否显示
     *
     * @param visibility 是否显示
     */
    public void setBackActionVisibility(int visibility) {
        mHeaderView.findViewById(R.id.cpt_iv_back).setVisibility(visibility);
    }

    //设置返回图标的描述信息
    public void setBackActionContentDescription(CharSequence contentDescription) {
        ImageView backActionView = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        backActionView.setContentDescription(contentDescription);
    }

    /**
     * 设置头部标题
     *
     * @param resID 标题ID
     */
    public void setTitle(int resID) {
        // Resolves the text through the header's context and delegates to the CharSequence form.
        this.setTitle(mContext.getText(resID));
    }

    /**
     * 设置头部标题
     *
     * @param text 标题
     */
    public void setTitle(CharSequence text) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setText(text);
    }

    /**
     * 设置头部标题为图片
     *
     * @param drawable 标题图片
     */
    public void setTitleImg(Drawable drawable) {
        ImageView titleImage = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_title);
        // A null drawable is ignored, so this cannot clear an existing title image.
        if (drawable != null) {
            titleImage.setImageDrawable(drawable);
        }
    }

    /**
     * 设置头部标题颜色
     *
     * @param color 标题颜色
     */
    public void setTitleTextColor(int color) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setTextColor(color);
    }

    /**
     * 设置头部标题风格
     *
     * @param style 标题风格，如粗体等
     */
    public void setTitleTextStyle(int style) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title))
                .setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * 设置标题字体大小
     *
     * @param size 字体大小
     */
    public void setTitleTextSize(int size) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setTextSize(size);
    }

    /**
     * 设置头部标题背景图
     *
     * @param bgResId 背景资源ID
     */
    public void setTitleBackground(int bgResId) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setBackgroundResource(bgResId);
    }

    /**
     * 设置头部背景的alpha透明度
     *
     * @param alpha alpha透明度
     */
    public void setTitleBackgroundAlpha(int alpha) {
        // Changes the alpha of the whole header's background rather than the title's; nothing
        // happens when the header has no background.
        Drawable srcDraw = mHeaderView.getBackground();
        if (srcDraw != null) {
            srcDraw.mutate().setAlpha(alpha);
        }
    }

    public void setTitleBackground(Drawable drawable) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setBackgroundDrawable(drawable);
    }

    /**
     * 设置标题最大占宽度的比例
     *
     * @param factor 比例值
     */
    public void setTitleMaxWidthFactor(float factor) {
        // Values at or below 0, or at or above 2, fall back to 1. The next title resize reads the
        // factor; e.g. 0.8 caps the title at 40% of the header width.
        mTitleMaxWidthFactor = factor;
        if (mTitleMaxWidthFactor <= 0 || mTitleMaxWidthFactor >= 2) {
            mTitleMaxWidthFactor = 1;
        }
    }

    /**
     * 设置头部标题为View
     *
     * @param title 标题View
     */
    public void setTitleView(View title) {
        // Hides the text title and centers the given view in the title container; each call adds
        // another view instead of replacing the one added before.
        if (title == null) {
            return;
        }
        mHeaderView.findViewById(R.id.cpt_tv_title).setVisibility(View.GONE);
        FrameLayout.LayoutParams titleContainerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleContainerLayoutParams.gravity = Gravity.CENTER;
        ((FrameLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container))
                .addView(title, titleContainerLayoutParams);
    }

    /**
     * 设置头部标题是否可见
     *
     * @param visibility 是否可见
     */
    public void setTitleVisibility(int visibility) {
        mHeaderView.findViewById(R.id.cpt_fl_title_container).setVisibility(visibility);
    }

    /**
     * 增加文字操作按钮
     *
     * @param textId 按钮标题ID
     * @param actionL 按钮点击监听器
     */
    public TextView addTextAction(int textId, View.OnClickListener actionL) {
        return this.addTextAction(mContext.getText(textId), actionL);
    }

    /**
     * 增加文字操作按钮
     *
     * @param text 按钮标题
     * @param actionL 按钮点击监听器
     */
    public TextView addTextAction(CharSequence text, View.OnClickListener actionL) {
        // Text and icon actions both use addActionView, which inflates the item layout, applies
        // the minimum width and appends the view to the right-side action area.
        TextView tv = (TextView) addActionView(R.layout.cpt_view_header_action_text);
        tv.setText(text);
        tv.setOnClickListener(actionL);
        return tv;
    }

    /**
     * 增加图标操作
     *
     * @param resID 操作图标
     * @param onClickListener 图标对应的点击事件
     */
    public ImageView addIconAction(int resID, View.OnClickListener onClickListener) {
        // Resolves the icon through the context's resources before delegating to the Drawable
        // overload.
        return addIconAction(mContext.getResources().getDrawable(resID), onClickListener);
    }

    /**
     * 增加图标操作
     *
     * @param resID 操作图标
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     * @param onClickListener 图标对应的点击事件
     */
    public ImageView addIconAction(
            int resID, int leftMargin, int rightMargin, View.OnClickListener onClickListener) {
        return addIconAction(mContext.getResources().getDrawable(resID),
                leftMargin, rightMargin, onClickListener);
    }

    /**
     * 增加图标操作
     *
     * @param resID 操作图标
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     * @param index 插入的位置
     * @param onClickListener 图标对应的点击事件
     */
    public ImageView addIconAction(
            int resID, int leftMargin, int rightMargin, int index, View.OnClickListener onClickListener) {
        return addIconAction(mContext.getResources().getDrawable(resID),
                leftMargin, rightMargin, index, onClickListener);
    }

    public ImageView addIconAction(Drawable icon, View.OnClickListener actionL) {
        ImageView iv = (ImageView) addActionView(R.layout.cpt_view_header_action_icon);
        iv.setImageDrawable(icon);
        iv.setOnClickListener(actionL);
        return iv;
    }

    public ImageView addIconAction(
            Drawable icon, int leftMargin, int rightMargin, View.OnClickListener actionL) {
        ImageView iv = (ImageView) addActionView(R.layout.cpt_view_header_action_icon, leftMargin, rightMargin);
        iv.setImageDrawable(icon);
        iv.setOnClickListener(actionL);
        return iv;
    }

    public ImageView addIconAction(
            Drawable icon, int leftMargin, int rightMargin, int index, View.OnClickListener actionL) {
        ImageView iv = (ImageView) addActionView(R.layout.cpt_view_header_action_icon, leftMargin, rightMargin, index);
        iv.setImageDrawable(icon);
        iv.setOnClickListener(actionL);
        return iv;
    }

    //移除一个被添加的按钮
    public void removeActionView(View acionView) {
        mActionLayout.removeView(acionView);
    }

    //指定添加一个按钮
    public void addActionView(View acionView) {
        // Applies the same minimum width as the inflated actions.
        acionView.setMinimumWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mActionLayout.addView(acionView);
    }

    //添加Action按钮，由其具体类型来填充实例。
    private View addActionView(int viewType) {
        return addActionView(viewType, 0, 0);
    }

    /**
     * Inflated actions get wrap-content width and full height in the action row; the resize
     * listener can later overwrite these margins when the actions overlap the title.
     */
    private View addActionView(int viewType, int leftMargin, int rightMargin) {
        View acionView = LayoutInflater.from(mContext).inflate(viewType, null);
        acionView.setMinimumWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mActionLayout.addView(acionView, params);
        return acionView;
    }

    /**
     * Inserts at the given position instead of appending and also sets right gravity on the
     * params.
     */
    private View addActionView(int viewType, int leftMargin, int rightMargin, int index) {
        View acionView = LayoutInflater.from(mContext).inflate(viewType, null);
        acionView.setMinimumWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mActionLayout.addView(acionView, index, params);
        return acionView;
    }

    //指定左边添加一个按钮
    public void addLeftActionView(View acionView) {
        // Left actions get a fixed right margin, and no size listener touches them.
        acionView.setMinimumWidth(mContext.getResources()
                .getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px);
        mLeftActionLayout.addView(acionView, params);
    }

    public void setUnderlineViewVisibility(int visibility) {
        mHeaderView.findViewById(R.id.underline).setVisibility(visibility);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Only the delete icon registers this listener; the text is cleared through mEtInput, so any
     * TextWatcher added with addTextChangedListener sees the change.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search_input_delete) {
            mEtInput.setText("");
        }
    }

    /**
     * Captures both rects on the first call only, so the first changeSmall or changeBig must come
     * after layout, or the saved rects describe a header that has not been laid out yet.
     */
    private void zoomImageFromThumb() {
        if (!isGetSearchBounds) {
            mStartBounds = new Rect();
            mFinalBounds = new Rect();
            mSearchContainer.getGlobalVisibleRect(mStartBounds);
            mToolBarSearchContainer.getGlobalVisibleRect(mFinalBounds);
            isGetSearchBounds = true;
            ANIM_MAX = mStartBounds.width() - mFinalBounds.width();
        }
    }

    /**
     * Shrinks the search row into the toolbar slot: the width runs from the start rect's width to
     * the final rect's width while X and Y move to the final rect, e.g. 900 to 600 px over 300 ms
     * with deceleration.
     */
    public void changeSmall() {
        zoomImageFromThumb();
        // Skips the run while an animation is playing and when the box is already in the toolbar.
        if (!isAnimationPlaying && isGetSearchBounds && !isSearchInToolbar) {
            AnimatorSet set = new AnimatorSet();
            ValueAnimator anim = ValueAnimator.ofInt(mStartBounds.width(), mFinalBounds.width());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mSearchContainer.getLayoutParams();
                    // Sets the width through layout params on every frame, which requests a
                    // relayout on each update.
                    layoutParams.width = currentValue;
                    mSearchContainer.setLayoutParams(layoutParams);
                }
            });
            // Rect tops are in screen coordinates. Without a transparent bar, the status-bar
            // offset is subtracted from the Y target; e.g. a final top of 120 with a 60 px offset
            // gives 60.
            float top = mIsTransparencyBar ? mFinalBounds.top : mFinalBounds.top - mStatusBarOffsetPx;
            set.play(anim).with(ObjectAnimator.ofFloat(mSearchContainer, View.X, mFinalBounds.left))
                    .with(ObjectAnimator.ofFloat(mSearchContainer, View.Y, top));
            set.setDuration(mAnimationDuration);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flags change only in this listener, so the box counts as in the toolbar
                    // only after the whole set has finished.
                    isAnimationPlaying = false;
                    isSearchInToolbar = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimationPlaying = true;
                }
            });
            set.start();
        }
    }

    public void changeBig() {
        // Shows the container first, because the bounds capture that follows reads its visible
        // rect if the rects have not been captured yet.
        mSearchContainer.setVisibility(View.VISIBLE);
        zoomImageFromThumb();
        // Runs only after changeSmall has completed and reverses it: the width, X and Y return to
        // the start rect.
        if (!isAnimationPlaying && isGetSearchBounds && isSearchInToolbar) {
            AnimatorSet set = new AnimatorSet();
            ValueAnimator anim = ValueAnimator.ofInt(mFinalBounds.width(), mStartBounds.width());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mSearchContainer.getLayoutParams();
                    layoutParams.width = currentValue;
                    mSearchContainer.setLayoutParams(layoutParams);
                }
            });
            // Same offset rule as in changeSmall, applied to the start rect's top.
            float top = mIsTransparencyBar ? mStartBounds.top : mStartBounds.top - mStatusBarOffsetPx;
            set.play(anim).with(ObjectAnimator.ofFloat(mSearchContainer, View.X, mStartBounds.left))
                    .with(ObjectAnimator.ofFloat(mSearchContainer, View.Y, top));
            set.setDuration(mAnimationDuration);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimationPlaying = false;
                    isSearchInToolbar = false;
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    isAnimationPlaying = true;
                }
            });
            set.start();
        }
    }
}
