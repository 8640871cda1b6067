package com.nortevio.tdapp.module.wode.event

/**
 * The outcomes that the account view models post in a ResultEvent.
 */
enum class EventType {
    VERIFYCODE,
    LOGINSUCCESS,
    LOGINFAIL,
    BINDPHONE,
    BINDVERIFYCODE,
    BINDSUCCESS,
    BINDFAIL,
    MODIFYNICKNAME,
    READMSG,
    MSGALLREAD,
    LOADHEADIMAGE,
    PHONEBINDWECHAT,
    LOGOUT,
    CLEAR_SUCCESS,
    CLEAR_FAIL
}
