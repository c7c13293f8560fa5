package com.elnovex.sdk.origin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int btn_mima = 2131165460;

        public static int btn_shouji = 2131165465;

        public static int btn_weixin = 2131165466;

        public static int nav_icon = 2131165593;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_sj = 2131231080;

        public static int btn_wx = 2131231081;

        public static int btn_zh = 2131231082;

        public static int relative = 2131231385;

        public static int view = 2131231523;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_other_login = 2131427468;

        public static int layout_other_nav = 2131427469;

        private layout() {
        }
    }

    public static final class string {
        public static int title_activity_wxpay_entry = 2131755303;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Zx_basic = 2131821186;

        private style() {
        }
    }

    public static final class color {
        public static int black = 2131034193;

        public static int purple_200 = 2131034933;

        public static int purple_500 = 2131034934;

        public static int purple_700 = 2131034935;

        public static int teal_200 = 2131034948;

        public static int teal_700 = 2131034949;

        public static int white = 2131034952;

        private color() {
        }
    }
}
