/*
 * Builds on AdapterView and reports item selection itself through selectionChanged, which stays
 * silent while suppressSelectionChanged is true. setAdapter raises that flag and then posts two
 * runnables to the main thread: one calls performUpdate to relayout and redraw, and
 * GalleryResetRunnable follows it. The flag and both methods are package-visible so those
 * runnables can reach them.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Horizontal picture strip (feed photos, rate pictures). Selection callbacks can be held back
 * while the strip settles; GalleryResetRunnable lets them through again and fires one.
 */
public class Gallery extends AdapterView<SpinnerAdapter> {

    /**
     * While true, selectionChanged() reports nothing.
     */
    boolean suppressSelectionChanged = false;

    /**
     * Both runnables are built once and reposted on each setAdapter, and each holds a reference to
     * this gallery.
     */
    private final Runnable updateRunnable = new GalleryUpdateRunnable(this);

    private final Runnable resetRunnable = new GalleryResetRunnable(this);

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Selections made while the new items are laid out are reported once, after the layout.
        suppressSelectionChanged = true;
        super.setAdapter(adapter);
        // Posted in this order, so they run one after the other on the main thread after
        // setAdapter returns.
        post(updateRunnable);
        post(resetRunnable);
    }

    /**
     * Lays the strip out again for the current adapter data.
     */
    void performUpdate() {
        // requestLayout re-measures for the new data, and invalidate forces a redraw even if the
        // sizes stay the same.
        requestLayout();
        invalidate();
    }

    /**
     * Reports the current selection to the item-selected listener.
     */
    void selectionChanged() {
        if (suppressSelectionChanged) {
            return;
        }
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener == null) {
            return;
        }
        int position = getSelectedItemPosition();
        View selected = getSelectedView();
        // A selection is reported only when both a position and its view exist; otherwise the
        // listener hears onNothingSelected, for example after an empty adapter is set.
        if (position >= 0 && selected != null) {
            listener.onItemSelected(this, selected, position, getSelectedItemId());
        } else {
            listener.onNothingSelected(this);
        }
    }
}
