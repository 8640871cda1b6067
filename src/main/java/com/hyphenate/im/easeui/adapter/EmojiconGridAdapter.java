/*
 * Fills one grid cell per emoticon. The cell layout is chosen from the emoticon type given to the
 * constructor. A cell that gets reused keeps the layout it was inflated with, and this holds
 * because the type never changes after construction. An item whose text is the blank marker shows
 * nothing. The delete marker shows the built-in delete drawable. Any other item shows its name and
 * then either its resource icon or its file path, which is loaded through Glide.
 */
package com.hyphenate.im.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.im.R;
import com.hyphenate.im.easeui.domain.EaseEmojicon;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<EaseEmojicon> {

    private EaseEmojicon.Type emojiconType;
    
    public EmojiconGridAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    // A cell is inflated only when the grid offers no recycled view; a recycled cell is
	    // refilled in place below, so every field must be reset on each call.
	    if (convertView == null) {
	        if (emojiconType == EaseEmojicon.Type.BIG_EXPRESSION) {
                convertView = View.inflate(getContext(), R.layout.ease_row_big_expression, null);
            } else {
                convertView = View.inflate(getContext(), R.layout.ease_row_expression, null);
            }
		}
	    ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
	    TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
	    
	    EaseEmojicon emojicon = getItem(position);
	    if("em_blank".equals(emojicon.getEmojiText())) {
	        if(textView != null) {
	            textView.setText("");
	        }
	        if(imageView != null) {
	            imageView.setImageDrawable(null);
	        }
	    }else {
	        if (textView != null) {
                textView.setText(emojicon.getName());
            }
	       //otherwise, update image
	        Glide.with(getContext()).clear(imageView);
	        if("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
	            imageView.setImageResource(R.drawable.ease_delete_expression);
            }else if (emojicon.getIcon() != 0) {
                imageView.setImageResource(emojicon.getIcon());
            } else if (emojicon.getIconPath() != null) {
                Glide.with(getContext()).load(emojicon.getIconPath())
                        .apply(new RequestOptions().placeholder(R.drawable.ease_default_expression))
                        .into(imageView);
            }
	    }
		
		return convertView;
	}
}
