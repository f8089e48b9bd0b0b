/*
 * Subclasses CirclePageIndicator without changing its behaviour; each constructor forwards to the
 * matching parent constructor, so the view can be built in code, from a layout, or with a default
 * style.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circle indicator used by the image browser; inflated from layouts with the library's circle
 * indicator style.
 */
public class TaobanCirclePageIndicator extends CirclePageIndicator {

    public TaobanCirclePageIndicator(Context context) {
        super(context);
    }

    public TaobanCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaobanCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
