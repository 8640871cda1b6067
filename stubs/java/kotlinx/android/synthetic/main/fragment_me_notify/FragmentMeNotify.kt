// Stand-in for the kotlin-android-extensions compiler plugin's output for layout
// fragment_me_notify (the plugin can't run here): one property per view id the code uses.
package kotlinx.android.synthetic.main.fragment_me_notify

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.tdapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.ProgressContent

val Fragment.iv_back: TextView get() = view!!.findViewById(R.id.iv_back)
val Fragment.tv_read_all: TextView get() = view!!.findViewById(R.id.tv_read_all)
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
val Fragment.smart_refresh: SmartRefreshLayout get() = view!!.findViewById(R.id.smart_refresh)
val Fragment.pc_message_center: ProgressContent get() = view!!.findViewById(R.id.pc_message_center)
