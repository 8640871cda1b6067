package com.nortevio.ngt.quotation.utils;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int app_name = 2131428002;

        private string() {
        }
    }

    public static final class color {
        public static final int quotation_module_price_black = 2131689896;

        public static final int quotation_module_price_green = 2131689897;

        public static final int quotation_module_price_red = 2131689898;

        private color() {
        }
    }
}
