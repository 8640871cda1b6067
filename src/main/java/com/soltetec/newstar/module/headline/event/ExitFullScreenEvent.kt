package com.soltetec.newstar.module.headline.event

/**
 * Posted on EventBus when a full-screen video is to be left, as the back key does.
 */
class ExitFullScreenEvent
