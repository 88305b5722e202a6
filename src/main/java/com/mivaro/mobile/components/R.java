package com.mivaro.mobile.components;

public final class R {
    private R() {

    }

    public static final class anim {
        public static final int satelite_window_enter = 2130772043;
        public static final int satelite_window_exit = 2130772044;

        private anim() {

        }
    }

    public static final class attr {
        public static final int alphaOffsetStep = 2130968619;
        public static final int appCode = 2130968622;
        public static final int autoMatchBlockWidth = 2130968626;
        public static final int border_color = 2130968653;
        public static final int border_width = 2130968654;
        public static final int column_count = 2130968745;
        public static final int column_count_landscape = 2130968746;
        public static final int column_count_portrait = 2130968747;
        public static final int corner_radius = 2130968768;
        public static final int dividerWidth = 2130968785;
        public static final int drag_flag = 2130968787;
        public static final int editTextHeight = 2130968797;
        public static final int editTextWidth = 2130968799;
        public static final int et_hint = 2130968807;
        public static final int et_hintSize = 2130968808;
        public static final int et_inputType = 2130968809;
        public static final int fastScrollEnabled = 2130968825;
        public static final int fastScrollHorizontalThumbDrawable = 2130968826;
        public static final int fastScrollHorizontalTrackDrawable = 2130968827;
        public static final int fastScrollVerticalThumbDrawable = 2130968828;
        public static final int fastScrollVerticalTrackDrawable = 2130968829;
        public static final int fill = 2130968830;
        public static final int fillColor = 2130968831;
        public static final int font = 2130968839;
        public static final int fontProviderAuthority = 2130968841;
        public static final int fontProviderCerts = 2130968842;
        public static final int fontProviderFetchStrategy = 2130968843;
        public static final int fontProviderFetchTimeout = 2130968844;
        public static final int fontProviderPackage = 2130968845;
        public static final int fontProviderQuery = 2130968846;
        public static final int fontStyle = 2130968847;
        public static final int fontWeight = 2130968849;
        public static final int grid_paddingBottom = 2130968857;
        public static final int grid_paddingLeft = 2130968858;
        public static final int grid_paddingRight = 2130968859;
        public static final int grid_paddingTop = 2130968860;
        public static final int hasHead = 2130968861;
        public static final int hasYellowMark = 2130968862;
        public static final int horizontalSpacing = 2130968880;
        public static final int imageview_background = 2130968893;
        public static final int imageview_backgroundColor = 2130968894;
        public static final int imageview_dragfinish_background = 2130968895;
        public static final int imageview_dragfinish_backgroundColor = 2130968896;
        public static final int imageview_slider_guider = 2130968897;
        public static final int imageview_width = 2130968898;
        public static final int isSingleline = 2130968910;
        public static final int item_margin = 2130968925;
        public static final int layoutManager = 2130968930;
        public static final int mutate_background = 2130969056;
        public static final int naturalColors = 2130969057;
        public static final int needTrans = 2130969062;
        public static final int needZoom = 2130969063;
        public static final int oval = 2130969067;
        public static final int pathColor = 2130969082;
        public static final int pathWidth = 2130969083;
        public static final int progessbar_drawable = 2130969091;
        public static final int reverseLayout = 2130969123;
        public static final int scaleOffsetStep = 2130969132;
        public static final int slide_guider_enable = 2130969162;
        public static final int slide_guider_margin_left = 2130969163;
        public static final int spanCount = 2130969167;
        public static final int sperator = 2130969171;
        public static final int stackFromEnd = 2130969177;
        public static final int svg = 2130969212;
        public static final int textMaxLength = 2130969272;
        public static final int textview_dragfinish_text = 2130969279;
        public static final int textview_dragfinish_textcolor = 2130969280;
        public static final int textview_text = 2130969281;
        public static final int textview_text_size = 2130969282;
        public static final int textview_textcolor = 2130969283;
        public static final int tvHead = 2130969321;
        public static final int tvHeadSize = 2130969322;
        public static final int verticalSpacing = 2130969333;
        public static final int yOffsetStep = 2130969354;

        private attr() {

        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {

        }
    }

    public static final class color {
        public static final int black = 2131099722;
        public static final int colorAccent = 2131099767;
        public static final int colorPrimary = 2131099768;
        public static final int colorPrimaryDark = 2131099769;
        public static final int cpt_activity_desc_text = 2131099927;
        public static final int cpt_black_313131 = 2131099929;
        public static final int cpt_black_333333 = 2131099930;
        public static final int cpt_black_353d44 = 2131099931;
        public static final int cpt_black_4d4d4d = 2131099932;
        public static final int cpt_color_four = 2131099934;
        public static final int cpt_color_twenty_one = 2131099935;
        public static final int cpt_djh_color_transparent_100 = 2131099936;
        public static final int cpt_djh_title_click = 2131099937;
        public static final int cpt_djh_title_normal = 2131099938;
        public static final int cpt_djh_title_red = 2131099939;
        public static final int cpt_gray_666666 = 2131099940;
        public static final int cpt_gray_776d61 = 2131099941;
        public static final int cpt_gray_909090 = 2131099942;
        public static final int cpt_gray_cacaca = 2131099943;
        public static final int cpt_gray_dcdcdc = 2131099944;
        public static final int cpt_grey_secound = 2131099945;
        public static final int cpt_no_transparent_white = 2131099946;
        public static final int cpt_orange_e59738 = 2131099947;
        public static final int cpt_red_bl0000 = 2131099949;
        public static final int cpt_transparent = 2131099954;
        public static final int cpt_white = 2131099955;
        public static final int cpt_white_f2f2f2 = 2131099956;
        public static final int cpt_white_no_alpha = 2131099957;
        public static final int head_satellite_item_normal = 2131100023;
        public static final int head_satellite_item_selected = 2131100024;
        public static final int head_search_color_one = 2131100025;
        public static final int mainbtnCautionBackground = 2131100064;
        public static final int mainbtnCautionText = 2131100065;
        public static final int mainbtnNormalText = 2131100066;
        public static final int mainbtnUnenableBackground = 2131100067;
        public static final int mainbtnUnenableText = 2131100068;
        public static final int notification_action_color_filter = 2131100117;
        public static final int notification_icon_bg_color = 2131100118;
        public static final int pub_color_eight = 2131100137;
        public static final int pub_color_fifteen = 2131100139;
        public static final int pub_color_nine = 2131100142;
        public static final int pub_color_one = 2131100143;
        public static final int pub_color_six = 2131100144;
        public static final int pub_color_three = 2131100148;
        public static final int pub_color_twelev = 2131100149;
        public static final int pub_color_twenty = 2131100150;
        public static final int ripple_material_light = 2131100168;
        public static final int search_tap_text_normal = 2131100181;
        public static final int search_tap_text_selected = 2131100182;
        public static final int secondary_text_default_material_light = 2131100184;
        public static final int secondbtnNormalText = 2131100187;
        public static final int secondbtnPressText = 2131100188;
        public static final int secondbtnUnableText = 2131100189;
        public static final int tagbtnNormalText = 2131100219;
        public static final int tagbtnPressText = 2131100220;
        public static final int tagbtnUnableText = 2131100221;
        public static final int text_666666 = 2131100224;
        public static final int textbtnText = 2131100229;
        public static final int thirdbtnNormalText = 2131100230;
        public static final int translucent = 2131100236;
        public static final int transparent = 2131100237;
        public static final int transparent_60 = 2131100238;
        public static final int white = 2131100250;

        private color() {

        }
    }

    public static final class dimen {
        public static final int abc_text_size_body_1_material = 2131165241;
        public static final int android_public_space_10px = 2131165264;
        public static final int android_public_space_13px = 2131165265;
        public static final int android_public_space_14px = 2131165266;
        public static final int android_public_space_16px = 2131165267;
        public static final int android_public_space_19px = 2131165268;
        public static final int android_public_space_20px = 2131165270;
        public static final int android_public_space_22px = 2131165271;
        public static final int android_public_space_24px = 2131165273;
        public static final int android_public_space_26px = 2131165275;
        public static final int android_public_space_28px = 2131165276;
        public static final int android_public_space_30px = 2131165277;
        public static final int android_public_space_40px = 2131165280;
        public static final int android_public_space_44px = 2131165281;
        public static final int android_public_space_70px = 2131165284;
        public static final int android_public_space_7px = 2131165286;
        public static final int android_public_space_8px = 2131165287;
        public static final int android_public_text_size_22px = 2131165288;
        public static final int android_public_text_size_30px = 2131165292;
        public static final int android_public_textsize_16pt = 2131165293;
        public static final int compat_button_inset_horizontal_material = 2131165330;
        public static final int compat_button_inset_vertical_material = 2131165331;
        public static final int compat_button_padding_horizontal_material = 2131165332;
        public static final int compat_button_padding_vertical_material = 2131165333;
        public static final int compat_control_corner_material = 2131165334;
        public static final int cpt_space_10dp = 2131165340;
        public static final int cpt_space_10px = 2131165341;
        public static final int cpt_space_120dp = 2131165342;
        public static final int cpt_space_12dp = 2131165343;
        public static final int cpt_space_13px = 2131165344;
        public static final int cpt_space_14dp = 2131165345;
        public static final int cpt_space_14px = 2131165346;
        public static final int cpt_space_160px = 2131165347;
        public static final int cpt_space_1px = 2131165348;
        public static final int cpt_space_20px = 2131165349;
        public static final int cpt_space_25dp = 2131165350;
        public static final int cpt_space_34dp = 2131165352;
        public static final int cpt_space_40dp = 2131165353;
        public static final int cpt_space_43_5dp = 2131165354;
        public static final int cpt_space_44dp = 2131165355;
        public static final int cpt_space_48dp = 2131165356;
        public static final int cpt_space_4dp = 2131165357;
        public static final int cpt_space_66px = 2131165359;
        public static final int cpt_space_70px = 2131165360;
        public static final int cpt_space_82px = 2131165361;
        public static final int cpt_text_size_22px = 2131165363;
        public static final int cpt_text_size_24px = 2131165364;
        public static final int cpt_text_size_26px = 2131165365;
        public static final int cpt_text_size_28px = 2131165366;
        public static final int cpt_text_size_30px = 2131165367;
        public static final int cpt_text_size_32px = 2131165368;
        public static final int cpt_text_size_34px = 2131165369;
        public static final int fastscroll_default_thickness = 2131165902;
        public static final int fastscroll_margin = 2131165903;
        public static final int fastscroll_minimum_range = 2131165904;
        public static final int ios_public_space_10px = 2131165921;
        public static final int ios_public_space_161px = 2131165924;
        public static final int ios_public_space_40px = 2131165936;
        public static final int ios_public_space_60px = 2131165940;
        public static final int ios_public_space_75px = 2131165945;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165951;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165952;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165953;
        public static final int notification_action_icon_size = 2131166095;
        public static final int notification_action_text_size = 2131166096;
        public static final int notification_big_circle_margin = 2131166097;
        public static final int notification_content_margin_start = 2131166098;
        public static final int notification_large_icon_height = 2131166099;
        public static final int notification_large_icon_width = 2131166100;
        public static final int notification_main_column_padding_top = 2131166101;
        public static final int notification_media_narrow_margin = 2131166102;
        public static final int notification_right_icon_size = 2131166103;
        public static final int notification_right_side_padding_top = 2131166104;
        public static final int notification_small_icon_background_padding = 2131166105;
        public static final int notification_small_icon_size_as_large = 2131166106;
        public static final int notification_subtext_size = 2131166107;
        public static final int notification_top_pad = 2131166108;
        public static final int notification_top_pad_large_text = 2131166109;
        public static final int storeline_height = 2131166213;

        private dimen() {

        }
    }

    public static final class drawable {
        public static final int base_header_list_bg = 2131230870;
        public static final int bg_btn_white_round_corner = 2131230879;
        public static final int bg_dialog_envir_item = 2131230907;
        public static final int bg_guide_dialog_round_corner = 2131230923;
        public static final int bg_main_button = 2131230933;
        public static final int bg_main_single_button = 2131230934;
        public static final int bg_sky_wall = 2131230958;
        public static final int bg_stepper = 2131230961;
        public static final int bg_sub_button = 2131230962;
        public static final int bg_sub_single_button = 2131230963;
        public static final int bg_toast = 2131230967;
        public static final int btn_act_cropimage_cancel = 2131230979;
        public static final int btn_act_cropimage_ok = 2131230980;
        public static final int cpt_bg_earth = 2131231114;
        public static final int cpt_bg_suning_toast = 2131231118;
        public static final int cpt_bg_title_new = 2131231119;
        public static final int cpt_bg_tree_left = 2131231120;
        public static final int cpt_bg_tree_right = 2131231121;
        public static final int cpt_bg_wl_1 = 2131231123;
        public static final int cpt_bg_wl_10 = 2131231124;
        public static final int cpt_bg_wl_2 = 2131231125;
        public static final int cpt_bg_wl_3 = 2131231126;
        public static final int cpt_bg_wl_4 = 2131231127;
        public static final int cpt_bg_wl_5 = 2131231128;
        public static final int cpt_bg_wl_6 = 2131231129;
        public static final int cpt_bg_wl_7 = 2131231130;
        public static final int cpt_bg_wl_8 = 2131231131;
        public static final int cpt_bg_wl_9 = 2131231132;
        public static final int cpt_btn_back = 2131231133;
        public static final int cpt_checkbox_selector = 2131231136;
        public static final int cpt_checked = 2131231137;
        public static final int cpt_checked_gray = 2131231138;
        public static final int cpt_cusor_selector = 2131231141;
        public static final int cpt_djh_menu_one_line = 2131231144;
        public static final int cpt_djh_tag_default = 2131231145;
        public static final int cpt_ebuy = 2131231146;
        public static final int cpt_ic_slider_guide = 2131231149;
        public static final int cpt_icon_display = 2131231150;
        public static final int cpt_icon_hidden = 2131231151;
        public static final int cpt_icon_message_tip_num = 2131231152;
        public static final int cpt_iv_delete = 2131231157;
        public static final int cpt_nav_top_close = 2131231161;
        public static final int cpt_navi_background = 2131231162;
        public static final int cpt_navi_background_old = 2131231163;
        public static final int cpt_navi_message = 2131231164;
        public static final int cpt_pp_btn_back_white = 2131231165;
        public static final int cpt_ppvideo_iv_media_embed_loading = 2131231166;
        public static final int cpt_ppvideo_loading_progress = 2131231167;
        public static final int cpt_ppvideo_media_embed_pause = 2131231168;
        public static final int cpt_ppvideo_media_embed_play = 2131231169;
        public static final int cpt_ppvideo_media_fullscreen = 2131231170;
        public static final int cpt_ptr_car_back1 = 2131231172;
        public static final int cpt_ptr_car_back2 = 2131231173;
        public static final int cpt_ptr_car_title = 2131231174;
        public static final int cpt_ptr_lion_close = 2131231175;
        public static final int cpt_ptr_lion_head = 2131231176;
        public static final int cpt_ptr_lion_open = 2131231177;
        public static final int cpt_unchecked = 2131231189;
        public static final int cpt_walking_lion = 2131231191;
        public static final int djh_bg_brand_hot_goods = 2131231225;
        public static final int drawable_pp_controller_bg = 2131231230;
        public static final int drawable_pp_play_retry = 2131231231;
        public static final int drawable_pp_seek_progress = 2131231232;
        public static final int drawable_pp_seek_thumb = 2131231233;
        public static final int head_icon_search_home = 2131231263;
        public static final int head_img_search_capture = 2131231264;
        public static final int head_search_delete_input = 2131231265;
        public static final int head_search_drawable_title_bg = 2131231266;
        public static final int ic_dlg_background = 2131231271;
        public static final int icon_act_cropimage_point = 2131231289;
        public static final int ijk_ic_media_fullscreen = 2131231358;
        public static final int loading_background = 2131231388;
        public static final int loading_image = 2131231390;
        public static final int mainbtn_disable = 2131231483;
        public static final int mainbtn_normal = 2131231484;
        public static final int mainbtn_pressed = 2131231485;
        public static final int mainbtn_selector = 2131231486;
        public static final int notification_action_background = 2131231528;
        public static final int notification_bg = 2131231529;
        public static final int notification_bg_low = 2131231530;
        public static final int notification_bg_low_normal = 2131231531;
        public static final int notification_bg_low_pressed = 2131231532;
        public static final int notification_bg_normal = 2131231533;
        public static final int notification_bg_normal_pressed = 2131231534;
        public static final int notification_icon_background = 2131231535;
        public static final int notification_template_icon_bg = 2131231536;
        public static final int notification_template_icon_low_bg = 2131231537;
        public static final int notification_tile_bg = 2131231538;
        public static final int notify_panel_notification_icon_bg = 2131231539;
        public static final int pp_ic_media_pause = 2131231565;
        public static final int pp_ic_media_play = 2131231566;
        public static final int progress_large_loading = 2131231571;
        public static final int radio_btn_selected = 2131231596;
        public static final int radio_btn_selected_gray = 2131231597;
        public static final int radio_btn_unselected = 2131231598;
        public static final int radiobutton_selector = 2131231599;
        public static final int secondbtn_disable = 2131231647;
        public static final int secondbtn_normal = 2131231648;
        public static final int secondbtn_pressed = 2131231649;
        public static final int secondbtn_selector = 2131231650;
        public static final int selector_stepper_add = 2131231663;
        public static final int selector_stepper_sub = 2131231664;
        public static final int snsdk_draw_background_bottom = 2131231743;
        public static final int snsdk_draw_background_top_gray = 2131231744;
        public static final int snsdk_draw_background_top_yellow = 2131231745;
        public static final int snsdk_img_permisson_double = 2131231746;
        public static final int snsdk_img_permisson_lion = 2131231747;
        public static final int snsdk_img_permisson_lock = 2131231748;
        public static final int snsdk_img_permisson_set = 2131231749;
        public static final int stepper_enable_add = 2131231767;
        public static final int stepper_enable_sub = 2131231768;
        public static final int stepper_nomal_add = 2131231769;
        public static final int stepper_nomal_sub = 2131231770;
        public static final int stepper_pressed_add = 2131231771;
        public static final int stepper_pressed_sub = 2131231772;
        public static final int thirdbtn_disable = 2131231789;
        public static final int thirdbtn_normal = 2131231790;
        public static final int thirdbtn_pressed = 2131231791;
        public static final int thirdbtn_selector = 2131231792;
        public static final int translucent_background = 2131231800;
        public static final int translucent_background2 = 2131231801;
        public static final int video_cover_background = 2131231804;
        public static final int wheel_bg = 2131231812;
        public static final int wheel_val = 2131231813;

        private drawable() {

        }
    }

    public static final class id {
        public static final int action_container = 2131296278;
        public static final int action_divider = 2131296280;
        public static final int action_image = 2131296281;
        public static final int action_text = 2131296287;
        public static final int actions = 2131296288;
        public static final int async = 2131296316;
        public static final int bank = 2131296373;
        public static final int blocking = 2131296396;
        public static final int btn_cdialog_left = 2131296426;
        public static final int btn_cdialog_right = 2131296427;
        public static final int btn_crop_image_discard = 2131296434;
        public static final int btn_crop_image_save = 2131296435;
        public static final int btn_error_retry = 2131296445;
        public static final int chronometer = 2131296571;
        public static final int civ_crop_image = 2131296573;
        public static final int common_title_main_layout = 2131296605;
        public static final int common_title_menu_layout = 2131296606;
        public static final int common_title_scroll_tab = 2131296607;
        public static final int content_textview = 2131296646;
        public static final int cpt_fl_title_container = 2131296665;
        public static final int cpt_icon_refresh = 2131296666;
        public static final int cpt_icon_top = 2131296667;
        public static final int cpt_img_close = 2131296668;
        public static final int cpt_iv_back = 2131296670;
        public static final int cpt_iv_background = 2131296671;
        public static final int cpt_iv_title = 2131296674;
        public static final int cpt_layout_refresh_container = 2131296675;
        public static final int cpt_ll_actions = 2131296676;
        public static final int cpt_ll_left_actions = 2131296677;
        public static final int cpt_ll_media_bootom_root = 2131296678;
        public static final int cpt_mark_top = 2131296679;
        public static final int cpt_title_refresh = 2131296681;
        public static final int cpt_title_top = 2131296682;
        public static final int cpt_tv_title = 2131296686;
        public static final int cpt_view_translucent_bg = 2131296688;
        public static final int djh_main_title_menu_layout = 2131296735;
        public static final int djh_menu_one_img = 2131296736;
        public static final int djh_menu_one_line = 2131296737;
        public static final int djh_menu_one_text = 2131296738;
        public static final int drag_button = 2131296748;
        public static final int et_content = 2131296766;
        public static final int et_search_input = 2131296775;
        public static final int et_stepper_input = 2131296777;
        public static final int fl_custom_dialog_toast_tick = 2131296830;
        public static final int fl_lion = 2131296832;
        public static final int fl_ppvideo_extra_bottom_control = 2131296833;
        public static final int fl_ppvideo_extra_middle_control = 2131296834;
        public static final int fl_suning_toast_tick = 2131296841;
        public static final int fl_video_container = 2131296843;
        public static final int forever = 2131296857;
        public static final int ib_ppvideo_full_screen = 2131296981;
        public static final int ib_ppvideo_middle_play_pause = 2131296982;
        public static final int icon = 2131296983;
        public static final int icon_group = 2131296985;
        public static final int img_search_capture = 2131297023;
        public static final int img_search_input_delete = 2131297024;
        public static final int img_search_input_icon = 2131297025;
        public static final int info = 2131297040;
        public static final int italic = 2131297050;
        public static final int item_touch_helper_previous_elevation = 2131297147;
        public static final int items = 2131297155;
        public static final int iv_action = 2131297159;
        public static final int iv_content_background = 2131297178;
        public static final int iv_delete = 2131297188;
        public static final int iv_earth = 2131297200;
        public static final int iv_lion = 2131297234;
        public static final int iv_pp_video_title_back = 2131297276;
        public static final int iv_ppvideo_cover = 2131297277;
        public static final int iv_suning = 2131297294;
        public static final int iv_title = 2131297296;
        public static final int iv_tree_left = 2131297299;
        public static final int iv_tree_right = 2131297300;
        public static final int layout_cpt_list_top_menu_container = 2131297322;
        public static final int layout_cpt_top_menu_container = 2131297323;
        public static final int layout_custom_dialog_tip_content = 2131297324;
        public static final int layout_pp_play_error = 2131297337;
        public static final int line1 = 2131297351;
        public static final int line3 = 2131297353;
        public static final int lion_head = 2131297369;
        public static final int lion_header_hint_textview = 2131297370;
        public static final int lion_open = 2131297372;
        public static final int ll_content = 2131297388;
        public static final int ll_cpt_share_refresh_container = 2131297392;
        public static final int loading_txt = 2131297449;
        public static final int lwrv = 2131297475;
        public static final int mark = 2131297483;
        public static final int normal = 2131297560;
        public static final int normal_layout = 2131297561;
        public static final int notification_background = 2131297571;
        public static final int notification_main_column = 2131297575;
        public static final int notification_main_column_container = 2131297576;
        public static final int parent_group = 2131297624;
        public static final int pb_ppvideo_extra_loading = 2131297629;
        public static final int phone = 2131297633;
        public static final int progressbar = 2131297701;
        public static final int progressbar_pp_video_progress = 2131297702;
        public static final int pull_to_refresh_header_content = 2131297709;
        public static final int pull_to_refresh_header_hint_textview = 2131297710;
        public static final int pv_custom_dialog_toast_ring = 2131297731;
        public static final int pv_custom_dialog_toast_tick = 2131297732;
        public static final int pv_suning_toast_ring = 2131297733;
        public static final int pv_suning_toast_tick = 2131297734;
        public static final int right_icon = 2131297792;
        public static final int right_side = 2131297795;
        public static final int rl_cpt_share_refresh = 2131297805;
        public static final int rl_lion = 2131297823;
        public static final int rl_pp_video_title_extra = 2131297828;
        public static final int search_layout = 2131297917;
        public static final int seekbar_ppvideo_mediacontroller_progress = 2131297926;
        public static final int slider_guide = 2131297968;
        public static final int status_bar_space = 2131298006;
        public static final int tag_layout_helper_bg = 2131298035;
        public static final int text = 2131298040;
        public static final int text2 = 2131298041;
        public static final int time = 2131298054;
        public static final int title = 2131298062;
        public static final int title_bar = 2131298064;
        public static final int toggle_circle = 2131298077;
        public static final int toolbar_search_layout = 2131298078;
        public static final int top_bar_underline = 2131298082;
        public static final int tv_action = 2131298108;
        public static final int tv_cdialog_content = 2131298133;
        public static final int tv_cdialog_title = 2131298134;
        public static final int tv_envir_prd = 2131298202;
        public static final int tv_envir_pre = 2131298203;
        public static final int tv_envir_sit = 2131298204;
        public static final int tv_envir_title = 2131298205;
        public static final int tv_head = 2131298215;
        public static final int tv_msg = 2131298268;
        public static final int tv_pp_video_title_desc = 2131298320;
        public static final int tv_ppvideo_extra_reload_tip = 2131298321;
        public static final int tv_ppvideo_time_current = 2131298322;
        public static final int tv_ppvideo_total_time = 2131298323;
        public static final int tv_remain_words = 2131298338;
        public static final int tv_service_permission_content = 2131298343;
        public static final int tv_service_permission_nice = 2131298344;
        public static final int tv_service_permission_tip = 2131298345;
        public static final int tv_service_permisson_rl_gray = 2131298346;
        public static final int tv_service_permisson_rl_yellow = 2131298347;
        public static final int tv_suning_toast = 2131298361;
        public static final int tv_yellow_mark = 2131298397;
        public static final int underline = 2131298412;
        public static final int view_cdialog_btn_divider = 2131298453;
        public static final int view_offset_helper = 2131298468;
        public static final int view_pp_video_controller = 2131298470;
        public static final int view_pp_video_view = 2131298471;
        public static final int view_stepper_add = 2131298474;
        public static final int view_stepper_sub = 2131298475;

        private id() {

        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361806;

        private integer() {

        }
    }

    public static final class layout {
        public static final int activity_crop_image = 2131492906;
        public static final int components_dialog_custom = 2131493043;
        public static final int cpt_common_menu_title_all = 2131493046;
        public static final int cpt_djh_main_title_menu = 2131493050;
        public static final int cpt_include_stepper = 2131493055;
        public static final int cpt_layout_common_header = 2131493056;
        public static final int cpt_layout_header_search_box = 2131493057;
        public static final int cpt_layout_ppvideo_player = 2131493058;
        public static final int cpt_layout_satellite_menu = 2131493059;
        public static final int cpt_layout_satellite_menu_old = 2131493060;
        public static final int cpt_layout_satellite_menu_top = 2131493061;
        public static final int cpt_layout_suning_permission = 2131493062;
        public static final int cpt_layout_walking_lion = 2131493063;
        public static final int cpt_list_item_menu_refresh_share = 2131493064;
        public static final int cpt_list_item_satellite_menu = 2131493065;
        public static final int cpt_list_item_satellite_menu_old = 2131493066;
        public static final int cpt_list_item_satellite_menu_top = 2131493067;
        public static final int cpt_ppvideo_default_media_controller = 2131493070;
        public static final int cpt_ppvideo_extra_controller = 2131493071;
        public static final int cpt_ptr_header_lion = 2131493072;
        public static final int cpt_sliding_layout = 2131493075;
        public static final int cpt_suning_input = 2131493076;
        public static final int cpt_view_header_action_icon = 2131493078;
        public static final int cpt_view_header_action_text = 2131493079;
        public static final int cpt_view_switcher = 2131493080;
        public static final int dialog_environment = 2131493103;
        public static final int layout_custom_toast_dialog = 2131493292;
        public static final int layout_dialog_loading = 2131493294;
        public static final int layout_suning_toast = 2131493331;
        public static final int notification_action = 2131493354;
        public static final int notification_action_tombstone = 2131493355;
        public static final int notification_template_custom_big = 2131493362;
        public static final int notification_template_icon_group = 2131493363;
        public static final int notification_template_part_chronometer = 2131493367;
        public static final int notification_template_part_time = 2131493368;
        public static final int pull_to_refresh_header2 = 2131493389;
        public static final int snsdk_layout_permission_denied = 2131493423;

        private layout() {

        }
    }

    public static final class raw {
        public static final int cpt_toast_ring = 2131623950;
        public static final int cpt_toast_tick = 2131623951;

        private raw() {

        }
    }

    public static final class string {
        public static final int act_about_score = 2131689513;
        public static final int act_cart2_vtf_sms_pattern = 2131689515;
        public static final int act_crop_image_saving = 2131689521;
        public static final int act_crop_image_wait = 2131689522;
        public static final int app_dialog_cancel = 2131689599;
        public static final int app_dialog_confirm = 2131689600;
        public static final int app_environment_select = 2131689601;
        public static final int app_name = 2131689603;
        public static final int cart_tab = 2131689648;
        public static final int category_tab = 2131689649;
        public static final int comp_list_no_data = 2131689691;
        public static final int comp_list_retry_text = 2131689692;
        public static final int cpt_app_name = 2131689731;
        public static final int cpt_app_time_second = 2131689732;
        public static final int cpt_base_common_title = 2131689733;
        public static final int cpt_base_goto_open_notifi = 2131689734;
        public static final int cpt_base_introduction_for_notifi = 2131689735;
        public static final int cpt_choose = 2131689736;
        public static final int cpt_chooseArea = 2131689737;
        public static final int cpt_chooseCity = 2131689738;
        public static final int cpt_chooseDistrict = 2131689739;
        public static final int cpt_chooseProvince = 2131689740;
        public static final int cpt_chooseStore = 2131689741;
        public static final int cpt_cityChoose_noCity = 2131689742;
        public static final int cpt_cityChoose_noDistrict = 2131689743;
        public static final int cpt_cityChoose_noStore = 2131689744;
        public static final int cpt_cityChoose_noTown = 2131689745;
        public static final int cpt_common_head_back = 2131689746;
        public static final int cpt_comp_list_empty_store_btn = 2131689747;
        public static final int cpt_comp_list_empty_store_text1 = 2131689748;
        public static final int cpt_comp_list_empty_store_text2 = 2131689749;
        public static final int cpt_comp_list_retry_text = 2131689750;
        public static final int cpt_loading = 2131689757;
        public static final int cpt_play_error_tip = 2131689758;
        public static final int cpt_play_ppvideo_error = 2131689759;
        public static final int cpt_pp_play_error_retry = 2131689760;
        public static final int cpt_ptr_footer_no_msg = 2131689761;
        public static final int cpt_ptr_header_hint_loading = 2131689762;
        public static final int cpt_ptr_header_hint_normal = 2131689763;
        public static final int cpt_ptr_header_hint_ready = 2131689764;
        public static final int cpt_ptr_header_last_time = 2131689765;
        public static final int cpt_reget_checkcode = 2131689766;
        public static final int cpt_select_other_address = 2131689770;
        public static final int cpt_store = 2131689774;
        public static final int cpt_street = 2131689775;
        public static final int head_search_barrier_free_photo_buy = 2131689949;
        public static final int head_search_hint = 2131689950;
        public static final int home_tab = 2131689967;
        public static final int loading = 2131690021;
        public static final int msg_center_tab = 2131690130;
        public static final int my_ebuy_tab = 2131690148;
        public static final int pub_build_environment_prd = 2131690288;
        public static final int pub_build_environment_pre = 2131690289;
        public static final int pub_build_environment_sit = 2131690290;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131690293;
        public static final int pull_to_refresh_from_bottom_release_label = 2131690295;
        public static final int pull_to_refresh_header_hint_loading = 2131690296;
        public static final int pull_to_refresh_header_hint_normal = 2131690297;
        public static final int pull_to_refresh_header_hint_ready = 2131690298;
        public static final int pull_to_refresh_refreshing_label = 2131690300;
        public static final int search_tab = 2131690413;
        public static final int snsdk_string_permisson_allow = 2131690437;
        public static final int snsdk_string_permisson_set = 2131690438;
        public static final int status_bar_notification_info_overflow = 2131690462;

        private string() {

        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755314;
        public static final int TextAppearance_Compat_Notification_Info = 2131755315;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755317;
        public static final int TextAppearance_Compat_Notification_Time = 2131755320;
        public static final int TextAppearance_Compat_Notification_Title = 2131755322;
        public static final int Theme_Translucent = 2131755403;
        public static final int Widget_Compat_NotificationActionContainer = 2131755506;
        public static final int Widget_Compat_NotificationActionText = 2131755507;
        public static final int customdialog = 2131755575;
        public static final int dialog = 2131755576;
        public static final int myProgressBarStyleLarge = 2131755602;
        public static final int satelitPopupwindow = 2131755616;

        private style() {

        }
    }

    public static final class styleable {
        public static final int BlockView_autoMatchBlockWidth = 0;
        public static final int BlockView_horizontalSpacing = 1;
        public static final int BlockView_verticalSpacing = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GalleryStyle_needTrans = 0;
        /**
         * 是否需要放大
         */
        public static final int GalleryStyle_needZoom = 1;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] BlockView = {R.attr.autoMatchBlockWidth, R.attr.horizontalSpacing, R.attr.verticalSpacing};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle, 2130968848, R.attr.fontWeight, 2130969320};
        public static final int[] GalleryStyle = {R.attr.needTrans, R.attr.needZoom};
        public static final int[] HorizontalListView = {android.R.attr.fadingEdgeLength, android.R.attr.divider, android.R.attr.requiresFadingEdge, R.attr.dividerWidth};
        public static final int PathView_fill = 0;
        public static final int PathView_fillColor = 1;
        public static final int PathView_naturalColors = 2;
        public static final int PathView_pathColor = 3;
        public static final int PathView_pathWidth = 4;
        public static final int PathView_svg = 5;
        public static final int[] PathView = {R.attr.fill, R.attr.fillColor, R.attr.naturalColors, R.attr.pathColor, R.attr.pathWidth, R.attr.svg};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int ScaleRoundImageView_android_scaleType = 0;
        public static final int ScaleRoundImageView_border_color = 1;
        public static final int ScaleRoundImageView_border_width = 2;
        public static final int ScaleRoundImageView_corner_radius = 3;
        public static final int ScaleRoundImageView_mutate_background = 4;
        public static final int ScaleRoundImageView_oval = 5;
        public static final int[] ScaleRoundImageView = {android.R.attr.scaleType, R.attr.border_color, R.attr.border_width, R.attr.corner_radius, R.attr.mutate_background, R.attr.oval};
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 1;
        public static final int StaggeredGridView_column_count_portrait = 2;
        public static final int StaggeredGridView_grid_paddingBottom = 3;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 7;
        public static final int[] StaggeredGridView = {R.attr.column_count, R.attr.column_count_landscape, R.attr.column_count_portrait, R.attr.grid_paddingBottom, R.attr.grid_paddingLeft, R.attr.grid_paddingRight, R.attr.grid_paddingTop, R.attr.item_margin};
        public static final int SuningInput_editTextHeight = 0;
        public static final int SuningInput_editTextWidth = 1;
        public static final int SuningInput_et_hint = 2;
        public static final int SuningInput_et_hintSize = 3;
        public static final int SuningInput_et_inputType = 4;
        public static final int SuningInput_hasHead = 5;
        public static final int SuningInput_hasYellowMark = 6;
        public static final int SuningInput_isSingleline = 7;
        public static final int SuningInput_sperator = 8;
        public static final int SuningInput_textMaxLength = 9;
        public static final int SuningInput_tvHead = 10;
        public static final int SuningInput_tvHeadSize = 11;
        public static final int[] SuningInput = {R.attr.editTextHeight, R.attr.editTextWidth, R.attr.et_hint, R.attr.et_hintSize, R.attr.et_inputType, R.attr.hasHead, R.attr.hasYellowMark, R.attr.isSingleline, R.attr.sperator, R.attr.textMaxLength, R.attr.tvHead, R.attr.tvHeadSize};
        public static final int SwipCardsView_alphaOffsetStep = 0;
        public static final int SwipCardsView_scaleOffsetStep = 1;
        public static final int SwipCardsView_yOffsetStep = 2;
        public static final int[] SwipCardsView = {R.attr.alphaOffsetStep, R.attr.scaleOffsetStep, R.attr.yOffsetStep};
        public static final int slidingButtonLayout_appCode = 0;
        public static final int slidingButtonLayout_drag_flag = 1;
        public static final int slidingButtonLayout_imageview_background = 2;
        public static final int slidingButtonLayout_imageview_backgroundColor = 3;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 4;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 5;
        public static final int slidingButtonLayout_imageview_slider_guider = 6;
        public static final int slidingButtonLayout_imageview_width = 7;
        public static final int slidingButtonLayout_progessbar_drawable = 8;
        public static final int slidingButtonLayout_slide_guider_enable = 9;
        public static final int slidingButtonLayout_slide_guider_margin_left = 10;
        public static final int slidingButtonLayout_textview_backgroundColor = 11;
        public static final int slidingButtonLayout_textview_backgroundDrawable = 12;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundColor = 13;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundDrawable = 14;
        public static final int slidingButtonLayout_textview_dragfinish_text = 15;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 16;
        public static final int slidingButtonLayout_textview_text = 17;
        public static final int slidingButtonLayout_textview_text_size = 18;
        public static final int slidingButtonLayout_textview_textcolor = 19;
        public static final int[] slidingButtonLayout = {R.attr.appCode, R.attr.drag_flag, R.attr.imageview_background, R.attr.imageview_backgroundColor, R.attr.imageview_dragfinish_background, R.attr.imageview_dragfinish_backgroundColor, R.attr.imageview_slider_guider, R.attr.imageview_width, R.attr.progessbar_drawable, R.attr.slide_guider_enable, R.attr.slide_guider_margin_left, 2130969275, 2130969276, 2130969277, 2130969278, R.attr.textview_dragfinish_text, R.attr.textview_dragfinish_textcolor, R.attr.textview_text, R.attr.textview_text_size, R.attr.textview_textcolor};

        private styleable() {

        }
    }
}
