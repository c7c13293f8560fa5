package com.elnovex.sdk.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050051;

        public static int purple_200 = 0x7f050335;

        public static int purple_500 = 0x7f050336;

        public static int purple_700 = 0x7f050337;

        public static int teal_200 = 0x7f050344;

        public static int teal_700 = 0x7f050345;

        public static int white = 0x7f050348;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_Zx_basic = 0x7f110282;

        private style() {
        }
    }
}
