package com.torbenix.unisdk.security;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int inner_corner_color = 2130903369;
		public static final int inner_corner_length = 2130903370;
		public static final int inner_corner_width = 2130903371;
		public static final int inner_height = 2130903372;
		public static final int inner_margintop = 2130903373;
		public static final int inner_scan_bitmap = 2130903374;
		public static final int inner_scan_iscircle = 2130903375;
		public static final int inner_scan_speed = 2130903376;
		public static final int inner_width = 2130903377;
	}

	public static final class color {
		private color() {
		}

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
		private dimen() {
		}

		/** @qrcode_area_corner_height 扫描框的四角长度 **/
		public static final int qrcode_area_corner_height = 2131099913;

		/** @qrcode_area_corner_width 扫描框的四角宽度 **/
		public static final int qrcode_area_corner_width = 2131099914;

		/** @qrcode_area_height 扫描二维码区域高 **/
		public static final int qrcode_area_height = 2131099915;

		/** @qrcode_area_scan_line_height 扫描线的高度 **/
		public static final int qrcode_area_scan_line_height = 2131099916;

		/** @qrcode_area_scan_text_size 扫描提示文字的大小 **/
		public static final int qrcode_area_scan_text_size = 2131099917;

		/**
		 * @qrcode_area_scan_text_size_margin_top 扫描提示文字距离扫描框底部的距离
		 **/
		public static final int qrcode_area_scan_text_size_margin_top = 2131099918;

		/** @qrcode_area_width 扫描二维码区域宽 **/
		public static final int qrcode_area_width = 2131099919;
	}

	public static final class drawable {
		private drawable() {
		}

		/** @close_icon 关闭图标 **/
		public static final int close_icon = 2131165279;

		/** @ejoysdk_notification_smallicon 小标 **/
		public static final int ejoysdk_notification_smallicon = 2131165328;
	}

	public static final class id {
		private id() {
		}

		/** @close 关闭 控件 **/
		public static final int close = 2131230804;

		/** @qrcodeViewContainer 二维码扫描页面容器 **/
		public static final int qrcodeViewContainer = 2131231000;
	}

	public static final class layout {
		private layout() {
		}

		/** @ejoysdk_qrcode_scan 二维码扫描页面 **/
		public static final int ejoysdk_qrcode_scan = 2131427375;
	}

	public static final class string {
		private string() {
		}

		/** @app_name 应用名称 **/
		public static final int app_name = 2131689511;

		/** @qrcode_desc 二维码扫描区域提示文字 **/
		public static final int qrcode_desc = 2131689718;

		/** @qrcode_neterror 网络错误时提示 **/
		public static final int qrcode_neterror = 2131689719;
	}

	public static final class style {
		private style() {
		}

		/** @ejoysdk_qrcode_activity_theme 二维码扫描activity主题 **/
		public static final int ejoysdk_qrcode_activity_theme = 2131755576;
	}

	public static final class styleable {
		private styleable() {
		}

		/**
		 * @innerrect 扫描框设置
		 * @
		 *            <ol>
		 * @
		 *            <li>innerrect_inner_corner_color:扫描框四边的线条颜色</li>
		 * @
		 *            <li>innerrect_inner_corner_length:扫描框四边的线条长度</li>
		 * @
		 *            <li>innerrect_inner_corner_width:扫描框四边的线条宽度</li>
		 * @
		 *            <li>innerrect_inner_margintop:扫描区域上边与屏幕上边的距离</li>
		 * @
		 *            <li>innerrect_inner_scan_bitmap:扫描线条图片</li>
		 * @
		 *            <li>innerrect_inner_scan_iscircle:扫描线条形状是否为圆形</li>
		 * @
		 *            <li>innerrect_inner_scan_speed:扫描线条移动速度</li>
		 * @
		 *            <li>innerrect_inner_height:扫描区域的高度</li>
		 * @
		 *            <li>innerrect_inner_width:扫描区域的宽度</li>
		 *            </ol>
		 **/
		public static final int[] innerrect = { 2130903369, 2130903370,
				2130903371, 2130903372, 2130903373, 2130903374, 2130903375,
				2130903376, 2130903377 };

		/**
		 * @
		 * @innerrect_inner_corner_color:扫描框四边的线条颜色
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_corner_color = 0;
		/**
		 * @
		 * @innerrect_inner_corner_length:扫描框四边的线条长度
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_corner_length = 1;
		/**
		 * @
		 * @innerrect_inner_corner_width:扫描框四边的线条宽度
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_corner_width = 2;
		/**
		 * @
		 * @innerrect_inner_height:扫描区域的高度
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_height = 3;
		/**
		 * @
		 * @innerrect_inner_margintop:扫描区域上边与屏幕上边的距离
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_margintop = 4;
		/**
		 * @
		 * @innerrect_inner_scan_bitmap:扫描线条图片
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_scan_bitmap = 5;
		/**
		 * @
		 * @innerrect_inner_scan_iscircle:扫描线条形状是否为圆形
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_scan_iscircle = 6;
		/**
		 * @
		 * @innerrect_inner_scan_speed:扫描线条移动速度
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_scan_speed = 7;
		/**
		 * @
		 * @innerrect_inner_width:扫描区域的宽度
		 * @see #innerrect
		 **/
		public static final int innerrect_inner_width = 8;
	}
}
