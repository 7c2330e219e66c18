package com.torbenix.unisdk.googleads;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int google_ads_app_id = 2131689568;

        public static final int status_bar_notification_info_overflow = 2131689746;
        public static final int qrcode_desc = 2131689718;
        public static final int qrcode_neterror = 2131689719;
        public static final int s1 = 2131689720;
        public static final int s2 = 2131689721;
        public static final int s3 = 2131689722;
        public static final int s4 = 2131689723;
        public static final int s5 = 2131689724;
        public static final int s6 = 2131689725;
        public static final int s7 = 2131689726;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int notification_large_icon_width = 2131099903;
        public static final int notification_main_column_padding_top = 2131099904;
        public static final int notification_right_icon_size = 2131099906;
        public static final int notification_right_side_padding_top = 2131099907;
        public static final int notification_small_icon_size_as_large = 2131099909;
        public static final int notification_small_icon_background_padding = 2131099908;
        public static final int qrcode_area_width = 2131099919;
        public static final int qrcode_area_corner_height = 2131099913;
        public static final int qrcode_area_corner_width = 2131099914;
        public static final int notification_big_circle_margin = 2131099900;
        public static final int compat_button_padding_vertical_material = 2131099752;
        public static final int qrcode_area_scan_text_size = 2131099917;
        public static final int compat_button_padding_horizontal_material = 2131099751;
        public static final int notification_content_margin_start = 2131099901;
        public static final int notification_large_icon_height = 2131099902;
        public static final int notification_action_icon_size = 2131099898;
        public static final int qrcode_area_scan_line_height = 2131099916;
        public static final int qrcode_area_height = 2131099915;
        public static final int compat_button_inset_horizontal_material = 2131099749;
        public static final int qrcode_area_scan_text_size_margin_top = 2131099918;
        public static final int notification_top_pad = 2131099911;
        public static final int notification_media_narrow_margin = 2131099905;
        public static final int compat_button_inset_vertical_material = 2131099750;
        public static final int compat_control_corner_material = 2131099753;
        public static final int notification_action_text_size = 2131099899;
        public static final int notification_subtext_size = 2131099910;
        public static final int notification_top_pad_large_text = 2131099912;
    }

    public static final class attr {
        private attr() {
        }

        public static final int fontWeight = 2130903278;
        public static final int inner_scan_iscircle = 2130903375;
        public static final int inner_width = 2130903377;
        public static final int fontProviderQuery = 2130903275;
        public static final int fontProviderPackage = 2130903274;
        public static final int inner_height = 2130903372;
        public static final int adUnitId = 2130903076;
        public static final int font = 2130903268;
        public static final int fontProviderCerts = 2130903271;
        public static final int inner_margintop = 2130903373;
        public static final int inner_scan_speed = 2130903376;
        public static final int adSizes = 2130903075;
        public static final int inner_corner_length = 2130903370;
        public static final int fontProviderAuthority = 2130903270;
        public static final int inner_corner_color = 2130903369;
        public static final int inner_corner_width = 2130903371;
        public static final int inner_scan_bitmap = 2130903374;
        public static final int adSize = 2130903074;
        public static final int fontProviderFetchStrategy = 2130903272;
        public static final int fontStyle = 2130903276;
        public static final int fontProviderFetchTimeout = 2130903273;
    }

    public static final class color {
        private color() {
        }

        public static final int contents_text = 2131034185;
        public static final int encode_view = 2131034203;
        public static final int help_view = 2131034211;
        public static final int sbc_snippet_text = 2131034424;
        public static final int sbc_list_item = 2131034422;
        public static final int result_image_border = 2131034412;
        public static final int transparent = 2131034441;
        public static final int result_minor_text = 2131034413;
        public static final int secondary_text_default_material_light = 2131034426;
        public static final int ripple_material_light = 2131034418;
        public static final int viewfinder_scan_line_color = 2131034470;
        public static final int result_text = 2131034415;
        public static final int sbc_header_text = 2131034419;
        public static final int share_text = 2131034429;
        public static final int status_view = 2131034432;
        public static final int bg_color = 2131034142;
        public static final int status_text = 2131034431;
        public static final int notification_action_color_filter = 2131034400;
        public static final int viewfinder_scan_bg_color = 2131034468;
        public static final int share_view = 2131034430;
        public static final int grgray = 2131034208;
        public static final int sbc_page_number_text = 2131034423;
        public static final int notification_icon_bg_color = 2131034401;
        public static final int viewfinder_scan_inner_corner_color = 2131034469;
        public static final int cc = 2131034155;
        public static final int result_points = 2131034414;
        public static final int possible_result_points = 2131034403;
        public static final int viewfinder_frame = 2131034465;
        public static final int help_button_view = 2131034210;
        public static final int viewfinder_mask = 2131034467;
        public static final int sbc_layout_view = 2131034421;
        public static final int result_view = 2131034416;
        public static final int viewfinder_text_color = 2131034471;
        public static final int viewfinder_laser = 2131034466;
        public static final int header = 2131034209;
        public static final int sbc_header_view = 2131034420;
    }

    public static final class id {
        private id() {
        }

        public static final int info = 2131230931;
        public static final int icon = 2131230925;
        public static final int right_icon = 2131231020;
        public static final int time = 2131231107;
        public static final int chronometer = 2131230801;
        public static final int title = 2131231109;
        public static final int text2 = 2131231095;
        public static final int text = 2131231094;
        public static final int async = 2131230772;
        public static final int line1 = 2131230943;
        public static final int right_side = 2131231021;
        public static final int blocking = 2131230782;
        public static final int forever = 2131230871;
        public static final int qrcodeViewContainer = 2131231000;
        public static final int line3 = 2131230944;
        public static final int actions = 2131230744;
        public static final int close = 2131230804;
        public static final int notification_main_column = 2131230973;
        public static final int notification_main_column_container = 2131230974;
        public static final int action_image = 2131230737;
        public static final int action_container = 2131230734;
        public static final int icon_group = 2131230926;
        public static final int action_text = 2131230743;
        public static final int normal = 2131230970;
        public static final int action_divider = 2131230736;
        public static final int notification_background = 2131230972;
        public static final int italic = 2131230935;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_bg_low = 2131165396;
        public static final int notification_action_background = 2131165394;
        public static final int notification_bg = 2131165395;
        public static final int notification_bg_low_normal = 2131165397;
        public static final int notification_bg_normal_pressed = 2131165400;
        public static final int notification_icon_background = 2131165401;
        public static final int notification_template_icon_bg = 2131165402;
        public static final int notification_template_icon_low_bg = 2131165403;
        public static final int notification_tile_bg = 2131165404;
        public static final int notify_panel_notification_icon_bg = 2131165405;
        public static final int notification_bg_low_pressed = 2131165398;
        public static final int notification_bg_normal = 2131165399;
        public static final int close_icon = 2131165279;
        public static final int ejoysdk_notification_smallicon = 2131165328;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_template_part_chronometer = 2131427455;
        public static final int notification_template_part_time = 2131427456;
        public static final int notification_action_tombstone = 2131427443;
        public static final int notification_template_icon_group = 2131427451;
        public static final int notification_action = 2131427442;
        public static final int notification_template_custom_big = 2131427450;
        public static final int ejoysdk_qrcode_scan = 2131427375;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131296278;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class style {
        private style() {
        }

        public static final int Widget_Compat_NotificationActionText = 2131755520;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755344;
        public static final int TextAppearance_Compat_Notification_Time = 2131755347;
        public static final int Widget_Compat_NotificationActionContainer = 2131755519;
        public static final int TextAppearance_Compat_Notification_Info = 2131755342;
        public static final int Theme_IAPTheme = 2131755404;
        public static final int ejoysdk_qrcode_activity_theme = 2131755576;
        public static final int TextAppearance_Compat_Notification_Title = 2131755349;
        public static final int TextAppearance_Compat_Notification = 2131755341;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903268, 2130903276, 2130903277, 2130903278, 2130903596};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int[] innerrect = new int[]{2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377};
        public static final int innerrect_inner_corner_color = 0;
        public static final int innerrect_inner_corner_length = 1;
        public static final int innerrect_inner_corner_width = 2;
        public static final int innerrect_inner_height = 3;
        public static final int innerrect_inner_margintop = 4;
        public static final int innerrect_inner_scan_bitmap = 5;
        public static final int innerrect_inner_scan_iscircle = 6;
        public static final int innerrect_inner_scan_speed = 7;
        public static final int innerrect_inner_width = 8;

        public static final int[] AdsAttrs = new int[]{2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
}
