// Stand-in for the kotlin-android-extensions plugin's output for layout layout_fragment_calendar: one property per id the code uses.
package kotlinx.android.synthetic.main.layout_fragment_calendar

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.nortevio.tdapp.R

val Fragment.calendar_tab_layout get() = NullableViews.find<SlidingTabLayout>(this, R.id.calendar_tab_layout)
val Fragment.calendar_view_page get() = NullableViews.find<ViewPager>(this, R.id.calendar_view_page)
