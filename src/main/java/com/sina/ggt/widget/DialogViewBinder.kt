/*
 * Callback that receives the dialog and a BaseViewHolder to bind views.
 */
package com.sina.ggt.widget

import com.chad.library.adapter.base.BaseViewHolder

interface DialogViewBinder {

    fun bindView(dialog: CommonDialog, vh: BaseViewHolder)

}
