package com.alrevel.quote2.model;

/**
 * A contract's static values for its minute line: the reference (previous) price and the trading
 * unit.
 */
public class StaticCodeVo {
    private final double pre;
    private final double tradingUnit;

    public StaticCodeVo(double pre, double tradingUnit) {
        this.pre = pre;
        this.tradingUnit = tradingUnit;
    }

    public double getPre() {
        return pre;
    }

    public double getTradingUnit() {
        return tradingUnit;
    }
}
