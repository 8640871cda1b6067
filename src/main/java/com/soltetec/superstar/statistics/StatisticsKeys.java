/*
 * Groups the string names used for analytics into nested interfaces by feature: login, push, mine,
 * quotation, home, message, chat and news. Every field is implicitly public, static and final and
 * is a compile-time constant, so its value is inlined into callers, which must be recompiled after
 * a value changes. Every value except CLICK_CHAT_INPUT_BOX is its constant's name in lower case.
 * Several strings appear in more than one group, and each copy is a separate constant, so changing
 * one leaves the rest untouched; a receiver sees only the string and cannot tell which constant it
 * came from.
 */
package com.soltetec.superstar.statistics;

/**
 * Serves only as a namespace for the nested interfaces, which are implicitly static, so a value is
 * reached by its full path, such as StatisticsKeys.LoginKeys.LoginParamKeys.LOGIN_TYPE.
 */
public class StatisticsKeys {
    /**
     * Declares no constants itself; its three nested groups hold the login strings.
     */
    public interface LoginKeys {
        /**
         * HOME_TOP_BANNER, HOME_MIDDLE_BANNER, HOME_AD and ME_BANNER carry the same strings as the
         * like-named constants in HomeKeys.HomeParamKeys; keep both sets equal when editing
         * either.
         */
        public interface LoginFieldKeys {
            String GUIDE = "guide";
            String HOME_ADD = "home_add";
            String HOME_TOP_BANNER = "home_top_banner";
            String HOME_MIDDLE_BANNER = "home_middle_banner";
            String HOME_AD = "home_ad";
            String STOCK_MARKET_ADD = "stock_market_add";
            String REMINDERS = "reminders";
            String OPTIONA_MARKET_ADD = "optiona_market_add";
            String OPTIONA_EDIT = "optiona_edit";
            String ME_BANNER = "me_banner";
            String MESSAGE = "message";
            String PROFILE = "profile";
            String FEEDBACK = "feedback";
            /**
             * The four CLICK_ strings at the end of this group appear nowhere else in the class.
             */
            String CLICK_QUICK_LOGIN = "click_quick_login";
            String CLICK_PHONE_LOGIN = "click_phone_login";
            String CLICK_WX_LOGIN = "click_wx_login";
            String CLICK_OTHER_LOGIN = "click_other_login";
        }

        public interface LoginClickKeys {
            /**
             * USER_LOGIN and CLICK_USER_LOGIN are distinct strings that differ only by the click_
             * prefix.
             */
            String USER_LOGIN = "user_login";
            String CLICK_USER_LOGIN = "click_user_login";
            String CLICK_GUEST = "click_guest";
        }

        public interface LoginParamKeys {
            String USER_LOGIN_SOURCE = "user_login_source";
            String LOGIN_TYPE = "login_type";
        }
    }
    /**
     * Neither push group shares a value with any other group; the four param strings all begin
     * with push_massage_.
     */
    public interface PushKeys {
        public interface PushClickKeys {
            String RECEIVE_PUSH_MESSAGE = "receive_push_message";
            String CLICK_PUSH_MESSAGE = "click_push_message";
        }
        public interface PushParamKeys {
            String PUSH_MASSAGE_NEWID = "push_massage_newid";
            String PUSH_MASSAGE_TITLE = "push_massage_title";
            String PUSH_MASSAGE_TYPE = "push_massage_type";
            String PUSH_MASSAGE_TIME = "push_massage_time";
        }
    }
    /**
     * Holds a single group of twelve strings, none of which repeats in another group.
     */
    public interface MineKeys {
        public interface MineClickKeys {
            String CLICK_MINE_INFO = "click_mine_info";
            String CLICK_PROFILE_PHOTO = "click_profile_photo";
            String CLICK_NICK_NAME = "click_nick_name";
            String CLICK_SET_WX_ACCOUNT = "click_set_wx_account";
            String CLICK_ME_SETTING = "click_me_setting";
            String CLICK_EXIT_ACCOUNT = "click_exit_account";
            String CLICK_FEED_BACK = "click_feed_back";
            String CLICK_ABOUT_US = "click_about_us";
            String CLICK_ME_STATEMENT = "click_me_statement";
            String CLICK_CLEAR_CACHE = "click_clear_cache";
            String CLICK_PHONE = "click_phone";
            String CLICK_PRIVACY = "click_privacy";
        }
    }
    public interface QuotationKeys {
        public interface QuotationClickKeys {
            String ENTER_STOCK_DETAIL = "enter_stock_detail";
            String CLICK_MORE_TOPDATA = "click_more_topdata";
            String CLICK_TIME_TAB = "click_time_tab";
            String CLICK_MAGNIFIER = "click_magnifier";
            String CLICK_TEC_DATA = "click_tec_data";
            String CLICK_FIVE_RANGE = "click_five_range";
            String CLICK_TRADE_DETAIL = "click_trade_detail";
            String CLICK_STOCK_ATTRIBUTE = "click_stock_attribute";
            String STOCK_DETAIL_OPTIONA_ADD = "stock_detail_optiona_add";
            String CLICK_REMINDER = "click_reminder";
            String CLICK_ONFIRM_REMINDER = "click_onfirm_reminder";
            String QUOTATION_LIST_TAB = "quotation_list_tab";
            String QUOTATION_LIST_OPTIONA_ADD = "quotation_list_optiona_add";
            String QUOTATION_LIST_OPTIONA_EDIT = "quotation_list_optiona_edit";
        }
        /**
         * Five of these values also occur elsewhere: TAB_TYPE in HomeParamKeys and
         * NewsArticleKeys, STOCK_NAME in HomeParamKeys, USER_TYPE in MessageSourceKeys, and NOTLOG
         * and LOG in MessageTabKeys.
         */
        public interface QuotationParamKeys {
            String STOCK_NAME = "stock_name";
            String ENTER_STOCK_DETAIL_SOURCE = "enter_stock_detail_source";
            String TAB_TYPE = "tab_type";
            String USER_TYPE = "user_type";
            String OPTIONA = "optiona";
            String SGE = "sge";
            String GOLD = "gold";
            String FOREX = "forex";
            String NOTLOG = "notlog";
            String LOG = "log";
        }
    }
    public interface HomeKeys {
        public interface HomeClickKeys {
            String CLICK_BOTTOM_TAB = "click_bottom_tab";
            String CLICK_BANNER = "click_banner";
            String CLICK_OPTIONA = "click_optiona";
            String CLICK_LIVE = "click_live";
            String SLIDING_LIVE = "sliding_live";
            String CLICK_TECHER = "click_techer";
            String CLICK_ETF = "click_etf";
            String LONGPRESS_ETF = "longpress_etf";
            String CLICK_ETF_MORE = "click_etf_more";
            String CLICK_DIRECTION = "click_direction";
            String CLICK_HOME_ICON = "click_home_icon";
            String CLICK_DISTRIBUTION = "click_distribution";
        }
        /**
         * All four values start with home_icon_, like HomeParamKeys.HOME_ICON_NAME, but none of
         * them equals it.
         */
        public interface HomeIconKeys {
            String HOME_ICON_ACCOUNT = "home_icon_account";
            String HOME_ICON_CHAT = "home_icon_chat";
            String HOME_ICON_CALENDAR = "home_icon_calendar";
            String HOME_ICON_ACADEMY = "home_icon_academy";
        }
        /**
         * Six of these fourteen strings repeat in other groups: TAB_TYPE, STOCK_NAME, and the four
         * banner and ad values also found in LoginFieldKeys.
         */
        public interface HomeParamKeys {
            String TAB_TYPE = "tab_type";
            String BANNER_TYPE = "banner_type";
            String HOME_TOP_BANNER = "home_top_banner";
            String HOME_MIDDLE_BANNER = "home_middle_banner";
            String ME_BANNER = "me_banner";
            String HOME_AD = "home_ad";
            String HOME_ICON_NAME = "home_icon_name";
            String STOCK_NAME = "stock_name";
            String CLICK_DIRECTION_MORE = "click_direction_more";
            String ROOM_ID = "room_id";
            String TECHER_ID = "techer_id";
            String ETF_TYPE = "etf_type";
            String AU = "au";
            String AG = "ag";
        }
    }
    public interface MessageKeys {
        public interface MessageClickKeys {
            String CLICK_MESSAGE = "click_message";
            String CLICK_MESSAGE_DETAIL = "click_message_detail";
            String CLICK_MESSAGE_BACK = "click_message_back";
            String CLICK_MESSAGE_OPENPUSH = "click_message_openpush";
            String CLICK_MESSAGE_CLOSE = "click_message_close";
            String CLICK_MESSAGE_SYSTEM = "click_message_system";
            String CLICK_SERVICE = "click_service";
        }
        /**
         * HOME, QUOTATION, NEWS and ME sit beside the log-state and source strings here; ME equals
         * ChatClickKeys.ME, and NOTLOG and LOG equal the pair in QuotationParamKeys.
         */
        public interface MessageTabKeys {
            String HOME = "home";
            String QUOTATION = "quotation";
            String NEWS = "news";
            String ME = "me";
            String NOTLOG = "notlog";
            String LOG = "log";
            String MESSAGE_SUBJECT_SOURCE = "message_subject_source";
            String MESSAGE_SERVICE_NAME = "message_service_name";
        }
        /**
         * USER_TYPE here is the same string as QuotationParamKeys.USER_TYPE.
         */
        public interface MessageSourceKeys {
            String CLICK_MESSAGE_SOURCE = "click_message_source";
            String USER_TYPE = "user_type";
        }
    }
    /**
     * The largest feature block, with three groups holding 24, 27 and 14 strings.
     */
    public interface ChatKeys {
        public interface ChatClickKeys {
            String QIYEHAO = "qiyehao";
            String GERENWEIXIN = "gerenweixin";
            String OPEN = "open";
            String CLOSE = "close";
            String DOC = "doc";
            String PDF = "pdf";
            String MP3 = "mp3";
            String PPT = "ppt";
            String EXCEL = "excel";
            String GOLD_ASSISTANT = "gold_assistant";
            String CHAT_GROUP = "chat_group";
            String CHAT_SERVICE = "chat_service";
            String SALESMAN = "salesman";
            String GOUP_CHAT = "goup_chat";
            String OTHERS = "others";
            String ME = "me";
            String CLICK_CHAT_VOICE = "click_chat_voice";
            String CLICK_CHAT_PIC = "click_chat_pic";
            /**
             * CLICK_CHAT_LINK exists in both ChatClickKeys and ChatEventKeys with the same value,
             * so either constant yields the same event string.
             */
            String CLICK_CHAT_LINK = "click_chat_link";
            String CLICK_CHAT_FILE = "click_chat_file";
            String COPY = "copy";
            String QUOTE = "quote";
            String LONGPRESS_CHAT_PROFILE_PHOTO = "longpress_chat_profile_photo";
            String CLICK_AT = "click_at";
        }
        public interface ChatEventKeys {
            String CLICK_CHAT_SMALLPROGRAM_EVENT = "click_chat_smallprogram_event";
            String CLICK_CHAT_PERSONAL_WECHAT_TO_SMALL_PROGRAM = "click_chat_personal_wechat_to_small_program";
            String CLICK_SMALL_PROGRAM_EVENT = "click_small_program_event";
            String SEND_CHAT_PICTURE = "send_chat_picture";
            String SEND_CHAT_CONTENT = "send_chat_content";
            /**
             * The only value that is not its name in lower case: it holds a capital I, and string
             * matching is case-sensitive, so copy it exactly rather than deriving it from the
             * name.
             */
            String CLICK_CHAT_INPUT_BOX = "click_chat_Input_box";
            String CLICK_XXZX_CHAT_NOTICE = "click_xxzx_chat_notice";
            String CLICK_SYSTEM_MESSAGE = "click_system_message";
            String CLICK_MESSAGE_INSTALL = "click_message_install";
            String INSTALL_CHAT_MESSAGES_NOTICE = "install_chat_messages_notice";
            String INSTALL_NOTICE_MESSAGE_DETAILS = "install_notice_message_details";
            String CLICK_PLAY_CHAT_VOICE = "click_play_chat_voice";
            String CLICK_SYSTEM_MESSAGE_SPECIFIC = "click_system_message_specific";
            String CLICK_MESSAGE_CHAT = "click_message_chat";
            String LONGPRESS_CHAT_TEXT = "longpress_chat_text";
            String CLICK_GROUP_MESSAGE_NOTICE = "click_group_message_notice";
            String GROUP_MESSAGE_NOTICE_OPEN = "group_message_notice_open";
            String GROUP_MESSAGE_NOTICE_CLOSE = "group_message_notice_close";
            String CLICK_CHAT_DOCUMENT = "click_chat_document";
            String CLICK_CHAT_LINK = "click_chat_link";
            String CLICK_CLUB_CHAT_LIST = "click_club_chat_list";
            String CLICK_CLUB_SYSTEM_SETTING = "click_club_system_setting";
            String INSTALL_CLUB_MESSAGE_NOTICE = "install_club_message_notice";
            String CLICK_CHAT_SERVICE_CARD = "click_chat_service_card";
            String CLICK_MESSAGE_PROFILE_PHOTO = "click_message_profile_photo";
            /**
             * CHAT_CONTENT_TYPE and AT_SOMEONE are separate from CONTENT_TYPE and AT_TYPE in
             * ChatParamKeys; each of the four is its own string.
             */
            String CHAT_CONTENT_TYPE = "chat_content_type";
            String AT_SOMEONE = "at_someone";
        }
        /**
         * Fourteen strings, none of them shared with another group.
         */
        public interface ChatParamKeys {
            String USER_TRANSFORMATION_PATH_TYPE = "user_transformation_path_type";
            String SET_SWITCH = "set_switch";
            String CHAT_DOCUMENT_TYPE = "chat_document_type";
            String CHAT_LINK_ADDRESS = "chat_link_address";
            String CHAT_SERVICE_NAME = "chat_service_name";
            String CHAT_SERVICE_CARD_TITLE = "chat_service_card_title";
            String CLUB_CHAT_TYPE = "club_chat_type";
            String CLUB_CHAT_LIST_NAME = "club_chat_list_name";
            String MESSAGE_CHAT_TYPE = "message_chat_type";
            String MESSAGE_CHAT_NAME = "message_chat_name";
            String PROFILE_PHOTO_TYPE = "profile_photo_type";
            String CONTENT_TYPE = "content_type";
            String BUTTON_TYPE = "button_type";
            String AT_TYPE = "at_type";
        }
    }
    public interface NewsKeys {
        public interface NewsClickKeys {
            String CLICK_NEWS_TAB = "click_news_tab";
            String CLICK_ARTICLE = "click_article";
            String VIEW_VIDEO = "view_video";
            String CLICK_NEWS_CALENDAR = "click_news_calendar";
            String CLICK_CALENDAR_DATA_TAB = "click_calendar_data_tab";
            String CLICK_CALENDAR_TIME_TAB = "click_calendar_time_tab";
        }
        /**
         * TAB_TYPE here is the third copy of tab_type, alongside those in QuotationParamKeys and
         * HomeParamKeys.
         */
        public interface NewsArticleKeys {
            String TAB_TYPE = "tab_type";
            String ARTICLE_TITLE = "article_title";
            String PUBLISHER_NAME = "publisher_name";
            String ARTICLE_LINK = "article_link";
            String SUBJECT_SOURCE = "subject_source";
            String COLUMN_SOURCE = "column_source";
            String VIDEO_TITLE = "video_title";
            String VIDEO_LINK = "video_link";
        }
        /**
         * DATA and DATE differ by one letter in both name and value.
         */
        public interface NewsParamKeys {
            String DATA = "data";
            String EVENT = "event";
            String VACATION = "vacation";
            String DATE = "date";
        }
    }
}
