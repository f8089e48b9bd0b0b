/*
 * A ViewPager that can wrap each page in an OutlineContainer and restart every container's outline
 * while it scrolls. Wrapping happens in addView, so both pages added later and pages already
 * present when the outline is switched on end up wrapped. A position-to-object map, filled by
 * callers, lets findViewForPosition search the children with the adapter's isViewFromObject.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * ViewPager: 开启外框时每个页面包在 OutlineContainer 中, 翻页时显示外框;
 * 记录每个位置的页面对象, 以便按位置找回页面的 View。
 */
public class JazzyViewPager extends ViewPager {

    private boolean outlineEnabled = false;
    /**
     * Entries are only replaced per position, never removed in this class.
     */
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switching off only clears the flag; pages already wrapped stay wrapped.
     */
    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        if (enabled) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof OutlineContainer)) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    // Removing and re-adding at the same index sends the child through the
                    // overridden addView, which wraps it; the child count stays the same, so the
                    // loop index remains valid.
                    removeViewAt(i);
                    addView(child, i, params);
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is already a container passes through, which keeps setOutlineEnabled from
        // wrapping it twice.
        if (outlineEnabled && !(child instanceof OutlineContainer)) {
            OutlineContainer outline = new OutlineContainer(getContext());
            outline.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            child = outline;
        }
        // The pager's layout params go to the container, while the page fills the container.
        super.addView(child, index, params);
    }

    /**
     * 记录 adapter 为该位置生成的页面对象
     */
    public void setObjectForPosition(Object object, int position) {
        objects.put(Integer.valueOf(position), object);
    }

    /**
     * 该位置页面对象对应的子 View (开启外框时为 OutlineContainer); 没有时返回 null
     */
    public View findViewForPosition(int position) {
        Object object = objects.get(Integer.valueOf(position));
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // offset is above zero only between two pages, so every scroll frame restarts the outline
        // on all wrapped children.
        if (outlineEnabled && offset > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof OutlineContainer) {
                    ((OutlineContainer) child).start();
                }
            }
        }
    }
}
