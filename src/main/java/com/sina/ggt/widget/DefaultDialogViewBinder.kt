package com.sina.ggt.widget

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Fills common_dialog_layout from the dialog's builder: title, content and the two actions, each
 * view hidden when its text is not set. A tapped action runs its listener and, if the builder says
 * so, dismisses the dialog.
 */
class DefaultDialogViewBinder : DialogViewBinder {

    override fun bindView(dialog: CommonDialog, vh: BaseViewHolder) {
        val builder = dialog.builder
        bindText(vh.getView(R.id.title), builder.mTitle)
        bindText(vh.getView(R.id.content), builder.mContentText)
        bindText(vh.getView(R.id.left), builder.mLeftText)?.setOnClickListener {
            builder.mLeftActionListener?.invoke()
            if (builder.mLeftDismissOnClick) dialog.dismiss()
        }
        bindText(vh.getView(R.id.right), builder.mRightText)?.setOnClickListener {
            builder.mRightActionListener?.invoke()
            if (builder.mRightDismissOnClick) dialog.dismiss()
        }
    }

    private fun bindText(view: TextView?, text: CharSequence?): TextView? {
        view ?: return null
        view.text = text
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        return view
    }
}
