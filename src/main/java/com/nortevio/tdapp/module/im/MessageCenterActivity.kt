/*
 * Shows the message centre by putting a MessageCenterFragment into the layout's container.
 * createIntent builds the intent that opens this screen.
 */
package com.nortevio.tdapp.module.im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.nortevio.tdapp.R

/** The message centre's screen: it hosts MessageCenterFragment. */
class MessageCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_message_center, MessageCenterFragment()).commit()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MessageCenterActivity::class.java)
    }
}
