package com.soltetec.newstar.module.headline.base

import com.soltetec.newstar.module.headline.model.StockNewsModel

/**
 * The model of a headline news column: StockNewsModel, which loads a column's news from a sort
 * timestamp on.
 */
typealias BaseNewsModel = StockNewsModel
