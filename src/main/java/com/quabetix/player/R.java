package com.quabetix.player;

public final class R {

    public static final class color {
        public static int ic_launcher_background = 2131034116;
        public static int window_background = 2131034124;

        private color() {
        }
    }

    public static final class drawable {
        public static int estalingradocorp_logo = 2131165185;
        public static int ic_launcher_foreground = 2131165192;
        public static int ic_launcher_foreground_quabetix = 2131165193;
        public static int logo_quabetix = 2131165194;
        public static int placeholder_ec = 2131165284;
        public static int mono_shuffle = 2131165285;
        public static int mono_playlist_add = 2131165286;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427329;
        public static int ic_launcher_round = 2131427330;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131492867;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Reproductor = 2131558414;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131689472;
        public static int data_extraction_rules = 2131689473;

        private xml() {
        }
    }

    private R() {
    }
}
