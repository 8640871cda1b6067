/*
 * Opens the nickname screen, which shows ChangeNickNameFragment in the shared fragment-host
 * layout.
 */
package com.nortevio.tdapp.module.wode.nick

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nortevio.tdapp.R
import com.soltetec.uiframe.BaseActivity

/** The nickname screen: hosts ChangeNickNameFragment. */
class ChangeNickNameActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_fragment_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, ChangeNickNameFragment()).commit()
        }
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangeNickNameActivity::class.java))
        }
    }
}
