/*
 * Lists six server domain kinds, each usable wherever a NameKey is expected.
 */
package com.quarinex.futuresdomain;

import com.nortevio.domain.NameKey;

public enum FuturesServerDomainType implements NameKey {
    CONTRACT,TRADE,FREE_GATE,FREE_GATE_TRADE,COMPASS_HISTORY,FUTURE
}
