/*
 * A vertical LinearLayout that creates a view for every adapter item at once, without recycling or
 * scrolling, and puts a divider view between items. When the registered DataSetObserver reports a
 * change, updateView rebinds existing children, appends views for new items and hides surplus
 * ones. Clicks on item views are reported with an item index derived from the child's position.
 */
package android.taobao.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 显示全部的列表项
 */
public class ShowAllListView extends LinearLayout implements View.OnClickListener {
    
    private Drawable mDividerDrawable;
    
    private Drawable mSelectorDrawable;
    
    /**
     * Height in pixels, read only when a divider is created, so a change affects only dividers
     * added later; the divider drawable and selector behave the same way.
     */
    private int mDividerHeight = 1;
    
    protected AdapterDataSetObserver mDataSetObserver;
    
    protected ListAdapter mAdapter;
    
    private AdapterView.OnItemClickListener mOnItemClickListener;
    
    public ShowAllListView(Context context) {
        super(context);
        init();
    }
    
    public ShowAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);
        mDividerDrawable = new ColorDrawable(0xffe5e5e5);
    }
    
    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }
    
    public void setDivider(Drawable divider) {
        mDividerDrawable = divider;
    }
    
    public void setSelector(Drawable selector) {
        mSelectorDrawable = selector;
    }
    
    /**
     * Detaches the observer from the old adapter before switching; the new adapter must be
     * non-null. Views appear only once the adapter reports a change or updateView is called.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
        }
        mAdapter.registerDataSetObserver(mDataSetObserver);
    }
    
    public ListAdapter getAdapter() {
        return mAdapter;
    }
    
    public void updateView() {
        int adapterCount = mAdapter.getCount();
        View v;
        int currentViewCount = getChildCount();
        int i;
        // 子view按 列表项、分割线 交替排列，第i项位于 i*2
        for (i=0;i<adapterCount;++i) {
            // Items sit at even child indices, so no child exists yet for item i once i * 2
            // reaches the old child count.
            if (i * 2 >= currentViewCount) {
                v = mAdapter.getView(i, null, this);
                if (mSelectorDrawable!=null) {
                    v.setBackgroundDrawable(mSelectorDrawable);
                }
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // An odd child count means the last child is an item, which needs a divider before
                // the next one.
                if (getChildCount() % 2 == 1) {
                    insertDivider();
                }
                // Adapter-supplied layout params are kept; otherwise the item fills the width and
                // wraps its height.
                if (v.getLayoutParams()==null) {
                    addView(v, layoutParams);
                } else {
                    addView(v);
                }
                // No divider follows the last item added; one is inserted before an item appended
                // after an earlier last item.
                if (i != adapterCount - 1) {
                    insertDivider();
                }
                v.setOnClickListener(this);
            } else {
                // The returned view is not used, so the adapter must fill the passed view in
                // place.
                mAdapter.getView(i, getChildAt(i * 2), this);
                getChildAt(i * 2).setVisibility(View.VISIBLE);
                if (i > 0) {
                    getChildAt(i * 2 - 1).setVisibility(View.VISIBLE);
                }
            }
        }
        // Hides everything from the divider after the last item onward: going from 5 items (9
        // children) to 3 gives i = 3, so children 5 to 8 are hidden; with no items, all are
        // hidden.
        for (int j = Math.max(i * 2 - 1, 0); j < currentViewCount; ++j) {
            getChildAt(j).setVisibility(View.GONE);
        }
    }
    
    /**
     * 插入一条分割线
     */
    private void insertDivider() {
        View divide = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, mDividerHeight);
        divide.setBackgroundDrawable(mDividerDrawable);
        addView(divide, layoutParams);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class AdapterDataSetObserver extends DataSetObserver {
        
        @Override
        public void onChanged() {
            updateView();
        }
        
        @Override
        public void onInvalidated() {
        }
        
        public void clearSavedState() {
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener!=null) {
            // Item index is the child index halved because dividers take the odd slots: child 4 is
            // item 2. The parent argument is null and the id is the view's id.
            mOnItemClickListener.onItemClick(null, v, indexOfChild(v)/2, v.getId());
        }
    }
    
}
