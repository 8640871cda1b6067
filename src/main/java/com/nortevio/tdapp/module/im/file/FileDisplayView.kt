/*
 * Wraps a Tencent TbsReaderView in a FrameLayout so a local document can be shown inside this
 * view. The reader view is created during init and added at full size. displayFile recreates it if
 * it is null, asks preOpen whether the file's type can be opened, and then passes the path and a
 * temp folder to openFile in a Bundle. show only hands this view to mOnGetFilePathListener, if one
 * is set. onStopDisplay stops the reader.
 */
package com.nortevio.tdapp.module.im.file

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.nortevio.logutil.YtxLog
import com.hyphenate.im.easeui.utils.DownloadUtils
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

// @JvmOverloads Kotlin编译器能输出此构造函数的所有重载

class FileDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), TbsReaderView.ReaderCallback {

    private val saveTime : Int =-1
    private var mTbsReaderView : TbsReaderView? = null
    private var mOnGetFilePathListener: OnGetFilePathListener? = null
    init {
        mTbsReaderView = TbsReaderView(context, this)
        // Both dimensions are MATCH_PARENT, so the reader fills this view.
        addView(mTbsReaderView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }


    private fun getTbsReaderView(context: Context): TbsReaderView {
        return TbsReaderView(context, this)
    }



    /**
     * The reader gets mFile as filePath and the "im" folder under external storage as tempPath.
     */
    fun displayFile(mFile: File) {
        // The temp folder path is the external storage root plus "im". It is built on every call
        // and is not created here.
        val sysPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "im"
        //如果path是传递过来的参数，可以做一下判断
        if (!TextUtils.isEmpty(mFile.toString())) {
            if(mTbsReaderView == null) {
                this.mTbsReaderView = getTbsReaderView(context)
            }
            val bundle = Bundle()
            bundle.putString("filePath", mFile.absolutePath)
            bundle.putString("tempPath", sysPath)
            // preOpen checks mFile's type; openFile runs only when it returns true, and a null
            // reader view skips both.
            val result = mTbsReaderView?.preOpen(DownloadUtils.getFileType(mFile.path), false)
            if (result == true) {
                mTbsReaderView?.openFile(bundle)
            }
        } else {
            YtxLog.error("文件路径无效！")
        }
    }

    fun show() {
        mOnGetFilePathListener?.onGetFilePath(this)
    }

    override fun onCallBackAction(integer: Int?, o: Any, o1: Any) {
        // The double-bang throws if the reader reports a null action code.
        YtxLog.error("****************************************************" + integer!!)
    }

    fun onStopDisplay() {
        // With no reader view, the safe call does nothing.
        mTbsReaderView?.onStop()
    }

    /**
     * Receives this view when show is called.
     */
    interface OnGetFilePathListener{
        fun onGetFilePath(fileDisplayView: FileDisplayView)
    }
}
