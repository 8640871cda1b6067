/*
 * A RecyclerView adapter base that shows every item of a mutable list with one layout and leaves
 * filling each row to subclasses through convert. onCreateViewHolder builds the holder and records
 * the parent once. onBindViewHolder then updates the holder's position, attaches click and
 * long-click handlers, and calls convert. Those handlers pass the parent, view, item and position
 * to the optional OnItemClickListener. The list helpers change the backing list and redraw
 * everything with notifyDataSetChanged.
 */
package com.sina.ggt.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class CommonAdapter<T>(mContext: Context, mLayoutId: Int, data: MutableList<T>) : RecyclerView.Adapter<ViewHolder>() {
  private var mContext: Context
  private var mLayoutId = 0
  private var data: MutableList<T>
  // parent view group, captured on the first onCreateViewHolder and passed to the click callbacks
  private var mRv: ViewGroup? = null
  protected var mInflater: LayoutInflater
  private var mOnItemClickListener: OnItemClickListener<T>? = null

  interface OnItemClickListener<in T> {
    fun onItemClick(parent: ViewGroup?, view: View, t: T, position: Int)
    fun onItemLongClick(parent: ViewGroup?, view: View, t: T, position: Int): Boolean
  }

  fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>): CommonAdapter<T> {
    mOnItemClickListener = onItemClickListener
    return this
  }

  fun getOnItemClickListener(): OnItemClickListener<*>? {
    return mOnItemClickListener
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // viewType is never read, so every row is inflated from the same mLayoutId.
    val viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1)
    if (mRv == null) {
      mRv = parent
    }
    return viewHolder
  }

  private fun getPosition(viewHolder: RecyclerView.ViewHolder): Int {
    return viewHolder.adapterPosition
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.updatePosition(position)
    // Listeners are set before convert runs, so a subclass that sets its own click listener on
    // convertView replaces these.
    setListener(position, holder)
    convert(holder, data!![position], position)
  }

  private fun setListener(position: Int, viewHolder: ViewHolder) {
    // The click handler uses the position captured at bind time, while the long-click handler
    // below reads the holder's current adapter position.
    viewHolder.convertView.setOnClickListener { v ->
      if (mOnItemClickListener != null) {
        mOnItemClickListener!!.onItemClick(mRv, v, data!![position], position)
      }
      // The click is reported to Sensors Data tracking whether or not a listener is set.
      SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    viewHolder.convertView.setOnLongClickListener { v ->
      if (mOnItemClickListener != null) {
        val position = getPosition(viewHolder)
        // NO_POSITION (-1) means the holder has no current adapter position, so the long press is
        // left unconsumed.
        if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
        return@setOnLongClickListener mOnItemClickListener != null && mOnItemClickListener!!.onItemLongClick(mRv, v, data!![position], position)
      }
      false
    }
  }

  abstract fun convert(holder: ViewHolder, t: T, position: Int)

  override fun getItemCount(): Int {
    return if (data != null) data!!.size else 0
  }

  fun remove(i: Int) {
    // Indexes outside 0 to size-1 are ignored; with 3 items, remove(3) and remove(-1) do nothing.
    if (data != null && data!!.size > i && i > -1) {
      data!!.removeAt(i)
      notifyDataSetChanged()
    }
  }

  fun addDatas(list: List<T>) {
    if (list.isNotEmpty()) {
      val toAdd: MutableList<T> = ArrayList()
      toAdd.addAll(list)
      if (data != null) {
        data!!.addAll(toAdd)
      } else {
        data = toAdd
      }
      // An empty list returns early without a redraw.
      notifyDataSetChanged()
    }
  }

  fun setDatas(list: List<T>) {
    if (list.isNotEmpty()) {
      // Copying before clear keeps the items even when list is the adapter's own backing list.
      val toAdd: MutableList<T> = ArrayList()
      toAdd.addAll(list)
      data!!.clear()
      data!!.addAll(toAdd)
    } else {
      data!!.clear()
    }
    notifyDataSetChanged()
  }

  fun getItem(position: Int): T? {
    // Out-of-range positions give null instead of throwing.
    return if (position > -1 && data != null && data!!.size > position) {
      data!![position]
    } else {
      null
    }
  }

  init {
    this.mContext = mContext
    mInflater = LayoutInflater.from(this.mContext)
    this.mLayoutId = mLayoutId
    // The caller's list object is kept as it is, so changes made through it and through the
    // adapter affect each other.
    this.data = data
  }
}
