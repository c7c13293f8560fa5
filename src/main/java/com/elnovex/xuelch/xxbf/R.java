package com.elnovex.xuelch.xxbf;

public final class R {
    private R() {}

    public static final class drawable {
        public static int bg_dialog = 2131165451;
        public static int bg_yuananniu = 2131165452;
        public static int bg_yuananniu2 = 2131165453;
        public static int bgimage = 2131165454;
        public static int btn_guanbi = 2131165459;
        public static int btn_mima = 2131165460;
        public static int btn_shouji = 2131165465;
        public static int btn_weixin = 2131165466;
        public static int button_circle_shape = 2131165467;
        public static int button_circle_shape2 = 2131165468;
        public static int ic_launcher = 2131165524;
        public static int ic_share = 2131165533;
        public static int nav_icon = 2131165593;
        public static int passenger = 2131165608;
        public static int pay_back = 2131165609;
        public static int phone = 2131165610;
        public static int share_img_bg = 2131165611;

        private drawable() {}
    }

    public static final class id {
        public static int bt_back = 2131231077;
        public static int btn_sj = 2131231080;
        public static int btn_wx = 2131231081;
        public static int btn_zh = 2131231082;
        public static int relative = 2131231385;
        public static int sv_text = 2131231456;
        public static int tv_agree = 2131231506;
        public static int tv_refuce = 2131231512;
        public static int tv_request = 2131231513;
        public static int tv_text = 2131231514;
        public static int tv_title = 2131231515;
        public static int view = 2131231523;
        public static int webview = 2131231532;
        public static int webview_layout = 2131231533;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_webview = 2131427358;
        public static int layout_other_login = 2131427468;
        public static int layout_other_nav = 2131427469;
        public static int requestdialog = 2131427536;
        public static int requestdialog2 = 2131427537;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {}
    }

    public static final class raw {
        public static int splash_video = 2131689472;
        public static int zxsdk_appinfos = 2131689473;

        private raw() {}
    }

    public static final class string {
        public static int Sylvia = 2131755008;
        public static int app_name = 2131755099;

        private string() {}
    }

    public static final class style {
        public static int FullScreenTheme = 2131820839;

        private style() {}
    }

    public static final class xml {
        public static int anythink_bk_gdt_file_path = 2131951616;
        public static int anythink_bk_sigmob_file_path = 2131951617;
        public static int file_paths = 2131951619;
        public static int network_security_config = 2131951621;
        public static int zxsdk_appinfos = 2131951622;

        private xml() {}
    }
}
