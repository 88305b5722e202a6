package com.mivaro.mobile.sdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int autoMatchBlockWidth = 0x7f040032;
        public static final int dividerWidth = 0x7f0400d1;
        public static final int yOffsetStep = 0x7f04030a;
        public static final int alphaOffsetStep = 0x7f04002b;
        public static final int needTrans = 0x7f0401e6;
        public static final int grid_paddingRight = 0x7f04011b;
        public static final int textview_text_size = 0x7f0402c2;
        public static final int textview_textcolor = 0x7f0402c3;
        public static final int grid_paddingBottom = 0x7f040119;
        public static final int appCode = 0x7f04002e;
        public static final int imageview_dragfinish_backgroundColor = 0x7f040140;
        public static final int slide_guider_enable = 0x7f04024a;
        public static final int column_count_portrait = 0x7f0400ab;
        public static final int column_count = 0x7f0400a9;
        public static final int textview_dragfinish_text = 0x7f0402bf;
        public static final int imageview_background = 0x7f04013d;
        public static final int verticalSpacing = 0x7f0402f5;
        public static final int scaleOffsetStep = 0x7f04022c;
        public static final int item_margin = 0x7f04015d;
        public static final int progessbar_drawable = 0x7f040203;
        public static final int grid_paddingLeft = 0x7f04011a;
        public static final int drag_flag = 0x7f0400d3;
        public static final int needZoom = 0x7f0401e7;
        public static final int imageview_backgroundColor = 0x7f04013e;
        public static final int slide_guider_margin_left = 0x7f04024b;
        public static final int imageview_dragfinish_background = 0x7f04013f;
        public static final int imageview_slider_guider = 0x7f040141;
        public static final int textview_dragfinish_textcolor = 0x7f0402c0;
        public static final int textview_text = 0x7f0402c1;
        public static final int imageview_width = 0x7f040142;
        public static final int horizontalSpacing = 0x7f040130;
        public static final int column_count_landscape = 0x7f0400aa;
        public static final int grid_paddingTop = 0x7f04011c;

        private attr() {}
    }
    public static final class drawable {
        public static final int snsdk_img_permisson_set = 0x7f080405;
        public static final int snsdk_draw_background_top_yellow = 0x7f080401;
        public static final int snsdk_draw_background_top_gray = 0x7f080400;
        public static final int snsdk_draw_background_bottom = 0x7f0803ff;
        public static final int snsdk_img_permisson_double = 0x7f080402;
        public static final int snsdk_img_permisson_lock = 0x7f080404;
        public static final int snsdk_img_permisson_lion = 0x7f080403;

        private drawable() {}
    }
    public static final class layout{
        public static final int cpt_layout_suning_permission = 0x7f0c00c6;
        public static final int snsdk_layout_permission_denied = 0x7f0c022f;

        private layout() {}
    }
    public static final class string{
        public static final int snsdk_string_permisson_set = 0x7f0f03c6;
        public static final int snsdk_string_permisson_allow = 0x7f0f03c5;

        private string() {}
    }
    
    public static final class id {
        public static final int tv_service_permisson_rl_yellow = 0x7f09082b;
        public static final int tv_service_permission_nice = 0x7f090828;
        public static final int tv_service_permisson_rl_gray = 0x7f09082a;
        public static final int tv_service_permission_tip = 0x7f090829;
        public static final int glide_view_tag_id;
        public static final int tag_layout_helper_bg = 0x7f0906f3;
        public static final int tv_service_permission_content = 0x7f090827;

        static {
            glide_view_tag_id = 0x7f09026e;
        }

        private id() {}
    }
    public static final class styleable {

    	public static final int[] StaggeredGridView = {
            0x7f0400a9, 0x7f0400aa, 0x7f0400ab, 0x7f040119, 0x7f04011a,
            0x7f04011b, 0x7f04011c, 0x7f04015d
    	};

    	public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f0400d1
    	};
    	public static final int HorizontalListView_android_fadingEdgeLength = 0;
    	/** <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
    	   attribute's value can be found in the {@link #HorizontalListView} array.

    	   @attr name android:requiresFadingEdge
    	*/
    	public static final int HorizontalListView_android_requiresFadingEdge = 2;
    	/** android list item divider
    	       <p>This symbol is the offset where the {@link android.R.attr#divider}
    	       attribute's value can be found in the {@link #HorizontalListView} array.
    	*/
    	public static final int HorizontalListView_android_divider = 1;
    	/** horizontal sliding item divider width
    	           <p>This symbol is the offset where the {@link com.mivaro.mobile.sdk.R.attr#dividerWidth}
    	           attribute's value can be found in the {@link #HorizontalListView} array.
    	    */
    	public static final int HorizontalListView_dividerWidth = 3;
    	
    	public static final int[] BlockView = {
                0x7f040032, 0x7f040130, 0x7f0402f5
        };
    	/** Specify the horizontal spacing between columns.
    	    */
    	public static final int BlockView_horizontalSpacing = 1;
    	/** Specify the vertical spacing between rows.
    	    */
    	public static final int BlockView_verticalSpacing = 2;
    	public static final int BlockView_autoMatchBlockWidth = 0;
    	
    	
    	public static final int[] GalleryStyle = {
            0x7f0401e6, 0x7f0401e7
    	};
    	public static final int GalleryStyle_needTrans = 0;
    	public static final int GalleryStyle_needZoom = 1;
    	
    	public static final int[] SwipCardsView = {
            0x7f04002b, 0x7f04022c, 0x7f04030a
    	};
    	public static final int SwipCardsView_alphaOffsetStep = 0;
    	public static final int SwipCardsView_scaleOffsetStep = 1;
    	public static final int SwipCardsView_yOffsetStep = 2;
    	
    	public static final int[] slidingButtonLayout = {
            0x7f04002e, 0x7f0400d3, 0x7f04013d, 0x7f04013e, 0x7f04013f,
            0x7f040140, 0x7f040141, 0x7f040142, 0x7f040203,
            0x7f04024a, 0x7f04024b, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd,
            0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1,
            0x7f0402c2, 0x7f0402c3
        };
     	public static final int slidingButtonLayout_appCode = 0;
    	public static final int slidingButtonLayout_drag_flag = 1;
    	/**
    	 *  背景image View 初始位置的background
    	 */
    	public static final int slidingButtonLayout_imageview_background = 2;
    	/**
    	 *  背景image View 初始位置的背景颜色
    	 */
    	public static final int slidingButtonLayout_imageview_backgroundColor = 3;
    	/**
    	 *  背景image View 拖动过的位置的Background
    	 */
    	public static final int slidingButtonLayout_imageview_dragfinish_background = 4;
    	/**
    	 *  背景image View 拖动过的位置的背景颜色
    	 */
    	public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 5;
    	/**
    	 *  图片
    	 */
    	public static final int slidingButtonLayout_imageview_slider_guider = 6;
    	public static final int slidingButtonLayout_imageview_width = 7;
    	/**
    	 *  进度条的图片
    	 */
    	public static final int slidingButtonLayout_progessbar_drawable = 8;
    	public static final int slidingButtonLayout_slide_guider_enable = 9;
    	/**
    	 * 前面不动的箭头图片位置到左边的距离
    	 */
    	public static final int slidingButtonLayout_slide_guider_margin_left = 10;
    	/**
    	 * 拖动未完成时候的文字背景颜色
    	 */
    	public static final int slidingButtonLayout_textview_backgroundColor = 11;
    	public static final int slidingButtonLayout_textview_backgroundDrawable = 12;
    	/**
    	 * 拖动完成时候的文字背景颜色
    	 */
    	public static final int slidingButtonLayout_textview_dragfinish_backgroundColor = 13;
    	/**
    	 *  拖动完成时候的文字背景Background
    	 */
    	public static final int slidingButtonLayout_textview_dragfinish_backgroundDrawable = 14;
    	/**
    	 * 文字
    	 */
    	public static final int slidingButtonLayout_textview_dragfinish_text = 15;
    	/**
    	 * 文字颜色
    	 */
    	public static final int slidingButtonLayout_textview_dragfinish_textcolor = 16;
    	/**
    	 * 文字
    	 */
    	public static final int slidingButtonLayout_textview_text = 17;
    	/**
    	 * 文字大小
    	 */
    	public static final int slidingButtonLayout_textview_text_size = 18;
    	/**
    	 *  文字颜色
    	 */
    	public static final int slidingButtonLayout_textview_textcolor = 19;

    	private styleable() {}
    	
    };
    
}
