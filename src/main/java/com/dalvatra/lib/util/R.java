package com.dalvatra.lib.util;

public final class R {
    public static final class attr {
        public static final int font = 0x7f010007;
        /**
         * The authority of the Font Provider to be used for the request.
         * 
         * <p>Must be a string.
         */
        public static final int fontProviderAuthority = 0x7f010000;
        /**
         * A base64 array of hashes which are used to identify allowed certificates for the font authority.
         * 
         * <p>Must be a reference to an array resource.
         */
        public static final int fontProviderCerts = 0x7f010003;
        /**
         * Desired fetch strategy for font provider. Use "blocking" to have the request block any rendering.
         * Use "async" to trigger a request, but render with fallback first, followed by re-render with
         * the actual font once loaded.
         * 
         * <p>May be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>blocking</code></td><td>0</td><td /></tr>
         * <tr><td><code>async</code></td><td>1</td><td /></tr>
         * </table>
         */
        public static final int fontProviderFetchStrategy = 0x7f010004;
        /**
         * The timeout value for the blocking font fetch in ms.
         * 
         * <p>Must be an integer value, such as "<code>100</code>".
         */
        public static final int fontProviderFetchTimeout = 0x7f010005;
        /**
         * The package of the provider to be used for queries.
         * 
         * <p>Must be a string.
         */
        public static final int fontProviderPackage = 0x7f010001;
        /**
         * The query to be passed to the Font Provider.
         * 
         * <p>Must be a string.
         */
        public static final int fontProviderQuery = 0x7f010002;
        public static final int fontStyle = 0x7f010006;
        /**
         * The weight of the specified font. In most cases, this will be a <code>500</code> for normal weight
         * or <code>700</code> for bold weight.
         * 
         * <p>Must be an integer between <code>100</code> and <code>1000</code>,
         * inclusive.
         */
        public static final int fontWeight = 0x7f010008;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f080004;
        public static final int notification_icon_bg_color = 0x7f080025;
        public static final int notification_material_background_media_default_color = 0x7f080027;
        public static final int primary_text_default_material_dark = 0x7f080029;
        public static final int ripple_material_light = 0x7f08002a;
        public static final int secondary_text_default_material_dark = 0x7f080030;
        public static final int secondary_text_default_material_light = 0x7f080031;
    }
    public static final class dimen {
        /**
         * Horizontal padding around buttons on Material devices.
         */
        public static final int compat_button_inset_horizontal_material = 0x7f0b0004;
        /**
         * Vertical padding around buttons on Material devices.
         */
        public static final int compat_button_inset_vertical_material = 0x7f0b0005;
        /**
         * Padding inside buttons on Material devices.
         */
        public static final int compat_button_padding_horizontal_material = 0x7f0b0006;
        /**
         * Padding inside buttons on Material devices.
         */
        public static final int compat_button_padding_vertical_material = 0x7f0b0007;
        /**
         * Corner radius for control background drawables on Material devices.
         */
        public static final int compat_control_corner_material = 0x7f0b0008;
        /**
         * Size of the icons in standard notifications.
         */
        public static final int notification_action_icon_size = 0x7f0b0015;
        public static final int notification_action_text_size = 0x7f0b0016;
        /**
         * Separation between the background circle and the icon.
         */
        public static final int notification_big_circle_margin = 0x7f0b0017;
        public static final int notification_content_margin_start = 0x7f0b0001;
        public static final int notification_large_icon_height = 0x7f0b0018;
        public static final int notification_large_icon_width = 0x7f0b0019;
        public static final int notification_main_column_padding_top = 0x7f0b0002;
        public static final int notification_media_narrow_margin = 0x7f0b0003;
        /**
         * Size of the right icon in standard notifications
         */
        public static final int notification_right_icon_size = 0x7f0b001a;
        public static final int notification_right_side_padding_top = 0x7f0b0000;
        public static final int notification_small_icon_background_padding = 0x7f0b001b;
        /**
         * Size of small icons inside notifications of large height.
         */
        public static final int notification_small_icon_size_as_large = 0x7f0b001c;
        public static final int notification_subtext_size = 0x7f0b001d;
        public static final int notification_top_pad = 0x7f0b001e;
        public static final int notification_top_pad_large_text = 0x7f0b001f;
    }
    public static final class id {
        public static final int action0 = 0x7f0c005f;
        public static final int action_container = 0x7f0c0058;
        public static final int action_divider = 0x7f0c0063;
        public static final int action_image = 0x7f0c0059;
        public static final int action_text = 0x7f0c005a;
        public static final int actions = 0x7f0c006c;
        public static final int async = 0x7f0c0005;
        public static final int blocking = 0x7f0c0006;
        public static final int cancel_action = 0x7f0c0060;
        public static final int chronometer = 0x7f0c0068;
        public static final int end_padder = 0x7f0c006e;
        public static final int forever = 0x7f0c0007;
        public static final int icon = 0x7f0c000b;
        public static final int icon_group = 0x7f0c006d;
        public static final int info = 0x7f0c0069;
        public static final int italic = 0x7f0c0008;
        public static final int line1 = 0x7f0c0000;
        public static final int line3 = 0x7f0c0001;
        public static final int media_actions = 0x7f0c0062;
        public static final int normal = 0x7f0c0009;
        public static final int notification_background = 0x7f0c006a;
        public static final int notification_main_column = 0x7f0c0065;
        public static final int notification_main_column_container = 0x7f0c0064;
        public static final int right_icon = 0x7f0c006b;
        public static final int right_side = 0x7f0c0066;
        public static final int status_bar_latest_event_content = 0x7f0c0061;
        public static final int text = 0x7f0c0002;
        public static final int text2 = 0x7f0c0003;
        public static final int time = 0x7f0c0067;
        public static final int title = 0x7f0c0004;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0d0000;
        public static final int status_bar_notification_info_maxnum = 0x7f0d0001;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f090000;
    }
    public static final class string {
        public static final int app_name = 0x7f070001;
        public static final int status_bar_notification_info_overflow = 0x7f070000;
        public static final int disk_cache_not_enough = 0x7f070003;
        public static final int save_album_failed = 0x7f070005;
        public static final int save_album_success = 0x7f070006;
        public static final int wait = 0x7f07000a;
        public static final int wait_for_days = 0x7f07000b;
        public static final int wait_for_hours = 0x7f07000c;
        public static final int wait_for_hours_minutes = 0x7f07000d;
        public static final int wait_for_minutes = 0x7f07000e;
        public static final int wait_for_minutes_seconds = 0x7f07000f;
        public static final int wait_for_seconds = 0x7f070010;
    }
    public static final class layout {
        public static final int notification_action = 0x7f040013;
        public static final int notification_action_tombstone = 0x7f040014;
        public static final int notification_media_action = 0x7f040016;
        public static final int notification_media_cancel_action = 0x7f040017;
        public static final int notification_template_big_media = 0x7f040018;
        public static final int notification_template_big_media_custom = 0x7f040019;
        public static final int notification_template_big_media_narrow = 0x7f04001a;
        public static final int notification_template_big_media_narrow_custom = 0x7f04001b;
        public static final int notification_template_custom_big = 0x7f04001c;
        public static final int notification_template_icon_group = 0x7f04001d;
        public static final int notification_template_lines_media = 0x7f04001e;
        public static final int notification_template_media = 0x7f04001f;
        public static final int notification_template_media_custom = 0x7f040020;
        public static final int notification_template_part_chronometer = 0x7f040021;
        public static final int notification_template_part_time = 0x7f040022;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f020041;
        public static final int notification_bg = 0x7f020042;
        public static final int notification_bg_low = 0x7f020043;
        public static final int notification_bg_low_normal = 0x7f020044;
        public static final int notification_bg_low_pressed = 0x7f020045;
        public static final int notification_bg_normal = 0x7f020046;
        public static final int notification_bg_normal_pressed = 0x7f020047;
        public static final int notification_icon_background = 0x7f020048;
        public static final int notification_template_icon_bg = 0x7f020098;
        public static final int notification_template_icon_low_bg = 0x7f020099;
        public static final int notification_tile_bg = 0x7f020049;
        public static final int notify_panel_notification_icon_bg = 0x7f02004a;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0a0002;
        /**
         * Default style for the content text size.
         */
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0003;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0004;
        /**
         * Default style for the text size and color of the line below the title in notifications.
         */
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a000f;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0010;
        /**
         * Default style for the text size and color in the media notification content.
         */
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0007;
        /**
         * Default style for the text size and color of the notification title.
         */
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0008;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a0009;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000a;
        /**
         * Default style for action notification buttons.
         */
        public static final int Widget_Compat_NotificationActionText = 0x7f0a000b;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a FontFamily.
         *           @see #FontFamily_fontProviderAuthority
         *           @see #FontFamily_fontProviderCerts
         *           @see #FontFamily_fontProviderFetchStrategy
         *           @see #FontFamily_fontProviderFetchTimeout
         *           @see #FontFamily_fontProviderPackage
         *           @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderCerts = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderPackage = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * Attributes that can be used with a FontFamilyFont.
         *           @see #FontFamilyFont_font
         *           @see #FontFamilyFont_fontStyle
         *           @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_font = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontStyle = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
