/*
 * Supplies one page of emoji cells to a GridView. Each key in the list becomes a square ImageView
 * whose drawable EmojiCounter resolves for the given map type. One extra cell at the end shows the
 * delete icon, so the last position is always delete. A new view is built on every call, with
 * convertView ignored.
 */
package com.nortevio.ytxemotionkeyboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nortevio.ytxemotionkeyboard.R;
import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private List<String> emojis;
    private int itemSize;
    private int mapType;

    public EmojiGridAdapter(List<String> emojis, int itemSize, int mapType) {
        super();
        this.emojis = emojis;
        this.itemSize = itemSize;
        this.mapType = mapType;
    }

    @Override
    public int getCount() {
        // The +1 reserves the final position for delete, so an empty list still yields a single
        // delete cell.
        return emojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    public String getEmoji(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imv = new ImageView(parent.getContext());
        // Padding is a fifth of the cell size on each side; a 100 px cell gets 20 px padding,
        // leaving 60 px for the image.
        imv.setPadding(itemSize / 5, itemSize / 5, itemSize / 5, itemSize / 5);
        imv.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        if (position == getCount() - 1) {
            imv.setImageResource(com.nortevio.ytxemotionkeyboard.R.drawable.compose_emotion_delete);
        } else {
            final String emoji = emojis.get(position);
            imv.setImageResource(EmojiCounter.getEmojiResId(mapType,emoji));
        }
        return imv;
    }
}
