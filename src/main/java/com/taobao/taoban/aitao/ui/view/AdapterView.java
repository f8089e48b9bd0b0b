/*
 * Subclasses the platform Gallery but replaces its item-click callback with
 * AdapterItemClickListener, whose parent argument is typed as this class instead of the platform
 * android.widget.AdapterView. setOnItemClickListener stores the listener and installs a platform
 * listener that forwards each click with AdapterView.this as the parent.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Base of the aitao Gallery: a horizontal adapter view whose item taps are reported through
 * AdapterItemClickListener with the aitao view as parent.
 */
@SuppressWarnings("deprecation")
public abstract class AdapterView<T extends SpinnerAdapter> extends android.widget.Gallery {

    /**
     * Called when an item of the view is tapped.
     */
    public interface AdapterItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private AdapterItemClickListener itemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        // Stored so the forwarding listener reads whichever listener is current when the click
        // arrives.
        itemClickListener = listener;
        // Null also clears the platform listener, so no forwarding wrapper stays installed.
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The platform parent argument is dropped in favor of this view; position and
                    // id pass through unchanged.
                    itemClickListener.onItemClick(AdapterView.this, view, position, id);
                }
            }
        });
    }
}
