package com.dx168.dxrpc;

/**
 * @generated
 */
public final class R {
    private R() {
    }

    /**
     * @generated
     */
    public static final class style {
        public static final int NoticeAnim = 2131493176;

        private style() {
        }
    }

    /**
     * @generated
     */
    public static final class layout {
        public static final int view_notice = 2130969173;

        private layout() {
        }
    }

    /**
     * @generated
     */
    public static final class id {
        public static final int btn_notice_close = 2131822602;

        public static final int fl_notice_container = 2131822600;

        public static final int iv_notice_bottom_bg = 2131822601;

        public static final int top = 2131820682;

        private id() {
        }
    }

    /**
     * @generated
     */
    public static final class drawable {
        public static final int line_divider = 2130838833;

        public static final int notice_bottom = 2130838880;

        public static final int notice_btn_close = 2130838881;

        private drawable() {
        }
    }

    /**
     * @generated
     */
    public static final class anim {
        public static final int notice_hide = 2131034150;

        public static final int notice_show = 2131034151;

        private anim() {
        }
    }
}
