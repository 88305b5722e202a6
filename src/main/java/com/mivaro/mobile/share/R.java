package com.mivaro.mobile.share;

public final class R {

	public static final class layout {
		private layout() {
		}

		public static final int item_share_gridview = 2131493260;
		public static final int barcode_share_dialog = 2131492993;
		public static final int activity_share_new = 2131492958;
		public static final int bar_code_share_layout = 2131492992;
		public static final int notification_action = 2131493354;
		public static final int notification_action_tombstone = 2131493355;
		public static final int notification_media_action = 2131493356;
		public static final int notification_media_cancel_action = 2131493357;
		public static final int notification_template_big_media = 2131493358;
		public static final int notification_template_big_media_custom = 2131493359;
		public static final int notification_template_big_media_narrow = 2131493360;
		public static final int notification_template_big_media_narrow_custom = 2131493361;
		public static final int notification_template_custom_big = 2131493362;
		public static final int notification_template_icon_group = 2131493363;
		public static final int notification_template_lines_media = 2131493364;
		public static final int notification_template_media = 2131493365;
		public static final int notification_template_media_custom = 2131493366;
		public static final int notification_template_part_chronometer = 2131493367;
		public static final int notification_template_part_time = 2131493368;
		public static final int dialog_secret_code_created = 2131493114;
		public static final int dialog_custom_share = 2131493100;
	}
	
	public static final class integer {
		private integer() {
		}

		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361806;
	}

	public static final class id {
		private id() {
		}

		public static final int normal = 2131297560;

		public static final int item_parent_share_layout = 2131297125;
		public static final int item_share_image = 2131297137;
		public static final int item_share_text = 2131297138;

		public static final int barcode_share_pic_container = 2131296380;

		public static final int share_barcode = 2131297944;
		public static final int share_close = 2131297945;
		public static final int share_img = 2131297946;
		public static final int share_layout_one_hsv = 2131297947;
		public static final int share_layout_one_ll = 2131297948;
		public static final int share_layout_two_hsv = 2131297949;
		public static final int share_layout_two_ll = 2131297950;
		public static final int share_root = 2131297953;
		public static final int share_tip_content = 2131297954;
		public static final int share_tip_title = 2131297955;
		public static final int share_title_bg = 2131297956;
		public static final int share_title_ll = 2131297957;
		public static final int root_view = 2131297874;

		public static final int barcode_weixin_shareBtn = 2131296382;
		public static final int barcode_weixin_friend_shareBtn = 2131296381;
		public static final int barcode_qq_shareBtn = 2131296379;

		public static final int pop_layout = 2131297650;
		public static final int cancel_share_btn = 2131296488;
		public static final int product_share_name = 2131297690;
		public static final int product_sub_title = 2131297692;

		public static final int action0 = 2131296270;
		public static final int action_container = 2131296278;
		public static final int action_divider = 2131296280;
		public static final int action_image = 2131296281;
		public static final int action_text = 2131296287;
		public static final int actions = 2131296288;
		public static final int async = 2131296316;
		public static final int blocking = 2131296396;
		public static final int cancel_action = 2131296486;
		public static final int chronometer = 2131296571;
		public static final int end_padder = 2131296760;
		public static final int forever = 2131296857;
		public static final int handle_panel = 2131296952;
		public static final int icon = 2131296983;
		public static final int icon_group = 2131296985;
		public static final int info = 2131297040;
		public static final int italic = 2131297050;
		public static final int line1 = 2131297351;
		public static final int line3 = 2131297353;
		public static final int media_actions = 2131297485;
		public static final int notification_background = 2131297571;
		public static final int notification_main_column = 2131297575;
		public static final int notification_main_column_container = 2131297576;
		public static final int right_icon = 2131297792;
		public static final int right_side = 2131297795;
		public static final int status_bar_latest_event_content = 2131298004;
		public static final int text = 2131298040;
		public static final int text2 = 2131298041;
		public static final int time = 2131298054;
		public static final int title = 2131298062;

		
		public static final int share_parent = 2131297952;
		public static final int share_logo = 2131297951;
		public static final int title_shadow = 2131298068;
		public static final int lion_logo = 2131297371;
		public static final int btn_cdialog_left = 2131296426;
		public static final int btn_cdialog_right = 2131296427;
		public static final int tv_cdialog_title = 2131298134;
		public static final int tv_cdialog_content = 2131298133;
		public static final int view_cdialog_btn_divider = 2131298453;
		
	}

	public static final class drawable {
		private drawable() {
		}
		
		public static final int icon_dl = 2131231301;
		public static final int share_barcode_new = 2131231703;
		public static final int share_barcode_qq_friend = 2131231704;
		public static final int share_barcode_weixin_circle = 2131231705;
		public static final int share_barcode_weixin_friends = 2131231706;
		public static final int share_circle_new = 2131231707;
		public static final int share_copy_new = 2131231708;
		public static final int share_fun_area_bg = 2131231709;
		public static final int share_lion = 2131231710;
		public static final int share_message = 2131231711;
		public static final int share_qq_friend_new = 2131231712;
		public static final int share_qzone_new = 2131231713;
		public static final int share_red_package = 2131231714;
		public static final int share_report_new = 2131231715;
		public static final int share_secret_code_icon_before = 2131231716;
		public static final int share_sina_blog_new = 2131231717;
		public static final int share_title_bg = 2131231718;
		public static final int share_title_line_left = 2131231719;
		public static final int share_title_line_right = 2131231720;
		public static final int new_share_btn_close = 2131231517;
		public static final int square_lion_icon = 2131231752;
		public static final int share_weixin_circle_new = 2131231723;
		public static final int translucent_background2 = 2131231801;
		public static final int share_weixin_friends_new = 2131231724;

		public static final int barcode_share_close = 2131230826;
		public static final int bg_btn_white_round_corner = 2131230879;
		public static final int barcode_share_logo = 2131230828;
		public static final int barcode_share_content_bg = 2131230827;
		public static final int bg_barcode_share_title_shadow = 2131230875;
		public static final int pub_btn_grey_bg = 2131231575;
		public static final int radius_stroker_ccc = 2131231600;
		public static final int radius_stroker_dcdcdc = 2131231601;
		public static final int radius_stroker_white = 2131231602;
		public static final int radius_stroker_white_new = 2131231603;
		public static final int radius_stroker_white_share = 2131231604;

		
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
	}

	public static final class dimen {
		private dimen() {
		}
		public static final int android_public_space_16px = 2131165267;

		public static final int android_public_space_22px = 2131165271;

		public static final int android_public_space_10px = 2131165264;
		public static final int android_public_space_19px = 2131165268;

		public static final int android_public_space_25px = 2131165274;

		public static final int android_public_space_23px = 2131165272;

		public static final int ios_public_space_4px = 2131165938;
		public static final int android_public_space_28px = 2131165276;
		public static final int android_public_space_24px = 2131165273;
		public static final int android_public_space_26px = 2131165275;
		public static final int android_public_space_30px = 2131165277;
		public static final int android_public_text_size_22px = 2131165288;
		public static final int android_public_text_size_24px = 2131165289;
		public static final int android_public_text_size_26px = 2131165290;
		public static final int android_public_text_size_30px = 2131165292;
		public static final int android_public_textsize_16pt = 2131165293;
		public static final int ios_public_space_1px = 2131165930;
		
		public static final int storeline_height = 2131166213;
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
	    public static final int ios_public_space_71px = 2131165943;
	    public static final int ios_public_space_80px = 2131165946;
	    public static final int ios_public_space_96px = 2131165949;
	    public static final int ios_public_space_60px = 2131165940;
	    public static final int ios_public_space_40px = 2131165936;
	    public static final int ios_public_space_15px = 2131165923;
	    public static final int ios_public_space_18px = 2131165929;
	    public static final int ios_public_space_24px = 2131165933;
	    public static final int ios_public_space_32px = 2131165935;
	    public static final int ios_public_space_10px = 2131165921;
	    public static final int ios_public_space_50px = 2131165939;
	    public static final int ios_public_space_30px = 2131165934;
	    public static final int ios_public_space_6px = 2131165942;
	    public static final int android_public_space_44px = 2131165281;
	    public static final int ios_public_space_20px = 2131165931;
	    public static final int pub_margin_or_padding_space_half_of_one = 2131166136;
	    
	    public static final int android_public_space_70px = 2131165284;
	    public static final int android_public_space_40px = 2131165280;
	    public static final int compat_control_corner_material = 2131165334;
	    public static final int compat_button_inset_horizontal_material = 2131165330;
	    public static final int compat_button_inset_vertical_material = 2131165331;
	    public static final int compat_button_padding_horizontal_material = 2131165332;
	    public static final int compat_button_padding_vertical_material = 2131165333;
	}

	public static final class color {
		private color() {
		}

		public static final int transparent = 2131100237;
		public static final int pub_color_twenty_one = 2131100151;

		public static final int color_222222 = 2131099790;
		public static final int color_999999 =  2131099821;
		public static final int color_cccccc =  2131099864;
		public static final int color_dcdcdc =  2131099881;
		public static final int line =  2131100037;
		public static final int share_text_666666 = 2131100197;
		public static final int pub_color_nine = 2131100142;
		public static final int pub_color_one = 2131100143;
		public static final int pub_color_six = 2131100144;
		public static final int pub_color_fifteen = 2131100139;
		public static final int tab_item_bg = 2131100217;
		public static final int black =  2131099722;
		public static final int pub_color_twelev =  2131100149;
		public static final int ripple_material_light = 2131100168;
		public static final int share_text_333333 = 2131100196;
		public static final int secondary_text_default_material_dark = 2131100183;
		public static final int secondary_text_default_material_light = 2131100184;
		public static final int primary_text_default_material_dark = 2131100133;
		public static final int notification_icon_bg_color =2131100118;
		public static final int notification_material_background_media_default_color = 2131100119;
		public static final int notification_action_color_filter = 2131100117;
		public static final int white = 2131100250;
	}

	public static final class bool {
		private bool() {
		}

		public static final int abc_action_bar_embed_tabs = 2131034112;
	}

	public static final class string {
		private string() {
		}

		public static final int barcode_activity_over = 2131689628;

		public static final int act_share_weixin_circle = 2131689583;
		public static final int act_share_weixin_friends = 2131689584;
		public static final int app_share_no_weixin = 2131689614;
		public static final int app_share_low_weixin = 2131689610;

		public static final int barcode_share_title = 2131689629;
		public static final int app_name=2131689603;
		public static final int app_share_title = 2131689615;
		public static final int product_dialog_dismiss = 2131690285;
		
		public static final int permission_no_sdcard = 2131690249;
		public static final int app_no_sdcard_permission = 2131689607;
		public static final int to_setting = 2131690490;
		public static final int permission_no_sdcard_to_setting = 2131690250;
		//常规功能
		public static final int msg_center_tab = 2131690130;
		public static final int app_dialog_cancel = 2131689599;
		public static final int app_dialog_confirm = 2131689600;
		public static final int dialog_msg_go2secure_check = 2131689800;
		public static final int secure_check_dialog_cancel = 2131690416;
		public static final int secure_check_dialog_confirm = 2131690417;
		public static final int home_tab = 2131689967;
		public static final int search_tab = 2131690413;
		public static final int jump_2_3rd_app_fail = 2131689995;
		public static final int category_tab = 2131689649;
		public static final int network_withoutnet = 2131690164;
		public static final int secret_code_created_produced = 2131690414;
		public static final int secret_code_created_to_paste = 2131690415;
		public static final int act_shake_cloudbox_copy_toast = 2131689576;
		public static final int act_cart2_vtf_sms_pattern = 2131689515;
		public static final int auth_fail = 2131689627;
		public static final int pub_confirm =  2131690292;
		public static final int djh_main_error = 2131689833;

		
		public static final int act_share_to = 2131689582;
		public static final int act_share_qq_friend = 2131689577;
		public static final int act_share_send_success = 2131689580;
		public static final int act_share_send_reject = 2131689579;
		public static final int act_share_send_cancel = 2131689578;
		public static final int app_share_no_photo = 2131689611;
		public static final int share_title = 2131690430;
		public static final int share_cancel = 2131690429;
		public static final int act_share_text = 2131689581;
		public static final int app_share_no_weibo = 2131689613;
		public static final int act_shopping_cart2_other = 2131689585;
		public static final int act_commodity_video_reload = 2131689520;
		public static final int app_share_huawei = 2131689609;
		public static final int act_webview_menu_share = 2131689589;
		public static final int act_webview_menu_refresh = 2131689588;
		public static final int act_webview_menu_home = 2131689587;
		public static final int act_about_score = 2131689513;
		public static final int app_share_no_qq_client = 2131689612;
		public static final int logon_fail_dialog_content_hint = 2131690052;
		public static final int status_bar_notification_info_overflow = 2131690462;
		public static final int logon_fail_dialog_confirmbtn_hint = 2131690051;
	}

	public static final class array {
		private array() {
		}

		public static final int share_img_new2 = 2130903047;
        public static final int share_texts_new = 2130903048;
		
	}

	public static final class attr {
		private attr() {
		}

		public static final int font = 2130968839;
		public static final int fontProviderAuthority = 2130968841;
		public static final int fontProviderCerts = 2130968842;
		public static final int fontProviderFetchStrategy = 2130968843;
		public static final int fontProviderFetchTimeout = 2130968844;
		public static final int fontProviderPackage = 2130968845;
		public static final int fontProviderQuery = 2130968846;
		public static final int fontStyle = 2130968847;
		public static final int fontWeight = 2130968849;
	}

	public static final class style {
		private style() {
		}

		public static final int Activity_MyDialog = 2131755009;
		public static final int customdialog = 2131755575;

		public static final int MyDialogStyleBottomWithoutAnimation = 2131755225;
		public static final int SharedDialogStyle = 2131755263;
		
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131755316;
	    public static final int TextAppearance_Compat_Notification_Media = 2131755319;
	    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755318;
	    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755321;
	    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755323;
	    public static final int Widget_Compat_NotificationActionContainer = 2131755506;
	    public static final int Widget_Compat_NotificationActionText = 2131755507;
	    public static final int TextAppearance_Compat_Notification_Info = 2131755315;
	    public static final int TextAppearance_Compat_Notification_Line2 = 2131755317;
	    public static final int TextAppearance_Compat_Notification_Time = 2131755320;
	    public static final int TextAppearance_Compat_Notification_Title = 2131755322;
	    public static final int TextAppearance_Compat_Notification = 2131755314;
	    
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] FontFamily = {
				R.attr.fontProviderAuthority,
				R.attr.fontProviderCerts,
				R.attr.fontProviderFetchStrategy,
				R.attr.fontProviderFetchTimeout,
				R.attr.fontProviderPackage,
				R.attr.fontProviderQuery
		};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;

		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;

		public static final int FontFamily_fontProviderQuery = 5;
		// the last two entries are the app's fontVariationSettings and ttcIndex attributes
		public static final int[] FontFamilyFont = {
				android.R.attr.font,
				android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
				android.R.attr.fontVariationSettings,
				R.attr.font, R.attr.fontStyle, 2130968848, R.attr.fontWeight,
				2130969320
		};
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
	}
	
}
