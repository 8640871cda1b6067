/*
 * Shows NotifyCenterFragment in the shared fragment-host layout.
 */
package com.nortevio.tdapp.module.wode.notify

import android.os.Bundle
import com.nortevio.tdapp.R
import com.soltetec.uiframe.BaseActivity

/** The system notice centre: hosts NotifyCenterFragment. */
class NotifyCenterActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_fragment_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so a restored state never adds a duplicate fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, NotifyCenterFragment()).commit()
        }
    }
}
