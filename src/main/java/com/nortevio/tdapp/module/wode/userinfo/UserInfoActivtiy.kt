/*
 * Opens the profile screen, which adds UserInfoFragment to its container.
 */
package com.nortevio.tdapp.module.wode.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nortevio.tdapp.R
import com.soltetec.uiframe.BaseActivity

/** The profile screen: hosts UserInfoFragment. */
class UserInfoActivtiy : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_user_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after re-creation, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, UserInfoFragment()).commit()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivtiy::class.java))
        }
    }
}
