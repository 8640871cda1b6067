/*
 * Drives the "me" screen. It shows a logged-in or logged-out header based on UserHelper's
 * authentication state, a looping banner pager fed by the view model's liveData, a message-count
 * view, and entries for feedback, settings and dialing. onViewCreated builds the banner adapter
 * and then wires clicks and homeMsgView; onUserVisible relies on both of these lateinit fields, so
 * it must come after. onStart asks the view model for banners, and an observer added on the first
 * visibility rebuilds the pager indicators each time a list arrives. EventBus subscribers refresh
 * the header on login changes and the unread count on message events.
 */
package com.nortevio.tdapp.module.wode

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.requireView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.data.BannerResult
import com.nortevio.tdapp.module.DevelopmentActivity
import com.nortevio.tdapp.module.im.HomeMsgView
import com.nortevio.tdapp.module.im.event.IMMessageEvent
import com.nortevio.tdapp.module.im.event.SystemMessageEvent
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent
import com.nortevio.tdapp.module.wode.setting.SettingActivity
import com.nortevio.tdapp.module.wode.userinfo.UserInfoActivtiy
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.provider.navigation.NuggetNavigator
import com.nortevio.tdapp.support.adapter.BannerViewAdapter
import com.nortevio.tdapp.support.analytics.AnalyticsEvents
import com.nortevio.tdapp.support.utils.StatusBarUtils
import com.nortevio.tdapp.support.widgets.SwipeLoopViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager
import com.soltetec.superstar.permission.PermissionHelper
import com.soltetec.superstar.permission.PermissionRequester
import com.soltetec.uiframe.BaseVMFragment
import com.belromex.loginprovider.data.User
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseVMFragment<MeVM>() {
    private lateinit var homeMsgView: HomeMsgView
    private lateinit var adapter: BannerViewAdapter
    /**
     * Holds the listener attached for the previous banner list so it can be removed before a new
     * one is added; without this, each banner update would stack another listener on the pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * The runtime permission check for feedback applies only from API 23, where runtime
     * permissions exist; below that, the feedback screen opens directly.
     */
    private val minSdkFeedback = Build.VERSION_CODES.M
    /**
     * All three permissions must be granted before feedback opens; the same array is passed both
     * to the request and to the denial handler.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )
    override fun getLayoutResId(): Int = R.layout.fragment_me_new
    private val phoneNum = "010-00000000"

    override fun onStart() {
        super.onStart()
        viewModel?.loadBanner()
    }

    /**
     * On the first visibility (isCreated true) it subscribes to banner updates; on later ones it
     * only resumes auto-scroll. Both paths then refresh the header and the unread count.
     */
    override fun onUserVisible(isCreated: Boolean) {
        super.onUserVisible(isCreated)
        if (isCreated) {
            viewModel?.liveData?.observe(this, Observer { banners ->
                if (banners.isEmpty()) {
                    // An empty banner list hides the whole banner block, so no pager or dots are
                    // shown.
                    requireView().findViewById<ConstraintLayout>(R.id.banner_container).visibility = View.GONE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.banner_container).visibility = View.VISIBLE
                    adapter.setBanners(banners)
                    val indicatorContainer = requireView().findViewById<LinearLayout>(R.id.ll_indicator_container)
                    indicatorContainer.removeAllViews()
                    // Creates one dot per banner, with only the first enabled and every later dot
                    // given a 4dp left gap. For example, 3 banners give dots enabled, disabled,
                    // disabled, so the enabled flag marks the current page.
                    for (i in banners.indices) {
                        val indicatorView = ImageView(context) //定义个小圆点
                        indicatorView.setImageResource(R.drawable.me_index_indicator)
                        val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        if (i != 0) {
                            params.leftMargin = dp2px(context!!, 4f)
                            indicatorView.isEnabled = false
                        }
                        indicatorView.layoutParams = params
                        indicatorContainer.addView(indicatorView)
                    }
                    // The indicator row appears only for two or more banners; a single banner gets
                    // no dots.
                    requireView().findViewById<LinearLayout>(R.id.ll_indicator_container).visibility = if (banners.isEmpty() || banners.size <= 1) View.GONE else View.VISIBLE
                    val viewPager = requireView().findViewById<SwipeLoopViewPager>(R.id.view_page)
                    pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
                    pageChangeListener = object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                            // Dots are re-marked when scrolling starts settling, by comparing each
                            // index with the pager's currentItem. For example, settling on item 2
                            // enables dot 2 and disables the others.
                            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                                for (i in banners.indices) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_indicator_container).getChildAt(i).isEnabled = i == requireView().findViewById<SwipeLoopViewPager>(R.id.view_page).currentItem
                                }
                            }
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        override fun onPageSelected(position: Int) {

                        }

                    }
                    viewPager.addOnPageChangeListener(pageChangeListener!!)
                }
            })
        } else {
            adapter.startAutoScroll()
        }
        changeElementsVisibility()
        homeMsgView.refreshUnreadCount()
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 4dp at density 2.75 gives 11.0 + 0.5 = 11.5, which becomes 11.
     */
    private fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView; the subscribers look views up
        // through view so they read the current layout.
        EventBus.getDefault().register(this)
        initBanner()
        checkVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets the header visibility from the auth state and attaches every click handler. It runs
     * once per view creation; later login changes only reach the header through
     * changeElementsVisibility.
     */
    private fun checkVisible() {
        requireView().findViewById<RelativeLayout>(R.id.rl_head_login).visibility =
                if (UserHelper.getInstance().isAuthenticated) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_head_logout).visibility =
                if (UserHelper.getInstance().isAuthenticated) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_head_logout).setOnClickListener {
            OneClickLoginManager.getInstance().oneKeyLogin(activity)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_head_login).setOnClickListener(MineInfoClickListener)

        // An unauthenticated user is sent to one-click login and the attempt is tracked. On API 23
        // and above with a permission missing, the permissions are requested, and on grant
        // requestPermissions clicks this same view again. That second click re-enters this handler
        // with the permissions now granted.
        requireView().findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener {
            if (!UserHelper.getInstance().isAuthenticated) {
                OneClickLoginManager.getInstance().oneKeyLogin(activity)
                AnalyticsEvents.trackUserLogin("feedback")
            } else {
                AnalyticsEvents.trackEvent("click_feed_back")
                if (Build.VERSION.SDK_INT >= minSdkFeedback) {
                    if (isGranted()) {
                        FuturesApplication.from().initFeedBack()
                        FeedbackAPI.openFeedbackActivity()
                    } else {
                        val rlFeedback = requireView().findViewById<RelativeLayout>(R.id.rl_feedback)
                        requestPermissions(rlFeedback)
                    }
                } else {
                    FuturesApplication.from().initFeedBack()
                    FeedbackAPI.openFeedbackActivity()
                }

            }

        }

        requireView().findViewById<RelativeLayout>(R.id.rl_setting).setOnClickListener(SettingClickListener)

        requireView().findViewById<RelativeLayout>(R.id.rl_develop_help).setOnClickListener {
            startActivity(Intent(activity, DevelopmentActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tv_hot_line).setOnClickListener {
            try {
                // startActivity throws when no app handles the dial intent, and the exception is
                // swallowed here. The click is tracked only after the dialer actually starts.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum")))//跳转到拨号界面，同时传递电话号码
                AnalyticsEvents.trackEvent("click_phone")
            } catch (e: Exception) {
            }
        }

        // The development entry is always hidden here, so its click handler above is reachable
        // only if something later makes the row visible.
        requireView().findViewById<RelativeLayout>(R.id.rl_develop_help).visibility = View.GONE
        val flParams = requireView().findViewById<RelativeLayout>(R.id.home_msg_fl).layoutParams as RelativeLayout.LayoutParams
        // Pushes the message view down by the status bar height so it sits below the status bar.
        flParams.topMargin = StatusBarUtils.getStatusBarHeight(context)
        homeMsgView = requireView().findViewById(R.id.home_msg_me)
        homeMsgView.setIcon(true)
        homeMsgView.setCurrentTabName("me")
    }

    // Requests the feedback permissions and repeats the click once they are granted
    private fun requestPermissions(clickedView: View) {
        PermissionHelper.from(activity).request(*permissions).subscribe(object : HttpResultObserver<Boolean>() {
            override fun onSuccess(t: Boolean?) {
                // On grant, the original click is replayed. On denial, PermissionRequester
                // receives the same permission list.
                if (t!!) {
                    clickedView.performClick()
                } else {
                    PermissionRequester(activity, false, false, true).onPermissionsDenied(permissions, false)
                }
            }
        })
    }

    /**
     * Returns false as soon as the fragment has no activity or any single permission is missing,
     * and true only when all three are granted. checkSelfPermission is API 23, which the caller
     * guards with minSdkFeedback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun isGranted(): Boolean {
        permissions.forEach {
            if (activity == null || activity!!.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * Builds the banner adapter around the pager view and then installs it on that pager. This
     * must run before onUserVisible, which calls setBanners and startAutoScroll on it.
     */
    private fun initBanner() {
        adapter = BannerViewAdapter(requireView().findViewById(R.id.view_page))
        adapter.setPageSource("me")
        adapter.setOnBannerClickListener(object : BannerViewAdapter.OnBannerClickListener {
            override fun onBannerClick(data: BannerResult.BannerData) {
                // A banner flagged as needing login sends an unauthenticated user to one-click
                // login instead of opening the link. Otherwise the link opens with the banner's
                // title.
                if (data.needCheckLogin() && !UserHelper.getInstance().isAuthenticated) {
                    OneClickLoginManager.getInstance().oneKeyLogin(activity)
                    AnalyticsEvents.trackUserLogin("me_banner")
                } else {
                    NuggetNavigator.navigateToUrlWithTitle(activity, data.link, data.title)
                }
            }
        })
        val loopViewPager = requireView().findViewById<SwipeLoopViewPager>(R.id.view_page)
        loopViewPager.setAdapter(adapter)
    }

    /**
     * Re-runs changeElementsVisibility, which updates visibility, nickname and avatar only; the
     * click listeners set once in checkVisible stay as they are.
     */
    @Subscribe
    fun onMeViewRefreshEvent(event: LoginStatusChangedEvent) {
        changeElementsVisibility()
    }

    @Subscribe
    fun onSystemMessageEvent(event: SystemMessageEvent) {
        val homeMsgView = view?.findViewById<View>(R.id.home_msg_me) as HomeMsgView
        homeMsgView.refreshUnreadCount()
    }

    @Subscribe
    fun onIMMessageEvent(event: IMMessageEvent) {
        val homeMsgView = view?.findViewById<View>(R.id.home_msg_me) as HomeMsgView
        homeMsgView.refreshUnreadCount()
    }

    /**
     * The safe calls on view make this a no-op once the view is gone. When the user is
     * authenticated, it also fills in the nickname and loads the avatar for the current user.
     */
    private fun changeElementsVisibility() {
        if (UserHelper.getInstance().isAuthenticated) {
            view?.findViewById<RelativeLayout>(R.id.rl_head_login)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_head_logout)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_name)?.let {
                it.text = UserHelper.getInstance().currentUser.nickname
            }
            showUserHeadPortrait(UserHelper.getInstance().currentUser)
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_head_logout)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_head_login)?.visibility = View.GONE
        }
    }

    /**
     * Requests a drawable sized to 60dp on each side, converted to pixels with the application's
     * display metrics. icon_default is shown both while loading and on error.
     */
    private fun showUserHeadPortrait(user: User?) {
        Glide.with(this)
                .asDrawable()
                .load(if (user == null) "" else user.headImage)
                .apply(
                        RequestOptions()
                                .override(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, FuturesApplication.from().resources.displayMetrics).toInt(),
                                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, FuturesApplication.from().resources.displayMetrics).toInt())
                                .placeholder(R.mipmap.icon_default)
                                .error(R.mipmap.icon_default)
                )
                .into(object : ImageViewTarget<Drawable>(requireView().findViewById<CircleImageView>(R.id.civ_head_portrait)) {
                    // Looks up the image view again through the fragment's current view. If the
                    // view has been destroyed by the time the load finishes, the drawable is
                    // dropped rather than set on a detached view.
                    override fun setResource(resource: Drawable?) {
                        val headImageView = this@MeFragment.view?.findViewById<CircleImageView>(R.id.civ_head_portrait)
                        headImageView?.setImageDrawable(resource)
                    }
                })
    }

    /**
     * Stops auto-scroll whenever the screen is hidden; this pairs with startAutoScroll in
     * onUserVisible for later visibilities.
     */
    override fun onUserInvisible(isDestroyed: Boolean) {
        super.onUserInvisible(isDestroyed)
        adapter.stopAutoScroll()
    }

    /**
     * A stateless singleton listener that uses the clicked view's context, so it holds no
     * reference to the fragment.
     */
    private object MineInfoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            UserInfoActivtiy.start(v.context)
            AnalyticsEvents.trackEvent("click_mine_info")
        }
    }


    /**
     * Like MineInfoClickListener, it opens its screen from the clicked view's context and tracks
     * the click, with no reference to the fragment.
     */
    private object SettingClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            SettingActivity.start(v.context)
            AnalyticsEvents.trackEvent("click_me_setting")
        }
    }
}
