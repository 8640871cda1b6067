/*
 * Sends the phone number to LoginVM for an SMS code, logs in with the number and the code, or
 * starts a WeChat login. LoginVM's outcomes arrive as ResultEvents while the activity is
 * registered on EventBus, from onCreate until onDestroy. VERIFYCODE locks the code button for a
 * minute, and LOGINSUCCESS or BINDPHONE closes the screen. Other outcomes, LOGINFAIL among them,
 * keep the form open.
 */
package com.nortevio.tdapp.module.wode.login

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
 * Login by SMS code (or WeChat): the phone number gets a code, the code logs in. LoginVM does the
 * requests and posts their outcome as a ResultEvent.
 */
class LoginActivity : BaseVMActivity<LoginVM>() {

    /**
     * Null until a code has been sent; onDestroy cancels it.
     */
    private var countDown: CountDownTimer? = null

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede any request, or outcomes posted back would find no subscriber.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // Trimmed, so a number of spaces only is treated as missing.
            val phone = phone()
            if (phone.isEmpty()) {
                ToastUtil.showToast(getString(R.string.login_input_phone))
            } else {
                viewModel?.getVerifyCode(phone, this)
            }
        }
        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            val phone = phone()
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            // The phone check comes first, so with both fields empty only the phone prompt is
            // shown.
            when {
                phone.isEmpty() -> ToastUtil.showToast(getString(R.string.login_input_phone))
                code.isEmpty() -> ToastUtil.showToast(getString(R.string.login_input_code))
                else -> viewModel?.login(phone, code)
            }
        }
        // Needs no phone or code; the WeChat path bypasses both field checks.
        findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener { viewModel?.weChatLogin() }
    }

    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    override fun onDestroy() {
        // Cancelled before the activity goes, so no tick reaches its views afterwards.
        countDown?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the thread that posted the event, and its branches change views and finish the
     * activity.
     */
    @Subscribe
    fun onResult(event: ResultEvent) {
        when (event.result) {
            EventType.VERIFYCODE -> startCountDown()
            // A WeChat account without a phone goes on to bind one (OneClickLoginManager opens it).
            EventType.LOGINSUCCESS, EventType.BINDPHONE -> finish()
            else -> {
            }
        }
    }

    /** The code button waits a minute before it sends again. */
    private fun startCountDown() {
        val button = findViewById<TextView>(R.id.tv_get_code)
        button.isEnabled = false
        // 60 s in 1 s steps; with 30,800 ms left the button shows 30.
        countDown = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(left: Long) {
                button.text = getString(R.string.login_code_wait, left / 1000)
            }

            override fun onFinish() {
                button.isEnabled = true
                button.setText(R.string.login_get_code)
            }
        }.start()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // A non-activity context needs a new task, or Android rejects the start.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
