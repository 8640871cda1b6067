/*
 * Event that carries a single flag, show, for a red dot.
 */
package com.sina.ggt.widget

class RedDotEvent(val show: Boolean)
