/*
 * Routes cache clearing and logout to SettingVM, and the update check to UpgradeHelper.
 * SettingVM's outcomes come back as ResultEvents while the screen is registered on EventBus,
 * between onCreate and onDestroy. Clear results show a toast and LOGOUT closes the screen.
 */
package com.nortevio.tdapp.module.wode.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.UpgradeHelper
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.BaseVMActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Settings: clear the cache, check for a newer version, log out (SettingVM, UpgradeHelper). */
class SettingActivity : BaseVMActivity<SettingVM>() {

    override fun getLayoutResId(): Int = R.layout.activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.rl_clear_cache).setOnClickListener { viewModel?.clearData() }
        findViewById<View>(R.id.rl_check_update).setOnClickListener { UpgradeHelper.checkUpgrade(this, true) }
        // The version name is read from the installed package.
        findViewById<TextView>(R.id.tv_version).text =
                packageManager.getPackageInfo(packageName, 0).versionName
        val logout = findViewById<TextView>(R.id.tv_logout)
        // Decided once in onCreate, so a login or logout while the screen stays open does not
        // change whether the button shows.
        logout.visibility = if (UserHelper.getInstance().isAuthenticated) View.VISIBLE else View.GONE
        logout.setOnClickListener { viewModel?.logout() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onResult(event: ResultEvent) {
        // Events of other types, such as those meant for the login screens, fall through
        // untouched.
        when (event.result) {
            EventType.CLEAR_SUCCESS -> ToastUtil.showToast(getString(R.string.setting_clear_success))
            EventType.CLEAR_FAIL -> ToastUtil.showToast(getString(R.string.setting_clear_fail))
            // The screen closes after logout rather than staying with a stale logout button.
            EventType.LOGOUT -> finish()
            else -> {
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
