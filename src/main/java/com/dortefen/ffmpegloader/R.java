package com.dortefen.ffmpegloader;

public final class R {

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131886179;
    }

    private R() {
    }
}
