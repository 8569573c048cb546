package com.meltetro.mobile;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f060021;
        public static int purple_200 = 0x7f060301;
        public static int purple_500 = 0x7f060302;
        public static int purple_700 = 0x7f060303;
        public static int teal_200 = 0x7f060310;
        public static int teal_700 = 0x7f060311;
        public static int white = 0x7f060316;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f080108;
        public static int ic_launcher_foreground = 0x7f080109;
        public static int splash = 0x7f080168;
    }

    public static final class font {
        private font() {}

        public static int material_icons = 0x7f090000;
    }

    public static final class id {
        private id() {}

        public static int tag_callback_id = 0x7f0a01e0;
        public static int tag_long_press_cb = 0x7f0a01e2;
        public static int tag_node_id = 0x7f0a01e3;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f12001e;
    }

    public static final class style {
        private style() {}

        public static int Theme_AndroidPHP = 0x7f130214;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int file_paths = 0x7f150002;
        public static int network_security_config = 0x7f150004;
    }
}
