package com.nortevio.websocket.core;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131428002;

        private string() {
        }
    }
}
