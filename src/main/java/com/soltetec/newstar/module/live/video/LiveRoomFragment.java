/*
 * Runs a live room screen from a room passed in the fragment arguments: it fetches a play URL for
 * the room's video, plays it in an embedded player with a cover overlay, and shows tabbed pages
 * below the video. While the user can see it, it subscribes to room messages and re-fetches the
 * room. When the video-live mode or the video changes, it replaces the stored room and restarts
 * playback and the pages. Orientation changes resize the video container, rebuild the emotion
 * keyboard helper and show or hide a landscape comments fragment. EventBus handlers, registered in
 * onViewCreated and unregistered in onDestroyView, drive the title bar, video replacement and the
 * line-switch button.
 */
package com.soltetec.newstar.module.live.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.player.DeviceUtils;
import com.nortevio.ngt.player.PlayerCallback;
import com.nortevio.ngt.player.SimplePlayerCallback;
import com.nortevio.ngt.player.UriParam;
import com.nortevio.ngt.player.VideoCoverView;
import com.nortevio.ngt.player.ViewSlideAnimator;
import com.nortevio.ngt.player.YtxPlayerManager;
import com.nortevio.ngt.player.YtxPlayerView;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.nortevio.ytxemotionkeyboard.util.EmotionKeyboardHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.soltetec.newstar.module.live.LiveBaseFragment;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.event.CommentVisibilityEvent;
import com.soltetec.newstar.module.live.event.CommentsVisibleEvent;
import com.soltetec.newstar.module.live.event.FlagEvent;
import com.soltetec.newstar.module.live.event.RoomVideoEvent;
import com.soltetec.newstar.module.live.comments.HorCommentsFragment;
import com.soltetec.newstar.module.live.support.StatusBarUtil;
import com.soltetec.newstar.module.live.support.ToastUtil;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.soltetec.newstar.module.live.support.http.LiveApiFactory;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.NewRoomVideo;
import com.soltetec.newstar.module.live.support.http.data.VideoSourceType;
import com.soltetec.newstar.module.live.support.mqtt.LiveConnectionApi;
import com.soltetec.newstar.module.live.support.mqtt.LiveRoomMessageListener;
import com.soltetec.newstar.module.live.support.mqtt.LiveSubscription;
import com.sina.ggt.widget.CustomScrollHorizontalViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveRoomFragment extends LiveBaseFragment implements TouchLocationLinearLayout.TouchLocationCallback {
    /**
     * Key under which newInstance stores the room and onViewCreated reads it back.
     */
    private static final String LIVE_DATA_KEY = "live_data";
    @BindView(R.id.pltv_video)
    @Nullable
    YtxPlayerView ytxPlayerView;
    @BindView(R.id.tv_live_type)
    @Nullable
    TextView videoStateView;
    @BindView(R.id.rl_container)
    @Nullable
    RelativeLayout videoContainer;
    @BindView(R.id.rl_title_container)
    @Nullable
    LinearLayout title_container;
    @BindView(R.id.tv_live_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    @Nullable
    ImageView back;
    @BindView(R.id.tv_switch_video_source)
    @Nullable
    TextView tvSwitchVideoSource;
    @BindView(R.id.tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_page)
    CustomScrollHorizontalViewPager viewPager;
    @BindView(R.id.rl_root)
    @Nullable
    TouchLocationLinearLayout root;
    /**
     * Not bound with the other views: initChatCheckBox looks it up inside the player view, so it
     * stays null until a play URL has arrived and loadCover has run.
     */
    CheckBox chatCheckBox;
    @BindView(R.id.view_status_bar)
    @Nullable
    View view_status_bar;
    @BindView(R.id.video_controller)
    VideoCoverView coverView;

    /**
     * Replaced on every setupPlayer call, which pauses and releases the previous manager first.
     */
    private YtxPlayerManager player;
    private LiveSubscription roomSubscription;
    /**
     * Holds the pending room refresh so a newer refresh or onDestroyView can dispose it.
     */
    private HttpResultObserver roomInfoObserver;
    private NewLiveRoom liveRoom;
    private LiveRoomPagerAdapter pagerAdapter;
    private HorCommentsFragment horCommentsFragment;
    /**
     * Only true while the activity requests landscape; setHorCommentsVisible ANDs the requested
     * value with that.
     */
    private boolean horCommentsVisible = false;

    private EmotionKeyboardHelper emotionKeyboard;
    /**
     * Current line. Starts as ALIYUN, is overwritten in onViewCreated with the first playable
     * type, advances on each switch tap, and is pushed onto refreshed rooms in refreshRoomInfo.
     */
    private VideoSourceType videoSourceType = VideoSourceType.ALIYUN;
    private NewRoomVideo roomVideo;
    private LiveRepository videoSourceRepository = new LiveRepository();

    /**
     * The room travels as a Parcelable in the arguments Bundle, so a recreated fragment gets it
     * back.
     */
    public static LiveRoomFragment newInstance(NewLiveRoom liveRoom) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIVE_DATA_KEY, liveRoom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_live, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a room argument the method returns before playback, pages, status bar or
        // EventBus registration are set up.
        if (getArguments() == null || !getArguments().containsKey(LIVE_DATA_KEY)) {
            return;
        }

        liveRoom = getArguments().getParcelable(LIVE_DATA_KEY);

        roomVideo = liveRoom.getRoomVideo();
        if (liveRoom != null && roomVideo != null) {
            // The first playable type becomes the starting line that the switch button counts
            // from.
            videoSourceType = roomVideo.getPlayableLiveType().get(0);
        }
        // The URL request is asynchronous, so the title, pages and status bar below are set up
        // before playback starts.
        requestPlayUrl();
        initTitleAndActions();
        initViewPager();
        initStatusBar();

        // Enables the @Subscribe handlers for RoomVideoEvent, FlagEvent and CommentsVisibleEvent.
        EventBus.getDefault().register(this);

        emotionKeyboard = new EmotionKeyboardHelper(getActivity());
        DeviceUtils.keepScreenOn(getActivity(), true);
    }

    /**
     * Makes the status bar transparent and sizes a placeholder view to its height, so the content
     * below starts under the bar.
     */
    private void initStatusBar() {
        StatusBarUtil.makeStatusBarTransparent(getActivity());
        StatusBarUtil.setLightStatusBarIcons(false, true, getActivity());
        ViewGroup.LayoutParams params = view_status_bar.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(getContext());
        view_status_bar.setLayoutParams(params);
    }

    // 请求播放地址
    private void requestPlayUrl() {
        // No request is made when the room has no video.
        if (roomVideo != null) {
            // Each call issues a fresh request; it runs at start, on a line switch, on
            // RoomVideoEvent and when a refresh replaces the room. Each success goes through
            // startPlayback.
            videoSourceRepository.getPlayUrl(roomVideo).subscribe(new HttpResultObserver<String>() {
                @Override
                public void onSuccess(String url) {
                    onUrl(url);
                }

                public void onUrl(String url) {
                    startPlayback(url);
                }

                @Override
                public void onFailed(RetrofitException e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Shows the container, then loads the cover (which also wires the chat check box and the cover
     * view), then builds the player, then sizes the container to 16:9.
     */
    private void startPlayback(String url) {
        videoContainer.setVisibility(View.VISIBLE);
        loadCover();
        setupPlayer(url);
        adjustVideoContainerSize();
    }

    // 初始化pagerView
    private void initViewPager() {
        pagerAdapter = new LiveRoomPagerAdapter(getChildFragmentManager());
        pagerAdapter.setRoom(liveRoom);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the neighbouring pages alive instead of recreating them on swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page may show the line-switch button; the other pages remove it
                // with GONE.
                switch (position) {
                    case 0:
                        updateSwitchSourceVisibility();
                        break;
                    case 1:
                        tvSwitchVideoSource.setVisibility(View.GONE);
                        break;
                    case 2:
                        tvSwitchVideoSource.setVisibility(View.GONE);
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setCurrentTab(0);
        slidingTabLayout.notifyDataSetChanged();
        // Sets the initial state, because onPageSelected is not called for the page shown first.
        updateSwitchSourceVisibility();
    }

    // 配置video player
    private void setupPlayer(String playUrl) {
        // Releasing the old manager first keeps a single player attached to ytxPlayerView.
        if (player != null) {
            player.pause();
            player.release();
        }

        player = new YtxPlayerManager(getActivity());
        player.setAllowMobileData(false);
        player.setPlaybackListener(playerListener);

        player.attachView(ytxPlayerView);
        // With an empty URL the player is attached but the cover view is not asked to start
        // playback.
        if (!TextUtils.isEmpty(playUrl)) {
            // The flag passed is true for video lives and false for text lives.
            player.setUriParam(UriParam.fromUriWithFlag(playUrl, !roomVideo.isTextLive()));
            coverView.checkNetworkAndPlay();
        }
    }

    /**
     * Playback start is ignored; playback end hides the live-state label.
     */
    private PlayerCallback playerListener = new SimplePlayerCallback() {
        @Override
        public void onPlaying() {
        }

        @Override
        public void onEnded() {
            hideVideoState();
        }
    };

    // 加载封面
    private void loadCover() {
        // The cover is requested at screen width by width / 1.67; a 1080 px screen gives (1080 +
        // 0.1) / 1.67 ≈ 646.8, truncated to 646. The same image serves as placeholder and error
        // image.
        Glide.with(this)
                .load(getCoverUrl())
                .apply(new RequestOptions()
                        .override(DisplayUtil.getScreenWidth(getContext()) , (int)((DisplayUtil.getScreenWidth(getContext())+ 0.1F)/1.67))
                        .placeholder(R.mipmap.home_default_video_logo)
                        .error(R.mipmap.home_default_video_logo))
                .into((ImageView) ytxPlayerView.getCoverView());

        if (roomVideo != null) {
            // Marks the player view as live for rooms that are not text lives.
            ytxPlayerView.setLive(!roomVideo.isTextLive());
        }

        // Both calls need ytxPlayerView, so they run here, after a play URL exists, and not in
        // onViewCreated.
        initChatCheckBox();
        bindCoverView(ytxPlayerView, coverView);
    }

    /**
     * Checking the box posts a CommentVisibilityEvent with the new state and turns player gestures
     * off; unchecking turns them back on. The box starts invisible, and onConfigurationChanged
     * shows it in landscape for video rooms.
     */
    private void initChatCheckBox() {
        chatCheckBox = ytxPlayerView.findViewById(R.id.ck_video_chat);
        chatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                EventBus.getDefault().post(new CommentVisibilityEvent(isChecked));
                ytxPlayerView.setGestureEnable(!isChecked);
            }
        });
        chatCheckBox.setVisibility(View.INVISIBLE);
    }

    // 获取封面地址
    private String getCoverUrl() {
        // Falls back to the period cover when there is no video or its cover image is empty.
        if (roomVideo != null && !TextUtils.isEmpty(roomVideo.getCoverImage())) {
            return roomVideo.getCoverImage();
        } else {
            return liveRoom.getPeriodCover();
        }
    }

    // 订阅房间信息
    private void subscribeRoomInfo(String roomId) {
        // Drops any earlier subscription, so only one room topic is listened to at a time.
        if (roomSubscription != null) {
            roomSubscription.unSubscribe();
        }

        roomSubscription = LiveConnectionApi.subscribeLiveRoomInfo(roomId, new LiveRoomMessageListener() {
            @Override
            protected void onLiveRoomInfo(NewLiveRoom room) {
                super.onLiveRoomInfo(room);

                // Shows a toast when the room is no longer live; the refresh runs in either case.
                if (!room.isLivingState()) {
                    ToastUtil.showToastText(getContext(), "视频直播已结束");
                }
                refreshRoomInfo();
            }
        });
    }

    /**
     * Pauses playback and stops room messages while hidden; onUserVisible subscribes again.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();

        if (player != null) {
            player.pause();
        }
        if (roomSubscription != null) {
            roomSubscription.unSubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        // The topic id joins room id and period number with an underscore, e.g. room "12", period
        // "3" gives "12_3".
        subscribeRoomInfo(liveRoom.getRoomId() + "_" + liveRoom.getPeriodNo());
        // Refreshes at once instead of waiting for the first room message.
        refreshRoomInfo();

        // The cover view checks the network again and resumes playback.
        if (coverView != null) {
            coverView.checkNetworkAndPlay();
        }
    }

    /**
     * Unregisters from EventBus, releases the player, ends the room subscription and disposes any
     * pending refresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        if (player != null) {
            player.release();
        }
        if (roomSubscription != null) {
            roomSubscription.unSubscribe();
        }
        if (roomInfoObserver != null && !roomInfoObserver.isDisposed()) {
            roomInfoObserver.dispose();
        }
        if (liveRoom != null) {
        }
    }

    // 隐藏titleBar
    private void autoHideTitle() {
        // The title stays while the cover overlay is visible.
        if (coverView.isOverlayVisible()) {
            return;
        }
        if (title_container == null) {
            return;
        }
        if (title_container.getVisibility() == View.VISIBLE) {
            hideTitleBar();
        }
    }

    /**
     * Slides the title bar out, and hides the bottom input of the landscape comments when they are
     * shown and have a view.
     */
    private void hideTitleBar() {
        ViewSlideAnimator.animateSlideFromTop(title_container, false);
        if (horCommentsVisible && horCommentsFragment.isAdded() && horCommentsFragment.getView() != null) {
            horCommentsFragment.hideBottomInput();
        }
    }

    private void showTitleBar() {
        ViewSlideAnimator.animateSlideFromTop(title_container, true);
        if (horCommentsVisible && horCommentsFragment.isAdded() && horCommentsFragment.getView() != null) {
            horCommentsFragment.showBottomInput();
        }
    }

    private void showTitleIfHidden() {
        if (title_container == null) {
            return;
        }
        if (title_container.getVisibility() != View.VISIBLE) {
            showTitleBar();
        }
    }

    private void initTitleAndActions() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(liveRoom.getTitle());

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // In landscape, back first returns the activity to portrait; only in portrait does
                // it finish the activity.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getActivity().finish();
                }
            }
        });

        tvSwitchVideoSource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps do nothing when the video has no config.
                if (roomVideo == null || roomVideo.getConfig() == null) {
                    return;
                }
                List<VideoSourceType> typeList = roomVideo.getPlayableLiveType();
                videoSourceType = roomVideo.switchLiveSource(videoSourceType);
                // The label number is the new type's index plus 2, wrapping to 1 past the end.
                // With three types, index 1 gives 3, and index 2 gives 4, which is more than 3, so
                // 1 is shown.
                int line = typeList.indexOf(videoSourceType) + 2;
                tvSwitchVideoSource.setText("切至线路" + (line > typeList.size() ? 1 : line));
                // Fetches a URL for the new line, which rebuilds the player.
                requestPlayUrl();
                ToastUtil.showToastText(getContext(), "已切换线路，请继续观看");

            }
        });

        // Registers this fragment for the root layout's touch-location callbacks.
        root.setTouchLocCallBack(this);
    }

    // 调整播放器尺寸
    private void adjustVideoContainerSize() {
        // 16:9 at screen width; 1080 px gives (1080 + 0.1) / 16 * 9 ≈ 607.6, truncated to 607.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DisplayUtil.getScreenWidth(getContext()),
                (int)((DisplayUtil.getScreenWidth(getContext())+ 0.1F)/16*9));
        videoContainer.setLayoutParams(lp);
    }

    // 隐藏视频信号
    private void hideVideoState() {
        if (videoStateView != null) {
            videoStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for switchable non-text videos with exactly three pages and the first page
     * selected. Otherwise it is INVISIBLE and keeps its space, unlike the GONE set by the page
     * listener.
     */
    private void updateSwitchSourceVisibility() {
        if (roomVideo != null
                && !roomVideo.isTextLive()
                && roomVideo.canSwitchLine()
                && pagerAdapter != null
                && pagerAdapter.getCount() == 3
                && viewPager.getCurrentItem() == 0) {
            tvSwitchVideoSource.setVisibility(View.VISIBLE);
        } else {
            tvSwitchVideoSource.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The branch follows the activity's requested orientation, not newConfig.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Portrait restores the 16:9 container, hides the landscape comments and builds a
            // keyboard helper without a container.
            chatCheckBox.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DisplayUtil.getScreenWidth(getContext()),
                    (int)((DisplayUtil.getScreenWidth(getContext())+ 0.1F)/16*9));
            videoContainer.setLayoutParams(lp);
            setHorCommentsVisible(false);
            if (emotionKeyboard != null) {
                emotionKeyboard.release();
            }
            emotionKeyboard = new EmotionKeyboardHelper(getActivity());
        } else {
            if (roomVideo != null) {
                if (!roomVideo.isTextLive()) {
                    chatCheckBox.setVisibility(View.VISIBLE);
                    ytxPlayerView.setGestureEnable(!chatCheckBox.isChecked());
                    // The current check state is re-posted 300 ms after the switch to landscape.
                    chatCheckBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommentVisibilityEvent(chatCheckBox.isChecked()));
                        }
                    }, 300);

                } else {
                    ytxPlayerView.setGestureEnable(true);
                }
            } else {
                ytxPlayerView.setGestureEnable(true);
            }
            // Landscape lets the video container fill its parent.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(lp);
            // Landscape comments are shown for video lives, judged by roomVideo when present and
            // otherwise by the room.
            setHorCommentsVisible(roomVideo  != null ? !roomVideo.isTextLive() : !liveRoom.isTextLive());
            if (emotionKeyboard != null) {
                emotionKeyboard.release();
            }
            // In landscape the keyboard helper is tied to the landscape comment container.
            emotionKeyboard = new EmotionKeyboardHelper(getActivity(), getView().findViewById(R.id.fl_horizontal_comment_container));
        }
    }

    // 横向评论区域
    private void setHorCommentsVisible(boolean horCommentsVisible) {
        final boolean landscape = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The bitwise AND of two booleans gives the same result as &&, so in portrait the comments
        // are always hidden.
        this.horCommentsVisible = horCommentsVisible & landscape;
        if (this.horCommentsVisible) {
            // Created once and reused across orientation changes.
            if (horCommentsFragment == null) {
                horCommentsFragment = HorCommentsFragment.newInstance(liveRoom);
            }
            // The first show adds the fragment by replacing the container's content, tagged with
            // its class name; later shows only unhide it.
            if (!horCommentsFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_horizontal_comment_container,
                                horCommentsFragment, HorCommentsFragment.class.getName()).commit();
            } else if (horCommentsFragment.isHidden()) {
                getChildFragmentManager().beginTransaction().show(horCommentsFragment).commit();
            }
        } else {
            // Nothing to hide if the fragment was never created.
            if (horCommentsFragment == null) {
                return;
            }
            if (horCommentsFragment.isAdded() && !horCommentsFragment.isHidden()) {
                getChildFragmentManager().beginTransaction().hide(horCommentsFragment).commit();
            }
        }

    }
    @SuppressWarnings("unused")
    @Subscribe
    public void onPreviousClicked(RoomVideoEvent event) {
        // The event's position is compared with the host activity's hash code, so events meant for
        // another activity are ignored.
        if (getActivity() == null || getActivity().hashCode() != event.position) {
            return;
        }
        // Swaps only the video, re-enables gestures and fetches its URL; liveRoom is left
        // unchanged.
        roomVideo = event.video;
        ytxPlayerView.setGestureEnable(true);
        requestPlayUrl();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAnimationEvent(FlagEvent flagEvent) {
        // A true flag shows the title bar and the player controller; false hides both.
        if (flagEvent.flag) {
            showTitleBar();
            if (ytxPlayerView.getController() != null) {
                ytxPlayerView.getController().show();
            }
        } else {
            hideTitleBar();
            if (ytxPlayerView.getController() != null) {
                ytxPlayerView.getController().hide();
            }
        }
    }

    @Override
    public void onTouchLocation(float y, float x) {
        DisplayUtil.getScreenWidth(getContext());
    }

    /**
     * Disposes the previous request first, so only the latest response is applied.
     */
    private void refreshRoomInfo() {
        if (roomInfoObserver != null && !roomInfoObserver.isDisposed()) {
            roomInfoObserver.dispose();
        }

        roomInfoObserver = new HttpResultObserver<Result<NewLiveRoom>>() {
            @Override
            public void onSuccess(Result<NewLiveRoom> data) {
                onRoomRefreshed(data);
            }

            public void onRoomRefreshed(Result<NewLiveRoom> room) {
                // A change of video-live mode while in landscape forces portrait.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && liveRoom.isVideoLive() != room.data.isVideoLive()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                if (room.data != null && room.data.getRoomVideo() != null) {
                    // Keeps the user's line: when it differs from the refreshed config's main
                    // line, the refreshed video is set to it.
                    if (!videoSourceType.getValue().equals(room.data.getRoomVideo().getConfig().getMainLine())) {
                        room.data.getRoomVideo().setLiveSource(videoSourceType);
                    }
                }

                // The room is replaced only when the video-live mode or the video differs.
                // Playback and pages are then rebuilt; otherwise the refresh changes nothing more.
                if (liveRoom.isVideoLive() != room.data.isVideoLive() ||
                        !liveRoom.getVideo().equals(room.data.getVideo())) {

                    liveRoom = room.data;
                    roomVideo = liveRoom.getRoomVideo();
                    requestPlayUrl();
                    initViewPager();
                    updateSwitchSourceVisibility();
                }
            }
        };

        // Fetched on the io scheduler and delivered on the main thread, where the callbacks update
        // views.
        LiveApiFactory.getNewLiveApi().getRoomByRoomNo(liveRoom.getRoomId(), liveRoom.getPeriodNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomInfoObserver);
    }

    /**
     * Links cover view and player view in both directions; the cover's play action drives
     * player.play, and its controls visibility drives the title bar.
     */
    private void bindCoverView(YtxPlayerView ytxPlayerView, VideoCoverView coverView) {
        VideoCoverView.WifiTipState.setAllowMobileData(true);
        coverView.setPlayerView(ytxPlayerView);
        coverView.setVisibility(View.VISIBLE);
        coverView.setControlView(ytxPlayerView.getController());
        ytxPlayerView.setOnBindPlayerListener(coverView);
        // The cover fills the screen when there is no video or its playing URL is empty.
        coverView.setFullScreenCover(roomVideo == null || TextUtils.isEmpty(roomVideo.getPlayingURL()));
        coverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlay() {
                if (player != null) {
                    player.play();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {

            }

            @Override
            public void onFullScreenClick() {

            }

            @Override
            public void onControlsVisibilityChanged(boolean visible) {
                // Controls appearing show the title bar; controls disappearing hide it unless the
                // overlay is visible.
                if (visible) {
                    showTitleIfHidden();
                } else {
                    autoHideTitle();
                }
            }
        });

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onKeyboardVisibleEvent(CommentsVisibleEvent event) {
        // Events that arrive after the view is gone are ignored.
        if (getView() == null) {
            return;
        }
        // The button is removed while comments are visible and recalculated when they close.
        if (event.visible) {
            tvSwitchVideoSource.setVisibility(View.GONE);
        } else {
            updateSwitchSourceVisibility();
        }
    }
}
