package com.torbenix.unisdk.agora;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        /**
         * 内框的颜色
         */
        public static final int inner_corner_color = 2130903369;
        /**
         * 内框角的长度
         */
        public static final int inner_corner_length = 2130903370;
        /**
         * 内框角的宽度
         */
        public static final int inner_corner_width = 2130903371;
        /**
         * 内框的高度比例
         */
        public static final int inner_height = 2130903372;
        /**
         * 内框的margintop
         */
        public static final int inner_margintop = 2130903373;
        /**
         * 自定义扫描线的图片
         */
        public static final int inner_scan_bitmap = 2130903374;
        /**
         * 扫描线是否为圆形的
         */
        public static final int inner_scan_iscircle = 2130903375;
        /**
         * 扫描线的步进
         */
        public static final int inner_scan_speed = 2130903376;
        /**
         * 内框的宽度比例
         */
        public static final int inner_width = 2130903377;
    }

    public static final class style {
        private style() {}

        public static final int ejoysdk_qrcode_activity_theme = 2131755576;
    }

    public static final class color {
        private color() {}

        public static final int bg_color = 2131034142;
        public static final int cc = 2131034155;
        public static final int contents_text = 2131034185;
        public static final int encode_view = 2131034203;
        public static final int grgray = 2131034208;
        public static final int header = 2131034209;
        public static final int help_button_view = 2131034210;
        public static final int help_view = 2131034211;
        public static final int possible_result_points = 2131034403;
        public static final int result_image_border = 2131034412;
        public static final int result_minor_text = 2131034413;
        public static final int result_points = 2131034414;
        public static final int result_text = 2131034415;
        public static final int result_view = 2131034416;
        public static final int sbc_header_text = 2131034419;
        public static final int sbc_header_view = 2131034420;
        public static final int sbc_layout_view = 2131034421;
        public static final int sbc_list_item = 2131034422;
        public static final int sbc_page_number_text = 2131034423;
        public static final int sbc_snippet_text = 2131034424;
        public static final int share_text = 2131034429;
        public static final int share_view = 2131034430;
        public static final int status_text = 2131034431;
        public static final int status_view = 2131034432;
        public static final int transparent = 2131034441;
        public static final int viewfinder_frame = 2131034465;
        public static final int viewfinder_laser = 2131034466;
        public static final int viewfinder_mask = 2131034467;
        public static final int viewfinder_scan_bg_color = 2131034468;
        public static final int viewfinder_scan_inner_corner_color = 2131034469;
        public static final int viewfinder_scan_line_color = 2131034470;
        public static final int viewfinder_text_color = 2131034471;
    }

    public static final class dimen {
        private dimen() {}

        public static final int qrcode_area_corner_height = 2131099913;
        public static final int qrcode_area_corner_width = 2131099914;
        public static final int qrcode_area_height = 2131099915;
        public static final int qrcode_area_scan_line_height = 2131099916;
        public static final int qrcode_area_scan_text_size = 2131099917;
        public static final int qrcode_area_scan_text_size_margin_top = 2131099918;
        public static final int qrcode_area_width = 2131099919;
    }

    public static final class drawable {
        private drawable() {}

        public static final int close_icon = 2131165279;
        public static final int ejoysdk_notification_smallicon = 2131165328;
    }

    public static final class id {
        private id() {}

        public static final int close = 2131230804;
        public static final int qrcodeViewContainer = 2131231000;
    }

    public static final class layout {
        private layout() {}

        public static final int ejoysdk_qrcode_scan = 2131427375;
    }

    public static final class string {
        private string() {}

        public static final int qrcode_desc = 2131689718;
        public static final int qrcode_neterror = 2131689719;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a innerrect.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_color com.torbenix.unisdk.agora:inner_corner_color}</code></td><td>内框的颜色</td></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_length com.torbenix.unisdk.agora:inner_corner_length}</code></td><td>内框角的长度</td></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_width com.torbenix.unisdk.agora:inner_corner_width}</code></td><td>内框角的宽度</td></tr>
         * <tr><td><code>{@link #innerrect_inner_height com.torbenix.unisdk.agora:inner_height}</code></td><td>内框的高度比例</td></tr>
         * <tr><td><code>{@link #innerrect_inner_margintop com.torbenix.unisdk.agora:inner_margintop}</code></td><td>内框的margintop</td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_bitmap com.torbenix.unisdk.agora:inner_scan_bitmap}</code></td><td>自定义扫描线的图片</td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_iscircle com.torbenix.unisdk.agora:inner_scan_iscircle}</code></td><td>扫描线是否为圆形的</td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_speed com.torbenix.unisdk.agora:inner_scan_speed}</code></td><td>扫描线的步进</td></tr>
         * <tr><td><code>{@link #innerrect_inner_width com.torbenix.unisdk.agora:inner_width}</code></td><td>内框的宽度比例</td></tr>
         * </table>
         * @see #innerrect_inner_corner_color
         * @see #innerrect_inner_corner_length
         * @see #innerrect_inner_corner_width
         * @see #innerrect_inner_height
         * @see #innerrect_inner_margintop
         * @see #innerrect_inner_scan_bitmap
         * @see #innerrect_inner_scan_iscircle
         * @see #innerrect_inner_scan_speed
         * @see #innerrect_inner_width
         */
        public static final int[] innerrect = {
            0x7f030149, 0x7f03014a, 0x7f03014b, 0x7f03014c, 0x7f03014d, 0x7f03014e,
            0x7f03014f, 0x7f030150, 0x7f030151
        };
        private styleable() {}

        /**
         * 内框的颜色
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_corner_color}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_corner_color
         */
        public static final int innerrect_inner_corner_color = 0;
        /**
         * 内框角的长度
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_corner_length}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_corner_length
         */
        public static final int innerrect_inner_corner_length = 1;
        /**
         * 内框角的宽度
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_corner_width}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_corner_width
         */
        public static final int innerrect_inner_corner_width = 2;
        /**
         * 内框的高度比例
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_height}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_height
         */
        public static final int innerrect_inner_height = 3;
        /**
         * 内框的margintop
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_margintop}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_margintop
         */
        public static final int innerrect_inner_margintop = 4;
        /**
         * 自定义扫描线的图片
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_scan_bitmap}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_scan_bitmap
         */
        public static final int innerrect_inner_scan_bitmap = 5;
        /**
         * 扫描线是否为圆形的
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_scan_iscircle}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_scan_iscircle
         */
        public static final int innerrect_inner_scan_iscircle = 6;
        /**
         * 扫描线的步进
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_scan_speed}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_scan_speed
         */
        public static final int innerrect_inner_scan_speed = 7;
        /**
         * 内框的宽度比例
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.agora.R.attr#inner_width}
         * attribute's value can be found in the {@link #innerrect} array.
         * @attr name com.torbenix.unisdk.agora:inner_width
         */
        public static final int innerrect_inner_width = 8;
    }
}
