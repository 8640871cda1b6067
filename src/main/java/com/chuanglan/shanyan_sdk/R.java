package com.chuanglan.shanyan_sdk;

/**
 * Resource ids used by the SDK package.
 */
public final class R {

    private R() {
    }


    public static final class id {

        public static final int loading = 2131821504;
        public static final int navigation_bar = 2131821103;
        public static final int sy_cucc_title_head = 2131821104;  //cucc head title
        public static final int sy_cucc_boby =  2131821108;
        public static final int bt_one_key_login = 2131822553;
        public static final int oauth_back = 2131821106;
        public static final int oauth_title = 2131820983;
        public static final int oauth_help = 2131820984;
        public static final int cuc_webview = 2131821102;
        public static final int ctcc_agreement_back = 2131820982;
        public static final int oauth_mobile_et = 2131821111;
        public static final int oauth_logo = 2131821109;


        public static final int brand = 2131821112;
        public static final int oauth_login = 2131821113;
        public static final int other_login = 2131821114;
        public static final int service_and_privacy = 2131821119;
        public static final int protocol = 2131821115;
        public static final int loading_parent = 2131822458;
        public static final int oauth_loading_dialog_img = 2131822459;
        public static final int oauth_loading_dialog_txt = 2131822460;
        public static final int sysdk_ctcc_login_layout = 2131822544;
        public static final int small_logo = 2131821123;
        public static final int sysdk_login_head = 2131822545;
        public static final int sysdk_title_return_button = 2131822547;
        public static final int umcsdk_title_name_text = 2131822548;
        public static final int sysdk_login_boby = 2131822549;
        public static final int sysdk_authority_finish = 2131822550;
        public static final int ctcc_return_button = 2131822546;
        public static final int sysdk_log_image = 2131822551;
        public static final int tv_per_code = 2131822552;
        public static final int authorize_app = 2131821121;
        public static final int login_before_text = 2131821118;
        public static final int umcsdk_login_text = 2131822554;
        public static final int sysdk_cucc_slogan_tv = 2131821124;
        public static final int sysdk_cucc_slogan = 2131821122;
        public static final int shanyan_onkeylogin_loading = 2131821125;
        public static final int cucc_authorize_agreement = 2131821120;
        public static final int sysdk_identify_tv = 2131822559;
        public static final int navigation_bar_line = 2131821107; // 导航栏底部分割线id
        public static final int agreement_title = 2131820981; // 协议标题
        public static final int cucc_return_button = 2131821105;
        public static final int cucc_agree_checkbox = 2131821116;
        public static final int is_agree = 2131821117;
        public static final int sysdk_cucc_login_layout = 2131821101;
        public static final int app_name = 2131821110;
        public static final int sy_ctcc_agreement_ll = 2131822555;
        public static final int ctcc_agree_checkbox = 2131822556;
        public static final int sy_ctcc_cb = 2131822557;
        public static final int authorize_agreement = 2131822558;
        public static final int baseweb_webview = 2131820985;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_oauth = 0x7f040050;
        public static final int activity_ctcc_privacy_protocol=0x7f040031;
        public static final int oauth_loading_dialog = 0x7f04021d;
        public static final int sysdk_activity_onekey_login=  0x7f040242;

        private layout() {
        }
    }

    public static final class drawable {

        public static final int progress_bar_states = 2130838935;
        public static final int login_bg_gray = 2130838842;

        public static final int btn_bg_blue = 2130837856;
        public static final int oauth_anim_loading_dialog = 0x7f020584;
        public static final int oauth_loading_bg = 0x7f020585;

        public static final int sy_check=2130839088;
        public static final int sy_uncheck=2130839090;
        public static final int sy_sdk_left=2130839089;

        public static final int sysdk_anim=2130839091;
        public static final int umcsdk_checkbox_bg=2130839109;
        public static final int umcsdk_load_dot_white=2130839110;
        public static final int umcsdk_login_btn_bg=2130839111;
        public static final int umcsdk_mobile_logo=2130839112;
        public static final int umcsdk_return_bg=2130839113;
        public static final int umcsdk_shap_bg=2130839114;
        private drawable() {
        }
    }

    public static final class color {
        public static final int blue = 2131689572;
        public static final int blue_ctc = 2131689573;
        public static final int red = 0x7f0f01b2;

        public static final int translucent = 2131689943;
        public static final int gray = 2131689801;
        public static final int black = 2131689570;
        public static final int white = 2131689950;
        private color() {
        }
    }
    public static final class anim{
        public static final int umcsdk_anim_loading = 0x7f050043;

        private anim() {
        }
    }
}
