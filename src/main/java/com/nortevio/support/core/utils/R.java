package com.nortevio.support.core.utils;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int toast_background = 2130839105;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int toast_background = 2130969156;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_is_on_background = 2131428001;
        public static final int app_name = 2131428002;

        private string() {
        }
    }
}
