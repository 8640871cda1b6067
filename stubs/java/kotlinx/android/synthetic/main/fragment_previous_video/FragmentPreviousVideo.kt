// Stand-in for the kotlin-android-extensions plugin's output for layout fragment_previous_video.
package kotlinx.android.synthetic.main.fragment_previous_video

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.ProgressContent
import com.soltetec.newstar.module.live.R

/**
 * These throw without a view; the plugin's properties give null.
 */
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.progress_content: ProgressContent get() = view!!.findViewById(R.id.progress_content)
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
