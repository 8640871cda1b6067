/*
 * Collects dialog settings through chained setters that each store one value and return the same
 * builder, then create hands the builder itself to a new CommonDialog. The binder list starts with
 * a DefaultDialogViewBinder, and create appends the binder from setViewBinder unless it is already
 * in the list.
 */
package com.sina.ggt.widget

import android.content.Context

class CommonDialogBuilder {

    var mTitle: CharSequence? = null
    var mLeftText: CharSequence? = null
    var mRightText: CharSequence? = null
    var mContentText: CharSequence? = null
    var mLeftActionListener: (() -> Unit)? = null
    var mRightActionListener: (() -> Unit)? = null
    var mLeftDismissOnClick = true
    var mRightDismissOnClick = true
    var mViewBinder: DialogViewBinder? = null
    /**
     * Starts with a DefaultDialogViewBinder, so the list is never empty unless a caller replaces
     * or clears it.
     */
    var mDialogViewBinders: MutableList<DialogViewBinder> = mutableListOf(DefaultDialogViewBinder())
    var mlayoutId: Int = R.layout.common_dialog_layout


    fun setTitle(title: CharSequence): CommonDialogBuilder {
        mTitle = title
        return this
    }

    /**
     * Every call overwrites text, listener and dismiss flag together, so omitted arguments reset
     * them to null and true.
     */
    fun setLeftAction(leftText: CharSequence, leftActionListener: (() -> Unit)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mLeftText = leftText
        mLeftActionListener = leftActionListener
        mLeftDismissOnClick = dismissOnClick
        return this
    }

    fun setRightAction(rightText: CharSequence, rightActionListener: (() -> Unit)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mRightText = rightText
        mRightActionListener = rightActionListener
        mRightDismissOnClick = dismissOnClick
        return this
    }

    fun setContentText(content: CharSequence): CommonDialogBuilder {
        mContentText = content
        return this
    }

    fun setLayoutId(layoutId: Int): CommonDialogBuilder {
        mlayoutId = layoutId
        return this
    }

    /**
     * If create runs between two calls with different binders, both stay in the list, since create
     * never removes one.
     */
    fun setViewBinder(vb: DialogViewBinder): CommonDialogBuilder {
        mViewBinder = vb
        return this
    }

    fun create(context: Context): CommonDialog {
        // mViewBinder is appended only once, so reusing one builder for several dialogs
        // does not leave duplicate entries in mDialogViewBinders.
        if (mViewBinder != null && !mDialogViewBinders.contains(mViewBinder!!)) {
            mDialogViewBinders.add(mViewBinder!!)
        }
        return CommonDialog(context, this)
    }

}
