/*
 * Behaves as a normal ImageView unless needResiziable is set. Once it is, each non-null drawable
 * rescales the layout height to the drawable's aspect ratio at the current fixed width.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Banner image whose size is fixed by AitaoViewUtil.fitImageSize. When the picture size was not
 * known beforehand (needResiziable), the height is set from the loaded picture's aspect ratio at
 * the current width.
 */
public class FixHeightImageView extends ImageView {

    /**
     * Off by default, so the height changes only after a caller enables it.
     */
    private boolean needResiziable = false;

    public FixHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedResiziable(boolean needResiziable) {
        this.needResiziable = needResiziable;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (needResiziable && drawable != null) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            // lp.width > 0 excludes MATCH_PARENT and WRAP_CONTENT, which are negative, and a
            // drawable with no intrinsic size reports -1, so only known sizes are used.
            if (dw > 0 && dh > 0 && lp != null && lp.width > 0) {
                // Example: width 720 and a 640×320 drawable give 720 * 320 / 640 = 360 px; integer
                // division rounds down.
                lp.height = lp.width * dh / dw;
                setLayoutParams(lp);
            }
        }
    }
}
