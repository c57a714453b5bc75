package com.syvitia.optimobiads;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 0x7f06002f;

        public static final int main = 0x7f0601ee;

        public static final int purple_200 = 0x7f0602ea;

        public static final int purple_500 = 0x7f0602eb;

        public static final int purple_700 = 0x7f0602ec;

        public static final int secondary = 0x7f0602f0;

        public static final int teal_200 = 0x7f060301;

        public static final int teal_700 = 0x7f060302;

        public static final int white = 0x7f060346;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 0x7f080160;

        public static final int ic_launcher_foreground = 0x7f080161;

    }

    public static final class id {
        private id() {
        }

        public static final int ad_btn = 0x7f0a0050;

        public static final int ad_desc = 0x7f0a0053;

        public static final int ad_flag = 0x7f0a0054;

        public static final int ad_icon_media = 0x7f0a0055;

        public static final int ad_media = 0x7f0a0056;

        public static final int ad_title = 0x7f0a0058;

        public static final int banner_rectangle_container = 0x7f0a0072;

        public static final int bottom = 0x7f0a0079;

        public static final int btn_banner_rectangle = 0x7f0a0089;

        public static final int btn_banner_small = 0x7f0a008a;

        public static final int btn_init = 0x7f0a008d;

        public static final int btn_interstitial = 0x7f0a008e;

        public static final int btn_ip = 0x7f0a008f;

        public static final int btn_is_complete = 0x7f0a0090;

        public static final int btn_is_complete_b = 0x7f0a0091;

        public static final int btn_is_ready = 0x7f0a0092;

        public static final int btn_is_ready_b = 0x7f0a0093;

        public static final int btn_load = 0x7f0a0094;

        public static final int btn_load_b = 0x7f0a0095;

        public static final int btn_load_config = 0x7f0a0096;

        public static final int btn_mix = 0x7f0a0097;

        public static final int btn_native = 0x7f0a0098;

        public static final int btn_open = 0x7f0a0099;

        public static final int btn_reward = 0x7f0a009b;

        public static final int btn_reward_interstitial = 0x7f0a009c;

        public static final int btn_show = 0x7f0a009e;

        public static final int btn_show_b = 0x7f0a009f;

        public static final int ck_auto_load = 0x7f0a00bc;

        public static final int cl_flow = 0x7f0a00bd;

        public static final int content = 0x7f0a00d8;

        public static final int cta_parent = 0x7f0a00e0;

        public static final int fl_container = 0x7f0a015a;

        public static final int flow = 0x7f0a0160;

        public static final int headline = 0x7f0a0173;

        public static final int native_outer_view = 0x7f0a02d5;

        public static final int native_privacy_information_icon_image = 0x7f0a02d6;

        public static final int rl_progress_bar = 0x7f0a0332;

        public static final int tv_log = 0x7f0a04dd;

        public static final int tv_title = 0x7f0a04e6;

        public static final int view = 0x7f0a04f5;

    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_ads_banner_rectangle = 0x7f0d001c;

        public static final int activity_ads_banner_small = 0x7f0d001d;

        public static final int activity_ads_config = 0x7f0d001e;

        public static final int activity_ads_interstitial = 0x7f0d001f;

        public static final int activity_ads_mix = 0x7f0d0020;

        public static final int activity_ads_native = 0x7f0d0021;

        public static final int activity_ads_normal = 0x7f0d0022;

        public static final int activity_ads_type_choice = 0x7f0d0023;

        public static final int activity_main = 0x7f0d0025;

        public static final int activity_push = 0x7f0d0026;

        public static final int layout_render_type = 0x7f0d0066;

    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 0x7f0f0003;

    }

    public static final class style {
        private style() {
        }

        public static final int ActivityDialogTheme = 0x7f130000;

    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 0x7f150004;

        public static final int data_extraction_rules = 0x7f150005;

        public static final int network_security_config = 0x7f150007;

    }

}
