// Stand-in for the kotlin-android-extensions plugin's output for layout layout_fragment_informations: one property per id the code uses.
package kotlinx.android.synthetic.main.layout_fragment_informations

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.nortevio.tdapp.R

val Fragment.tab_layout get() = NullableViews.find<TabLayout>(this, R.id.tab_layout)
val Fragment.view_page get() = NullableViews.find<ViewPager>(this, R.id.view_page)
val Fragment.home_msg_info get() = NullableViews.find<View>(this, R.id.home_msg_info)
