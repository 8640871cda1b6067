// Stand-in for the kotlin-android-extensions plugin's output for layout fragment_live_introduction.
package kotlinx.android.synthetic.main.fragment_live_introduction

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soltetec.newstar.module.live.R

/**
 * This throws NullPointerException while the fragment has no view, where the plugin's property
 * gives null.
 */
private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById(id)

val Fragment.rv_teachers: RecyclerView get() = find(R.id.rv_teachers)
val Fragment.tv_live_intro: TextView get() = find(R.id.tv_live_intro)
val Fragment.rl_intro_header: RelativeLayout get() = find(R.id.rl_intro_header)
val Fragment.iv_info_more: ImageView get() = find(R.id.iv_info_more)
val Fragment.ll_intro: LinearLayout get() = find(R.id.ll_intro)
val Fragment.civ_avatar: ImageView get() = find(R.id.civ_avatar)
val Fragment.tv_name: TextView get() = find(R.id.tv_name)
val Fragment.tv_teacher_intro: TextView get() = find(R.id.tv_teacher_intro)
val Fragment.tv_authentication: TextView get() = find(R.id.tv_authentication)
val Fragment.tv_intro_title: TextView get() = find(R.id.tv_intro_title)
val Fragment.tv_intro_no: TextView get() = find(R.id.tv_intro_no)
