/*
 * Carries no fields, so receivers can act only on the type of the event itself.
 */
package com.nortevio.tdapp.module.webview.event;

public class NeedLoginEvent {
}
