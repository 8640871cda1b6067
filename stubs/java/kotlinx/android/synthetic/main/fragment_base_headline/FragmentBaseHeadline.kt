// Stand-in for the kotlin-android-extensions plugin's output for layout fragment_base_headline: one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_base_headline

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import com.nortevio.stock.chart.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import com.soltetec.newstar.module.R

val Fragment.rv get() = NullableViews.find<FixedRecycleView>(this, R.id.rv)
val Fragment.pc get() = NullableViews.find<ProgressContent>(this, R.id.pc)
