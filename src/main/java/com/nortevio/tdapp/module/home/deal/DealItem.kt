package com.nortevio.tdapp.module.home.deal

/**
 * One T+D contract's row of the deal percent bar: its code (e.g. "Au(T+D)"), the name shown, the
 * buy, change and sell amounts in that order, and the day they are of.
 */
class DealItem {
    var code: String = ""
    var name: String = ""
    var percents: IntArray = IntArray(3)
    var date: String = ""
}
