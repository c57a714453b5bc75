package com.syvitia.android.scriptsuntoldsecrets;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_banner;
        public static int unity_static_splash;

        private drawable() {
        }

        static {
            drawable.app_banner = 2131230815;
            drawable.unity_static_splash = 2131231053;
        }
    }

    public static final class mipmap {
        public static int app_icon;
        public static int app_icon_round;

        private mipmap() {
        }

        static {
            mipmap.app_icon = 2131689472;
            mipmap.app_icon_round = 2131689473;
        }
    }

    public static final class string {
        public static int app_name;
        public static int game_view_content_description;

        private string() {
        }

        static {
            string.app_name = 2131820800;
            string.game_view_content_description = 2131820875;
        }
    }
}
