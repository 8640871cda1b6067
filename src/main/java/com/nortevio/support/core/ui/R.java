package com.nortevio.support.core.ui;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131428002;

        private string() {
        }
    }

    public static final class styleable {
        public static final int CheckView_checked = 0;
        public static final int CheckView_checkedImage = 1;
        public static final int CheckView_uncheckedImage = 2;
        public static final int[] CheckView = {
                R.attr.checked, R.attr.checkedImage, R.attr.uncheckedImage
        };

        private styleable() {
        }
    }

    public static final class attr {
        public static final int checked = 2130772374;
        public static final int checkedImage = 2130772375;
        public static final int uncheckedImage = 2130772376;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int checkbox_checked = 2130837888;
        public static final int checkbox_unchecked = 2130837889;
        public static final int clearable_edit_text_close = 2130837896;
        public static final int ic_action_previous = 2130838567;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int common_title_height = 2131365808;

        private dimen() {
        }
    }

    public static final class color {
        public static final int bg_btn_no_pressed_color = 2131689554;
        public static final int bg_btn_pressed_color = 2131689555;
        public static final int btn_dialog_negative_normal = 2131689586;
        public static final int btn_dialog_negative_pressed = 2131689587;
        public static final int btn_dialog_positive_normal = 2131689588;
        public static final int btn_dialog_positive_pressed = 2131689589;
        public static final int theme_accent = 2131689926;
        public static final int theme_default_primary = 2131689929;
        public static final int theme_window_background = 2131689930;

        private color() {
        }
    }
}
