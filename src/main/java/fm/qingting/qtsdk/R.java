package fm.qingting.qtsdk;

public final class R {
	public static final class attr {
		private attr() {}

		public static final int font = 0x7f040107;
		public static final int fontProviderAuthority = 0x7f040109;
		public static final int fontProviderCerts = 0x7f04010a;
		public static final int fontProviderFetchStrategy = 0x7f04010b;
		public static final int fontProviderFetchTimeout = 0x7f04010c;
		public static final int fontProviderPackage = 0x7f04010d;
		public static final int fontProviderQuery = 0x7f04010e;
		public static final int fontStyle = 0x7f04010f;
		public static final int fontWeight = 0x7f040111;
	}

	public static final class bool {
		private bool() {}

		public static final int abc_action_bar_embed_tabs = 0x7f050000;
	}

	public static final class color {
		private color() {}

		public static final int notification_action_color_filter = 0x7f0601d5;
		public static final int notification_icon_bg_color = 0x7f0601d6;
		public static final int notification_material_background_media_default_color = 0x7f0601d7;
		public static final int primary_text_default_material_dark = 0x7f0601e5;
		public static final int ripple_material_light = 0x7f060208;
		public static final int secondary_text_default_material_dark = 0x7f060217;
		public static final int secondary_text_default_material_light = 0x7f060218;
	}

	public static final class dimen {
		private dimen() {}

		public static final int compat_button_inset_horizontal_material = 0x7f070092;
		public static final int compat_button_inset_vertical_material = 0x7f070093;
		public static final int compat_button_padding_horizontal_material = 0x7f070094;
		public static final int compat_button_padding_vertical_material = 0x7f070095;
		public static final int compat_control_corner_material = 0x7f070096;
		public static final int notification_action_icon_size = 0x7f07038f;
		public static final int notification_action_text_size = 0x7f070390;
		public static final int notification_big_circle_margin = 0x7f070391;
		public static final int notification_content_margin_start = 0x7f070392;
		public static final int notification_large_icon_height = 0x7f070393;
		public static final int notification_large_icon_width = 0x7f070394;
		public static final int notification_main_column_padding_top = 0x7f070395;
		public static final int notification_media_narrow_margin = 0x7f070396;
		public static final int notification_right_icon_size = 0x7f070397;
		public static final int notification_right_side_padding_top = 0x7f070398;
		public static final int notification_small_icon_background_padding = 0x7f070399;
		public static final int notification_small_icon_size_as_large = 0x7f07039a;
		public static final int notification_subtext_size = 0x7f07039b;
		public static final int notification_top_pad = 0x7f07039c;
		public static final int notification_top_pad_large_text = 0x7f07039d;
	}

	public static final class drawable {
		private drawable() {}

		public static final int notification_action_background = 0x7f080328;
		public static final int notification_bg = 0x7f080329;
		public static final int notification_bg_low = 0x7f08032a;
		public static final int notification_bg_low_normal = 0x7f08032b;
		public static final int notification_bg_low_pressed = 0x7f08032c;
		public static final int notification_bg_normal = 0x7f08032d;
		public static final int notification_bg_normal_pressed = 0x7f08032e;
		public static final int notification_icon_background = 0x7f08032f;
		public static final int notification_template_icon_bg = 0x7f080330;
		public static final int notification_template_icon_low_bg = 0x7f080331;
		public static final int notification_tile_bg = 0x7f080332;
		public static final int notify_panel_notification_icon_bg = 0x7f080333;
	}

	public static final class id {
		private id() {}

		public static final int action0 = 0x7f09000e;
		public static final int action_container = 0x7f090016;
		public static final int action_divider = 0x7f090018;
		public static final int action_image = 0x7f090019;
		public static final int action_text = 0x7f09001f;
		public static final int actions = 0x7f090020;
		public static final int async = 0x7f09003c;
		public static final int blocking = 0x7f09008c;
		public static final int cancel_action = 0x7f0900e6;
		public static final int chronometer = 0x7f09013b;
		public static final int end_padder = 0x7f0901f8;
		public static final int forever = 0x7f090259;
		public static final int icon = 0x7f0902d7;
		public static final int icon_group = 0x7f0902d9;
		public static final int info = 0x7f090310;
		public static final int italic = 0x7f09031a;
		public static final int line1 = 0x7f090447;
		public static final int line3 = 0x7f090449;
		public static final int media_actions = 0x7f0904cd;
		public static final int normal = 0x7f090518;
		public static final int notification_background = 0x7f090523;
		public static final int notification_main_column = 0x7f090527;
		public static final int notification_main_column_container = 0x7f090528;
		public static final int right_icon = 0x7f090600;
		public static final int right_side = 0x7f090603;
		public static final int status_bar_latest_event_content = 0x7f0906d4;
		public static final int tag_transition_group = 0x7f0906f5;
		public static final int text = 0x7f0906f8;
		public static final int text2 = 0x7f0906f9;
		public static final int time = 0x7f090706;
		public static final int title = 0x7f09070e;
	}

	public static final class integer {
		private integer() {}

		public static final int cancel_button_image_alpha = 0x7f0a0004;
		public static final int status_bar_notification_info_maxnum = 0x7f0a000e;
	}

	public static final class layout {
		private layout() {}

		public static final int notification_action = 0x7f0c01ea;
		public static final int notification_action_tombstone = 0x7f0c01eb;
		public static final int notification_media_action = 0x7f0c01ec;
		public static final int notification_media_cancel_action = 0x7f0c01ed;
		public static final int notification_template_big_media = 0x7f0c01ee;
		public static final int notification_template_big_media_custom = 0x7f0c01ef;
		public static final int notification_template_big_media_narrow = 0x7f0c01f0;
		public static final int notification_template_big_media_narrow_custom = 0x7f0c01f1;
		public static final int notification_template_custom_big = 0x7f0c01f2;
		public static final int notification_template_icon_group = 0x7f0c01f3;
		public static final int notification_template_lines_media = 0x7f0c01f4;
		public static final int notification_template_media = 0x7f0c01f5;
		public static final int notification_template_media_custom = 0x7f0c01f6;
		public static final int notification_template_part_chronometer = 0x7f0c01f7;
		public static final int notification_template_part_time = 0x7f0c01f8;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 0x7f0f0083;
		public static final int status_bar_notification_info_overflow = 0x7f0f03de;
	}

	public static final class style {
		private style() {}

		public static final int TextAppearance_Compat_Notification = 0x7f100132;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f100133;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f100134;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100135;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f100136;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f100137;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f100138;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f100139;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f10013a;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f10013b;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f1001f2;
		public static final int Widget_Compat_NotificationActionText = 0x7f1001f3;
	}

	public static final class styleable {
		private styleable() {}

		public static final int[] FontFamily = {
			0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c,
			0x7f04010d, 0x7f04010e
		};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamilyFont = {};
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
