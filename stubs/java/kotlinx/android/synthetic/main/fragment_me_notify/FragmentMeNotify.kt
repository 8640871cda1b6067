// Stand-in for the kotlin-android-extensions compiler plugin's output for layout
// fragment_me_notify (the plugin can't run here): one property per view id the code uses,
// null while the fragment has no view, as the plugin's are.
package kotlinx.android.synthetic.main.fragment_me_notify

import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.tdapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.ProgressContent

val Fragment.iv_back get() = NullableViews.find<TextView>(this, R.id.iv_back)
val Fragment.tv_read_all get() = NullableViews.find<TextView>(this, R.id.tv_read_all)
val Fragment.recycler_view get() = NullableViews.find<RecyclerView>(this, R.id.recycler_view)
val Fragment.smart_refresh get() = NullableViews.find<SmartRefreshLayout>(this, R.id.smart_refresh)
val Fragment.pc_message_center get() = NullableViews.find<ProgressContent>(this, R.id.pc_message_center)
