package com.galnoto.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_amazonpay = 2131165323;
        public static int ic_bhim = 2131165325;
        public static int ic_cred = 2131165335;
        public static int ic_gpay = 2131165336;
        public static int ic_paytm = 2131165345;
        public static int ic_phonepe = 2131165346;
        public static int tez_amount_card_bg = 2131165422;
        public static int tez_cancel_btn_bg = 2131165423;
        public static int tez_drag_handle_bg = 2131165424;
        public static int tez_header_shadow_bg = 2131165425;
        public static int tez_input_bg = 2131165426;
        public static int tez_qr_card_bg = 2131165427;
        public static int tez_qr_paid_btn_bg = 2131165428;
        public static int tez_result_card_bg = 2131165429;
        public static int tez_section_accent_bg = 2131165430;
        public static int tez_status_card_bg = 2131165431;
        public static int tez_trust_row_bg = 2131165432;

        private drawable() {}
    }

    public static final class id {
        public static int btn_amazonpay = 2131230813;
        public static int btn_bhim = 2131230814;
        public static int btn_cancel = 2131230815;
        public static int btn_check_status = 2131230816;
        public static int btn_cred = 2131230817;
        public static int btn_gpay = 2131230818;
        public static int btn_manual_utr_submit = 2131230819;
        public static int btn_paytm = 2131230820;
        public static int btn_phonepe = 2131230821;
        public static int btn_qr_paid = 2131230822;
        public static int tez_amount_label = 2131231152;
        public static int tez_amount_label_title = 2131231153;
        public static int tez_amount_section = 2131231154;
        public static int tez_bottom_sheet_root = 2131231155;
        public static int tez_branding_badge = 2131231156;
        public static int tez_branding_logo = 2131231157;
        public static int tez_checking_section = 2131231158;
        public static int tez_drag_handle = 2131231159;
        public static int tez_header_bar = 2131231160;
        public static int tez_header_lock_badge = 2131231161;
        public static int tez_header_subtitle = 2131231162;
        public static int tez_header_title = 2131231163;
        public static int tez_manual_utr_input = 2131231164;
        public static int tez_manual_utr_msg = 2131231165;
        public static int tez_manual_utr_section = 2131231166;
        public static int tez_news_ticker = 2131231167;
        public static int tez_news_ticker_container = 2131231168;
        public static int tez_no_upi_warning = 2131231169;
        public static int tez_or_divider = 2131231170;
        public static int tez_pay_upi_title = 2131231171;
        public static int tez_payment_section = 2131231172;
        public static int tez_qr_description = 2131231173;
        public static int tez_qr_image = 2131231174;
        public static int tez_qr_section = 2131231175;
        public static int tez_result_card = 2131231176;
        public static int tez_result_icon_text = 2131231177;
        public static int tez_result_subtitle = 2131231178;
        public static int tez_result_title = 2131231179;
        public static int tez_scroll_view = 2131231180;
        public static int tez_spinner_logo = 2131231181;
        public static int tez_spinner_wrap = 2131231182;
        public static int tez_status_message = 2131231183;
        public static int tez_status_spinner = 2131231184;
        public static int tez_status_timer = 2131231185;
        public static int tez_trust_row = 2131231186;

        private id() {}
    }

    public static final class layout {
        public static int bottomsheet_tez_checkout = 2131427356;
        public static int bottomsheet_tez_checkout_theme2 = 2131427357;
        public static int bottomsheet_tez_checkout_theme3 = 2131427358;
        public static int bottomsheet_tez_checkout_theme4 = 2131427359;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131689501;
        public static int tez_cancel = 2131689645;
        public static int tez_pay_title = 2131689646;
        public static int tez_powered_by = 2131689647;
        public static int tez_scan_qr = 2131689648;

        private string() {}
    }

    public static final class xml {
        public static int tez_file_paths = 2131886084;

        private xml() {}
    }
}
