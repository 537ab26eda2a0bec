package org.cocos2dx.lib;

public final class R {
    public static final class anim {
        public static int wobble=0x7f040000;
    }
    public static final class drawable {
        public static int adc_arrow=0x7f020000;
        public static int adc_download=0x7f020001;
        public static int adc_featured_box_gradient=0x7f020002;
        public static int adc_featured_gradient=0x7f020003;
        public static int adc_stub=0x7f020004;
        public static int adc_title_bg_blue=0x7f020005;
        public static int amazon=0x7f020006;
        public static int button_large_blue=0x7f020007;
        public static int button_large_blue_bg=0x7f020008;
        public static int button_large_blue_pressed=0x7f020009;
        public static int dialog_background=0x7f02004a;
        public static int mt_ad_bg=0x7f020051;
        public static int mt_frame_hot=0x7f020052;
        public static int mt_hot1=0x7f020053;
        public static int mt_hot2=0x7f020054;
        public static int mt_item_bg=0x7f020055;
        public static int mt_item_bg_normal=0x7f020056;
        public static int mt_item_bg_pressed=0x7f020057;
        public static int play=0x7f020058;
    }
    public static final class id {
        public static int slogan=0x7f0c001e;
        public static int featuredIconImage=0x7f0c0017;
        public static int featuredAppLayout=0x7f0c0018;
        public static int emptyLabel=0x7f0c0021;
        public static int cancel=0x7f0c0029;
        public static int featuredImage=0x7f0c001a;
        public static int hotImg=0x7f0c0046;
        public static int rate=0x7f0c0027;
        public static int featuredTitle=0x7f0c001b;
        public static int webview=0x7f0c0022;
        public static int thumbnail=0x7f0c001d;
        public static int featuredSlogan=0x7f0c001c;
        public static int rateLater=0x7f0c0028;
        public static int adc_btn_quit=0x7f0c0025;
        public static int adc_btn_yes=0x7f0c0024;
        public static int adc_quit_text=0x7f0c0023;
        public static int download=0x7f0c001f;
        public static int emptyProgress=0x7f0c0020;
        public static int featuredIconAppLayout=0x7f0c0016;
        public static int message=0x7f0c0026;
        public static int title=0x7f0c0019;
    }
    public static final class layout {
        public static int adc_featured_icon_view=0x7f030000;
        public static int adc_featured_view=0x7f030001;
        public static int adc_list_row=0x7f030002;
        public static int adc_more_apps_listview=0x7f030003;
        public static int adc_more_apps_webview=0x7f030004;
        public static int adc_quit_dialog=0x7f030005;
        public static int appirater=0x7f030006;
        public static int mt_list_row=0x7f030018;
        public static int mt_more_apps_listview=0x7f030019;
    }
    public static final class raw {
        public static int json=0x7f050001;
    }
    public static final class string {
        public static int app_name=0x7f08001e;
        public static int app=0x7f08001f;
        public static int app_id=0x7f080025;
        public static int gamehelper_app_misconfigured=0x7f08001b;
        public static int gamehelper_license_failed=0x7f08001c;
        public static int gamehelper_sign_in_failed=0x7f08001a;
        public static int gamehelper_unknown_error=0x7f08001d;
        public static int rate_title=0x7f080020;
        public static int rate_message=0x7f080021;
        public static int rate=0x7f080022;
        public static int rate_later=0x7f080023;
        public static int rate_cancel=0x7f080024;
        public static int achievement_prime=0x7f080026;
        public static int achievement_really_bored=0x7f080027;
        public static int achievement_bored=0x7f080028;
        public static int achievement_humble=0x7f080029;
        public static int achievement_arrogant=0x7f08002a;
        public static int leaderboard_best_score=0x7f08002b;
    }
}
