/*
 * Converts dip values to pixels using the display's density.
 */
package com.taobao.taoban.ui.view;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 显示工具类
 * <p/>
 * 用于dpi转换
 */
public class DisplayUtil {
    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);

    /**
     * dip 转px
     */
    public static int dipToPx(Resources resources, int dipValue) {
        // The value is scaled by density and then truncated: at density 1.5, 3 dip gives 4.5 and
        // returns 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.getDisplayMetrics());
    }
}
