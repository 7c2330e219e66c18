package com.torbenix.unisdk.officialpay;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int inner_corner_color = 0x7f030149;
		public static final int inner_corner_length = 0x7f03014a;
		public static final int inner_corner_width = 0x7f03014b;
		public static final int inner_height = 0x7f03014c;
		public static final int inner_margintop = 0x7f03014d;
		public static final int inner_scan_bitmap = 0x7f03014e;
		public static final int inner_scan_iscircle = 0x7f03014f;
		public static final int inner_scan_speed = 0x7f030150;
		public static final int inner_width = 0x7f030151;
	}

	public static final class color {
		private color() {
		}

		public static final int bg_color = 0x7f05001e;
		public static final int cc = 0x7f05002b;
		public static final int contents_text = 0x7f050049;
		public static final int encode_view = 0x7f05005b;
		public static final int grgray = 0x7f050060;
		public static final int header = 0x7f050061;
		public static final int help_button_view = 0x7f050062;
		public static final int help_view = 0x7f050063;
		public static final int possible_result_points = 0x7f050123;
		public static final int result_image_border = 0x7f05012c;
		public static final int result_minor_text = 0x7f05012d;
		public static final int result_points = 0x7f05012e;
		public static final int result_text = 0x7f05012f;
		public static final int result_view = 0x7f050130;
		public static final int sbc_header_text = 0x7f050133;
		public static final int sbc_header_view = 0x7f050134;
		public static final int sbc_layout_view = 0x7f050135;
		public static final int sbc_list_item = 0x7f050136;
		public static final int sbc_page_number_text = 0x7f050137;
		public static final int sbc_snippet_text = 0x7f050138;
		public static final int share_text = 0x7f05013d;
		public static final int share_view = 0x7f05013e;
		public static final int status_text = 0x7f05013f;
		public static final int status_view = 0x7f050140;
		public static final int transparent = 0x7f050149;
		public static final int viewfinder_frame = 0x7f050161;
		public static final int viewfinder_laser = 0x7f050162;
		public static final int viewfinder_mask = 0x7f050163;
		public static final int viewfinder_scan_bg_color = 0x7f050164;
		public static final int viewfinder_scan_inner_corner_color = 0x7f050165;
		public static final int viewfinder_scan_line_color = 0x7f050166;
		public static final int viewfinder_text_color = 0x7f050167;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int qrcode_area_corner_height = 0x7f060109;
		public static final int qrcode_area_corner_width = 0x7f06010a;
		public static final int qrcode_area_height = 0x7f06010b;
		public static final int qrcode_area_scan_line_height = 0x7f06010c;
		public static final int qrcode_area_scan_text_size = 0x7f06010d;
		public static final int qrcode_area_scan_text_size_margin_top = 0x7f06010e;
		public static final int qrcode_area_width = 0x7f06010f;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int close_icon = 0x7f07005f;
		public static final int ejoysdk_notification_smallicon = 0x7f070090;
	}

	public static final class id {
		private id() {
		}

		public static final int close = 0x7f080054;
		public static final int qrcodeViewContainer = 0x7f080118;
	}

	public static final class layout {

		private layout() {
		}

		public static final int ejoysdk_qrcode_scan = 0x7f0b002f;
	}

	public static final class string {
		private string() {
		}

		public static final int qrcode_desc = 0x7f0f00f6;
		public static final int qrcode_neterror = 0x7f0f00f7;
	}

	public static final class style {

		private style() {
		}

		public static final int ejoysdk_qrcode_activity_theme = 0x7f100238;
	}

	public static final class styleable {
		public static final int[] innerrect = { 0x7f030149, 0x7f03014a,
				0x7f03014b, 0x7f03014c, 0x7f03014d, 0x7f03014e, 0x7f03014f,
				0x7f030150, 0x7f030151 };
		public static final int innerrect_inner_corner_color = 0;
		public static final int innerrect_inner_corner_length = 1;
		public static final int innerrect_inner_corner_width = 2;
		public static final int innerrect_inner_height = 3;
		public static final int innerrect_inner_margintop = 4;
		public static final int innerrect_inner_scan_bitmap = 5;
		public static final int innerrect_inner_scan_iscircle = 6;
		public static final int innerrect_inner_scan_speed = 7;
		public static final int innerrect_inner_width = 8;

		private styleable() {
		}
	}
}
