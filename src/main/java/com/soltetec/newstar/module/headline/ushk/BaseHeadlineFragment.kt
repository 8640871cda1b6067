package com.soltetec.newstar.module.headline.ushk

/**
 * The view of BaseHeadlinePresenter: the headline news fragment.
 */
typealias BaseHeadlineFragment = com.soltetec.newstar.module.headline.fragment.BaseHeadlineFragment

/** Hides the "no more" footer, as the fragment's hideNoMore does. */
fun BaseHeadlineFragment.noShowNoMore() = hideNoMore()
