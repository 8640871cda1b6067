// Stand-in for the kotlin-android-extensions plugin's output for layout layout_calendar_page_date: one property per id the code uses.
package kotlinx.android.synthetic.main.layout_calendar_page_date

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.nortevio.tdapp.R

val Fragment.rl_calendar get() = NullableViews.find<RelativeLayout>(this, R.id.rl_calendar)
val Fragment.day_tab_layout get() = NullableViews.find<TabLayout>(this, R.id.day_tab_layout)
val Fragment.day_view_page get() = NullableViews.find<ViewPager>(this, R.id.day_view_page)
