/*
 * Collects a phone number and an SMS code and hands them, with the three string extras the screen
 * was started with, to BindPhoneVM. Outcomes come back as ResultEvents over EventBus, for which
 * the activity is registered from onCreate until onDestroy. BINDVERIFYCODE locks the code button
 * for a minute with a countdown, and BINDSUCCESS closes the screen. Any other outcome, BINDFAIL
 * included, leaves the form open for another try.
 */
package com.nortevio.tdapp.module.wode.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.BaseVMActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Binds a phone number to the account that a WeChat login made without one: an SMS code for the
 * number, then the bind, which logs the account in (BindPhoneVM).
 */
class BindPhoneActivity : BaseVMActivity<BindPhoneVM>() {

    /**
     * Kept so onDestroy can cancel a running countdown; null until the first BINDVERIFYCODE
     * arrives.
     */
    private var countDown: CountDownTimer? = null

    override fun getLayoutResId(): Int = R.layout.activity_bind_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration onResult never runs; onDestroy undoes it so the bus drops its
        // reference to the closed screen.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = phone()
            // The number is trimmed first, so input made only of spaces counts as empty and gets
            // the prompt instead of a request.
            if (phone.isEmpty()) {
                ToastUtil.showToast(getString(R.string.login_input_phone))
            } else {
                // The safe call skips the request while no view model is attached.
                viewModel?.getVerifyCode(phone, this)
            }
        }
        findViewById<TextView>(R.id.btn_bind).setOnClickListener {
            val phone = phone()
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            // Checked in order, so with both fields empty only the phone prompt shows; bindPhone
            // runs only when both are non-empty.
            when {
                phone.isEmpty() -> ToastUtil.showToast(getString(R.string.login_input_phone))
                code.isEmpty() -> ToastUtil.showToast(getString(R.string.login_input_code))
                else -> viewModel?.bindPhone(phone, code, extra(KEY_TOKEN), extra(KEY_UNIONID), extra(KEY_BROKER_CODE))
            }
        }
    }

    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    /**
     * A missing extra, or one that start stored as null, becomes an empty string, so bindPhone
     * always gets non-null values.
     */
    private fun extra(key: String) = intent.getStringExtra(key) ?: ""

    override fun onDestroy() {
        // Stops the ticks, which would otherwise keep writing to the button of a destroyed screen.
        countDown?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and both branches touch
     * the UI.
     */
    @Subscribe
    fun onResult(event: ResultEvent) {
        when (event.result) {
            EventType.BINDVERIFYCODE -> startCountDown()
            EventType.BINDSUCCESS -> finish()
            else -> {
            }
        }
    }

    private fun startCountDown() {
        val button = findViewById<TextView>(R.id.tv_get_code)
        button.isEnabled = false
        // Ticks once a second for 60 s; a tick with 59,400 ms left shows 59, since the division
        // drops the fraction.
        countDown = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(left: Long) {
                button.text = getString(R.string.login_code_wait, left / 1000)
            }

            override fun onFinish() {
                // Only when the minute is over can the button request a new code.
                button.isEnabled = true
                button.setText(R.string.login_get_code)
            }
        }.start()
    }

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_UNIONID = "unionid"
        private const val KEY_BROKER_CODE = "brokerCode"

        /**
         * OneClickLoginManager hands on the WeChat login's token, the union id and the broker
         * code.
         */
        fun start(context: Context, token: String?, unionId: String?, brokerCode: String?) {
            val intent = Intent(context, BindPhoneActivity::class.java)
                    .putExtra(KEY_TOKEN, token)
                    .putExtra(KEY_UNIONID, unionId)
                    .putExtra(KEY_BROKER_CODE, brokerCode)
            // Android refuses to start an activity from a non-activity context unless it is given
            // a new task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
