package fm.qingting.log;

public final class R {

    public static final class attr {
        private attr() {}

        /**
         * The name of the font resource within your package.
         */
        public static final int font = 0x7f040107;
        /**
         * The authority of the Font Provider
         */
        public static final int fontProviderAuthority = 0x7f040109;
        /**
         * The sets of hashes for the Font Provider
         */
        public static final int fontProviderCerts = 0x7f04010a;
        /**
         * The strategy to use for fetching the Font Provider
         */
        public static final int fontProviderFetchStrategy = 0x7f04010b;
        /**
         * The timeout in ms for Font Provider
         */
        public static final int fontProviderFetchTimeout = 0x7f04010c;
        /**
         * The package of the Font Provider
         */
        public static final int fontProviderPackage = 0x7f04010d;
        /**
         * The query to be sent over Font Provider
         */
        public static final int fontProviderQuery = 0x7f04010e;
        /**
         * The style (italic or normal) of the requested font.
         */
        public static final int fontStyle = 0x7f04010f;
        /**
         * The weight (see {@link android.graphics.Typeface#create(Typeface, int, boolean) Typeface.create})
         * of the requested font.
         */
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

        public static final int ripple_material_light = 0x7f060208;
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

        public static final int action_container = 0x7f090016;

        public static final int action_divider = 0x7f090018;
        public static final int action_image = 0x7f090019;
        public static final int action_text = 0x7f09001f;
        public static final int actions = 0x7f090020;

        public static final int async = 0x7f09003c;
        public static final int blocking = 0x7f09008c;

        public static final int chronometer = 0x7f09013b;
        public static final int forever = 0x7f090259;
        public static final int icon = 0x7f0902d7;
        public static final int icon_group = 0x7f0902d9;

        public static final int info = 0x7f090310;
        public static final int italic = 0x7f09031a;

        public static final int line1 = 0x7f090447;
        public static final int line3 = 0x7f090449;
        public static final int normal = 0x7f090518;
        public static final int notification_background = 0x7f090523;
        public static final int notification_main_column = 0x7f090527;
        public static final int notification_main_column_container = 0x7f090528;

        public static final int right_icon = 0x7f090600;
        public static final int right_side = 0x7f090603;

        public static final int tag_transition_group = 0x7f0906f5;
        public static final int text = 0x7f0906f8;
        public static final int text2 = 0x7f0906f9;
        public static final int time = 0x7f090706;
        public static final int title = 0x7f09070e;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 0x7f0a000e;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 0x7f0c01ea;
        public static final int notification_action_tombstone = 0x7f0c01eb;
        public static final int notification_template_custom_big = 0x7f0c01f2;
        public static final int notification_template_icon_group = 0x7f0c01f3;
        public static final int notification_template_part_chronometer = 0x7f0c01f7;
        public static final int notification_template_part_time = 0x7f0c01f8;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 0x7f0f03de;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f100132; // 0x7f100132
        public static final int TextAppearance_Compat_Notification_Info = 0x7f100133; // 0x7f100133
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100135; // 0x7f100135
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100138; // 0x7f100138
        public static final int TextAppearance_Compat_Notification_Title = 0x7f10013a; // 0x7f10013a
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001f2; // 0x7f1001f2
        public static final int Widget_Compat_NotificationActionText = 0x7f1001f3; // 0x7f1001f3
    }

    public static final class styleable {
        private styleable() {}

    /**
     * Attribute list for a <font-family> element.
     */
    public static final int[] FontFamily = {
        0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f04010e
    };

    /**
     * Attribute list for a <font> element inside a <font-family> element.
     */
    public static final int[] FontFamilyFont = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040107,
        0x7f04010f, 0x7f040110, 0x7f040111, 0x7f0402e8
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

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
