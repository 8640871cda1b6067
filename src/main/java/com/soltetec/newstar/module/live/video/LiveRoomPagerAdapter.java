/*
 * Supplies the tabs of a live room pager, choosing pages from the room given to setRoom. A video
 * room, meaning one that is set and not text live, gets three pages: comments, introduction and
 * previous videos. Any other case gets only the last two, and getPageTitle shifts its index so the
 * titles stay aligned with those pages.
 */
package com.soltetec.newstar.module.live.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltetec.newstar.module.live.comments.CommentsFragment;
import com.soltetec.newstar.module.live.previous.PreviousVideoFragment;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;

public class LiveRoomPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles = {"互动", "简介", "往期"};
    private NewLiveRoom room;

    public LiveRoomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 && isVideoLive()) {
            return CommentsFragment.newInstance(room);
        } else if (position == 1 && isVideoLive()) {
            return IntroductionFragment.create(room);
        } else {
            return position == 0 && !isVideoLive() ? IntroductionFragment.create(room) : PreviousVideoFragment.Companion.buildFragment(room.getRoomId(), room.getPeriodNo());
        }
    }

    @Override
    public int getCount() {
        return isVideoLive() ? 3 : 2;
    }

    /**
     * Example: for a text-live room the count is 2, so position 1 reads titles[2], matching the
     * previous-videos page that getItem returns for position 1.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // 文字直播没有"互动"页，标题从第二项开始
        return titles[position + (isVideoLive() ? 0 : 1)];
    }

    public void setRoom(NewLiveRoom room) {
        this.room = room;
    }

    private boolean isVideoLive() {
        return room != null && !room.isTextLive();
    }
}
