package com.chad.library.adapter.base.entity

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served by any registry),
 * written from the app's callers: an item that tells a BaseMultiItemQuickAdapter its view type.
 * Kotlin, so that the app's Kotlin items can give the type as a property (`override val itemType`);
 * Java sees getItemType().
 */
interface MultiItemEntity {
    val itemType: Int
}
