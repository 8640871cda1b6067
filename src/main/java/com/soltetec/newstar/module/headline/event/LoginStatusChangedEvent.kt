package com.soltetec.newstar.module.headline.event

/**
 * The app's login event, which the account screens post on EventBus when the user logs in or out.
 */
typealias LoginStatusChangedEvent = com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent
