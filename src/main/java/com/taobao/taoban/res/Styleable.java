/*
 * Gives the attribute arrays of two custom views fixed names by pointing at the generated
 * R.styleable arrays; the fields hold the same array objects, not copies.
 */
package com.taobao.taoban.res;

import com.taobao.taoban.R;

/**
 * 自定义控件的属性组，指向 aapt 生成的 R.styleable；属性下标见 res/values/attrs.xml。
 */
public final class Styleable {

    /** 0: fontPath, 1: sizeForTwo, 2: sizeForThree, 3: sizeForFour */
    public static final int[] CustomFontTextView = R.styleable.CustomFontTextView;

    /**
     * 0: rotaryPadding, 1: rotaryBackgroundColor, 2: rotaryMaxScale, 3: rotaryTextColor,
     * 4: rotaryTextSize, 5: rotaryTextRatio, 6: rotaryRadiusRatio, 7: rotaryPointerWidthRatio,
     * 8: rotaryPointerHeightRatio, 9: rotarySegmentCount, 10: rotaryDotRadiusRatio
     */
    public static final int[] RotaryTableView = R.styleable.RotaryTableView;

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private Styleable() {
    }
}
