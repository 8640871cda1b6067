// Stand-in for the kotlin-android-extensions plugin's output for layout fragment_etf_chart: one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_etf_chart

import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.home.etf.EtfChartView

val Fragment.chart get() = NullableViews.find<EtfChartView>(this, R.id.chart)
