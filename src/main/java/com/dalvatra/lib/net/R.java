package com.dalvatra.lib.net;

public final class R {

    public static final class styleable {
        public static final int[] FontFamilyFont = {R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361794;
        public static final int TextAppearance_Compat_Notification_Info = 2131361795;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361796;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361807;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131361808;
        public static final int TextAppearance_Compat_Notification_Media = 2131361797;
        public static final int TextAppearance_Compat_Notification_Time = 2131361798;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361799;
        public static final int TextAppearance_Compat_Notification_Title = 2131361800;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361801;
        public static final int Widget_Compat_NotificationActionContainer = 2131361802;
        public static final int Widget_Compat_NotificationActionText = 2131361803;
    }

    public static final class string {
        public static final int app_name = 2131165185;
        public static final int code_4xx_error;
        public static final int code_5xx_error;
        public static final int code_unknow_error;
        public static final int connect_error;
        public static final int disk_cache_not_enough = 2131165187;
        public static final int no_error;
        public static final int save_album_failed = 2131165189;
        public static final int save_album_success = 2131165190;
        public static final int server_error;
        public static final int status_bar_notification_info_overflow = 2131165184;
        public static final int timeout_error;
        public static final int unknow_error;
        public static final int wait = 2131165194;
        public static final int wait_for_days = 2131165195;
        public static final int wait_for_hours = 2131165196;
        public static final int wait_for_hours_minutes = 2131165197;
        public static final int wait_for_minutes = 2131165198;
        public static final int wait_for_minutes_seconds = 2131165199;
        public static final int wait_for_seconds = 2131165200;

        static {
            code_4xx_error = 2131165215;
            code_5xx_error = 2131165216;
            code_unknow_error = 2131165217;
            connect_error = 2131165186;
            no_error = 2131165188;
            server_error = 2131165191;
            timeout_error = 2131165192;
            unknow_error = 2131165193;
        }
    }

    public static final class layout {
        public static final int notification_action = 2130968595;
        public static final int notification_action_tombstone = 2130968596;
        public static final int notification_media_action = 2130968598;
        public static final int notification_media_cancel_action = 2130968599;
        public static final int notification_template_big_media = 2130968600;
        public static final int notification_template_big_media_custom = 2130968601;
        public static final int notification_template_big_media_narrow = 2130968602;
        public static final int notification_template_big_media_narrow_custom = 2130968603;
        public static final int notification_template_custom_big = 2130968604;
        public static final int notification_template_icon_group = 2130968605;
        public static final int notification_template_lines_media = 2130968606;
        public static final int notification_template_media = 2130968607;
        public static final int notification_template_media_custom = 2130968608;
        public static final int notification_template_part_chronometer = 2130968609;
        public static final int notification_template_part_time = 2130968610;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558400;
        public static final int status_bar_notification_info_maxnum = 2131558401;
    }

    public static final class id {
        public static final int action0 = 2131492959;
        public static final int action_container = 2131492952;
        public static final int action_divider = 2131492963;
        public static final int action_image = 2131492953;
        public static final int action_text = 2131492954;
        public static final int actions = 2131492972;
        public static final int async = 2131492869;
        public static final int blocking = 2131492870;
        public static final int cancel_action = 2131492960;
        public static final int chronometer = 2131492968;
        public static final int end_padder = 2131492974;
        public static final int forever = 2131492871;
        public static final int icon = 2131492875;
        public static final int icon_group = 2131492973;
        public static final int info = 2131492969;
        public static final int italic = 2131492872;
        public static final int line1 = 2131492864;
        public static final int line3 = 2131492865;
        public static final int media_actions = 2131492962;
        public static final int normal = 2131492873;
        public static final int notification_background = 2131492970;
        public static final int notification_main_column = 2131492965;
        public static final int notification_main_column_container = 2131492964;
        public static final int right_icon = 2131492971;
        public static final int right_side = 2131492966;
        public static final int status_bar_latest_event_content = 2131492961;
        public static final int text = 2131492866;
        public static final int text2 = 2131492867;
        public static final int time = 2131492967;
        public static final int title = 2131492868;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837569;
        public static final int notification_bg = 2130837570;
        public static final int notification_bg_low = 2130837571;
        public static final int notification_bg_low_normal = 2130837572;
        public static final int notification_bg_low_pressed = 2130837573;
        public static final int notification_bg_normal = 2130837574;
        public static final int notification_bg_normal_pressed = 2130837575;
        public static final int notification_icon_background = 2130837576;
        public static final int notification_template_icon_bg = 2130837656;
        public static final int notification_template_icon_low_bg = 2130837657;
        public static final int notification_tile_bg = 2130837577;
        public static final int notify_panel_notification_icon_bg = 2130837578;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131427332;
        public static final int compat_button_inset_vertical_material = 2131427333;
        public static final int compat_button_padding_horizontal_material = 2131427334;
        public static final int compat_button_padding_vertical_material = 2131427335;
        public static final int compat_control_corner_material = 2131427336;
        public static final int notification_action_icon_size = 2131427349;
        public static final int notification_action_text_size = 2131427350;
        public static final int notification_big_circle_margin = 2131427351;
        public static final int notification_content_margin_start = 2131427329;
        public static final int notification_large_icon_height = 2131427352;
        public static final int notification_large_icon_width = 2131427353;
        public static final int notification_main_column_padding_top = 2131427330;
        public static final int notification_media_narrow_margin = 2131427331;
        public static final int notification_right_icon_size = 2131427354;
        public static final int notification_right_side_padding_top = 2131427328;
        public static final int notification_small_icon_background_padding = 2131427355;
        public static final int notification_small_icon_size_as_large = 2131427356;
        public static final int notification_subtext_size = 2131427357;
        public static final int notification_top_pad = 2131427358;
        public static final int notification_top_pad_large_text = 2131427359;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131230724;
        public static final int notification_icon_bg_color = 2131230757;
        public static final int notification_material_background_media_default_color = 2131230759;
        public static final int primary_text_default_material_dark = 2131230761;
        public static final int ripple_material_light = 2131230762;
        public static final int secondary_text_default_material_dark = 2131230768;
        public static final int secondary_text_default_material_light = 2131230769;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131296256;
    }

    public static final class attr {
        public static final int font = 2130771975;
        public static final int fontProviderAuthority = 2130771968;
        public static final int fontProviderCerts = 2130771971;
        public static final int fontProviderFetchStrategy = 2130771972;
        public static final int fontProviderFetchTimeout = 2130771973;
        public static final int fontProviderPackage = 2130771969;
        public static final int fontProviderQuery = 2130771970;
        public static final int fontStyle = 2130771974;
        public static final int fontWeight = 2130771976;
    }
}
