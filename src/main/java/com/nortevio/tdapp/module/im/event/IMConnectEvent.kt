package com.nortevio.tdapp.module.im.event

/** The IM connection came up or went down. */
class IMConnectEvent(val isConnected: Boolean)
