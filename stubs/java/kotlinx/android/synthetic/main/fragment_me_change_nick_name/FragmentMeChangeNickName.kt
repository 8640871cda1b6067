// Stand-in for the kotlin-android-extensions compiler plugin's output for layout
// fragment_me_change_nick_name (the plugin can't run here): one property per view id the code uses,
// null while the fragment has no view, as the plugin's are.
package kotlinx.android.synthetic.main.fragment_me_change_nick_name

import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.wode.utils.ClearableEditText

val Fragment.iv_back get() = NullableViews.find<TextView>(this, R.id.iv_back)
val Fragment.tv_change_nickname get() = NullableViews.find<TextView>(this, R.id.tv_change_nickname)
val Fragment.et_clear_nickname get() = NullableViews.find<ClearableEditText>(this, R.id.et_clear_nickname)
