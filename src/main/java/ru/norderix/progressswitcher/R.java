package ru.norderix.progressswitcher;

public final class R {
    private R(){}
    public final static class attr {
        private attr(){}
        public final static int animationIn = 0x7f010323;
        public final static int animationOut = 0x7f010324;
        public final static int emptyViewLayout = 0x7f010321;
        public final static int errorViewLayout = 0x7f010320;
        public final static int progressViewLayout = 0x7f010322;
    }
    public final static class id {
        private id(){}
        public final static int content_container = 0x7f110031;
        public final static int content_view = 0x7f110032;
        public final static int empty_view = 0x7f110035;
        public final static int error_view = 0x7f110036;
        public final static int progress_view = 0x7f110060;
        public final static int error_text = 0x7f1107b0;
        public final static int progress_text = 0x7f1107b1;
        public final static int retry = 0x7f110061;
    }
    public final static class layout {
        private layout(){}
        public final static int switcher_layout = 0x7f040241;
        public final static int ps_empty_view = 0x7f04022e;
        public final static int ps_error_view = 0x7f04022f;
        public final static int ps_progress_view = 0x7f040230;
        public final static int retry_button = 0x7f040234;
    }
    public final static class string {
        private string(){}
        public final static int empty = 0x7f0b0318;
        public final static int error = 0x7f0b0320;
        public final static int retry = 0x7f0b03d4;
    }
    public final static class styleable {
        private styleable(){}
        public final static int[] ProgressWidget = { attr.errorViewLayout,
            attr.emptyViewLayout, attr.progressViewLayout,
            attr.animationIn, attr.animationOut };
        public final static int ProgressWidget_animationIn = 0x00000003;
        public final static int ProgressWidget_animationOut = 0x00000004;
        public final static int ProgressWidget_emptyViewLayout = 0x00000001;
        public final static int ProgressWidget_errorViewLayout = 0x00000000;
        public final static int ProgressWidget_progressViewLayout = 0x00000002;
    }
    
}
