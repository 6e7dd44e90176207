package com.valrovan.sdk.tracecheck;

public final class R {

    private R() {

    }

    public static final class string {

        private string() {

        }

        public static final int ln_tracecheck_string_clear = 0x7f0d00d0;
        public static final int ln_tracecheck_string_close = 0x7f0d00d1;
        public static final int ln_tracecheck_string_copy = 0x7f0d00d2;
        public static final int ln_tracecheck_string_copy_to_clipboard = 0x7f0d00d3;
        public static final int ln_tracecheck_string_select_one_log_please = 0x7f0d00d4;
        public static final int ln_trackcheck_string_floatball_text = 0x7f0d00d5;
        public static final int ln_trackcheck_string_log_desc = 0x7f0d00d6;
        public static final int ln_trackcheck_string_log_detail = 0x7f0d00d7;
        public static final int ln_trackcheck_string_log_method = 0x7f0d00d8;
        public static final int ln_trackcheck_string_log_time = 0x7f0d00d9;
        public static final int ln_trackcheck_string_log_type = 0x7f0d00da;
        public static final int ln_trackcheck_string_sdk_interface = 0x7f0d00db;
        public static final int ln_trackcheck_string_sdk_method = 0x7f0d00dc;
        public static final int ln_trackcheck_string_trace_event_for_af = 0x7f0d00dd;
        public static final int ln_trackcheck_string_trace_event_for_stat_sdk = 0x7f0d00de;
        public static final int ln_trackcheck_string_trace_event_for_unknown_type = 0x7f0d00df;

    }

    public static final class color {

        private color() {

        }

        public static final int ln_tracecheck_color_black = 0x7f05003e;

        public static final int ln_tracecheck_color_gray = 0x7f05003f;

        public static final int ln_tracecheck_color_translucent_black = 0x7f050040;

        public static final int ln_tracecheck_color_translucent_white = 0x7f050041;

        public static final int ln_tracecheck_color_white = 0x7f050042;

        public static final int ln_tracecheck_color_yellow = 0x7f050043;
    }

    public static final class drawable {

        private drawable() {

        }

        public static final int ln_tracecheck_button_background = 0x7f070137;

        public static final int ln_tracecheck_floatball_background = 0x7f070138;

        public static final int ln_tracecheck_header_background = 0x7f070139;

        public static final int ln_tracecheck_ic_close = 0x7f07013a;

        public static final int ln_tracecheck_ic_copy = 0x7f07013b;

        public static final int ln_tracecheck_ic_delete = 0x7f07013c;

        public static final int ln_tracecheck_window_background = 0x7f07013d;

    }

    public static final class layout {

        private layout() {

        }

        public static final int ln_tracecheck_activity_result = 0x7f0a0053;

        public static final int ln_tracecheck_layout_desc = 0x7f0a0054;

        public static final int ln_tracecheck_layout_header = 0x7f0a0055;

        public static final int ln_tracecheck_layout_list_item = 0x7f0a0056;

    }

    public static final class id {

        private id() {

        }

        public static final int ln_tracecheck_detail_content = 0x7f080190;

        public static final int ln_tracecheck_detail_scrollview = 0x7f080191;

        public static final int ln_tracecheck_detail_title = 0x7f080192;

        public static final int ln_tracecheck_header_container = 0x7f080193;

        public static final int ln_tracecheck_iv_close_detail = 0x7f080194;

        public static final int ln_tracecheck_ll_clear = 0x7f080195;

        public static final int ln_tracecheck_ll_close = 0x7f080196;

        public static final int ln_tracecheck_ll_copy = 0x7f080197;

        public static final int ln_tracecheck_lv = 0x7f080198;

        public static final int ln_tracecheck_tab_layout = 0x7f080199;

        public static final int ln_tracecheck_tv_info = 0x7f08019a;

    }

}
