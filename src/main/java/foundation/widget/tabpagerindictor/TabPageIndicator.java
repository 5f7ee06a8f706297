/*
 * Builds one TextView tab per adapter page inside a LinearLayout held by the scroll view. A
 * page-change listener keeps the highlighted tab in step with the pager. Tabs are rebuilt from
 * scratch whenever the pager or the mode is set, reading the page count and titles at that moment,
 * so later adapter changes show only after another such call. A tap goes to the click listener if
 * one is set; otherwise it switches the pager to that page.
 */
package foundation.widget.tabpagerindictor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager; the tab of the current page is highlighted.
 */
public class TabPageIndicator extends HorizontalScrollView {

    public enum IndicatorMode {
        /** Tabs of the same width sharing the whole row. */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    public interface OnTabClickListener {
        void onClick(int position);
    }

    /**
     * Text colours for unselected and selected tabs.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#4db8fc");

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
    private OnTabClickListener onTabClickListener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the scroll view's width, which the weighted
        // tabs need in order to share the whole row.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Every selection, by swipe or by setCurrentItem, recolours the tabs.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        notifyDataSetChanged();
    }

    public void setIndicatorMode(IndicatorMode mode) {
        indicatorMode = mode;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // With no pager or no adapter, the row stays empty, since removeAllViews has already
        // cleared the old tabs.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click lambda captures its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // A set listener replaces the default page switch, so it has to call setCurrentItem
            // itself if the page should change.
            tab.setOnClickListener(v -> {
                if (onTabClickListener != null) {
                    onTabClickListener.onClick(position);
                } else {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share: four tabs on a 1080px row
            // get 270px each.
            LinearLayout.LayoutParams params = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // Colours the tabs for the pager's current page, because onPageSelected only fires for
        // later changes.
        updateSelection(viewPager.getCurrentItem());
    }

    /**
     * The container holds only the TextView tabs added above, so the cast holds; a position with
     * no tab leaves every tab in the normal colour.
     */
    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
