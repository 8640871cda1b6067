package com.nortevio.tdapp.module.home.extensions

/**
 * One gauge of the direction panel: the share of long votes (0 to 100), the contract's name, the
 * side that leads, its colour and the day (yyyy-MM-dd).
 */
class DirectionItem(
    var value: Float,
    var name: String,
    var direction: String,
    var textColor: Int,
    var date: String
)
