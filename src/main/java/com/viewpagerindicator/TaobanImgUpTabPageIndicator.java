/*
 * Builds a row of equal-width tabs for a ViewPager, each showing its page title with the adapter's
 * icon drawn above it. setViewPager makes the indicator the pager's page-change listener and calls
 * notifyDataSetChanged, which rebuilds one TabView per adapter page inside tabContainer and then
 * reapplies currentItem. Page selections coming from the pager pass through setCurrentItem, which
 * marks only the matching tab selected, and are then forwarded to the listener given to
 * setOnPageChangeListener. Tab clicks move the pager, and a click on the page already shown is
 * also reported to the OnTabReselectedListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taoban.R;

/**
 * Tab indicator for a ViewPager whose tabs show their icon above the title.
 */

public class TaobanImgUpTabPageIndicator extends LinearLayout implements PageIndicator {
    /**
     * Used by notifyDataSetChanged in place of a null page title, so setText is given a non-null
     * value.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Called from ImgTabClickListener when the tab of the page already shown is clicked; only one
     * listener is held, and setting another replaces it.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab is reselected.
         * 
         * @param position Position of the tab.
         */
        public void onTabReselected(int position);
    }

    /**
     * Only child of the indicator, holding the TabViews in page order, so child index i is the tab
     * for page i.
     */
    protected final LinearLayout tabContainer;
    /**
     * Package-private so ImgTabClickListener can read it; null until setViewPager, and both
     * setCurrentItem and notifyDataSetChanged need it set.
     */
    ViewPager viewPager;
    OnTabReselectedListener reselectedListener;

    /** The tab click listener. */
    protected final OnClickListener tabClickListener = new ImgTabClickListener(this);

    /**
     * Instantiates a new tab page indicator.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public TaobanImgUpTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inner row that notifyDataSetChanged clears and refills; the indicator itself only ever holds this
        // one child.
        tabContainer = new LinearLayout(context);

        // The inner row fills the indicator so the weighted tabs share its full width.
        addView(tabContainer, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    /**
     * Instantiates a new tab page indicator.
     * 
     * @param context the context
     */
    public TaobanImgUpTabPageIndicator(Context context) {
        this(context, null);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /**
     * Width 0 with weight 1 gives every tab an equal share of the row: with 4 pages each tab takes
     * a quarter of the width.
     */
    protected void addTab(int index, CharSequence text, int iconResId, String hint) {
        final TabView tabView = new TabView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.getTextView().setText(text);

        // A resource id of 0 means no icon; otherwise the drawable goes in the top slot so it sits
        // above the title.
        if (iconResId != 0) {
            tabView.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT,
                1));
    }

    /** {@inheritDoc} */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPageSelected(int position) {
        // Updates the tab highlight before forwarding, so the outside listener sees the indicator
        // already in step with the pager.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early instead of rebuilding the tabs.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so it stops sending page events here.
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // Tabs are built from the adapter, so a pager without one is rejected before it is stored.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // Replaces any listener already on the pager; code that needs page events should register
        // through this indicator's setOnPageChangeListener, which forwards them.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the current adapter; call it after pages, titles or icons change,
     * and only once a pager is bound.
     */
    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconProvider = null;
        // Icons are optional: a plain PagerAdapter yields 0 for every tab, which addTab treats as
        // no drawable.
        if (adapter instanceof IconPagerAdapter) {
            iconProvider = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, iconProvider != null ? iconProvider.getIconResId(i) : 0, null);
        }
        // Pulls a stale position back after the adapter shrinks: with 3 pages and currentItem 5 it
        // becomes 2.
        if (currentItem > count) {
            currentItem = count - 1;
        }
        // The new tabs are created unselected, so the stored position has to be applied again.
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Sets view pager.
     * 
     * @param view the view
     * @param initialPosition the initial position
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        // Binding already selects the stored currentItem; the second call then moves to
        // initialPosition.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** {@inheritDoc} */
    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Kept so notifyDataSetChanged can restore the selection after a rebuild.
        currentItem = item;
        // If the page changes, the pager calls onPageSelected, which comes back here with the same
        // position.
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            // Only the tab at index item is marked; an index outside the row leaves every tab
            // unselected.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** The page change listener. */
    private OnPageChangeListener pageChangeListener;

    /** The currentItem. */
    private int currentItem;

    /**
     * Tab cell whose single centred TextView carries both title and top icon; position is the page
     * index a click selects.
     */
    class TabView extends RelativeLayout {
        private int position;
        private TextView textView;

        public TabView(Context context) {
            super(context);
            // Styled by the indicator's tab style attribute, then fixed at 10sp, which overrides
            // any text size from that style.
            textView = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            textView.setId(1);
            addView(textView, params);
        }

        public int getPosition() {
            return position;
        }

        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Selects the clicked tab's page and reports a click on the current page as a reselect.
     */
    static class ImgTabClickListener implements OnClickListener {
        private final TaobanImgUpTabPageIndicator indicator;

        ImgTabClickListener(TaobanImgUpTabPageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onClick(View view) {
            // The cast holds because addTab attaches this listener to TabViews.
            TabView tabView = (TabView) view;
            // Read before moving the pager so a click on the current page can be told apart from a
            // switch.
            final int oldSelected = indicator.viewPager.getCurrentItem();
            final int newSelected = tabView.getPosition();
            // Moves the pager directly; the tab highlight follows through onPageSelected when the
            // page actually changes.
            indicator.viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && indicator.reselectedListener != null) {
                indicator.reselectedListener.onTabReselected(newSelected);
            }
        }
    }

}
