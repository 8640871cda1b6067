/*
 * Builds a dialog in the CommonDialog style. On creation it inflates the builder's layout as its
 * content and wraps that layout in a BaseViewHolder. It then hands the dialog and holder to each
 * of the builder's binders in list order.
 */
package com.sina.ggt.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import com.chad.library.adapter.base.BaseViewHolder

class CommonDialog(context: Context, var builder: CommonDialogBuilder) : Dialog(context, R.style.CommonDialog) {
  /**
   * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var viewHolder: BaseViewHolder
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    LayoutInflater.from(getContext()).inflate(
        builder.mlayoutId, null, false).apply {
          setContentView(this)
          viewHolder = BaseViewHolder(this)
          for (bind in builder.mDialogViewBinders) {
            bind.bindView(this@CommonDialog, viewHolder)
          }
        }
  }
}
