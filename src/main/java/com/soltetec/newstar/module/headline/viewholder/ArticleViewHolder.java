/*
 * Holds the child views of one article row, looked up once by id so that RecommendAdapter's
 * binding reuses them. The author views show the chosen column; the content views show the title,
 * time and cover.
 */
package com.soltetec.newstar.module.headline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.soltetec.newstar.module.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ArticleViewHolder extends BaseViewHolder{

    /**
     * Click target for the author column; its listener reports the column to
     * RecommendItemListener.
     */
    public RelativeLayout authorLayout;
    public CircleImageView avatar;
    public TextView authorName;

    /**
     * Click target that opens the article.
     */
    public RelativeLayout contentLayout;
    public ImageView coverImage;
    public TextView title;
    public TextView sourceTime;

    public ArticleViewHolder(View itemView) {
        super(itemView);

        authorLayout = (RelativeLayout) itemView.findViewById(R.id.rl_author_inner);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        authorName = (TextView) itemView.findViewById(R.id.tv_name);

        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        sourceTime = (TextView) itemView.findViewById(R.id.tv_source_time);
    }
}
