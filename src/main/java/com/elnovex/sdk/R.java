package com.elnovex.sdk;

public final class R {
    private R() {}

    public static final class id {
        public static int btn_agree = 2131231078;
        public static int btn_disagree = 2131231079;
        public static int dialog_main_panel = 2131231137;
        public static int main = 2131231266;
        public static int sv_text = 2131231456;
        public static int tv_content = 2131231507;
        public static int tv_location1 = 2131231508;
        public static int tv_location2 = 2131231509;
        public static int tv_record_audio1 = 2131231510;
        public static int tv_record_audio2 = 2131231511;
        public static int tv_title = 2131231515;

        private id() {}
    }

    public static final class color {
        public static int elnovex_color_00 = 2131034953;
        public static int elnovex_color_D5 = 2131034954;
        public static int elnovex_color_d7 = 2131034955;
        public static int elnovex_color_fe = 2131034956;
        public static int elnovex_color_ff = 2131034957;

        private color() {}
    }

    public static final class layout {
        public static int activity_splash = 2131427357;
        public static int dialog_permission = 2131427457;
        public static int dialog_privacy = 2131427458;

        private layout() {}
    }

    public static final class drawable {
        public static int bg_dialog = 2131165451;
        public static int bg_yuananniu = 2131165452;
        public static int bg_yuananniu2 = 2131165453;
        public static int bgimage = 2131165454;
        public static int btn_guanbi = 2131165459;
        public static int button_circle_shape = 2131165467;
        public static int button_circle_shape2 = 2131165468;

        private drawable() {}
    }

    public static final class style {
        public static int Theme_Transparent = 2131821185;
        public static int FullScreenTheme = 2131820839;

        private style() {}
    }
}
