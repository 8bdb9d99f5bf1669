package com.dortefen.xxzl.common;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int kolkie = 0x7f010094;
        public static final int parax_out = 0x7f0100c6;
        /**
         * 左右滑动
         */
        public static final int slide_left_in = 0x7f0100ea;
        public static final int slide_left_out = 0x7f0100eb;
        public static final int slide_right_in = 0x7f0100f2;
        public static final int slide_right_out = 0x7f0100f3;

        private anim() {
        }
    }

    public static final class attr {
        public static final int xa_barColor = 0x7f04053e;
        public static final int xa_barWidth = 0x7f04053f;
        public static final int xa_indeterminate = 0x7f040540;
        public static final int xa_ringColor = 0x7f040541;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int xa_imgbtn = 0x7f0813b0;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_left = 0x7f0a024a;
        public static final int btn_right = 0x7f0a025b;
        public static final int xa_bar = 0x7f0a1cc8;
        public static final int xa_message = 0x7f0a1cc9;
        public static final int xa_msg = 0x7f0a1cca;
        public static final int xa_space = 0x7f0a1ccb;
        public static final int xa_title = 0x7f0a1ccc;
        public static final int xa_web = 0x7f0a1ccd;
        public static final int xxzl_container = 0x7f0a1cdc;
        public static final int xxzl_parallax = 0x7f0a1cdd;
        public static final int xxzl_progress = 0x7f0a1cde;

        private id() {
        }
    }

    public static final class integer {
        public static final int animation_default_duration = 0x7f0b000f;
        public static final int xa_duration = 0x7f0b0049;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_common = 0x7f0d0027;
        public static final int xa_common_alert = 0x7f0d090e;
        public static final int xa_common_loading = 0x7f0d090f;
        public static final int xa_web = 0x7f0d0911;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f120063;

        private string() {
        }
    }

    public static final class style {
        public static final int Xa_Alert_Translucent = 0x7f130322;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ProgressBar_certify_barColor = 0x00000000;
        public static final int ProgressBar_certify_barWidth = 0x00000001;
        public static final int ProgressBar_certify_indeterminate = 0x00000002;
        public static final int ProgressBar_certify_ringColor = 0x00000003;
        public static final int ProgressBar_xa_barColor = 0x00000004;
        public static final int ProgressBar_xa_barWidth = 0x00000005;
        public static final int ProgressBar_xa_indeterminate = 0x00000006;
        public static final int ProgressBar_xa_ringColor = 0x00000007;
        public static final int[] ProgressBar = {
                0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198,
                0x7f04053e, 0x7f04053f, 0x7f040540, 0x7f040541
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static final int xxzl_file_paths = 0x7f150013;

        private xml() {
        }
    }
}
