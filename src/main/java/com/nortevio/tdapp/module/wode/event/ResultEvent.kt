/*
 * Wraps one EventType, replaceable after creation, so it can be posted on EventBus.
 */
package com.nortevio.tdapp.module.wode.event

class ResultEvent(var result: EventType)
