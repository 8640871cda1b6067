/*
 * An empty event class: it carries no data, so only its type tells receivers anything.
 */
package com.nortevio.tdapp.module.webview.event;

public class RiskAccessSuccessEvent {
}
