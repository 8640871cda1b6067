/*
 * Enumerates the server domains that Retrofit services can be bound to.
 */
package com.soltetec.newstar.module.live.support.http;

import com.nortevio.domain.NameKey;

public enum LiveServerDomainType implements NameKey{
    TD_LIVE,
    TD_NEWS
}
