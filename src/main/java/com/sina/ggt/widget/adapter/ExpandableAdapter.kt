/*
 * Keeps track of at most one expanded row in a list adapter that can have headers. expandedPos
 * holds a data index, or -1 when no row is expanded, and the header count is added only when a row
 * is refreshed.
 */
package com.sina.ggt.widget.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class ExpandableAdapter<T, VH : BaseViewHolder>(layoutId: Int) : BaseQuickAdapter<T, VH>(layoutId) {

    var expandedPos = -1

    fun isExpand(helper: BaseViewHolder): Boolean {
        return expandedPos == helper.adapterPosition - headerLayoutCount
    }

    /**
     * Toggling the expanded row collapses it; otherwise the previous row and the new row are both
     * refreshed. For example, with row 2 expanded, one header and a toggle on 5, adapter positions
     * 3 and 6 are refreshed.
     */
    fun toggleItem(pos: Int) {
        if (pos == expandedPos) {
            expandedPos = -1
            notifyItemChanged(pos + headerLayoutCount)
        } else {
            val pre = expandedPos
            expandedPos = pos
            if (pre != -1)
                notifyItemChanged(pre + headerLayoutCount)
            notifyItemChanged(expandedPos + headerLayoutCount)
        }
    }

    override fun setNewData(data: MutableList<T>?) {
        // The index is cleared before new data arrives so that an old index does not mark a row as
        // expanded.
        expandedPos = -1
        super.setNewData(data)
    }

    fun resetAll() {
        if (expandedPos != -1)
            notifyItemChanged(expandedPos + headerLayoutCount)
        expandedPos = -1
    }
}
