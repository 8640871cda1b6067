// Stand-in for the kotlin-android-extensions plugin's output for layout layout_fragment_holiday_page: one property per id the code uses.
package kotlinx.android.synthetic.main.layout_fragment_holiday_page

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.ProgressContent
import com.nortevio.tdapp.R

val Fragment.refresh_layout get() = NullableViews.find<SmartRefreshLayout>(this, R.id.refresh_layout)
val Fragment.progress_content get() = NullableViews.find<ProgressContent>(this, R.id.progress_content)
val Fragment.recycler_view get() = NullableViews.find<RecyclerView>(this, R.id.recycler_view)
