/*
 * Builds, in code, a vertical column with one button per environment name and makes it the content
 * view. A tap hands that name to DomainConfig.setEnvironment, clears RetrofitManager's cache and
 * toasts the name.
 */
package com.nortevio.tdapp.module

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.nortevio.domain.DomainConfig
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.tdapp.support.utils.ToastUtil

/**
 * The developers' screen behind the me tab's hidden entry: switches the servers' environment (the
 * flavors that ServerDomainConfig and PageUrlConfig know).
 */
class DevelopmentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        for (environment in arrayOf("production", "test", "test_backup", "develop")) {
            val button = Button(this)
            button.text = environment
            button.setOnClickListener {
                // The environment is set before the cache is cleared. The same string feeds the
                // label, the setting and the toast.
                DomainConfig.setEnvironment(environment)
                RetrofitManager.getInstance().clearCache()
                ToastUtil.showToast(environment)
            }
            list.addView(button)
        }
        setContentView(list)
    }
}
