/*
 * Declares an empty class with no fields, so only its type carries meaning.
 */
package com.nortevio.tdapp.module.im.event

class SystemMessageEvent
