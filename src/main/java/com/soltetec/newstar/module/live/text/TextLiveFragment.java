/*
 * Hosts one text live room, passed in as a NewLiveRoom argument. onViewCreated wires the header
 * listeners and the tab pager, shows the one-time question guide, and requests the room's teacher
 * and online count. While the fragment is visible to the user, it holds one message subscription
 * keyed by room id and period number, refreshes the room and checks for a new bulletin; becoming
 * invisible drops the subscription. Room pushes and refreshes share the liveRoom field, which is
 * replaced and the pager rebuilt only when its video settings change. The loaded teacher field
 * gates both the header and the teacher dialog.
 */
package com.soltetec.newstar.module.live.text;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.player.SharedPrefsUtil;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.live.LiveBaseFragment;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.event.TeacherSelectedEvent;
import com.soltetec.newstar.module.live.comments.CommentPreferences;
import com.soltetec.newstar.module.live.question.GuideDialog;
import com.soltetec.newstar.module.live.question.QuestionActivity;
import com.soltetec.newstar.module.live.support.StatusBarUtil;
import com.soltetec.newstar.module.live.support.ToastUtil;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.soltetec.newstar.module.live.support.http.LiveApiFactory;
import com.soltetec.newstar.module.live.support.http.LiveServerDomainType;
import com.soltetec.newstar.module.live.support.http.NewsApi;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.Bulletin;
import com.soltetec.newstar.module.live.support.http.data.LiveRoomTeacher;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.OnlineUserResult;
import com.soltetec.newstar.module.live.support.http.data.PublisherData;
import com.soltetec.newstar.module.live.support.mqtt.LiveConnectionApi;
import com.soltetec.newstar.module.live.support.mqtt.LiveRoomMessageListener;
import com.soltetec.newstar.module.live.support.mqtt.LiveSubscription;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.CustomScrollHorizontalViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TextLiveFragment extends LiveBaseFragment implements TouchLocationLinearLayout.TouchLocationCallback {

    /**
     * Bundle key under which newInstance stores the room as a Parcelable and onViewCreated reads
     * it back.
     */
    private static final String EXTRA_LIVE_DATA = "live_data";
    @BindView(R.id.rl_title_container)
    @Nullable
    RelativeLayout title_container;
    @BindView(R.id.iv_back)
    @Nullable
    ImageView back;
    @BindView(R.id.rl_root)
    @Nullable
    TouchLocationLinearLayout root;
    @BindView(R.id.tv_live_title)
    TextView tvTitle;
    @BindView(R.id.civ_avatar)
    ImageView civ_avatar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_authentication)
    TextView tv_authentication;
    @BindView(R.id.iv_info_more)
    ImageView iv_info_more;
    @BindView(R.id.iv_online_fire)
    ImageView iv_online_fire;
    @BindView(R.id.tv_online_count)
    TextView tv_online_count;
    @BindView(R.id.rl_latest_notice)
    RelativeLayout rl_latest_notice;
    @BindView(R.id.tv_latest_notice)
    TextView tv_latest_notice;
    @BindView(R.id.iv_latest_notice_close)
    ImageView iv_latest_notice_close;
    @BindView(R.id.view_page)
    CustomScrollHorizontalViewPager viewPager;
    @BindView(R.id.tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.rl_teacher_info)
    RelativeLayout rl_teacher_info;
    //老师基本信息
    private PublisherData teacher = null;
    /**
     * Recreated on every setupViewPager call, so it always holds the room it was built with.
     */
    private TextLivePagerAdapter pagerAdapter;
    /**
     * Set from the arguments, then replaced by refreshRoom when the server reports different video
     * settings.
     */
    private NewLiveRoom liveRoom;

    /**
     * At most one live subscription exists; subscribeLiveRoom drops the previous one before
     * creating the next.
     */
    private LiveSubscription subscription;
    /**
     * Kept so a newer refresh or onDestroyView can dispose the pending request and discard its
     * late response.
     */
    private HttpResultObserver roomRefreshObserver;
    /**
     * Only created when the guide is shown; loadBulletin reads it to hold back the notice while
     * the guide is open.
     */
    private GuideDialog questionDialog;
    private LiveRepository bulletinRepository = new LiveRepository();

    public static TextLiveFragment newInstance(NewLiveRoom liveRoom){
        TextLiveFragment fragment = new TextLiveFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LIVE_DATA, liveRoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_live, container, false);
        // Fields marked @Nullable are optional bindings and stay null when the layout lacks that
        // id.
        ButterKnife.bind(this,rootView);
        StatusBarUtil.setLightStatusBarIcons(true, false, getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the room argument nothing is wired and no request is made.
        if(getArguments() == null || !getArguments().containsKey(EXTRA_LIVE_DATA))return;
        // Read first because every step below uses the room's id, period number or title.
        liveRoom = getArguments().getParcelable(EXTRA_LIVE_DATA);
        bindListeners();
        setupViewPager();
        showQuestionDialogIfNeeded();
        loadTeacher();
        loadOnlineCount();
        checkLiveRoom();
    }

    private void showQuestionDialogIfNeeded() {
        // The preference flag is set right after showing, so the guide appears only on the first
        // visit; later visits skip this block.
        if (!CommentPreferences.isSaveEnabled(getActivity())) {
            questionDialog = new GuideDialog(getContext());
            questionDialog.setActivity(getActivity());
            questionDialog.setListener(() -> openQuestionActivity());
            questionDialog.show();
            CommentPreferences.setSaveEnabled(getActivity(), true);
        }
    }

    private void openQuestionActivity() {
        // Passes the room id, period number and title to the question screen and then closes the
        // guide.
        getActivity().startActivity(QuestionActivity.createIntent(getContext(), liveRoom.getRoomId(),
                liveRoom.getPeriodNo(),
                liveRoom.getTitle()));
        questionDialog.dismiss();
    }


    private void checkLiveRoom() {
        NewLiveRoom liveRoom = this.liveRoom;
    }

    private void setupViewPager() {
        // Uses the child fragment manager so the tab fragments belong to this fragment and are
        // rebuilt with it.
        pagerAdapter = new TextLivePagerAdapter(getChildFragmentManager());
        pagerAdapter.setRoom(liveRoom);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                String key = null;
                switch (position) {
                    case 0:
                        key = "";
                        break;
                }
                TextUtils.isEmpty(key);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        slidingTabLayout.setViewPager(viewPager);
        // Resets to the first tab, including when a room refresh rebuilds the pager.
        slidingTabLayout.setCurrentTab(0);
        slidingTabLayout.notifyDataSetChanged();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Stops room messages while the user cannot see the room; onUserVisible subscribes again.
        if (subscription != null) {
            subscription.unSubscribe();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The topic key joins room id and period number with an underscore; for example, room 1024
        // in period 3 gives "1024_3".
        subscribeLiveRoom(liveRoom.getRoomId()+"_"+liveRoom.getPeriodNo());
        refreshRoom();
        loadBulletin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the pending refresh keeps its callback from touching the pager after the views
        // are gone.
        if (roomRefreshObserver != null && !roomRefreshObserver.isDisposed()) {
            roomRefreshObserver.dispose();
        }
        NewLiveRoom liveRoom1 = liveRoom;
    }

    private void subscribeLiveRoom(String roomNo) {
        // Dropping the old subscription first keeps two listeners from handling the same room
        // updates.
        if (subscription != null) {
            subscription.unSubscribe();
        }
        subscription = LiveConnectionApi.subscribeLiveRoomInfo(roomNo, new LiveRoomMessageListener() {
            @Override
            protected void onLiveRoomInfo(NewLiveRoom newLiveRoom) {
                super.onLiveRoomInfo(newLiveRoom);
                // A push for a room that is no longer live shows an ended-broadcast toast; the
                // room is refreshed either way.
                if(!newLiveRoom.isLivingState()){
                    ToastUtil.showToastText(getContext(), "视频直播已结束");
                }
                refreshRoom();
            }

            @Override
            protected void onlineCountChanged(int onlineCount) {
                // Pushed counts go through the same display path as the initial count from
                // loadOnlineCount.
                updateOnlineCount(onlineCount);
            }
        });
    }


    public void loadBulletin() {
        // The bulletin is skipped while the guide is open and is not retried until the fragment
        // becomes visible again.
        if (questionDialog != null && questionDialog.isShowing()) {
            return;
        }
        bulletinRepository.getLatestBulletin(liveRoom.getRoomId()).subscribe(new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                showBulletin((Bulletin)o);
            }
            // only bulletins newer than the last one shown are displayed, then hidden after 10 seconds
            public void showBulletin(Bulletin bulletin) {
                // The time of the last shown bulletin is kept in shared preferences, defaulting to
                // 0. With a stored 1000, a bulletin created at 1200 is shown and 1200 is saved;
                // fetching the same bulletin again compares 1200 > 1200 and shows nothing.
                long lastId = SharedPrefsUtil.getLong(getContext(), "file_last visited", "last visited", 0);
                if (bulletin != null && bulletin.getCreateTime() > lastId) {
                    // Saved before display so a later visit does not show the same bulletin again.
                    SharedPrefsUtil.putLong(getContext(), "file_last visited", "last visited", bulletin.getCreateTime());
                    tv_latest_notice.setText(bulletin.getContent());
                    slideView(rl_latest_notice, true);
                    // The timer emits once after ten seconds, and observing on the main thread
                    // lets the callback change the view.
                    Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResultObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            hideNotice((Long)o);
                        }
                        public void hideNotice(Long aLong) {
                            // The notice only slides out if it is still visible, because the close
                            // button may already have hidden it.
                            if (rl_latest_notice.getVisibility() == View.VISIBLE) {
                                slideView(rl_latest_notice, false);
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailed(RetrofitException e) {
                super.onError(e);
            }
        });
    }

    private void bindListeners() {
        // Without a room no listener is attached, so taps on the header do nothing.
        if(liveRoom == null)return;
        tvTitle.setText(liveRoom.getTitle());
        // Touch positions on the root layout are reported to onTouchLocation.
        root.setTouchLocCallBack(this);
        iv_info_more.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog opens only once loadTeacher has stored a teacher with a non-empty id;
                // each tap creates a new dialog.
                if(teacher != null && !TextUtils.isEmpty(teacher.getId())){
                    new TeacherInfoDialog(getContext()).showPublisher(teacher);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rl_teacher_info.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same guard and dialog as the info button, so tapping anywhere on the teacher
                // area behaves alike.
                if(teacher != null && !TextUtils.isEmpty(teacher.getId())){
                    new TeacherInfoDialog(getContext()).showPublisher(teacher);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In landscape, back first switches the activity to portrait and stays in the
                // room; only a press in portrait finishes the activity.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    getActivity().finish();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        iv_latest_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closing hides the notice at once, without the slide animation.
                rl_latest_notice.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onTouchLocation(float xRatio, float yRatio) {
        // The reported ratios are not used; each touch only calls DisplayUtil.refresh with the
        // context.
        DisplayUtil.refresh(getContext());
    }

    private void refreshRoom() {
        // Any earlier refresh still in flight is disposed, so only the newest response can change
        // the room.
        if (roomRefreshObserver != null && !roomRefreshObserver.isDisposed()) {
            roomRefreshObserver.dispose();
        }
        roomRefreshObserver = new HttpResultObserver(){
            @Override
            public void onSuccess(Object o) {
                updateRoom((Result)o);
            }
            public void updateRoom(Result<NewLiveRoom> liveRoom) {
                // The pager is rebuilt only when the video-live flag differs or the video value is
                // not equal; for example, a flag going from false to true triggers a rebuild,
                // while a change to other fields keeps the current pages.
                if(TextLiveFragment.this.liveRoom.isVideoLive()!=liveRoom.data.isVideoLive()||
                        !TextLiveFragment.this.liveRoom.getVideo().equals(liveRoom.data.getVideo())){
                    // The room is replaced before setupViewPager so the new adapter receives the
                    // updated room.
                    TextLiveFragment.this.liveRoom = liveRoom.data;
                    setupViewPager();
                }
            }
        };
        LiveApiFactory.getNewLiveApi().getRoomByRoomNo(liveRoom.getRoomId(),liveRoom.getPeriodNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomRefreshObserver);
    }


    private void loadTeacher(){
        // Chains two requests: the first teacher in the room's teacher list is taken, its number
        // is posted on the EventBus as a TeacherSelectedEvent, and its publisher detail is fetched
        // from the TD_NEWS domain. An empty list makes get(0) throw inside flatMap, which RxJava
        // turns into an error for the observer instead of a teacher.
        LiveApiFactory.getNewLiveApi().queryRoomTeachers(liveRoom.getRoomId(),0).flatMap(new Function() {
            public Observable<Result<PublisherData>> fetchPublisherDetail(Result<List<LiveRoomTeacher>> data) {
                EventBus.getDefault().post(
                        new TeacherSelectedEvent(data.data.get(0).getTeacherNo()));
                return RetrofitManager.getInstance().getApi(LiveServerDomainType.TD_NEWS, NewsApi.class)
                        .getPublisherDetail(data.data.get(0).getTeacherNo());
            }
            @Override
            public Object apply(Object o) throws Exception {
                return fetchPublisherDetail((Result<List<LiveRoomTeacher>>) o);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpResultObserver(){
            @Override
            public void onSuccess(Object o) {
                updateTeacher((Result) o);
            }
            public void updateTeacher(Result<PublisherData> publisherData) {
                // The teacher is stored before the header update, because updateTeacherInfo and
                // both click listeners read this field.
                teacher = publisherData.data;
                TextLiveFragment.this.updateTeacherInfo();
            }
        });
    }

    private void loadOnlineCount() {
        LiveApiFactory.getNewLiveApi().getOnlineUser(liveRoom.getRoomId())
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpResultObserver(){
            @Override
            public void onSuccess(Object o) {
                handleOnlineUser((Result) o);
            }
            public void handleOnlineUser(Result<OnlineUserResult> result) {
                // The count shown is the web figure from the online-user result.
                updateOnlineCount(result.data.getWeb());
            }
            @Override
            public void onFailed(RetrofitException throwable) {
                super.onFailed(throwable);
            }
        });
    }

    public void updateTeacherInfo(){
        // Both the teacher and the room must be present; otherwise the header keeps its layout
        // defaults.
        if(teacher == null || liveRoom == null)return;
        // The default round avatar is shown while the logo loads and also when the load fails.
        Glide.with(getContext()).load(teacher.getLogo())
                .placeholder(R.mipmap.ic_default_circle_avatar)
                .error(R.mipmap.ic_default_circle_avatar)
                .into(civ_avatar);
        tv_name.setText(teacher.getRealName());
        tv_authentication.setText(teacher.getAttribute().getCertification());
        // The certification label is hidden when the value is null or empty.
        tv_authentication.setVisibility(TextUtils.isEmpty(teacher.getAttribute().getCertification()) ? View.GONE : View.VISIBLE);
    }

    public void updateOnlineCount(int onlineCount) {
        // The fire icon appears from 500 upward: a count of 499 hides it, and 500 shows it.
        iv_online_fire.setVisibility(onlineCount >= 500 ? View.VISIBLE : View.GONE);
        tv_online_count.setText("热度" + onlineCount);
    }

    /**
     * Slides a view horizontally by its own width over two seconds at a constant speed. Showing
     * moves it from one full width to the left into place; hiding moves it out the same way. The
     * view is made visible before the animation starts so it is drawn in both directions, and
     * onAnimationEnd sets the final visibility. Because fillAfter is false, the view ends at its
     * layout position, and only that visibility decides whether it stays on screen.
     */
    public static void slideView(final View view, final boolean show) {
        if (view == null) {
            return;
        }
        // Cancels a slide still running on the view, so a new show or hide starts from a clean
        // state.
        view.clearAnimation();
        float startX = show ? -1.0f : 0.0f;
        float endX = show ? 0.0f : -1.0f;
        // Type 1 is Animation.RELATIVE_TO_SELF, so the x values are fractions of the view's width
        // and y stays fixed.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, startX, 1, endX, 1, 0.0F, 1, 0.0F);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        translateAnimation.setInterpolator(new LinearInterpolator());
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnimation);
    }

}
