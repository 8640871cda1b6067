/*
 * Subclasses the SDK's PushService without adding or overriding any members.
 */
package com.nortevio.tdapp.provider.getui;

import com.igexin.sdk.PushService;

public class CorePushService extends PushService {
}
