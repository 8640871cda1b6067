/*
 * Holds the child views of one video row, looked up once by id so RecommendAdapter can bind them.
 * On each bind the player view is paired with the cover view found under the video_controller id:
 * the cover controls the player and receives its bind events. The container is resized to 16:9,
 * and the duration badge and times row are hidden and shown as playback and the controls change.
 */
package com.soltetec.newstar.module.headline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.ngt.player.VideoCoverView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltetec.newstar.module.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoViewHolder extends BaseViewHolder {

    public LinearLayout authorContainer;
    public View divider;

    public YtxPlayerView playerView;
    public RelativeLayout videoContainer;
    public TextView videoTitle;
    public VideoCoverView coverView;

    public CircleImageView avatar;
    public TextView authorName;
    public TextView date;
    public TextView playTimes;

    public LinearLayout videoLayout;
    public TextView duration;
    public TextView likeNum;
    public RelativeLayout timesLayout;
    public ImageView likeIcon;
    public LinearLayout likeLayout;

    public VideoViewHolder(View itemView) {
        super(itemView);

        authorContainer = (LinearLayout) itemView.findViewById(R.id.ll_author);
        divider = itemView.findViewById(R.id.divider);
        // Player attached to the shared PlayerManager under this row's position when playback
        // starts.
        playerView = (YtxPlayerView) itemView.findViewById(R.id.video_view);
        videoContainer = (RelativeLayout) itemView.findViewById(R.id.video_container);
        videoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
        coverView = (VideoCoverView) itemView.findViewById(R.id.video_controller);

        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        authorName = (TextView) itemView.findViewById(R.id.tv_name);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        playTimes = (TextView) itemView.findViewById(R.id.tv_times);

        videoLayout = (LinearLayout) itemView.findViewById(R.id.video_layout);
        // Hidden while playing and shown again on pause.
        duration = (TextView) itemView.findViewById(R.id.tv_duration);
        likeNum = (TextView) itemView.findViewById(R.id.tv_video_like_num);
        // Holds the date and play count; shown again only once playback has ended.
        timesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_times);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_video_zan);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_zan);

    }
}
