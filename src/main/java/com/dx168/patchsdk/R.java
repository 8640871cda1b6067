package com.dx168.patchsdk;

public final class R {
    private R() {

    }

    public static final class drawable {
        public static final int patchsdk_pb_color = 2130838925;
        private drawable() {

        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131365806;
        public static final int activity_vertical_margin = 2131365807;

        private dimen() {

        }
    }

    public static final class layout {
        public static final int activity_full_update = 2130968629;
        private layout() {

        }
    }

    public static final class id {
        public static final int patchsdk_tv_title = 2131821006;
        public static final int patchsdk_download = 2131821007;
        public static final int patchsdk_pb = 2131821008;
        public static final int patchsdk_install = 2131821009;
        public static final int patchsdk_btn_install = 2131821010;
        public static final int patchsdk_content = 2131821011;
        public static final int patchsdk_tv_latest_version = 2131821012;
        public static final int patchsdk_tv_update_time = 2131821013;
        public static final int patchsdk_tv_desc = 2131821014;
        public static final int patchsdk_btn_not_update = 2131821015;
        public static final int patchsdk_view_split = 2131821016;
        public static final int patchsdk_btn_update = 2131821017;

        private id() {

        }
    }
}
