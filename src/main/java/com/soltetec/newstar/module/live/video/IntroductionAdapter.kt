/*
 * Binds each room teacher to a row showing the teacher's name and a photo loaded by Glide.
 */
package com.soltetec.newstar.module.live.video

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.live.R
import com.soltetec.newstar.module.live.support.http.data.LiveRoomTeacher

/**
 * The teachers of a room, side by side: photo and name.
 */
class IntroductionAdapter : BaseQuickAdapter<LiveRoomTeacher, BaseViewHolder>(R.layout.item_live_teacher) {

    override fun convert(helper: BaseViewHolder, item: LiveRoomTeacher) {
        helper.setText(R.id.tv_name, item.teacherName)
        // The default circle avatar shows while the photo loads and stays when loading fails, so
        // the avatar slot is never left blank.
        Glide.with(helper.itemView.context).load(item.teacherPhoto)
                .placeholder(R.mipmap.ic_default_circle_avatar)
                .error(R.mipmap.ic_default_circle_avatar)
                .into(helper.getView<ImageView>(R.id.civ_avatar))
    }
}
