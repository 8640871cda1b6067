/*
 * Shows a local document inside the fragment using a TBS TbsReaderView. onViewCreated reads
 * filePath from the arguments and builds a reader view sized to fill the layout container. The
 * file is opened only if preOpen accepts the type that DownloadUtils derives from the path.
 * onDestroyView stops the reader.
 */
package com.nortevio.tdapp.module.im.file

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.requireView
import com.nortevio.appframework.LazyFragment
import com.nortevio.appframework.LazyFragmentPresenter
import com.nortevio.tdapp.R
import com.hyphenate.im.easeui.utils.DownloadUtils
import com.tencent.smtt.sdk.TbsReaderView

class FileDisplayFragment : LazyFragment<LazyFragmentPresenter<*, *>>() {

    /**
     * Created anew for each view in displayFileByTbs and stopped in onDestroyView.
     */
    private var tbsReaderView: TbsReaderView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments nothing is shown. With arguments that lack filePath, a
        // NullPointerException is thrown.
        if (arguments != null) {
            val filePath = arguments?.getString("filePath") ?: throw NullPointerException()
            displayFileByTbs(filePath)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_file_display
    }

    private fun displayFileByTbs(filePath: String) {
        tbsReaderView = TbsReaderView(context, null)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        requireView().findViewById<LinearLayout>(R.id.ll_container).addView(tbsReaderView, layoutParams)
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        // The same path is supplied for both keys.
        bundle.putString("tempPath", filePath)
        val readerView = tbsReaderView ?: throw NullPointerException()
        // When preOpen returns false, openFile is skipped and the container holds an empty reader
        // view.
        if (readerView.preOpen(DownloadUtils.getFileType(filePath), false)) {
            tbsReaderView?.openFile(bundle) ?: throw NullPointerException()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tbsReaderView?.onStop()
    }


    companion object {
        /**
         * The key must match the one read in onViewCreated.
         */
        fun buildFragment(filePath: String): FileDisplayFragment {
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            val fragment = FileDisplayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
