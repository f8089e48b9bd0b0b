/*
 * Adds no behavior to ImageView and offers only the XML-inflation constructor, so code cannot
 * build one from a Context alone.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of an item or shop picture in lists (subscribed shops, item strips, rate pictures).
 */
public class ItemImageView extends ImageView {

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
