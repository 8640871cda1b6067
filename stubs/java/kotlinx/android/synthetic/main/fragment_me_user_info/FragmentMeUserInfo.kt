// Stand-in for the kotlin-android-extensions compiler plugin's output for layout
// fragment_me_user_info (the plugin can't run here): one property per view id the code uses,
// null while the fragment has no view, as the plugin's are.
package kotlinx.android.synthetic.main.fragment_me_user_info

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.NullableViews
import com.nortevio.tdapp.R
import de.hdodenhof.circleimageview.CircleImageView

val Fragment.iv_back get() = NullableViews.find<TextView>(this, R.id.iv_back)
val Fragment.civ_head_portrait get() = NullableViews.find<CircleImageView>(this, R.id.civ_head_portrait)
val Fragment.tv_phone get() = NullableViews.find<TextView>(this, R.id.tv_phone)
val Fragment.tv_name get() = NullableViews.find<TextView>(this, R.id.tv_name)
val Fragment.tv_username get() = NullableViews.find<TextView>(this, R.id.tv_username)
val Fragment.rl_change_head get() = NullableViews.find<RelativeLayout>(this, R.id.rl_change_head)
val Fragment.rl_userinfo_nickename get() = NullableViews.find<RelativeLayout>(this, R.id.rl_userinfo_nickename)
val Fragment.rl_bind_we_chat get() = NullableViews.find<RelativeLayout>(this, R.id.rl_bind_we_chat)
val Fragment.rl_binded_we_chat get() = NullableViews.find<RelativeLayout>(this, R.id.rl_binded_we_chat)
val Fragment.tv_binded_we_chat get() = NullableViews.find<TextView>(this, R.id.tv_binded_we_chat)
val Fragment.tv_unbind_we_chat get() = NullableViews.find<TextView>(this, R.id.tv_unbind_we_chat)
val Fragment.iv_bind_we_chat get() = NullableViews.find<ImageView>(this, R.id.iv_bind_we_chat)
