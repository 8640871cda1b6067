/*
 * Shows every emoji key from EmojiCounter as pages of grids in a ViewPager, with an indicator
 * tracking the current page. Each page holds three rows of columnCount cells, with the last cell
 * used for delete; there are 7 columns in portrait and 11 in landscape. A tap reports either
 * delete or the emoji key with its map type to OnEmojiSelectedListener. When EmotionManager's
 * enabled flag is on, a long press shows a preview popup over the cell, which closes when the
 * finger lifts or the gesture is cancelled. The map type must be supplied in the arguments under
 * EXTRA_MAP_TYPE.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.nortevio.ytxemotionkeyboard.R;
import com.nortevio.ytxemotionkeyboard.adapter.EmojiGridAdapter;
import com.nortevio.ytxemotionkeyboard.adapter.GridPagerAdapter;
import com.nortevio.ytxemotionkeyboard.enums.GridViewItemType;
import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;
import com.nortevio.ytxemotionkeyboard.widget.EmojiIndicatorView;
import com.nortevio.ytxemotionkeyboard.widget.EmojiPopupWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class EmotionCompleteFragment extends BaseEmotionFragment {
    private static final String TAG = "EmotiomComplateFragment";
    /**
     * Changed to 11 in landscape before the pages are built, since both cell width and page size
     * depend on it.
     */
    private int columnCount = 7;
    private int mapType;
    private ViewPager viewPager;
    private EmojiIndicatorView indicator;
    private GridPagerAdapter gridAdapter;
    private EmojiPopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complate_emotion, container, false);
    }

    @Override
    protected void initView(View view) {
        // Views and pages come first, because the page listener uses viewPager and the indicator.
        initViews(view);
        initPopup();
        initPageListener();
    }

    private void initPopup() {
        popupWindow = new EmojiPopupWindow(getActivity());
    }

    private void showPopup(View target, int xOff, int yOff) {
        if (popupWindow == null) return;
        popupWindow.showAsDropDown(target, xOff, yOff);
    }

    private void dismissPopup() {
        if (popupWindow == null) return;
        if (popupWindow.isShowing())
            popupWindow.dismiss();

    }

    protected void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_complate_emotion_layout);
        indicator = (EmojiIndicatorView) view.findViewById(R.id.ll_point_group);
        mapType = args.getInt(EmotionFragmentFactory.EXTRA_MAP_TYPE);
        if (isLandscape()) {
            // getView() is already non-null here, since initView runs from onViewCreated.
            getView().setBackgroundColor(Color.parseColor("#212020"));
            columnCount = 11;
        }
        initEmojiPages();
    }

    protected void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous page so the indicator can switch from it to the new one; it
            // starts at 0 to match the first page.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                indicator.switchIndicator(lastPosition, i);
                lastPosition = i;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initEmojiPages() {
        int width = DisplayUtil.getScreenWidth(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12.0f, getContext().getResources().getDisplayMetrics());
        int horizontalSpacing = padding;
        // The row holds columnCount cells and columnCount + 1 gaps; with a width of 1080, a 36 px
        // gap and 7 columns, this gives (1080 − 288) / 7 = 113.
        int itemWidth = (width - horizontalSpacing * (columnCount + 1)) / columnCount;

        // This equals the grid's top and bottom padding plus the two row gaps set in
        // createGridView, which are 2 × padding in portrait and 1 × padding in landscape; for
        // example, 3 × 113 + 216 = 555.
        int verticalSpacing = (isLandscape() ? 4 : 6) * padding; //横向模式下 减少纵向间距
        int gridViewHeight = itemWidth * 3 + verticalSpacing;

        List<GridView> pages = new ArrayList<>();
        List<String> emojiList = new ArrayList<>();

        ArrayList<String> keys = EmojiCounter.getEmojiKeys();
        for (int index = 0; index < keys.size(); index++) {
            emojiList.add(keys.get(index));
            // A page is full at columnCount × 3 − 1 keys, leaving room for the delete cell; 7
            // columns give 20 emoji per page.
            if (emojiList.size() == columnCount * 3 - 1) {
                GridView gv = createGridView(emojiList, width, horizontalSpacing, itemWidth, gridViewHeight);
                pages.add(gv);
                emojiList = new ArrayList<>();
            }
        }

        // The leftover keys form a last partial page; when the key count is an exact multiple, no
        // empty page is added, and no keys at all give zero pages.
        if (emojiList.size() > 0) {
            GridView gv = createGridView(emojiList, width, horizontalSpacing, itemWidth, gridViewHeight);
            pages.add(gv);
        }

        indicator.initIndicator(pages.size());

        gridAdapter = new GridPagerAdapter(pages);
        viewPager.setAdapter(gridAdapter);

        // The pager takes one grid's height; these layout parameters assume it sits in a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, gridViewHeight);
        viewPager.setLayoutParams(params);
    }

    private GridView createGridView(List<String> data, int width, int padding, int w, int h) {
        GridView gridView = new GridView(getContext());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(columnCount);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        // Rows are spaced by twice the padding in portrait and once in landscape.
        gridView.setVerticalSpacing(padding + (isLandscape() ? 0 : padding));
        gridView.setLayoutParams(new ViewGroup.LayoutParams(width, h));
        final EmojiGridAdapter adapter = new EmojiGridAdapter(data, w, mapType);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                Log.d(TAG, "onItemClick");
                // Without a listener, a tap is only tracked for analytics.
                if (listener == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The last position is the delete cell, reported as DELATE with map type 0 and an
                // empty key.
                if (position == adapter.getCount() - 1) { //delete button
                    listener.onEmojiSelected(GridViewItemType.DELATE, 0, "");
                } else {
                    listener.onEmojiSelected(GridViewItemType.EMOJI, mapType, adapter.getEmoji(position));
                }
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // The flag is checked once per grid at creation, so changing it later does not affect
        // pages already built.
        if (EmotionManager.getEnabled()) {//显示清晰表情
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "onItemLongClick-->view.getLeft():" + view.getLeft() + " view.getTop(): " + view.getTop());
                    if (position == adapter.getCount() - 1) {//delete button
                        return false;
                    }
                    // The popup is offset 15 dp right and 92 dp up from the showAsDropDown anchor
                    // point; returning false leaves the press unconsumed.
                    float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15.0f, getContext().getResources().getDisplayMetrics());
                    float yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            92.0f, getContext().getResources().getDisplayMetrics());
                    showPopup(view, (int) offset, (int) -yOffset);
                    return false;
                }
            });

            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the grid keep handling the same touches for paging and
                    // taps.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                            event.getAction() == MotionEvent.ACTION_UP) {
                        dismissPopup();
                    }

                    return false;
                }
            });
        }
        return gridView;
    }

    public void scrollToFirstPage() {
        // This is a no-op before the views exist.
        if (viewPager == null) return;
        viewPager.setCurrentItem(0);
    }

    /********************************************
     * 表情被选择监听器
     ********************************************/
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(GridViewItemType type, int mapType, String emoji);
    }

    /**
     * Read at tap time, so it may be set after the pages are built.
     */
    OnEmojiSelectedListener listener;

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }
}
