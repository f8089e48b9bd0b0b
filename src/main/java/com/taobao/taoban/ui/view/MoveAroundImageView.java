/*
 * Places an image at screen coordinates by changing only its translation.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以被移动到屏幕上指定位置的图片(引导页中飘动的 UFO)
 */
public class MoveAroundImageView extends ImageView {

    private final int[] location = new int[2];

    public MoveAroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把图片左上角移到屏幕坐标 (x, y), 布局位置不变, 只改变平移量
     */
    public void moveTo(int x, int y) {
        getLocationOnScreen(location);
        // The screen location already includes the current translation, so adding the difference
        // works: at screen x 100 with translation 20, moveTo(250, y) sets translation 170.
        setTranslationX(getTranslationX() + x - location[0]);
        setTranslationY(getTranslationY() + y - location[1]);
    }
}
