package com.jalrorel.game.free.jollydaysfarm;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_foreground = 2131755008;
        public static int icon = 2131755009;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int babochka = 2131230930;
        public static int fon = 2131231250;
        public static int oblaka = 2131231741;
        public static int mn_1 = 2131231589;
        public static int mn_2 = 2131231590;
        public static int mn_3 = 2131231591;
        public static int art_1 = 2131230917;
        public static int art_2 = 2131230918;
        public static int kr_1 = 2131231398;
        public static int kr_2 = 2131231399;
        public static int kr_3 = 2131231400;
        public static int vz_1 = 2131231751;
        public static int vz_2 = 2131231752;
        public static int vz_3 = 2131231753;
        public static int back_1 = 2131230931;
        public static int back_2 = 2131230932;
        public static int icon = 2131231385;
        public static int iconn = 2131231386;
        public static int ic_launcher = 2131231328;
        public static int ic_background = 2131231294;

    }

    public static final class string {
        private string() {
        }

        public static int google_app_id = 2132017694;
        public static int google_api_key = 2132017693;
        public static int google_crash_reporting_api_key = 2132017695;

        public static int facebook_app_id = 2132017678;
        public static int fb_login_protocol_scheme = 2132017685;
        public static int app_name = 2132017187;

        public static int app_id = 2132017186;
        public static int applicationId = 2132017191;
        public static int default_web_client_id = 2132017595;
        public static int firebase_database_url = 2132017688;
        public static int gcm_defaultSenderId = 2132017691;
        public static int google_storage_bucket = 2132017696;
        public static int project_id = 2132017933;

    }

    public static final class id {
        private id() {
        }

        public static int message = 2131362947;

        public static int title = 2131363322;
        public static int art = 2131361931;

        public static int icon = 2131362418;
        public static int linear_layout = 2131362711;

    }

    public static final class layout {
        private layout() {
        }

        public static int main = 2131558713;

        public static int notication = 2131558852;
        public static int notication1 = 2131558853;
        public static int notication2 = 2131558854;


    }
}
