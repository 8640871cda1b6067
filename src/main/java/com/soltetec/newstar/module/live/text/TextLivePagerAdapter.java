package com.soltetec.newstar.module.live.text;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltetec.newstar.module.live.comments.CommentsFragment;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;

public class TextLivePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * tab的标题
     */
    private String[] tabTitles = {"互动", "精选", "公告"};
    private NewLiveRoom room;

    public TextLivePagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Featured and bulletin pages dereference room, so setRoom must come before those pages are created.
     */
    @Override
    public Fragment getItem(int position) {
        // Without the first tab the pages start one further on, matching the titles
        position += isNotTextLive() ? 0 : 1;
        if (position == 0) {
            return CommentsFragment.newInstance(room);
        } else if (position == 1) {
            return FeaturedFragment.newInstance(room.getRoomId());
        } else {
            return BulletinFragment.newInstance(room.getRoomId());
        }
    }

    @Override
    public int getCount() {
        return isNotTextLive() ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without the first tab the titles start one further on
        return tabTitles[position + (isNotTextLive() ? 0 : 1)];
    }

    public void setRoom(NewLiveRoom room) {
        this.room = room;
    }

    /**
     * A null room counts as text live, so before setRoom the adapter reports two tabs.
     */
    private boolean isNotTextLive() {
        return room != null && !room.isTextLive();
    }
}
