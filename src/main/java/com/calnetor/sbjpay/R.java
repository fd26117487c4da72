package com.calnetor.sbjpay;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_action_next_item      = 2131165320;
        public static int ic_action_previous_item  = 2131165321;
        public static int ic_action_remove         = 2131165322;
        public static int ic_cdv_splashscreen      = 2131165332;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name       = 2131689501;
        public static int activity_name  = 2131689499;
        public static int launcher_name  = 2131689532;
        private string() {}
    }

    public static final class style {
        public static int Theme_App_SplashScreen    = 2131755538;
        public static int Theme_Cordova_App_DayNight = 2131755561;
        private style() {}
    }

    public static final class xml {
        public static int cdv_core_file_provider_paths = 2131886080;
        public static int config                       = 2131886081;
        public static int network_security_config      = 2131886083;
        private xml() {}
    }

    public static final class color {
        public static int cdv_splashscreen_background = 2131034164;
        public static int cdv_background_color        = 2131034163;
        private color() {}
    }
}
