package com.nortevio.tdapp.module.im.event

import com.hyphenate.chat.EMMessage

/**
 * Posted when IM messages arrived or the conversations changed (then with no messages); the
 * message centre and the message bells read the conversations again.
 */
class IMMessageEvent(val messages: List<EMMessage>)
