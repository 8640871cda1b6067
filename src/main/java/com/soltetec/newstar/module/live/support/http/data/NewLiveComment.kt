package com.soltetec.newstar.module.live.support.http.data

/**
 * A message of a live room: text, an image ("url###caption") or a voice clip, numbered by the
 * room in sequence. A reply carries the message it answers in parentInfo.
 */
class NewLiveComment {
    var sequenceNo: Long = 0
    var messageType: String = TYPE_TEXT
    var content: String = ""
    var createUser: String = ""
    var userName: String? = null
    var userAvatar: String? = null
    var userType: Int = 0
    var time: Long = 0
    var tag: String? = null
    var parentInfo: NewLiveComment? = null

    /** The name shown: the user's nickname, or the account where there is none. */
    val displayName: String
        get() = if (userName.isNullOrEmpty()) createUser else userName!!

    val isTeacherComment: Boolean
        get() = userType == USER_TYPE_TEACHER

    val isUserLogoDefault: Boolean
        get() = userAvatar.isNullOrEmpty()

    val isReplyComment: Boolean
        get() = parentInfo != null

    companion object {
        val TYPE_TEXT = "text"
        val TYPE_IMG = "image"
        val TYPE_VOICE = "voice"
        const val USER_TYPE_TEACHER = 1
    }
}
