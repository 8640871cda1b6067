package com.nortevio.retrofit2;

public final class R {

    private R() {

    }

    public static final class string {
        public final static int app_name = 0x7f0b02a2;

        private string() {

        }
    }
}
