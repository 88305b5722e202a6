package com.mivaro.dl.ebuy.dynamicload;

public final class R {
    private R() {
    }

    public static final class anim {

        public static final int activity_slide_dwon_in = 2130771980;

        public static final int activity_slide_dwon_out = 2130771981;

        public static final int activity_slide_left_ins = 2130771982;

        public static final int activity_slide_left_out = 2130771983;

        public static final int activity_slide_right_in = 2130771984;

        public static final int activity_slide_right_ins = 2130771985;

        public static final int activity_slide_right_out = 2130771986;

        public static final int activity_slide_right_outs = 2130771987;

        public static final int activity_slide_up_in = 2130771988;

        public static final int activity_slide_up_out = 2130771989;

        public static final int activity_yunxin_hide_out = 2130771991;

        public static final int activity_yunxin_scale_big_show_in = 2130771992;

        public static final int activity_yunxin_scale_small_hide_out = 2130771993;

        public static final int activity_yunxin_top_in = 2130771994;

        public static final int activity_yunxin_top_out = 2130771995;

        public static final int cart_anim_alpha_in = 2130771998;

        public static final int cart_anim_alpha_out = 2130771999;

        public static final int cart_anim_recom_like = 2130772000;

        public static final int cpa_rule_popup_in = 2130772004;

        public static final int cpa_rule_popup_out = 2130772005;

        public static final int cpt_activity_slide_left_ins = 2130772006;

        public static final int cpt_activity_slide_left_out = 2130772007;

        public static final int cpt_activity_slide_right_ins = 2130772008;

        public static final int cpt_activity_slide_right_outs = 2130772009;

        public static final int cpt_popup_in = 2130772010;

        public static final int cpt_popup_out = 2130772011;

        public static final int cpt_slide_left_in = 2130772012;

        public static final int cpt_slide_left_out = 2130772013;

        public static final int cpt_slide_right_in = 2130772014;

        public static final int cpt_slide_right_out = 2130772015;

        public static final int pop_enter = 2130772037;

        public static final int pop_enter_downup = 2130772038;

        public static final int pop_out = 2130772039;

        public static final int pop_out_updown = 2130772040;

        public static final int push_bottom_in = 2130772041;

        public static final int push_bottom_out = 2130772042;

        private anim() {
        }
    }

    public static final class attr {

        public static final int alphaOffsetStep = 2130968619;

        public static final int appCode = 2130968622;

        public static final int autoMatchBlockWidth = 2130968626;

        public static final int cardBackgroundColor = 2130968681;

        public static final int cardCornerRadius = 2130968682;

        public static final int cardElevation = 2130968683;

        public static final int cardMaxElevation = 2130968684;

        public static final int cardPreventCornerOverlap = 2130968685;

        public static final int cardUseCompatPadding = 2130968686;

        public static final int column_count = 2130968745;

        public static final int column_count_landscape = 2130968746;

        public static final int column_count_portrait = 2130968747;

        public static final int contentPadding = 2130968759;

        public static final int contentPaddingBottom = 2130968760;

        public static final int contentPaddingLeft = 2130968761;

        public static final int contentPaddingRight = 2130968762;

        public static final int contentPaddingTop = 2130968763;

        public static final int dividerWidth = 2130968785;

        public static final int drag_flag = 2130968787;

        public static final int fill = 2130968830;

        public static final int fillColor = 2130968831;

        public static final int grid_paddingBottom = 2130968857;

        public static final int grid_paddingLeft = 2130968858;

        public static final int grid_paddingRight = 2130968859;

        public static final int grid_paddingTop = 2130968860;

        public static final int horizontalSpacing = 2130968880;

        public static final int imageview_background = 2130968893;

        public static final int imageview_backgroundColor = 2130968894;

        public static final int imageview_dragfinish_background = 2130968895;

        public static final int imageview_dragfinish_backgroundColor = 2130968896;

        public static final int imageview_slider_guider = 2130968897;

        public static final int imageview_width = 2130968898;

        public static final int item_margin = 2130968925;

        public static final int layoutManager = 2130968930;

        public static final int naturalColors = 2130969057;

        public static final int needTrans = 2130969062;

        public static final int needZoom = 2130969063;

        public static final int pathColor = 2130969082;

        public static final int pathWidth = 2130969083;

        public static final int progessbar_drawable = 2130969091;

        public static final int reverseLayout = 2130969123;

        public static final int scaleOffsetStep = 2130969132;

        public static final int slide_guider_enable = 2130969162;

        public static final int slide_guider_margin_left = 2130969163;

        public static final int spanCount = 2130969167;

        public static final int stackFromEnd = 2130969177;

        public static final int svg = 2130969212;

        public static final int textview_dragfinish_text = 2130969279;

        public static final int textview_dragfinish_textcolor = 2130969280;

        public static final int textview_text = 2130969281;

        public static final int textview_text_size = 2130969282;

        public static final int textview_textcolor = 2130969283;

        public static final int verticalSpacing = 2130969333;

        public static final int yOffsetStep = 2130969354;

        private attr() {
        }
    }

    public static final class color {

        public static final int black = 2131099722;

        public static final int cardview_dark_background = 2131099758;

        public static final int cardview_light_background = 2131099759;

        public static final int cardview_shadow_end_color = 2131099760;

        public static final int cardview_shadow_start_color = 2131099761;

        public static final int color_999999 = 2131099821;

        public static final int color_cccccc = 2131099864;

        public static final int color_dcdcdc = 2131099881;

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

        public static final int cpt_text_area_color = 2131099953;

        public static final int cpt_transparent = 2131099954;

        public static final int cpt_white = 2131099955;

        public static final int cpt_white_f2f2f2 = 2131099956;

        public static final int cpt_white_no_alpha = 2131099957;

        public static final int line = 2131100037;

        public static final int pub_color_eight = 2131100137;

        public static final int pub_color_fifteen = 2131100139;

        public static final int pub_color_nine = 2131100142;

        public static final int pub_color_one = 2131100143;

        public static final int pub_color_six = 2131100144;

        public static final int pub_color_three = 2131100148;

        public static final int pub_color_twelev = 2131100149;

        public static final int pub_color_twenty = 2131100150;

        public static final int pub_color_twenty_one = 2131100151;

        public static final int search_tap_text_normal = 2131100181;

        public static final int search_tap_text_selected = 2131100182;

        public static final int share_text_333333 = 2131100196;

        public static final int share_text_666666 = 2131100197;

        public static final int tab_item_bg = 2131100217;

        public static final int translucent = 2131100236;

        public static final int transparent = 2131100237;

        public static final int transparent_60 = 2131100238;

        public static final int white = 2131100250;

        private color() {
        }
    }

    public static final class dimen {

        public static final int abc_text_size_body_1_material = 2131165241;

        public static final int android_public_space_10dp = 2131165263;

        public static final int android_public_space_10px = 2131165264;

        public static final int android_public_space_13px = 2131165265;

        public static final int android_public_space_14px = 2131165266;

        public static final int android_public_space_16px = 2131165267;

        public static final int android_public_space_19px = 2131165268;

        public static final int android_public_space_20dp = 2131165269;

        public static final int android_public_space_20px = 2131165270;

        public static final int android_public_space_22px = 2131165271;

        public static final int android_public_space_23px = 2131165272;

        public static final int android_public_space_24px = 2131165273;

        public static final int android_public_space_25px = 2131165274;

        public static final int android_public_space_26px = 2131165275;

        public static final int android_public_space_28px = 2131165276;

        public static final int android_public_space_30px = 2131165277;

        public static final int android_public_space_40px = 2131165280;

        public static final int android_public_space_44px = 2131165281;

        public static final int android_public_space_70px = 2131165284;

        public static final int android_public_space_7dp = 2131165285;

        public static final int android_public_space_7px = 2131165286;

        public static final int android_public_space_8px = 2131165287;

        public static final int android_public_text_size_22px = 2131165288;

        public static final int android_public_text_size_24px = 2131165289;

        public static final int android_public_text_size_26px = 2131165290;

        public static final int android_public_text_size_30px = 2131165292;

        public static final int android_public_textsize_16pt = 2131165293;

        public static final int cardview_compat_inset_shadow = 2131165326;

        public static final int cardview_default_elevation = 2131165327;

        public static final int cardview_default_radius = 2131165328;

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

        public static final int ios_public_space_10px = 2131165921;

        public static final int ios_public_space_15px = 2131165923;

        public static final int ios_public_space_161px = 2131165924;

        public static final int ios_public_space_18px = 2131165929;

        public static final int ios_public_space_1px = 2131165930;

        public static final int ios_public_space_20px = 2131165931;

        public static final int ios_public_space_24px = 2131165933;

        public static final int ios_public_space_30px = 2131165934;

        public static final int ios_public_space_32px = 2131165935;

        public static final int ios_public_space_40px = 2131165936;

        public static final int ios_public_space_4px = 2131165938;

        public static final int ios_public_space_50px = 2131165939;

        public static final int ios_public_space_60px = 2131165940;

        public static final int ios_public_space_6px = 2131165942;

        public static final int ios_public_space_71px = 2131165943;

        public static final int ios_public_space_75px = 2131165945;

        public static final int ios_public_space_80px = 2131165946;

        public static final int ios_public_space_96px = 2131165949;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165951;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165952;

        public static final int item_touch_helper_swipe_escape_velocity = 2131165953;

        public static final int pub_margin_or_padding_space_half_of_one = 2131166136;

        public static final int storeline_height = 2131166213;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int barcode_share_close = 2131230826;

        public static final int barcode_share_content_bg = 2131230827;

        public static final int barcode_share_logo = 2131230828;

        public static final int bg_barcode_share_title_shadow = 2131230875;

        public static final int bg_btn_cancle = 2131230877;

        public static final int bg_btn_white_round_corner = 2131230879;

        public static final int bg_dialog_envir_item = 2131230907;

        public static final int bg_sky_wall = 2131230958;

        public static final int btn_act_cropimage_cancel = 2131230979;

        public static final int btn_act_cropimage_ok = 2131230980;

        public static final int cpt_back = 2131231102;

        public static final int cpt_base_dialog_bg_head = 2131231103;

        public static final int cpt_base_dialog_bg_middle = 2131231104;

        public static final int cpt_base_dialog_common_close = 2131231105;

        public static final int cpt_base_dialog_common_close_new = 2131231106;

        public static final int cpt_bg_address_line_selected = 2131231107;

        public static final int cpt_bg_btn_white_round_corner = 2131231111;

        public static final int cpt_bg_btn_yellow_round_corner = 2131231113;

        public static final int cpt_bg_earth = 2131231114;

        public static final int cpt_bg_normal_confirm = 2131231115;

        public static final int cpt_bg_press_confirm = 2131231116;

        public static final int cpt_bg_selector_gray_transparent = 2131231117;

        public static final int cpt_bg_suning_toast = 2131231118;

        public static final int cpt_bg_title_new = 2131231119;

        public static final int cpt_bg_tree_left = 2131231120;

        public static final int cpt_bg_tree_right = 2131231121;

        public static final int cpt_bg_unable_confirm = 2131231122;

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

        public static final int cpt_btn_confirm = 2131231134;

        public static final int cpt_btn_text = 2131231135;

        public static final int cpt_close = 2131231139;

        public static final int cpt_color_select = 2131231140;

        public static final int cpt_dialog_address_selector = 2131231142;

        public static final int cpt_dialog_background = 2131231143;

        public static final int cpt_djh_menu_one_line = 2131231144;

        public static final int cpt_djh_tag_default = 2131231145;

        public static final int cpt_ebuy = 2131231146;

        public static final int cpt_filter_check_off = 2131231147;

        public static final int cpt_filter_check_on = 2131231148;

        public static final int cpt_ic_slider_guide = 2131231149;

        public static final int cpt_icon_display = 2131231150;

        public static final int cpt_icon_hidden = 2131231151;

        public static final int cpt_icon_message_tip_num = 2131231152;

        public static final int cpt_icon_select_address = 2131231153;

        public static final int cpt_listview_divider = 2131231158;

        public static final int cpt_loading_background = 2131231159;

        public static final int cpt_loading_image = 2131231160;

        public static final int cpt_nav_top_close = 2131231161;

        public static final int cpt_navi_background = 2131231162;

        public static final int cpt_navi_message = 2131231164;

        public static final int cpt_progress_large_loading = 2131231171;

        public static final int cpt_ptr_car_back1 = 2131231172;

        public static final int cpt_ptr_car_back2 = 2131231173;

        public static final int cpt_ptr_car_title = 2131231174;

        public static final int cpt_ptr_lion_close = 2131231175;

        public static final int cpt_ptr_lion_head = 2131231176;

        public static final int cpt_ptr_lion_open = 2131231177;

        public static final int cpt_red_point = 2131231178;

        public static final int cpt_title_btn = 2131231186;

        public static final int cpt_title_btn_normal = 2131231187;

        public static final int cpt_title_btn_pressed = 2131231188;

        public static final int cpt_walking_lion = 2131231191;

        public static final int cpt_webview_line = 2131231192;

        public static final int djh_bg_brand_hot_goods = 2131231225;

        public static final int f1001p_0011 = 2131231247;

        public static final int goods_detial_rating_bar = 2131231256;

        public static final int gray_star = 2131231257;

        public static final int hotel_evaluate_rating_bar = 2131231267;

        public static final int ic_dlg_background = 2131231271;

        public static final int icon_act_cropimage_point = 2131231289;

        public static final int icon_dl = 2131231301;

        public static final int ijk_ic_media_fullscreen = 2131231358;

        public static final int lion_close = 2131231375;

        public static final int lion_head = 2131231376;

        public static final int lion_open = 2131231377;

        public static final int loading_background = 2131231388;

        public static final int loading_image = 2131231390;

        public static final int logistics_map_drawable = 2131231458;

        public static final int msg_btn_bg = 2131231492;

        public static final int msg_close_img = 2131231493;

        public static final int msg_content_bg = 2131231494;

        public static final int new_share_btn_close = 2131231517;

        public static final int progress_active = 2131231569;

        public static final int progress_color_horizontal = 2131231570;

        public static final int progress_large_loading = 2131231571;

        public static final int pub_btn_grey_bg = 2131231575;

        public static final int pub_line_above_white_bg = 2131231576;

        public static final int public_bg_btn_white = 2131231580;

        public static final int public_btn_white_normal = 2131231587;

        public static final int public_btn_white_pressed = 2131231588;

        public static final int pull_progress_loading = 2131231589;

        public static final int pull_up_loading = 2131231590;

        public static final int radius_stroker_ccc = 2131231600;

        public static final int radius_stroker_dcdcdc = 2131231601;

        public static final int radius_stroker_white = 2131231602;

        public static final int share_barcode_qq_friend = 2131231704;

        public static final int share_barcode_weixin_circle = 2131231705;

        public static final int share_barcode_weixin_friends = 2131231706;

        public static final int share_fun_area_bg = 2131231709;

        public static final int share_lion = 2131231710;

        public static final int share_message = 2131231711;

        public static final int share_secret_code_icon_before = 2131231716;

        public static final int share_title_bg = 2131231718;

        public static final int share_title_line_left = 2131231719;

        public static final int share_title_line_right = 2131231720;

        public static final int snsdk_draw_background_bottom = 2131231743;

        public static final int snsdk_draw_background_top_gray = 2131231744;

        public static final int snsdk_draw_background_top_yellow = 2131231745;

        public static final int snsdk_img_permisson_double = 2131231746;

        public static final int snsdk_img_permisson_lion = 2131231747;

        public static final int snsdk_img_permisson_lock = 2131231748;

        public static final int snsdk_img_permisson_set = 2131231749;

        public static final int square_lion_icon = 2131231752;

        public static final int star_empty = 2131231753;

        public static final int star_full = 2131231754;

        public static final int translucent_background = 2131231800;

        public static final int translucent_background2 = 2131231801;

        public static final int video_cover_background = 2131231804;

        public static final int wait_shop_eva_empty = 2131231806;

        public static final int wheel_bg = 2131231812;

        public static final int wheel_val = 2131231813;

        public static final int yellow_star = 2131231814;

        private drawable() {
        }
    }

    public static final class id {

        public static final int barcode_qq_shareBtn = 2131296379;

        public static final int barcode_share_pic_container = 2131296380;

        public static final int barcode_weixin_friend_shareBtn = 2131296381;

        public static final int barcode_weixin_shareBtn = 2131296382;

        public static final int btn_cdialog_left = 2131296426;

        public static final int btn_cdialog_right = 2131296427;

        public static final int btn_crop_image_discard = 2131296434;

        public static final int btn_crop_image_save = 2131296435;

        public static final int btn_dsa_select_other = 2131296443;

        public static final int btn_ship = 2131296472;

        public static final int cancel_share_btn = 2131296488;

        public static final int civ_crop_image = 2131296573;

        public static final int close_img = 2131296582;

        public static final int common_title_main_layout = 2131296605;

        public static final int common_title_menu_layout = 2131296606;

        public static final int common_title_scroll_tab = 2131296607;

        public static final int compListEmptyRetryButton = 2131296611;

        public static final int compListEmptyView = 2131296612;

        public static final int compListEmptyViewLoadingText = 2131296613;

        public static final int compListEmptyViewPaddingTop = 2131296614;

        public static final int compListEmptyViewProgressBar = 2131296615;

        public static final int content_textview = 2131296646;

        public static final int cpt_btn_goto_open = 2131296664;

        public static final int cpt_fl_title_container = 2131296665;

        public static final int cpt_icon_refresh = 2131296666;

        public static final int cpt_icon_top = 2131296667;

        public static final int cpt_img_close = 2131296668;

        public static final int cpt_img_dialog_title = 2131296669;

        public static final int cpt_iv_back = 2131296670;

        public static final int cpt_iv_background = 2131296671;

        public static final int cpt_iv_title = 2131296674;

        public static final int cpt_layout_refresh_container = 2131296675;

        public static final int cpt_ll_actions = 2131296676;

        public static final int cpt_mark_top = 2131296679;

        public static final int cpt_title_refresh = 2131296681;

        public static final int cpt_title_top = 2131296682;

        public static final int cpt_tv_cdialog_content = 2131296683;

        public static final int cpt_tv_title = 2131296686;

        public static final int cpt_txt_dialog_title = 2131296687;

        public static final int cpt_view_translucent_bg = 2131296688;

        public static final int djh_main_title_menu_layout = 2131296735;

        public static final int djh_menu_one_img = 2131296736;

        public static final int djh_menu_one_line = 2131296737;

        public static final int djh_menu_one_text = 2131296738;

        public static final int drag_button = 2131296748;

        public static final int fl_custom_dialog_toast_tick = 2131296830;

        public static final int fl_lion = 2131296832;

        public static final int fl_select_area = 2131296840;

        public static final int fl_suning_toast_tick = 2131296841;

        public static final int handle_panel = 2131296952;

        public static final int icon = 2131296983;

        public static final int img_close = 2131297005;

        public static final int img_home_drag_background = 2131297019;

        public static final int item_parent_share_layout = 2131297125;

        public static final int item_share_image = 2131297137;

        public static final int item_share_text = 2131297138;

        public static final int item_touch_helper_previous_elevation = 2131297147;

        public static final int items = 2131297155;

        public static final int iv_action = 2131297159;

        public static final int iv_action_icon = 2131297160;

        public static final int iv_dialog_sa_close = 2131297194;

        public static final int iv_dsa_back = 2131297198;

        public static final int iv_dsa_close = 2131297199;

        public static final int iv_earth = 2131297200;

        public static final int iv_lion = 2131297234;

        public static final int iv_title = 2131297296;

        public static final int iv_tree_left = 2131297299;

        public static final int iv_tree_right = 2131297300;

        public static final int layout_cpt_list_top_menu_container = 2131297322;

        public static final int layout_cpt_top_menu_container = 2131297323;

        public static final int layout_custom_dialog_tip_content = 2131297324;

        public static final int lion_head = 2131297369;

        public static final int lion_header_hint_textview = 2131297370;

        public static final int lion_logo = 2131297371;

        public static final int lion_open = 2131297372;

        public static final int ll_content = 2131297388;

        public static final int ll_cpt_share_refresh_container = 2131297392;

        public static final int ll_store_empty = 2131297435;

        public static final int loading_ind = 2131297445;

        public static final int loading_txt = 2131297449;

        public static final int lv_dialog_select_address = 2131297466;

        public static final int lv_dialog_select_area = 2131297467;

        public static final int lwrv = 2131297475;

        public static final int mark = 2131297483;

        public static final int parent_group = 2131297624;

        public static final int pop_layout = 2131297650;

        public static final int product_share_name = 2131297690;

        public static final int product_sub_title = 2131297692;

        public static final int progressbar = 2131297701;

        public static final int pull_to_refresh_header_content = 2131297709;

        public static final int pull_to_refresh_header_hint_textview = 2131297710;

        public static final int pv_custom_dialog_toast_ring = 2131297731;

        public static final int pv_custom_dialog_toast_tick = 2131297732;

        public static final int pv_suning_toast_ring = 2131297733;

        public static final int pv_suning_toast_tick = 2131297734;

        public static final int rb_dialog_sa_city = 2131297745;

        public static final int rb_dialog_sa_district = 2131297746;

        public static final int rb_dialog_sa_province = 2131297747;

        public static final int rb_dialog_sa_town_or_store = 2131297748;

        public static final int realtabcontent = 2131297750;

        public static final int rg_dialog_select_area = 2131297787;

        public static final int rl_cpt_share_refresh = 2131297805;

        public static final int rl_layout_base_tab_larger = 2131297822;

        public static final int rl_lion = 2131297823;

        public static final int root_view = 2131297874;

        public static final int secret_detail = 2131297923;

        public static final int secret_img = 2131297924;

        public static final int secret_title = 2131297925;

        public static final int share_barcode = 2131297944;

        public static final int share_close = 2131297945;

        public static final int share_img = 2131297946;

        public static final int share_layout_one_hsv = 2131297947;

        public static final int share_layout_one_ll = 2131297948;

        public static final int share_layout_two_hsv = 2131297949;

        public static final int share_layout_two_ll = 2131297950;

        public static final int share_logo = 2131297951;

        public static final int share_parent = 2131297952;

        public static final int share_root = 2131297953;

        public static final int share_tip_content = 2131297954;

        public static final int share_tip_title = 2131297955;

        public static final int share_title_bg = 2131297956;

        public static final int share_title_ll = 2131297957;

        public static final int slider_guide = 2131297968;

        public static final int svv = 2131298025;

        public static final int tab_up_line = 2131298033;

        public static final int tag_layout_helper_bg = 2131298035;

        public static final int time = 2131298054;

        public static final int title = 2131298062;

        public static final int title_shadow = 2131298068;

        public static final int toggle_circle = 2131298077;

        public static final int tv_action = 2131298108;

        public static final int tv_action_mark = 2131298109;

        public static final int tv_address_content = 2131298110;

        public static final int tv_area_name = 2131298117;

        public static final int tv_cdialog_content = 2131298133;

        public static final int tv_cdialog_title = 2131298134;

        public static final int tv_dialog_sa_title = 2131298182;

        public static final int tv_dsa_title = 2131298194;

        public static final int tv_envir_prd = 2131298202;

        public static final int tv_envir_pre = 2131298203;

        public static final int tv_envir_sit = 2131298204;

        public static final int tv_envir_title = 2131298205;

        public static final int tv_msg = 2131298268;

        public static final int tv_service_permission_content = 2131298343;

        public static final int tv_service_permission_nice = 2131298344;

        public static final int tv_service_permission_tip = 2131298345;

        public static final int tv_service_permisson_rl_gray = 2131298346;

        public static final int tv_service_permisson_rl_yellow = 2131298347;

        public static final int tv_suning_toast = 2131298361;

        public static final int tw_main_larger = 2131298398;

        public static final int tw_main_status = 2131298399;

        public static final int view_add_tab_layout_listener = 2131298452;

        public static final int view_cdialog_btn_divider = 2131298453;

        public static final int view_dialog_sa_empty = 2131298454;

        public static final int view_dialog_sa_selector = 2131298455;

        public static final int view_dsa_empty = 2131298456;

        public static final int vs_dsa = 2131298494;

        private id() {
        }
    }

    public static final class layout {

        public static final int act_video_player = 2131492893;

        public static final int activity_base_tab = 2131492898;

        public static final int activity_crop_image = 2131492906;

        public static final int activity_share_new = 2131492958;

        public static final int activity_title_container = 2131492965;

        public static final int bar_code_share_layout = 2131492992;

        public static final int barcode_share_dialog = 2131492993;

        public static final int cpt_base_dialog_remind_open_notifi = 2131493044;

        public static final int cpt_base_dialog_remind_open_notifi_new = 2131493045;

        public static final int cpt_common_menu_title_all = 2131493046;

        public static final int cpt_component_list_empty_view = 2131493047;

        public static final int cpt_dialog_select_address = 2131493048;

        public static final int cpt_dialog_select_area = 2131493049;

        public static final int cpt_djh_main_title_menu = 2131493050;

        public static final int cpt_fragment_select_address = 2131493052;

        public static final int cpt_fragment_select_area = 2131493053;

        public static final int cpt_layout_common_header = 2131493056;

        public static final int cpt_layout_satellite_menu = 2131493059;

        public static final int cpt_layout_satellite_menu_top = 2131493061;

        public static final int cpt_layout_suning_permission = 2131493062;

        public static final int cpt_layout_walking_lion = 2131493063;

        public static final int cpt_list_item_menu_refresh_share = 2131493064;

        public static final int cpt_list_item_satellite_menu = 2131493065;

        public static final int cpt_list_item_satellite_menu_top = 2131493067;

        public static final int cpt_list_item_select_address = 2131493068;

        public static final int cpt_list_item_select_area = 2131493069;

        public static final int cpt_ptr_header_lion = 2131493072;

        public static final int cpt_sliding_layout = 2131493075;

        public static final int cpt_view_header_action_icon = 2131493078;

        public static final int cpt_view_header_action_text = 2131493079;

        public static final int cpt_view_switcher = 2131493080;

        public static final int dialog_custom_share = 2131493100;

        public static final int dialog_environment = 2131493103;

        public static final int dialog_secret_code_created = 2131493114;

        public static final int item_share_gridview = 2131493260;

        public static final int layout_dialog_loading = 2131493294;

        public static final int msg_secret = 2131493344;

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

        public static final int act_commodity_video_reload = 2131689520;

        public static final int act_crop_image_saving = 2131689521;

        public static final int act_crop_image_wait = 2131689522;

        public static final int act_shake_cloudbox_copy_toast = 2131689576;

        public static final int act_share_qq_friend = 2131689577;

        public static final int act_share_send_cancel = 2131689578;

        public static final int act_share_send_reject = 2131689579;

        public static final int act_share_send_success = 2131689580;

        public static final int act_share_text = 2131689581;

        public static final int act_share_to = 2131689582;

        public static final int act_share_weixin_circle = 2131689583;

        public static final int act_share_weixin_friends = 2131689584;

        public static final int act_shopping_cart2_other = 2131689585;

        public static final int act_top_history = 2131689586;

        public static final int act_webview_menu_home = 2131689587;

        public static final int act_webview_menu_refresh = 2131689588;

        public static final int act_webview_menu_share = 2131689589;

        public static final int app_dialog_cancel = 2131689599;

        public static final int app_dialog_confirm = 2131689600;

        public static final int app_environment_select = 2131689601;

        public static final int app_name = 2131689603;

        public static final int app_no_sdcard_permission = 2131689607;

        public static final int app_share_huawei = 2131689609;

        public static final int app_share_low_weixin = 2131689610;

        public static final int app_share_no_photo = 2131689611;

        public static final int app_share_no_qq_client = 2131689612;

        public static final int app_share_no_weibo = 2131689613;

        public static final int app_share_no_weixin = 2131689614;

        public static final int app_share_title = 2131689615;

        public static final int auth_fail = 2131689627;

        public static final int barcode_activity_over = 2131689628;

        public static final int barcode_share_title = 2131689629;

        public static final int base_float_baidu = 2131689631;

        public static final int base_float_tencent_news = 2131689632;

        public static final int base_float_today_top_line = 2131689633;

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

        public static final int cpt_comp_list_empty_store_btn = 2131689747;

        public static final int cpt_comp_list_empty_store_text1 = 2131689748;

        public static final int cpt_comp_list_empty_store_text2 = 2131689749;

        public static final int cpt_comp_list_retry_text = 2131689750;

        public static final int cpt_loading = 2131689757;

        public static final int cpt_ptr_footer_no_msg = 2131689761;

        public static final int cpt_ptr_header_hint_loading = 2131689762;

        public static final int cpt_ptr_header_hint_normal = 2131689763;

        public static final int cpt_ptr_header_hint_ready = 2131689764;

        public static final int cpt_ptr_header_last_time = 2131689765;

        public static final int cpt_reget_checkcode = 2131689766;

        public static final int cpt_select_other_address = 2131689770;

        public static final int cpt_store = 2131689774;

        public static final int cpt_street = 2131689775;

        public static final int devicefp_emodule_name = 2131689798;

        public static final int dialog_msg_go2secure_check = 2131689800;

        public static final int djh_main_error = 2131689833;

        public static final int emodule_page_route = 2131689866;

        public static final int home_tab = 2131689967;

        public static final int jump_2_3rd_app_fail = 2131689995;

        public static final int loading = 2131690021;

        public static final int logon_fail_dialog_confirmbtn_hint = 2131690051;

        public static final int logon_fail_dialog_content_hint = 2131690052;

        public static final int msg_center_tab = 2131690130;

        public static final int msg_check_detail = 2131690131;

        public static final int my_ebuy_tab = 2131690148;

        public static final int network_withoutnet = 2131690164;

        public static final int no_sdcard_permission = 2131690192;

        public static final int no_sdcard_volume = 2131690193;

        public static final int permission_no_sdcard = 2131690249;

        public static final int permission_no_sdcard_to_setting = 2131690250;

        public static final int product_dialog_dismiss = 2131690285;

        public static final int pub_build_environment_prd = 2131690288;

        public static final int pub_build_environment_pre = 2131690289;

        public static final int pub_build_environment_sit = 2131690290;

        public static final int pub_confirm = 2131690292;

        public static final int pull_to_refresh_from_bottom_pull_label = 2131690293;

        public static final int pull_to_refresh_from_bottom_release_label = 2131690295;

        public static final int pull_to_refresh_header_hint_loading = 2131690296;

        public static final int pull_to_refresh_header_hint_normal = 2131690297;

        public static final int pull_to_refresh_header_hint_ready = 2131690298;

        public static final int pull_to_refresh_refreshing_label = 2131690300;

        public static final int search_tab = 2131690413;

        public static final int secret_code_created_produced = 2131690414;

        public static final int secret_code_created_to_paste = 2131690415;

        public static final int secure_check_dialog_cancel = 2131690416;

        public static final int secure_check_dialog_confirm = 2131690417;

        public static final int share_cancel = 2131690429;

        public static final int share_title = 2131690430;

        public static final int snsdk_string_permisson_allow = 2131690437;

        public static final int snsdk_string_permisson_set = 2131690438;

        public static final int to_setting = 2131690490;

        private string() {
        }
    }

    public static final class style {

        public static final int ActionBarTheme = 2131755008;

        public static final int Activity_MyDialog = 2131755009;

        public static final int AnimBottom = 2131755012;

        public static final int AppTheme = 2131755017;

        public static final int Base_CardView = 2131755023;

        public static final int Base_TextAppearance_AppCompat = 2131755026;

        public static final int CaptureDialogStyle = 2131755206;

        public static final int CardView = 2131755207;

        public static final int CardView_Dark = 2131755208;

        public static final int CardView_Light = 2131755209;

        public static final int ContentOverlay = 2131755211;

        public static final int CustomActionBar = 2131755212;

        public static final int CustomActionButtonOverflow = 2131755213;

        public static final int CustomDialog = 2131755214;

        public static final int CustomTabPageIndicator_Text = 2131755215;

        public static final int CustomTheme = 2131755216;

        public static final int Dialog_Fullscreen = 2131755220;

        public static final int FullHeightDialog = 2131755222;

        public static final int MyDialogStyleBottom = 2131755224;

        public static final int MyDialogStyleBottomWithoutAnimation = 2131755225;

        public static final int MyEbuyVipInvitationTheme = 2131755226;

        public static final int NotificationContent = 2131755228;

        public static final int NotificationTitle = 2131755229;

        public static final int ScreenStyle = 2131755262;

        public static final int SharedDialogStyle = 2131755263;

        public static final int Theme_BDRedPage = 2131755371;

        public static final int Theme_CustomDialog = 2131755372;

        public static final int Theme_NoTitle = 2131755400;

        public static final int Theme_NoTitleBar_CommonBackground = 2131755402;

        public static final int Theme_Translucent = 2131755403;

        public static final int Theme_Translucent2 = 2131755407;

        public static final int Theme_TranslucentArea = 2131755408;

        public static final int Theme_TranslucentPubTwelev = 2131755409;

        public static final int Theme_Translucent_Courier = 2131755404;

        public static final int Theme_Translucent_False = 2131755405;

        public static final int Theme_Translucent_true = 2131755406;

        public static final int Theme_UPPay = 2131755410;

        public static final int Theme_white = 2131755411;

        public static final int TransNoTitleBar = 2131755431;

        public static final int TranslucentTheme = 2131755432;

        public static final int VoiceUtilActivityAnimation = 2131755433;

        public static final int Widget_Design_AppBarLayout = 2131755508;

        public static final int Widget_Design_CoordinatorLayout = 2131755512;

        public static final int catedialog = 2131755561;

        public static final int chat_evaluate_dialog = 2131755562;

        public static final int cp_lottery_FullHeightDialog = 2131755565;

        public static final int cp_lottery_ThemeHolo = 2131755567;

        public static final int cp_lottery_Theme_UPPay = 2131755566;

        public static final int cp_lottery_athletics_result_dialog = 2131755568;

        public static final int cp_lottery_load_progress_style = 2131755569;

        public static final int cpt_Dialog_Fullscreen = 2131755570;

        public static final int cpt_dialog = 2131755571;

        public static final int cpt_dialog_float_up = 2131755572;

        public static final int cpt_myProgressBarStyleLarge = 2131755573;

        public static final int cpt_win_anim_float_up = 2131755574;

        public static final int customdialog = 2131755575;

        public static final int dialog = 2131755576;

        public static final int dialog_float_downup = 2131755577;

        public static final int dialog_float_up = 2131755578;

        public static final int dialog_near_store = 2131755579;

        public static final int dialog_order_diamond = 2131755580;

        public static final int dialog_order_red_package = 2131755581;

        public static final int evalute_customdialog = 2131755587;

        public static final int goodsdetail_service_dialog_style = 2131755588;

        public static final int hotel_rating_bar = 2131755589;

        public static final int jc_popup_toast_anim = 2131755590;

        public static final int jc_style_dialog_progress = 2131755591;

        public static final int listview_common_style = 2131755593;

        public static final int listview_order_style = 2131755594;

        public static final int load_progress_style = 2131755595;

        public static final int loading_dialog = 2131755596;

        public static final int mrogress_horizontal = 2131755601;

        public static final int myProgressBarStyleLarge = 2131755602;

        public static final int pingo_customdialog = 2131755604;

        public static final int pop_animation = 2131755605;

        public static final int pop_animation_cart_recom = 2131755606;

        public static final int pop_animation_downup = 2131755607;

        public static final int pop_animation_shape = 2131755608;

        public static final int progressbar_mini = 2131755611;

        public static final int pull_updata_ProgressBar = 2131755612;

        public static final int recharge_auto_text = 2131755613;

        public static final int search_style_animation = 2131755617;

        public static final int signruleTheme = 2131755619;

        public static final int snlive_dialog = 2131755620;

        public static final int store_progress_dialog = 2131755621;

        public static final int trans_style = 2131755639;

        public static final int upomp_bypay_MyDialog = 2131755641;

        public static final int win_anim_float_downup = 2131755642;

        public static final int win_anim_float_up = 2131755643;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BlockView = {2130968626, 2130968880, 2130969333};

        public static final int BlockView_autoMatchBlockWidth = 0;

        public static final int BlockView_horizontalSpacing = 1;

        public static final int BlockView_verticalSpacing = 2;

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;

        public static final int[] CardView = {16843071, 16843072, 2130968681, 2130968682, 2130968683, 2130968684,
                2130968685, 2130968686, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763};

        public static final int GalleryStyle_needTrans = 0;

        public static final int GalleryStyle_needZoom = 1;

        public static final int[] GalleryStyle = {2130969062, 2130969063};

        public static final int HorizontalListView_android_divider = 1;

        public static final int HorizontalListView_android_fadingEdgeLength = 0;

        public static final int HorizontalListView_android_requiresFadingEdge = 2;

        public static final int HorizontalListView_dividerWidth = 3;

        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130968785};

        public static final int PathView_fill = 0;

        public static final int PathView_fillColor = 1;

        public static final int PathView_naturalColors = 2;

        public static final int PathView_pathColor = 3;

        public static final int PathView_pathWidth = 4;

        public static final int PathView_svg = 5;

        public static final int[] PathView = {2130968830, 2130968831, 2130969057, 2130969082, 2130969083, 2130969212};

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

        public static final int[] RecyclerView = {16842948, 16842993, 2130968825, 2130968826, 2130968827, 2130968828,
                2130968829, 2130968930, 2130969123, 2130969167, 2130969177};

        public static final int StaggeredGridView_column_count = 0;

        public static final int StaggeredGridView_column_count_landscape = 1;

        public static final int StaggeredGridView_column_count_portrait = 2;

        public static final int StaggeredGridView_grid_paddingBottom = 3;

        public static final int StaggeredGridView_grid_paddingLeft = 4;

        public static final int StaggeredGridView_grid_paddingRight = 5;

        public static final int StaggeredGridView_grid_paddingTop = 6;

        public static final int StaggeredGridView_item_margin = 7;

        public static final int[] StaggeredGridView = {2130968745, 2130968746, 2130968747, 2130968857, 2130968858,
                2130968859, 2130968860, 2130968925};

        public static final int SwipCardsView_alphaOffsetStep = 0;

        public static final int SwipCardsView_scaleOffsetStep = 1;

        public static final int SwipCardsView_yOffsetStep = 2;

        public static final int[] SwipCardsView = {2130968619, 2130969132, 2130969354};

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

        public static final int[] slidingButtonLayout = {2130968622, 2130968787, 2130968893, 2130968894, 2130968895,
                2130968896, 2130968897, 2130968898, 2130969091, 2130969162, 2130969163, 2130969275, 2130969276,
                2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283};

        private styleable() {
        }
    }
}
