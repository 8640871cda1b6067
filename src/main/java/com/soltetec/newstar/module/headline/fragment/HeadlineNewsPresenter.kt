package com.soltetec.newstar.module.headline.fragment

import com.soltetec.newstar.module.headline.ushk.BaseHeadlinePresenter

/**
 * The presenter of BaseHeadlineFragment: BaseHeadlinePresenter, which loads the column's news and
 * pages on from the last item's sort timestamp.
 */
typealias HeadlineNewsPresenter = BaseHeadlinePresenter

/** The column whose news the presenter loads: its columnCode. */
fun HeadlineNewsPresenter.setColumnCode(columnCode: String?) {
    this.columnCode = columnCode
}
