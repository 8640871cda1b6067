/*
 * Feeds a RecyclerView with recommended articles and videos. For each row it picks an article,
 * video, loading or footer layout and binds author, title, time, cover and play-count data from
 * RecommendInfo items. Video rows share one per-activity PlayerManager: a cover view starts
 * playback either directly from a cached URL or by handing the item to VideoPlayListener, which
 * can answer through the public playVideo. The adapter also listens to FullScreenManager; the
 * fullScreen flag set on entry and cleared on exit stops row detachment from releasing the player.
 * Hosts call register() to receive full-screen entry, pausePlayback() and release() around their
 * lifecycle, and handleBackPressed() to leave full screen.
 */
package com.soltetec.newstar.module.headline.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.player.FullScreenManager;
import com.nortevio.ngt.player.PlayerManager;
import com.nortevio.ngt.player.VideoCoverView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.RecommendColum;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.listener.RecommendItemListener;
import com.soltetec.newstar.module.headline.listener.VideoPlayListener;
import com.soltetec.newstar.module.headline.viewholder.ArticleViewHolder;
import com.soltetec.newstar.module.headline.viewholder.DiscoveryLoadingViewHolder;
import com.soltetec.newstar.module.headline.viewholder.FooterViewHolder;
import com.soltetec.newstar.module.headline.viewholder.VideoLoadingViewHolder;
import com.soltetec.newstar.module.headline.viewholder.VideoViewHolder;
import com.soltetec.newstar.module.headline.util.DateUtil2;
import com.soltetec.newstar.module.headline.util.HeadlineDateUtil;
import com.soltetec.newstar.module.headline.util.HeadlineUtils;
import com.soltetec.newstar.module.headline.util.NumberFormatUtil;
import com.soltetec.newstar.module.headline.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FullScreenManager.OnFullScreenExitListener, FullScreenManager.OnFullScreenEnterListener {

    /**
     * Adapter modes: TYPE_VIDEO renders every data row as a video row with a full-width player and
     * the video loading skeleton; any other value, such as TYPE_ALL, picks the layout from each
     * item's dataType.
     */
    public static final String TYPE_ALL = "adapter_type_all";
    public static final String TYPE_VIDEO = "adapter_type_video";
    /**
     * Column category that is skipped when choosing which column to show as the author.
     */
    public static final String CATEGORY_TOP = "100";
    /**
     * getItemViewType returns an item's parsed dataType as is, so a dataType of 3 or 4 selects
     * these layouts directly.
     */
    public static final int VIEW_TYPE_ARTICLE = 3;
    public static final int VIEW_TYPE_VIDEO = 4;
    /**
     * Used only for the extra row after the last item.
     */
    public static final int VIEW_TYPE_FOOTER = -1;
    public static final int VIEW_TYPE_VIDEO_LOADING = 5;
    public static final int VIEW_TYPE_LOADING = 6;

    private Activity activity;
    private String adapterType;
    private String source;

    /**
     * Public backing list; positions below items.size() index it directly and the position equal
     * to items.size() is the footer. Callers that change it from outside must notify the adapter
     * themselves.
     */
    public List<RecommendInfo> items = new ArrayList<>();
    /**
     * While true, getItemViewType turns every row into a loading skeleton; refreshData sets it
     * from its retry argument.
     */
    public boolean loading = false;

    /**
     * Position of the row whose play was last tapped, or -1 after a pause; read through
     * getPlayingPosition.
     */
    private int playingIndex = -1;
    /**
     * True between enterFullScreen and onFullScreenExit; guards onViewDetachedFromWindow and
     * decides handleBackPressed.
     */
    private boolean fullScreen;
    /**
     * Whether the player was playing when pausePlayback last ran.
     */
    private boolean wasPlaying;

    private RecommendItemListener actionListener;
    private VideoPlayListener videoListener;

    /**
     * Sets up the shared player for this activity before any row binds: auto-play is turned off
     * and mobile data is allowed in VideoCoverView's Wi-Fi tip state. Only the exit listener is
     * registered here; full-screen entry needs register().
     */
    public RecommendAdapter(Activity activity, String adapterType, String source) {
        this.activity = activity;
        this.adapterType = adapterType;
        this.source = source;

        PlayerManager.getInstance(activity).setAutoPlayEnabled(false);
        VideoCoverView.WifiTipState.setAllowMobileData(true);
        FullScreenManager.getInstance().registerExitListener((FullScreenManager.OnFullScreenExitListener) this);

    }

    public void setActionListener(RecommendItemListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setVideoListener(VideoPlayListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Replaces the whole list; with retry true every row shows a loading skeleton until
     * refreshData is called again with false. For example, refreshData(list, true) with 5 items
     * gives 6 loading rows, the 5 items plus the footer slot.
     */
    public void refreshData(List<RecommendInfo> list, boolean retry) {
        loading = retry;
        items.clear();
        addData(list);
    }

    /**
     * Appends and then rebinds every row through notifyDataSetChanged; a null list throws from
     * addAll.
     */
    public void addData(List<RecommendInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Maps view types to layouts; any type not matched here, including 3 and any unrecognised
     * parsed dataType, falls through to the article layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_discovery_loading, parent, false);
            return new DiscoveryLoadingViewHolder(view);
        }

        if (viewType == VIEW_TYPE_VIDEO_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_video_loading, parent, false);
            return new VideoLoadingViewHolder(view);
        }

        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_common_footer, parent, false);
            return new FooterViewHolder(view);
        }

        if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_recommend_video_list, parent, false);
            return new VideoViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_recommend_article, parent, false);
        return new ArticleViewHolder(view);
    }

    /**
     * Footer and loading holders get no binding; only article and video holders read items, which
     * also keeps the footer position from indexing past the end of the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (!(holder instanceof FooterViewHolder)) {
            if (holder instanceof ArticleViewHolder) {
                bindArticleItem((ArticleViewHolder) holder, position, items.get(position));
            } else if (holder instanceof VideoViewHolder) {
                bindVideoItem((VideoViewHolder) holder, position, items.get(position));
            }
        }
    }

    private void bindArticleItem(ArticleViewHolder holder, int position, final RecommendInfo info) {
        bindArticleColumn(holder, info);
        bindArticleContent(holder, info);
    }

    /**
     * Shows an author avatar and name taken from the item's columns, or hides both when no column
     * outside category 100 is found; tapping the author area reports that column's code and name.
     */
    private void bindArticleColumn(ArticleViewHolder holder, final RecommendInfo info) {
        RecommendColum columnBean = null;
        RecommendColum columnBeanFirst = null;
        if (info.columnBeans != null && info.columnBeans.size() > 0) {
            // the author shown is the last column outside the top category
            for (RecommendColum bean : info.columnBeans) {
                // The loop stops once both a top-category column and another column have been
                // seen, so for [A, B, top, C] the author is B; with no top-category column it is
                // the last other column. Null entries are skipped.
                if (columnBean != null && columnBeanFirst != null) {
                    break;
                }
                if (bean == null) {
                    continue;
                }
                if (CATEGORY_TOP.equals(bean.category)) {
                    columnBean = bean;
                } else {
                    columnBeanFirst = bean;
                }
            }
        }
        if (columnBeanFirst != null) {
            holder.authorName.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.authorName.setText(columnBeanFirst.name != null ? columnBeanFirst.name : "");
            final RecommendColum columnBean1 = columnBeanFirst;
            // The anonymous ImageViewTarget writes the loaded drawable onto the holder's avatar; a
            // null backImage is replaced by an empty string before loading, with icon_default as
            // placeholder and error image.
            Glide.with(activity)
                    .asDrawable()
                    .load(columnBeanFirst.backImage != null ? columnBeanFirst.backImage : "")
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.icon_default)
                            .error(R.mipmap.icon_default)
                    )
                    .into(new ImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(Object resource) {
                            setDrawable((Drawable) resource);
                        }

                        public void setDrawable(Drawable drawable) {
                            holder.avatar.setImageDrawable(drawable);
                        }
                    });

            // The chosen column is copied into a final local so the lambda can read it;
            // actionListener is called without a null check, so it has to be set before the user
            // taps.
            holder.authorLayout.setOnClickListener(v -> {
                actionListener.onColumnClick(columnBean1.code, columnBean1.name);
            });
        } else {
            holder.authorName.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);

        }
    }

    /**
     * Tapping the content area hands the whole item to onArticleClick; the time text is formatted
     * from showTime.
     */
    private void bindArticleContent(ArticleViewHolder holder, final RecommendInfo info) {
        holder.contentLayout.setOnClickListener(v -> {
            actionListener.onArticleClick(info);
        });
        holder.sourceTime.setText(HeadlineDateUtil.formatDateOrTime(info.showTime));
        holder.title.setText(info.title);

        // The cover is made visible in both branches; without an attribute an empty string is
        // requested, with bg_default_small as placeholder and error drawable.
        if (info.attribute != null) {
            holder.coverImage.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(TextUtils.isEmpty(info.attribute.imageUrl) ? "" : info.attribute.imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.bg_default_small)
                            .error(R.mipmap.bg_default_small)
                    )
                    .into(holder.coverImage);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load("")
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.bg_default_small)
                            .error(R.mipmap.bg_default_small)
                    )
                    .into(holder.coverImage);
        }
    }

    /**
     * Binds a video row: the author (chosen the same way as for articles, but with no tap action),
     * title, date, play count, duration and a 16:9 player size, and then the player and cover
     * wiring.
     */
    private void bindVideoItem(VideoViewHolder holder, int position, final RecommendInfo info) {
        holder.timesLayout.setVisibility(View.VISIBLE);

        holder.authorContainer.setVisibility(View.VISIBLE);
        RecommendColum columnBean = null;
        RecommendColum columnBeanFirst = null;
        if (info.columnBeans != null && info.columnBeans.size() > 0) {
            for (RecommendColum bean : info.columnBeans) {
                if (columnBean != null && columnBeanFirst != null) {
                    break;
                }
                if (bean == null) {
                    continue;
                }
                if (CATEGORY_TOP.equals(bean.category)) {
                    columnBean = bean;
                } else {
                    columnBeanFirst = bean;
                }
            }
        }

        if (columnBeanFirst != null) {
            holder.authorName.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.authorName.setText(columnBeanFirst.name != null ? columnBeanFirst.name : "");
            Glide.with(activity)
                    .asDrawable()
                    .load(columnBeanFirst.backImage != null ? columnBeanFirst.backImage : "")
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.icon_default)
                            .error(R.mipmap.icon_default)
                    )
                    .into(new ImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(Object resource) {
                            setDrawable((Drawable) resource);
                        }

                        public void setDrawable(Drawable drawable) {
                            holder.avatar.setImageDrawable(drawable);
                        }
                    });
        } else {
            holder.authorName.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);

        }

        holder.videoTitle.setVisibility(View.VISIBLE);
        holder.videoTitle.setText(info.title);
        holder.videoTitle.setOnClickListener(v -> {
            actionListener.onVideoTitleClick(info);
        });

        holder.timesLayout.setVisibility(View.VISIBLE);
        holder.date.setText(HeadlineDateUtil.formatDateOrTime(info.showTime));
        // Shows the sum of hitCount and baseHitCount, formatted by NumberFormatUtil.formatKilo and
        // placed into the video_play_times string.
        String strTimes = activity.getResources().getString(R.string.video_play_times, NumberFormatUtil.formatKilo(info.hitCount + info.baseHitCount));
        holder.playTimes.setText(strTimes);

        // Falls back to 00:00 when there is no duration; otherwise videoDuration is parsed as a
        // float, so a non-numeric value throws NumberFormatException.
        String strDuration = "00:00";
        if (info.attribute != null && info.attribute.videoDuration != null && !TextUtils.isEmpty(info.attribute.videoDuration)) {
            strDuration = HeadlineUtils.formatDuration(Float.valueOf(info.attribute.videoDuration));
        }
        holder.duration.setText(strDuration);

        // 16:9 container; outside the video list the side margins are taken off the width
        RelativeLayout videoContainer = holder.videoContainer;
        // The cast requires the container's parent to be a LinearLayout. Integer division
        // truncates before scaling: a 1080-pixel width gives 1080/16*9 = 67*9 = 603 in video mode;
        // in other modes, if dpToPx(29) returned 87, the height is (1080-87)/16*9 = 62*9 = 558.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = adapterType.equals(TYPE_VIDEO) ? ScreenUtils.getScreenSize(activity)[0] / 16 * 9
                : (ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dpToPx(activity, 29.0F)) / 16 * 9;
        videoContainer.setLayoutParams(layoutParams);

        bindVideoPlayer(holder, info, position);
    }


    /**
     * Connects the cover view to the row's player and reacts to its play, pause, full-screen and
     * control-visibility events; the callbacks capture the item and position as they were at bind
     * time.
     */
    private void bindVideoPlayer(final VideoViewHolder holder, final RecommendInfo info, final int position) {
        bindPlayerCover(holder.playerView, holder.coverView, info);
        holder.coverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlay() {
                // Records the bind-time position, while the playback calls below use
                // getAdapterPosition(), which can differ if rows have moved since binding.
                playingIndex = position;
                holder.duration.setVisibility(View.GONE);

                // Three routes: with no attribute an empty URL is played; a URL cached by
                // saveArticleVideo, or a videoSource of "1", plays articleVideo directly;
                // otherwise the item, current position and player view go to videoListener,
                // matching the arguments the public playVideo takes.
                if (info == null || info.attribute == null) {
                    playVideo(holder.playerView, holder.getAdapterPosition(), "");
                } else if (info.isLoadedVideoUrl || info.attribute.videoSource.equals("1")) {
                    playVideo(holder.playerView, holder.getAdapterPosition(), info.attribute.articleVideo);
                } else {
                    // the play url still has to be fetched
                    videoListener.onPlayVideo(info, holder.getAdapterPosition(), holder.playerView);
                }
            }

            @Override
            public void onPause() {
                // Clears the playing marker and shows the duration badge again, since onPlay hid
                // it.
                playingIndex = -1;
                holder.duration.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFullScreenClick() {
                // Leaves full screen through exitFullScreen, which forces portrait before telling
                // FullScreenManager.
                if (activity != null) {
                    exitFullScreen();
                }
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Only leaving full screen is reported, as onVideoStop for this item.
                if (!isFullScreen) {
                    videoListener.onVideoStop(info);
                }
            }

            @Override
            public void onControlsVisibilityChanged(boolean isShowing) {
                // The title follows the controls only in video mode; the times row is shown only
                // when playback has ended and is hidden on any other visibility change.
                int visible = isShowing ? View.VISIBLE : View.GONE;
                if (adapterType.equals(TYPE_VIDEO)) {
                    holder.videoTitle.setVisibility(visible);
                }
                if (holder.playerView.getController().isPlaybackEnded()) {
                    holder.timesLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.timesLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Caches the URL on the item, attaches this player view to the shared PlayerManager under
     * position, and starts playback. position must be a valid index into items, because the title
     * and cover URL are read from it.
     */
    public void playVideo(YtxPlayerView playerView, int position, String playUrl) {
        saveArticleVideo(position, playUrl);
        PlayerManager.getInstance(activity).attachView(playerView, position);

        PlayerManager.getInstance(activity).setUrl(playUrl);
        PlayerManager.getInstance(activity).setMediaExtension(items.get(position).title);
        // The item's cover image URL, or an empty string, is stored in the player's DRM license
        // URL field, and loadFallbackCover reads it back to draw the full-screen cover.
        PlayerManager.getInstance(activity).setDrmLicenseUrl(items.get(position).attribute == null
                || items.get(position).attribute.imageUrl == null ? "" : items.get(position).attribute.imageUrl);
        PlayerManager.getInstance(activity).play();
    }

    /**
     * Empty URLs are not stored, which is what onPlay passes when the item has no attribute; once
     * a URL is stored, isLoadedVideoUrl makes the next tap on this item skip videoListener.
     */
    private void saveArticleVideo(int position, String playUrl) {
        if (!TextUtils.isEmpty(playUrl)) {
            if (items.get(position) != null) {
                RecommendInfo info = items.get(position);
                info.attribute.articleVideo = playUrl;
                info.isLoadedVideoUrl = true;
            }
        }
    }

    /**
     * Makes the cover view control this player and receive its bind events, then loads the item's
     * cover image into the player's own cover ImageView.
     */
    private void bindPlayerCover(final YtxPlayerView playerView, final VideoCoverView coverView, final RecommendInfo info) {
        coverView.setPlayerView(playerView);
        coverView.setVisibility(View.VISIBLE);
        coverView.setControlView(playerView.getController());
        playerView.setOnBindPlayerListener(coverView);

        loadCoverImage(playerView, info);
    }

    /**
     * Same wiring as bindPlayerCover, but for the full-screen cover; since no item is passed, the
     * image comes from the URL that playVideo last stored in PlayerManager.
     */
    private void bindFullScreenCover(YtxPlayerView playerView, VideoCoverView coverView) {
        coverView.setPlayerView(playerView);
        coverView.setVisibility(View.VISIBLE);
        coverView.setControlView(playerView.getController());
        playerView.setOnBindPlayerListener(coverView);

        loadFallbackCover(playerView);
    }

    /**
     * getCoverView() must return an ImageView; the image is drawn with 4dp rounded corners and
     * bg_default_middle as placeholder and error drawable.
     */
    private void loadCoverImage(YtxPlayerView playerView, RecommendInfo info) {
        RoundedCorners roundedCorners = new RoundedCorners(ScreenUtils.dpToPx(activity, 4.0F));
        ImageView coverViewImage = (ImageView) playerView.getCoverView();

        Glide.with(activity)
                .load((info.attribute == null) ? "" : info.attribute.imageUrl)
                .apply(RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.bg_default_middle)
                        .error(R.mipmap.bg_default_middle)
                )
                .into(coverViewImage);

    }

    private void loadFallbackCover(final YtxPlayerView playerView) {
        RoundedCorners roundedCorners = new RoundedCorners(ScreenUtils.dpToPx(activity, 4.0F));
        ImageView coverViewImage = (ImageView) playerView.getCoverView();

        Glide.with(activity)
                .load(PlayerManager.getInstance(activity).getDrmLicenseUrl())
                .apply(RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.bg_default_middle)
                        .error(R.mipmap.bg_default_middle)
                )
                .into(coverViewImage);

    }

    /**
     * Ten items give 11 rows with the footer at position 10; an empty list gives 0 rows, so
     * neither the footer nor loading rows appear.
     */
    @Override
    public int getItemCount() {
        // one extra row for the footer once there is data
        return items.size() > 0 ? items.size() + 1 : items.size();
    }

    /**
     * Order matters: loading overrides everything, then comes the footer slot, then video mode,
     * and only then the item's own dataType.
     */
    @Override
    public int getItemViewType(int position) {
        if (loading) {
            return adapterType.equals(TYPE_VIDEO) ? VIEW_TYPE_VIDEO_LOADING : VIEW_TYPE_LOADING;
        }

        if (items.size() > 0 && position == items.size()) {
            return VIEW_TYPE_FOOTER;
        }
        if (adapterType.equals(TYPE_VIDEO)) {
            return VIEW_TYPE_VIDEO;
        }
        // A missing item, attribute or dataType defaults to the article layout.
        if (items.get(position) == null || items.get(position).attribute == null || items.get(position).attribute.dataType == null) {
            return VIEW_TYPE_ARTICLE;
        }
        // The value is used as parsed: "4" gives a video row even outside video mode, "5" or "6"
        // gives an unbound loading row, numbers without a case in onCreateViewHolder get the
        // article layout, and a non-numeric string throws NumberFormatException.
        return Integer.valueOf(items.get(position).attribute.dataType);
    }


    /**
     * Called by FullScreenManager; clearing the flag lets row detachment manage the player again.
     */
    @Override
    public void onFullScreenExit() {
        fullScreen = false;
    }

    /**
     * Reached from FullScreenManager once register() has run; it builds a new full-screen cover
     * inside the given parent and drives the same player view from it.
     */
    @Override
    public void enterFullScreen(FrameLayout parent, YtxPlayerView playerView, final int position) {
        fullScreen = true;
        VideoCoverView videoCover = new VideoCoverView(activity, true);
        parent.addView(videoCover);

        String title = PlayerManager.getInstance(activity).getMediaExtension();
        // Titles over 16 characters keep their first 16 and gain "...", so a 20-character title
        // shows 16 characters plus the ellipsis.
        if (TextUtils.isEmpty(title)) {
            title = "";
        } else if (title.length() > 16) {
            title = title.substring(0, 16) + "...";
        }
        videoCover.setFullScreenTitle(title);

        bindFullScreenCover(playerView, videoCover);
        // Sets the play button from whether the shared player is playing at this moment.
        videoCover.setPlayBtnState(PlayerManager.getInstance(activity).isPlaying());
        videoCover.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlay() {
                // Unlike the row cover, this drives the controller directly instead of going
                // through playVideo, so no URL is set again.
                playingIndex = position;
                if (playerView != null && playerView.getController() != null) {
                    // restart from the beginning once playback has finished
                    if (playerView.getController().isPlaybackEnded()) {
                        playerView.getController().seekToPosition(0L);
                    }
                    playerView.getController().play();
                }
            }

            @Override
            public void onPause() {
                playingIndex = -1;
            }

            @Override
            public void onFullScreenClick() {
                if (activity != null) {
                    exitFullScreen();
                }
            }

            @Override
            public void onControlsVisibilityChanged(boolean isShowing) {

            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {

            }
        });
    }

    /**
     * Returns the position recorded by the last play tap, or -1 after a pause or before any play.
     */
    public int getPlayingPosition() {
        return playingIndex;
    }

    /**
     * Forces portrait orientation on the activity before FullScreenManager exits; used by both
     * cover views and by handleBackPressed.
     */
    private void exitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FullScreenManager.getInstance().exitFullScreen(activity);
    }

    /**
     * While full screen, detached rows leave the player alone. A holder with no adapter position
     * (-1) releases the whole shared player; otherwise PlayerManager is told which position lost
     * its view.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder) {
            if (fullScreen) {
                return;
            }

            if (holder.getAdapterPosition() == -1) {
                PlayerManager.getInstance(activity).release();
            } else {
                PlayerManager.getInstance(activity).onViewDetached(holder.getAdapterPosition());
            }

        }
    }

    /**
     * Releases the shared player when the adapter leaves its RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        PlayerManager.getInstance(activity).release();
    }

    /**
     * Registers for full-screen entry; until this runs, enterFullScreen is not called on this
     * adapter.
     */
    public void register() {
        FullScreenManager.getInstance().registerEnterListener((FullScreenManager.OnFullScreenEnterListener) this);

        if (wasPlaying) {
            // playback is not resumed here
        }
    }

    /**
     * Records whether the player was playing, then pauses it.
     */
    public void pausePlayback() {
        wasPlaying = PlayerManager.getInstance(activity).isPlaying();
        PlayerManager.getInstance(activity).pausePlayback();
    }

    /**
     * Releases the shared player and removes this adapter from FullScreenManager.
     */
    public void release() {
        PlayerManager.getInstance(activity).release();
        FullScreenManager.getInstance().unregister(this);
    }

    /**
     * Returns true when the back press was used to leave full screen, and false so the host can
     * handle it otherwise.
     */
    public boolean handleBackPressed() {
        if (fullScreen) {
            exitFullScreen();
            return true;
        } else {
            return false;
        }
    }
}
