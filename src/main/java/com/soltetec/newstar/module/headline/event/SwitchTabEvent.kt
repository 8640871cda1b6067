/*
 * Wraps a single mutable string naming a tab type.
 */
package com.soltetec.newstar.module.headline.event

class SwitchTabEvent(var tabType: String)
