/*
 * Lets the user edit their nickname: the field starts with the current user's nickname from
 * UserHelper, the input is checked locally, and accepted text goes to ChangeNickNameVM. The
 * fragment listens on the default EventBus from onViewCreated to onDestroy. It closes its activity
 * when a MODIFYNICKNAME ResultEvent arrives, which the view model posts only after a successful
 * response.
 */
package com.nortevio.tdapp.module.wode.nick

import android.os.Bundle
import android.view.View
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.analytics.AnalyticsEvents
import com.nortevio.tdapp.support.utils.ToastUtil
import com.nortevio.tdapp.support.widgets.SimpleTextWatcher
import com.soltetec.uiframe.BaseVMFragment
import kotlinx.android.synthetic.main.fragment_me_change_nick_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class ChangeNickNameFragment : BaseVMFragment<ChangeNickNameVM>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_me_change_nick_name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        iv_back.setOnClickListener {
            activity?.finish()
        }
        tv_change_nickname.setOnClickListener{
            changeNickName()
        }
        et_clear_nickname.setText(UserHelper.getInstance().currentUser.nickname)
        // Moves the cursor to the end of the prefilled nickname, so typing continues after it.
        et_clear_nickname.text?.length?.let { nickLength ->
            et_clear_nickname.setSelection(nickLength)
        }
        et_clear_nickname.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(sequence, start, before, count)
                // The confirm button is enabled only while the field is non-empty, so clearing the
                // field after a rejected input also disables it.
                tv_change_nickname.isEnabled = et_clear_nickname.text.toString().isNotEmpty()
            }
        })
    }

    /**
     * Keeps only the characters that match the class, in order, so any other character, including
     * spaces, makes the result shorter than the input; for example "ab c" becomes "abc".
     */
    @Throws(PatternSyntaxException::class)
    fun stringFilter(str:String):String{
        // 只允许字母和数字和下划线等 和汉字
        val regEx="[a-zA-Z0-9_\u4e00-\u9fa5]"
        val p = Pattern.compile(regEx);
        val  m = p.matcher(str);
        val buffer = StringBuffer()
        while (m.find()) {
            buffer.append(m.group())
        }
        return buffer.toString().trim()
    }

    private fun changeNickName(){
        // The character check runs before the length check; a mismatch means at least one
        // character was dropped, and the field is emptied.
        if (et_clear_nickname.text.toString() != stringFilter(et_clear_nickname.text.toString())) {
            ToastUtil.showToast("昵称含有特殊字符，请重新输入")
            et_clear_nickname.setText("")
            return
        }
        // Counts the trimmed length, so "abc" is rejected and "abcd" is accepted.
        if (et_clear_nickname.text.toString().trim().length < 4) {
            ToastUtil.showToast("昵称长度应大于4位！")
            return
        }

        // The untrimmed text can be sent because it has already passed the filter and so holds no
        // whitespace.
        viewModel?.changeNickName(et_clear_nickname.text.toString())
        AnalyticsEvents.trackEvent("click_nick_name")
    }

    @Subscribe()
    fun onResponseResult(resultEvent: ResultEvent) {
        if (resultEvent.result == EventType.MODIFYNICKNAME) {
            activity?.finish()
        }
    }
}
