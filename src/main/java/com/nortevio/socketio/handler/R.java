package com.nortevio.socketio.handler;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0b02a2;

        private string() {
        }
    }

    private R() {

    }
}
