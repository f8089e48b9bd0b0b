/*
 * Builds a row of equal-width tabs for a ViewPager, each with a title, an optional left icon, a
 * sub-label hint and, on tabs the adapter flags, a rise or drop arrow for sort direction.
 * setViewPager makes the indicator the pager's page-change listener and calls
 * notifyDataSetChanged, which rebuilds one TabItemView per page in tabStrip, reading optional
 * icons, one shared hint and a per-page flag from extra adapter interfaces. Pager selections and
 * tab clicks both go through setCurrentItem, which marks the matching tab. A repeat click on a
 * flagged tab flips its arrow and reports the new direction to OnTabOrderListener, and setHint and
 * getTabText change or read one tab's sub-label.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.adapter.ItemVisibilityFilter;
import com.taobao.taoban.ui.view.CustomFontTextView;
import com.taobao.taoban.util.ImageSizeUtil;

/**
 * Tab indicator for a ViewPager whose tabs can show a hint text and a
 * sort-direction icon.
 */

public class TaobanTabPageIndicator extends LinearLayout implements PageIndicator {
    /**
     * Used by notifyDataSetChanged in place of a null page title.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Reports a sort-direction change for a tab, with true meaning descending.
     */
    public interface OnTabOrderListener {
        /**
         * @param position Position of the tab.
         * @param descending
         */
        public void onTabOrder(int position, boolean descending);
    }

    /**
     * Holds the TabItemViews in page order, so child index i is page i; setHint, getTabText and
     * setCurrentItem all index into it by that rule.
     */
    private final TabStrip tabStrip;
    /**
     * Package-private so TabClickListener can read it; null until setViewPager, and setCurrentItem
     * and notifyDataSetChanged need it set.
     */
    ViewPager viewPager;
    /**
     * Only one order listener is held; setting another replaces it.
     */
    OnTabOrderListener orderListener;

    /** The tab click listener. */
    private final OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Instantiates a new tab page indicator.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public TaobanTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip takes the indicator's tab style attribute as its default style.
        tabStrip = new TabStrip(context, R.attr.vpiTabPageIndicatorStyle);

        addView(tabStrip, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    /**
     * Instantiates a new tab page indicator.
     * 
     * @param context the context
     */
    public TaobanTabPageIndicator(Context context) {
        this(context, null);
    }

    public void setOnTabOrderListener(OnTabOrderListener listener) {
        orderListener = listener;
    }

    /**
     * Width 0 with weight 1 gives each tab an equal share of the row; a highlighted tab is made
     * sortable and starts ascending, showing the rise arrow.
     */
    private void addTab(int index, CharSequence text, int iconResId, String hint, boolean highlighted) {
        final TabItemView tabView = new TabItemView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.getTextView().setText(text);

        if (iconResId != 0) {
            // A resource id of 0 means no icon; otherwise it goes in the left slot beside the
            // title.
            tabView.getTextView().setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // A null hint leaves the sub-label empty.
        if (hint != null) {
            tabView.setSubText(hint);
        }
        if (highlighted) {
            tabView.setHighlighted(true);
            tabView.setAscending(true);
        }
        tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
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
        // already in step.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early instead of rebuilding.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // Tabs are built from the adapter, so a pager without one is rejected before it is stored.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // Replaces any listener already on the pager; other code should register through this
        // indicator's setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab, so sort directions and hints set through setHint are reset to what the
     * adapter gives.
     */
    public void notifyDataSetChanged() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconProvider = null;
        if (adapter instanceof IconPagerAdapter) {
            iconProvider = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            // Each extra adapter interface is optional: without IconPagerAdapter the icon id is 0,
            // without HintProvider the hint is null, and without ItemVisibilityFilter no tab gets
            // the arrow. getHint supplies the same text to every tab, while isVisibleAt decides
            // per page.
            addTab(i, title, iconProvider != null ? iconProvider.getIconResId(i) : 0,
                    adapter instanceof HintProvider ? ((HintProvider) adapter).getHint() : null,
                    adapter instanceof ItemVisibilityFilter ? ((ItemVisibilityFilter) adapter)
                            .isVisibleAt(i) : false);
        }
        // Pulls a stale position back after the adapter shrinks: with 3 pages and currentItem 5 it
        // becomes 2.
        if (currentItem > count) {
            currentItem = count - 1;
        }
        // The new tabs are created unselected, so the stored position is applied again.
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
        viewPager.setCurrentItem(item);

        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabStrip.getChildAt(i);
            // Only the tab at index item is marked; an index outside the row leaves none selected.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
        }
    }

    /**
     * getChildAt gives null for a position outside the row, and that case is ignored; a later
     * rebuild replaces this text with the adapter's hint.
     */
    public void setHint(String hint, int position) {
        final TabItemView tabView = (TabItemView) tabStrip.getChildAt(position);
        if (tabView != null) {
            tabView.setSubText(hint);
        }
    }

    /**
     * Returns the tab's sub-label text, not its title, or null when position has no tab.
     */
    public String getTabText(int position) {
        final TabItemView tabView = (TabItemView) tabStrip.getChildAt(position);
        if (tabView != null) {
            final CharSequence text = tabView.getSubTextView().getText();
            return text != null ? text.toString() : null;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private OnPageChangeListener pageChangeListener;
    /** The currentItem. */
    private int currentItem;

    /**
     * Tab cell with the title centred and the sub-label to its right; the selected field holds
     * only the sortable flag from setHighlighted, apart from the view selection state that
     * setCurrentItem sets.
     */
    class TabItemView extends RelativeLayout {
        private TextView textView, subTextView;
        private int position;
        private boolean selected = false;
        private boolean ascending = true;

        public TabItemView(Context context) {
            super(context);
            textView = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            // Id 1 is the anchor for the sub-label's RIGHT_OF rule.
            textView.setId(1);
            addView(textView, params);

            subTextView = new CustomFontTextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            LayoutParams subParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            subParams.addRule(CENTER_VERTICAL);
            subParams.addRule(RIGHT_OF, 1);
            // Leaves a 3dp gap, converted to pixels by ImageSizeUtil, between title and sub-label.
            subParams.setMargins(ImageSizeUtil.dpToPx(3), 0, 0, 0);
            addView(subTextView, subParams);
        }

        public int getPosition() {
            return position;
        }

        public TextView getTextView() {
            return textView;
        }

        public TextView getSubTextView() {
            return subTextView;
        }

        public void setSubText(String text) {
            subTextView.setText(text);
        }

        public void setHighlighted(boolean selected) {
            this.selected = selected;
        }

        /**
         * Ascending shows icon_rise and descending icon_drop in the title's right slot with 2dp
         * padding; this call sets all four compound drawable slots.
         */
        public void setAscending(boolean ascending) {
            this.ascending = ascending;
            textView.setCompoundDrawablePadding(ImageSizeUtil.dpToPx(2));
            if (this.ascending) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_rise, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_drop, 0);
            }
        }

        public boolean isHighlighted() {
            return selected;
        }

        public boolean isAscending() {
            return ascending;
        }

        /**
         * Flips direction and swaps the arrow in one step.
         */
        public void toggleAscending() {
            setAscending(!ascending);
        }
    }

    /**
     * Adapter that gives one hint text, shown as the sub-label of every tab.
     */
    public interface HintProvider {
        /**
         * Read for every tab while notifyDataSetChanged rebuilds; a null result leaves the
         * sub-labels empty.
         */
        String getHint();
    }

    /**
     * Row holding the tab views, styled by the indicator's tab style attribute.
     */
    static class TabStrip extends LinearLayout {
        /**
         * Passes no attribute set and uses defStyle as the default style attribute.
         */
        public TabStrip(Context context, int defStyle) {
            super(context, null, defStyle);
        }
    }

    /**
     * Selects the clicked tab's page. Clicking the current page again on a highlighted tab flips
     * its sort direction and reports it to the order listener.
     */
    static class TabClickListener implements OnClickListener {
        private final TaobanTabPageIndicator indicator;

        TabClickListener(TaobanTabPageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onClick(View view) {
            // The cast holds because addTab attaches this listener to TabItemViews.
            TabItemView tabView = (TabItemView) view;
            // Read before selecting so a repeat click on the current page can be detected.
            final int oldSelected = indicator.viewPager.getCurrentItem();
            final int newSelected = tabView.getPosition();
            // Goes through the indicator, so the tab highlight changes at once rather than waiting
            // for the pager's callback.
            indicator.setCurrentItem(newSelected);
            // A first click only switches pages and keeps the arrow; only a repeat click on a
            // sortable tab flips it.
            if (oldSelected == newSelected && tabView.isHighlighted()) {
                tabView.toggleAscending();
                if (indicator.orderListener != null) {
                    // Reports descending as the inverse of the new flag: a tab starting ascending
                    // reports true on its first repeat click.
                    indicator.orderListener.onTabOrder(newSelected, !tabView.isAscending());
                }
            }
        }
    }

}
