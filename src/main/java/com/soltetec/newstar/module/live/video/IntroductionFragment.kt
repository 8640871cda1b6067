/*
 * Shows a live room's introduction text and its teachers. The room is passed in through create and
 * read from the arguments in onViewCreated. setupView then binds the horizontal teacher list and
 * the room text, and loadTeacherInfo queries the room's teachers. The first teacher's number is
 * posted on EventBus. With exactly one teacher, a header is filled from a second publisher request
 * through setSingleTeacher; otherwise the adapter gets the list. Both requests join one
 * CompositeDisposable that onDestroyView clears, so no callback touches views after they are gone.
 */
package com.soltetec.newstar.module.live.video

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.RetrofitManager
import com.bumptech.glide.Glide
import com.quarinex.appframework.LazyFragment
import com.quarinex.appframework.LazyFragmentPresenter
import com.soltetec.newstar.module.live.R
import com.soltetec.newstar.module.live.event.TeacherSelectedEvent
import com.soltetec.newstar.module.live.support.http.LiveApiFactory
import com.soltetec.newstar.module.live.support.http.LiveServerDomainType
import com.soltetec.newstar.module.live.support.http.NewsApi
import com.soltetec.newstar.module.live.support.http.Result
import com.soltetec.newstar.module.live.support.http.data.LiveRoomTeacher
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom
import com.soltetec.newstar.module.live.support.http.data.PublisherData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_live_introduction.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 观众简介Fragment
 */
class IntroductionFragment : LazyFragment<LazyFragmentPresenter<*, *>?>() {

    /**
     * Filled from the arguments in onViewCreated; loadTeacherInfo needs it non-null, so the
     * fragment is expected to be built through create.
     */
    private var liveRoomData: NewLiveRoom? = null
    private var introductionAdapter: IntroductionAdapter? = null
    /**
     * Toggled by the arrow in the single-teacher header; false means the detail block is
     * collapsed.
     */
    private var expandStatus = false
    /**
     * Holds both request subscriptions; clear rather than dispose leaves it usable if the view is
     * created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_live_introduction, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupView and loadTeacherInfo, which both read liveRoomData.
        liveRoomData = arguments?.getParcelable(TAG_DATA)
        setupView()
        loadTeacherInfo()
    }

    override fun onDestroyView() {
        // Cancels pending requests before the synthetic view references are released.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onUserVisible() {
        super.onUserVisible()
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
    }

    /**
     * 设置UI
     */
    override fun setupView() {
        introductionAdapter = IntroductionAdapter()
        // The horizontal list is only shown when the room does not have exactly one teacher.
        rv_teachers.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv_teachers.adapter = introductionAdapter
        tv_live_intro!!.text = liveRoomData?.introduction
    }

    /**
     * 发布者信息
     */
    fun loadTeacherInfo() {
        // Throws if no room data arrived in the arguments.
        val roomId = liveRoomData!!.roomId
        LiveApiFactory.getNewLiveApi()
                .queryRoomTeachers(roomId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : HttpResultObserver<Result<List<LiveRoomTeacher>>>() {
                    override fun onSuccess(result: Result<List<LiveRoomTeacher>>?) {
                        // The first teacher is announced whatever the count; for example, with
                        // three teachers the one at index 0 is posted, and with none nothing is
                        // posted.
                        if (result!!.data.isNotEmpty()) {
                            EventBus.getDefault().post(TeacherSelectedEvent(result.data[0].teacherNo))
                        }
                        // With exactly one teacher, the list is swapped for the header, and the
                        // full details are fetched from the news service by that teacher's number.
                        if (result.data.size == 1) {
                            rl_intro_header.visibility = View.VISIBLE
                            rv_teachers.visibility = View.GONE
                            RetrofitManager.getInstance().createService(LiveServerDomainType.TD_NEWS, NewsApi::class.java)
                                    .getPublisherDetail(result.data[0].teacherNo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe { disposables.add(it) }
                                    .subscribe(object : HttpResultObserver<Result<PublisherData>>() {
                                        override fun onSuccess(result: Result<PublisherData>?) {
                                            setSingleTeacher(result!!.data)
                                        }

                                    })
                        } else {
                            // Reached for zero or several teachers; with zero, the list is shown
                            // empty.
                            rl_intro_header.visibility = View.GONE
                            rv_teachers.visibility = View.VISIBLE
                            introductionAdapter!!.addData(result.data)
                        }

                    }

                })
    }

    fun setSingleTeacher(teacher: PublisherData) {
        iv_info_more.onClick {
            // Each tap flips the state: the first tap shows ll_intro with the up arrow, and the
            // next hides it with the down arrow.
            expandStatus = !expandStatus
            ll_intro.visibility = if (expandStatus) View.VISIBLE else View.GONE
            iv_info_more.setImageResource(if (expandStatus) R.mipmap.ic_live_arrow_up else R.mipmap.ic_live_arrow_down)
        }
        rl_intro_header.onClick {
        }
        // The header is filled only when room data is present.
        liveRoomData?.let {
            // The default avatar shows both while loading and when loading fails.
            Glide.with(context!!).load(teacher.logo).placeholder(R.mipmap.ic_default_circle_avatar).error(R.mipmap.ic_default_circle_avatar).into(civ_avatar)
            tv_name!!.text = teacher.realName
            tv_teacher_intro!!.text = teacher.introduction
            tv_live_intro!!.text = liveRoomData?.introduction
            tv_authentication.text = teacher.attribute?.certification
            tv_intro_title!!.text = teacher.attribute?.shortIntroduction
            tv_intro_no!!.text = teacher.attribute?.qualification
            // Each attribute row is hidden when its text is null or empty, so a missing attribute
            // hides all three rows.
            tv_authentication.visibility = if (!TextUtils.isEmpty(teacher.attribute?.certification)) View.VISIBLE else View.GONE
            tv_intro_title.visibility = if (!TextUtils.isEmpty(teacher.attribute?.shortIntroduction)) View.VISIBLE else View.GONE
            tv_intro_no.visibility = if (!TextUtils.isEmpty(teacher.attribute?.qualification)) View.VISIBLE else View.GONE
        }
    }


    companion object {
        /**
         * Bundle key shared by create and onViewCreated.
         */
        const val TAG_DATA = "liveroomdata"

        @JvmStatic
        fun create(data: NewLiveRoom): IntroductionFragment {
            val args = Bundle()
            args.putParcelable(TAG_DATA, data)

            val fragment = IntroductionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
