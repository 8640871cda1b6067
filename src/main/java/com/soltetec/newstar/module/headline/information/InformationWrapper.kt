/*
 * Wraps a RecommendInfo as a list entry whose item type comes from attribute.dataType, or is
 * TYPE_VIDEO (4) when either is null.
 */
package com.soltetec.newstar.module.headline.information

import com.soltetec.newstar.module.headline.data.RecommendInfo

class InformationWrapper(item: RecommendInfo) : MultiEntityWrapper<RecommendInfo>(item) {

    override val itemType: Int
        get() = data.attribute?.dataType?.toInt() ?: TYPE_VIDEO

    companion object {
        const val TYPE_VIDEO = 4
        const val TYPE_ARTICLE = 3
    }
}
