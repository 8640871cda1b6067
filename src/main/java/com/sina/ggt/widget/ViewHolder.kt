package com.sina.ggt.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The row holder of CommonAdapter: the row's view, inflated from the adapter's layout, and the
 * position it was last bound at.
 */
class ViewHolder(val convertView: View, var mPosition: Int) : RecyclerView.ViewHolder(convertView) {

    fun updatePosition(position: Int) {
        mPosition = position
    }

    companion object {
        /**
         * Reuses the holder kept on convertView, or inflates layoutId into a new row of parent.
         */
        @JvmStatic
        fun get(context: Context, convertView: View?, parent: ViewGroup, layoutId: Int, position: Int): ViewHolder {
            val holder = convertView?.tag as? ViewHolder
                ?: ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), position)
            holder.convertView.tag = holder
            holder.updatePosition(position)
            return holder
        }
    }
}
